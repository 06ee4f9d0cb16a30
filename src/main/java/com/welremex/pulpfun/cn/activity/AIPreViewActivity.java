/*
 * Shows the media produced by an AI function and lets the user save it, exit, or go back to
 * editing. onCreate reads the function id and source path from the intent and rejects a missing
 * file or id, then initWidget shows a banner, sets the title and builds the preview. The preview
 * is an ObjectSegView for function 1002, otherwise a Glide image or a VideoView with controls.
 * Save writes the result under Constants.SAVE_DIR through ObjectSegView or HVEditorPlugin, records
 * it with WorkGallery and finishes with RESULT_OK. Export again lets a VIP or free-trial user
 * through and otherwise opens the VIP guide dialog, while the lifecycle methods keep video
 * position and release the segmentation view and banner.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.MediaOperation;
import com.fm.commons.util.FileUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.huawei.hms.videoeditor.HVEditorPlugin;
import com.huawei.hms.videoeditor.ObjectSegView;
import com.huawei.hms.videoeditor.ui.p.BannerAdHandler;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.ImageFiles;
import com.huawei.hms.videoeditor.ui.p.RewardVideoListener;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.huawei.hms.videoeditor.ui.p.WorkGallery;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.ad.BaseAdRewardActivity;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.dialog.VipFreeGuideDialog;
import com.welremex.pulpfun.cn.domain.User;

import java.io.File;

/**
 * AI预览
 */
