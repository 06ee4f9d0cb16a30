/*
 * Builds MainActivity with the stub server running, checks that the home tab's banner is visible,
 * then clicks the mine tab and checks that it shows the log-in prompt, idling the main looper
 * after each step.
 */
package com.welremex.pulpfun.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welremex.pulpfun.cn.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The app starts as a user starts it, on the home tab, with the mine tab behind it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsHomeBannerAndMineTabAsksToLogIn() throws Exception {
        StubServer.ensureStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup, so the banner is attached and shown before isShown
        // is asked.
        shadowOf(Looper.getMainLooper()).idle();
        View banner = activity.findViewById(R.id.carousel_banner);
        assertTrue(banner.isShown());

        activity.findViewById(R.id.tab_mine).performClick();
        // The tab switch may post work, so the looper is idled before the mine tab's views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView userName = activity.findViewById(R.id.user_name);
        assertTrue(userName.isShown());
        // No user is saved in this test, so the name field shows the log-in prompt.
        assertEquals("立即登录", userName.getText().toString());
    }
}
