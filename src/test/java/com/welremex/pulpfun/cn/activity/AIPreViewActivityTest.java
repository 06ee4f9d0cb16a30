/*
 * Builds AIPreViewActivity from an intent holding a media path and, when given, a function id,
 * using small files written into the cache folder. savedFile finds the newest output in
 * Constants.SAVE_DIR by sorting the matching names. The tests cover saving pictures and video,
 * releasing the segmentation view, and the export-again gate. That gate moves from the free use to
 * the reward guide and then to the VIP-only guide as VipRules counts uses and rewards per function
 * id. The last tests cover VipRules counting on its own and the bad-input exits.
 */
package com.welremex.pulpfun.cn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.ImageFiles;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.dialog.VipFreeGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The AI result preview saves, helps and exports again under the VIP and trial rules. */
@RunWith(RobolectricTestRunner.class)
public class AIPreViewActivityTest {
    /**
     * An 8x8 blank bitmap compressed as JPEG at quality 90 is enough for the preview to load and
     * for the saved copy to count as an image.
     */
    private static File jpeg(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static File video() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // Only a short header is written; playback is started by hand and saving is checked by
        // length, so the bytes never need to play.
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        return f;
    }

    private static ActivityController<AIPreViewActivity> start(int id, File src) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AIPreViewActivity.class)
                .putExtra("source_media_path", src.getPath());
        // An id of 0 or less leaves the extra out, which the missing-id case relies on.
        if (id > 0) i.putExtra("ai_function_id", id);
        return Robolectric.buildActivity(AIPreViewActivity.class, i).setup();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File savedFile(String suffix) {
        // Only files named pulpfun_ with the given suffix are considered, so other files in the
        // folder are ignored.
        String[] all = new File(Constants.SAVE_DIR).list((d, n) -> n.startsWith("pulpfun_") && n.endsWith(suffix));
        java.util.Arrays.sort(all);
        return new File(Constants.SAVE_DIR, all[all.length - 1]); // the newest
    }

    /**
     * A successful save closes the screen with RESULT_OK.
     */
    private static void assertSavedAndClosed(AIPreViewActivity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void savesPictureToSaveFolder() throws Exception {
        AIPreViewActivity a = start(1003, jpeg("p.jpg")).get();
        assertEquals("AI着色", a.labelAiTitle.getText().toString());
        assertEquals("保存本地", a.btnSave.getText().toString());
        assertEquals(View.VISIBLE, a.imagePreview.getVisibility());
        // Glide loads off the main thread, so the test polls up to 100 times at 20 ms, idling the
        // looper so the result can be set.
        for (int n = 0; n < 100 && a.imagePreview.getDrawable() == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(a.imagePreview.getDrawable()); // Glide loaded the picture
        click(a, R.id.btn_save);
        assertTrue(ImageFiles.isImage(savedFile(".jpg")));
        assertSavedAndClosed(a);
    }

    @Test
    public void objectSegmentationSavesJpeg() throws Exception {
        ActivityController<AIPreViewActivity> c = start(1002, jpeg("s.jpg"));
        AIPreViewActivity a = c.get();
        // The segmentation view is added as the one child of objectSegRoot.
        assertEquals(1, a.objectSegRoot.getChildCount());
        click(a, R.id.btn_save);
        assertTrue(ImageFiles.isImage(savedFile(".jpg")));
        assertSavedAndClosed(a);
        // Running pause, stop and destroy makes the screen's release code run.
        c.pause().stop().destroy();
        assertEquals(0, a.objectSegRoot.getChildCount()); // the segmentation view is released
    }

    @Test
    public void playsVideoKeepsPlaceOverPauseAndSavesIt() throws Exception {
        File src = video();
        ActivityController<AIPreViewActivity> c = start(1004, src);
        AIPreViewActivity a = c.get();
        assertEquals(View.VISIBLE, a.videoPreview.getVisibility());
        // The shadow VideoView never prepares itself, so the stored listener is called by hand
        // with a null player to start playback.
        shadowOf(a.videoPreview).getOnPreparedListener().onPrepared(null);
        // Seeking to 1500 ms, then pausing and resuming, shows that playback restarts at the same
        // position.
        a.videoPreview.seekTo(1500);
        c.pause();
        assertFalse(a.videoPreview.isPlaying());
        c.resume();
        assertTrue(a.videoPreview.isPlaying());
        assertEquals(1500, a.videoPreview.getCurrentPosition());
        click(a, R.id.btn_save);
        // The saved video has the same length as the source, byte count for byte count.
        assertEquals(src.length(), savedFile(".mp4").length());
        assertSavedAndClosed(a);
    }

    @Test
    public void exportAgainOutOfFreeUsesShowsGuideWithRewardThenVipOnly() throws Exception {
        File src = jpeg("e.jpg");
        AIPreViewActivity a = start(1001, src).get();
        click(a, R.id.btn_export_again); // the one free use
        // The export-again run removes the source file and closes the screen.
        assertFalse(src.exists());
        assertTrue(a.isFinishing());

        // The free use is spent now, so the click opens the guide of the ad type, and closing it
        // only dismisses it.
        a = start(1001, jpeg("e.jpg")).get();
        click(a, R.id.btn_export_again);
        VipFreeGuideDialog d = (VipFreeGuideDialog) ShadowDialog.getLatestDialog();
        assertEquals(VipFreeGuideDialog.AD_TYPE, d.type);
        click(d.findViewById(R.id.btn_close));
        assertFalse(d.isShowing());
        click(a, R.id.btn_export_again);
        d = (VipFreeGuideDialog) ShadowDialog.getLatestDialog();
        // With no ad available, the reward button closes both dialogs, toasts, and grants no use.
        click(d.findViewById(R.id.btn_reward));
        assertFalse(d.isShowing() || a.progressDialog.isShowing());
        assertEquals("暂无广告，请稍后再试", ShadowToast.getTextOfLatestToast());
        VipRules rules = BeanFactory.getBean(VipRules.class);
        assertFalse(rules.useFreeTrial(1001)); // the ad gave no free use

        // Three rewards reach the point where hasAllRewards reports true, and three uses spend
        // what they gave, so only the VIP guide with the reward button hidden remains.
        for (int n = 0; n < 3; n++) rules.addReward(1001);
        for (int n = 0; n < 3; n++) rules.useFreeTrial(1001);
        click(a, R.id.btn_export_again);
        d = (VipFreeGuideDialog) ShadowDialog.getLatestDialog();
        assertEquals(VipFreeGuideDialog.VIP_TYPE, d.type);
        assertEquals(View.GONE, d.btnReward.getVisibility());
        click(d.findViewById(R.id.btn_vip));
        // The VIP button starts VipPayActivity and leaves the preview open.
        assertEquals(VipPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    /**
     * Trace for 1005: the first use is free, then refused; one reward allows one more use, then
     * refusal again; the third reward makes hasAllRewards true, while 1003 still has its own free
     * use.
     */
    @Test
    public void trialRulesCountFreeUsesAndRewards() throws Exception {
        VipRules rules = BeanFactory.getBean(VipRules.class);
        assertTrue(rules.useFreeTrial(1005));
        assertFalse(rules.useFreeTrial(1005));
        assertFalse(rules.useFreeTrial(1005));
        rules.addReward(1005);
        assertFalse(rules.hasAllRewards(1005));
        assertTrue(rules.useFreeTrial(1005));
        assertFalse(rules.useFreeTrial(1005));
        rules.addReward(1005);
        rules.addReward(1005);
        assertTrue(rules.hasAllRewards(1005));
        assertTrue(rules.useFreeTrial(1003)); // counted per function
    }

    @Test
    public void missingFileOrIdClosesWithNotice() throws Exception {
        // A path that does not exist closes the screen with a toast before any labels are set.
        AIPreViewActivity a = start(1001, new File("/no/such.jpg")).get();
        assertTrue(a.isFinishing());
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.btnSave.getText().toString()); // onCreate stopped there
        // Without a function id the screen closes the same way, with a different toast.
        a = start(0, jpeg("m.jpg")).get();
        assertTrue(a.isFinishing());
        assertEquals("读取AI功能异常", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.btnSave.getText().toString());
    }
}
