// Stand-in for the com.youth.banner library (youth5201314/banner): the loader that makes each page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes a page's view and shows one of the Banner's images in it. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
