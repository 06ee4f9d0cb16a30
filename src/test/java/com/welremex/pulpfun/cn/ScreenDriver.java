/*
 * Starts the stub server, finds the app's launcher activity by asking the package manager, and
 * builds it through Robolectric with the same intent a launcher would send. It then pumps the main
 * looper for about a second so that work finishing on other threads can post its results. Only
 * after that does it print the window's view tree through the recursive dump and draw the decor
 * view into an ARGB bitmap saved as PNG. The looper pumping has to come before the dump and the
 * draw, or they would show the screen before its data arrived.
 */
package com.welremex.pulpfun.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command (not a unit test: its name is outside surefire's patterns): starts the
 * stand-in server, launches the launcher activity as a launcher would, prints the view tree and
 * draws the first screen into a PNG.
 *   mvn -q test -Dtest=ScreenDriver -Dscreen.png=target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenDriver {
    @Test
    public void launchAndRender() throws Exception {
        // Started first, so that anything the activity requests while it is being set up can reach
        // the server.
        StubServer.ensureStarted();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to the app's own package, so only its own launcher entries match.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The first match is taken; if no activity matched, get(0) throws and the run stops here.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out afterwards.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // 100 rounds of idling plus a 10 ms sleep, about one second, give background work time to
        // post its results to the main looper and have them run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out size; a 360x640 dp screen at xhdpi (2x) gives
        // 720 px of width.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The -Dscreen.png property picks the path, with target/screen.png as the default; the
        // parent folder must already exist, or FileOutputStream throws.
        String out = System.getProperty("screen.png", "target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("wrote " + out + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Prints one line per view, indented two spaces per level, as ClassName #id [left,top
     * widthxheight] with any text, and visits children depth-first.
     */
    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that don't come from resources, such as
                // generated ids, so the numeric id is printed instead.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + v.getId();
            }
        }
        // Button and EditText are TextViews too, so their text is also printed.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " [" + v.getLeft() + "," + v.getTop() + " "
                + v.getWidth() + "x" + v.getHeight() + "]" + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
