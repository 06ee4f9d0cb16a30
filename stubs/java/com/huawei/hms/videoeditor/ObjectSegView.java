// Stand-in for the video editor SDK's object segmentation view: it shows the picture in the root
// and saves it as a JPEG; it does no segmentation.
package com.huawei.hms.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ObjectSegView {
    private final FrameLayout root;
    private final ImageView imageView;
    private Bitmap bitmap;

    public ObjectSegView(Context context, FrameLayout root, String path) {
        this.root = root;
        bitmap = BitmapFactory.decodeFile(path);
        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Writes the shown picture as a JPEG to the path; false when there is none or it fails. */
    public boolean saveByRootPath(String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void onDestroy() {
        root.removeView(imageView);
        bitmap = null;
    }
}