public class AIPreViewActivity extends BaseAdRewardActivity {
    @BindView(R.id.image_preview)
    public PhotoView imagePreview;
    @BindView(R.id.video_preview)
    public VideoView videoPreview;
    @BindView(R.id.tv_vip)
    public TextView tvVip;
    @BindView(R.id.label_ai_title)
    public TextView labelAiTitle;
    @BindView(R.id.object_seg_root)
    public FrameLayout objectSegRoot;
    @BindView(R.id.btn_save)
    public Button btnSave;
    @BindView(R.id.banner_container)
    public FrameLayout bannerContainer;
    /**
     * Playback position saved by onPause and passed to seekTo in onResume; it stays -1 until the
     * first onPause.
     */
    public int mLastPlayerPosition = -1;
    /**
     * Starts true, so the first onResume starts the video; after that it holds whether the video
     * was playing at the last onPause.
     */
    public boolean mLastPlaying = true;
    /**
     * Read from the "ai_function_id" extra, with -1 when the extra is missing, which onCreate
     * rejects. It selects the title, FAQ text, preview kind and save branch.
     */
    public int functionId;
    public VipRules vipManager;
    public UserStore userManager;
    public String srcPath;
    public ObjectSegView objectSegView; // 目标分割渲染视图
    public long startTime;
    /**
     * Set only in the save branch, just before the saved file is written, and then passed to
     * WorkGallery.onAiResultSaved.
     */
    public String outputPath; // 导出地址
    /**
     * Set only in initPreView's non-segmentation branch, so it stays false for function 1002.
     */
    public boolean isImage;
    /**
     * Created in onCreate; released and set to null in onDestroy.
     */
    public BannerAdHandler atBannerAdHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_preview_2);
        // Both managers come from BeanFactory before any check, so showBanner and the click
        // handlers can use them.
        vipManager = BeanFactory.getBean(VipRules.class);
        userManager = BeanFactory.getBean(UserStore.class);
        atBannerAdHandler = new BannerAdHandler(this, null);
        Intent intent = getIntent();
        functionId = intent.getIntExtra("ai_function_id", -1);
        srcPath = intent.getStringExtra("source_media_path"); // 根据源文件路径判断是视频还是图片
        startTime = intent.getLongExtra("ai_auto_cut_start_time", 0);
        logInfo( "srcPath : " + srcPath);
        // Each failed check shows a notice, calls finish() and stops here.
        if (!FileUtils.exists(srcPath)) {
            showNotice("文件不存在");
            finish();
            return;
        }
        if (functionId == -1) {
            showNotice("读取AI功能异常");
            finish();
            return;
        }
        // Reached only when the source file exists and a function id was supplied.
        initWidget();
    }
    /**
     * Shows nothing when Constants.showBannerAds is false, or when userManager.isLoggedIn() holds
     * and vipManager.isVip accepts the current user id. The && keeps userManager.getUser() from
     * being called unless isLoggedIn() is true.
     */
    public void showBanner(FrameLayout bannerContainer){
        if(!Constants.showBannerAds){
            return ;
        }
        if (userManager.isLoggedIn() && vipManager.isVip(userManager.getUser().getUserId())) {
            return;
        }
        atBannerAdHandler.show(bannerContainer, "YOUR_BANNER_PLACEMENT_ID");
    }
    private void initWidget() {
        // The banner, title and preview all read functionId, which onCreate has already checked.
        showBanner(bannerContainer);
        updateTitle();
        initPreView();
    }

    private void initPreView() {
        // For 1006 (titled 精彩片段) the button only exits, which matches the 1006 branch in
        // onViewClick that finishes without copying anything.
        if (functionId == 1006) {
            btnSave.setText("确定退出");
        } else {
            btnSave.setText("保存本地");
        }
        // Segmentation renders inside objectSegRoot, so both the image and the video previews are
        // hidden.
        if (functionId == 1002) {
            objectSegRoot.setVisibility(View.VISIBLE);
            imagePreview.setVisibility(View.INVISIBLE);
            videoPreview.setVisibility(View.INVISIBLE);
            // The null check keeps one ObjectSegView if initPreView runs again; the same instance
            // is later used by save and released in onBackPressed or onDestroy.
            if (objectSegView == null) {
                objectSegView = new ObjectSegView(this, objectSegRoot, srcPath);
            }
        } else {
            objectSegRoot.setVisibility(View.INVISIBLE);
            // The image-or-video choice is made from the file itself through ImageFiles.isImage,
            // and the result also drives onPause, onResume and the save path.
            isImage = ImageFiles.isImage(new File(srcPath));
            if (isImage) {
                // The decode is capped at 480x800 and prefers RGB_565, which takes 2 bytes per
                // pixel instead of 4, to keep bitmap memory low.
                Glide.with(getContext())
                        .asBitmap()
                        .load(srcPath)
                        .override(480, 800)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(imagePreview);
                imagePreview.setVisibility(View.VISIBLE);
                videoPreview.setVisibility(View.INVISIBLE);
            } else {
                videoPreview.setVideoPath(srcPath);
                // VideoView prepares asynchronously, so playback is started from the prepared
                // callback rather than right after setVideoPath.
                videoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        playVideo();
                    }
                });
                // The controller anchored to the video view supplies play, pause and seek
                // controls, and it keeps the screen on while it is shown.
                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(videoPreview);
                mediaController.setKeepScreenOn(true);
                videoPreview.setMediaController(mediaController);
                imagePreview.setVisibility(View.INVISIBLE);
                videoPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Title and message follow the same ids as updateTitle; any other id opens the dialog with a
     * blank title and message.
     */
    private void showFaqDialog() {
        String title = "";
        String message = "";
        switch (functionId) {
            case 1006:
                title = "精彩片段";
                message = "如果您的视频日常拍摄较长，通过智能识别可以将视频分割为短视频，自动提取视频中的精彩片段，以方便分享。";
                break;
            case 1002: {
                title = "目标分割";
                message = "不想要某张图片或者视频中的背景，想要替换掉背景时，导入后进行需要保留的主体选择，就可以替换掉原有场景。";
            }
            break;
            case 1003: {
                title = "AI着色";
                message = "老照片修复功能，将原有的黑白照片或者老照片，倒入后则可进行颜色修复。倒入黑白视频也可生成彩色视频。配合动态照片功能，可生成老照片的动态视频。";
            }
            break;
            case 1001: {
                title = "一键微笑";
                message = "如果拍摄的图片中人物没有笑容，通过此功能进行自动检测，识别面部特征后，生成自然微笑。";
            }
            break;
            case 1004: {
                title = "动态照片";
                message = "导入一张人物照片，通过智能优化，可导出人物动态视频。";
            }
            break;
            case 1005: {
                title = "一键动效";
                message = "导入一张天空的白云照片，可生成动态的云彩视频。";
            }
            break;
            default: {
            }
        }
        CustomAlertDialog dialog = new CustomAlertDialog(this, title, message);
        dialog.show();
    }

    /**
     * Button type VIP_TYPE when vipManager.hasAllRewards(functionId) is true, otherwise AD_TYPE. The first listener
     * loads a rewarded video for this function and the second opens VipPayActivity.
     */
    private void showVipGuideDialog(final int functionId) {
        int buttonType;
        if (vipManager.hasAllRewards(functionId)) {
            buttonType = VipFreeGuideDialog.VIP_TYPE;
        } else {
            buttonType = VipFreeGuideDialog.AD_TYPE;
        }
        VipFreeGuideDialog vipFreeGuideDialog = new VipFreeGuideDialog(this, buttonType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("正在加载...");
                preLoadRewardVideo("YOUR_REWARD_PLACEMENT_ID", new RewardVideoListener(AIPreViewActivity.this, functionId));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AIPreViewActivity.this, VipPayActivity.class));
            }
        });
        vipFreeGuideDialog.show();
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        // An id outside 1001 to 1006 leaves the title text as the layout set it.
        switch (functionId) {
            case 1006: {
                labelAiTitle.setText("精彩片段");
            }
            break;
            case 1002: {
                labelAiTitle.setText("目标分割");
            }
            break;
            case 1003: {
                labelAiTitle.setText("AI着色");
            }
            break;
            case 1001: {
                labelAiTitle.setText("一键微笑");
            }
            break;
            case 1004: {
                labelAiTitle.setText("动态照片");
            }
            break;
            case 1005: {
                labelAiTitle.setText("一键动效");
            }
            break;
            default: {
            }
        }
    }

    /**
     * 保存、帮助与继续编辑按钮点击
     */
    @OnClick({R.id.btn_export_again, R.id.btn_faq, R.id.btn_save})
    public void onViewClick(View view) {
        // The view binding routes btn_save, btn_faq and btn_export_again here, each through a
        // debouncing listener.
        switch (view.getId()) {
            case R.id.btn_faq:
                showFaqDialog();
                break;
            case R.id.btn_save: {
                // Saves the segmentation result as a .jpg under Constants.SAVE_DIR, e.g.
                // "pulpfun_123456789.jpg". On failure it dismisses progress and stays on this
                // screen.
                if (functionId == 1002) {
                    showProgress("正在复制文件到本地");
                    String targetPath = Constants.SAVE_DIR +
                            "pulpfun_" + System.currentTimeMillis() + ".jpg";
                    outputPath = targetPath;
                    // A false return means the segmentation result was not written, and the next
                    // step shows a notice.
                    boolean retSave = objectSegView.saveByRootPath(targetPath);
                    if (!retSave) {
                        showNotice("保存异常");
                        dismissProgress();
                        return;
                    }
                }  else if (functionId == 1006) {
                    // This branch returns RESULT_OK without writing a file or calling WorkGallery.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                 else {
                    showProgress("正在复制文件到本地");
                    String input = srcPath;
                    // Each name calls currentTimeMillis separately, so the .mp4 and .jpg names can
                    // differ by a millisecond, for example pulpfun_123456789.mp4 and
                    // pulpfun_123456790.jpg.
                    String targetVideoPath = Constants.SAVE_DIR +
                            "pulpfun_" + System.currentTimeMillis() + ".mp4";
                    String targetCoverPath = Constants.SAVE_DIR + "pulpfun_" + System.currentTimeMillis() + ".jpg";
                    // saveMedia gets both targets, but only the one matching the media kind is
                    // recorded: the cover path for images and the video path otherwise.
                    outputPath = isImage ? targetCoverPath : targetVideoPath;
                    boolean ret = HVEditorPlugin.getInstance().saveMedia(this, input, targetVideoPath,
                            targetCoverPath);
                    if (!ret) {
                        showNotice("保存失败");
                        dismissProgress();
                        return;
                    }
                }
                // Reached only after the 1002 branch or the general branch reports success.
                dismissProgress();
                // The result is recorded before finishing, using the path chosen in the branch
                // above.
                WorkGallery.onAiResultSaved(this, outputPath, functionId);
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.btn_export_again: {
                // When userManager.isLoggedIn() is false, only vipManager.useFreeTrial decides. When it
                // is true, vipManager.isVip for the user id passes first, then useFreeTrial. Every pass calls
                // deleteOwnerMediaFile on srcPath and finishes; otherwise the VIP guide dialog
                // opens.
                if (!userManager.isLoggedIn()) {
                    if (vipManager.useFreeTrial(functionId)) {
                        MediaOperation.deleteOwnerMediaFile(this, srcPath, 2);
                        finish();
                        logInfo("start edit by local free ( no login )");
                    } else {
                        showVipGuideDialog(functionId);
                    }
                } else {
                    User user = userManager.getUser();
                    boolean vip = vipManager.isVip(user.getUserId());
                    if (vip) {
                        // 进入编辑页
                        MediaOperation.deleteOwnerMediaFile(this, srcPath, 2);
                        finish();
                    } else {
                        if (vipManager.useFreeTrial(functionId)) {
                            MediaOperation.deleteOwnerMediaFile(this, srcPath, 2);
                            finish();
                            logInfo("start edit by local free ( login )");
                        } else {
                            showVipGuideDialog(functionId);
                        }
                    }
                }
            }
            break;
            default: {
            }
        }
    }

    @Override
    public void onBack(View v) {
        MediaOperation.deleteOwnerMediaFile(this, srcPath, 2);
        setResult(RESULT_OK);
        super.onBack(v);
    }

    public void onBackPressed() {
        // The base class runs first. An image preview returns early, so only video or segmentation
        // previews stop playback and release the ObjectSegView here.
        super.onBackPressed();
        if (isImage) {
            return;
        }
        if (videoPreview.isPlaying()) {
            videoPreview.stopPlayback();
        }
        if (objectSegView != null) {
            objectSegView.onDestroy();
            objectSegView = null;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Closing by save or export again skips onBackPressed, so the segmentation view is
        // released here when back has not already done it.
        if (objectSegView != null) {
            objectSegView.onDestroy();
            objectSegView = null;
        }
        // Releasing and nulling the handler means a repeated onDestroy does nothing further.
        if (atBannerAdHandler != null) {
            atBannerAdHandler.release();
            atBannerAdHandler = null;
        }
    }

    public void onPause() {
        // The position and play state are stored before pausing, because pause() would make
        // isPlaying report false.
        if (!isImage) {
            mLastPlayerPosition = videoPreview.getCurrentPosition();
            mLastPlaying = videoPreview.isPlaying();
            videoPreview.pause();
        }
        super.onPause();
    }

    public void onResume() {
        // The play or pause state is restored first, then the view seeks to the stored position;
        // image previews skip all of this.
        if (!isImage) {
            if (mLastPlaying) {
                playVideo();
            } else {
                pauseVideo();
            }
            videoPreview.seekTo(mLastPlayerPosition);
        }
        super.onResume();
    }

    private void playVideo() {
        videoPreview.start();
    }

    private void pauseVideo() {
        // The isPlaying check makes a call on a video that is already paused do nothing.
        if (videoPreview.isPlaying()) {
            videoPreview.pause();
        }
    }
}
