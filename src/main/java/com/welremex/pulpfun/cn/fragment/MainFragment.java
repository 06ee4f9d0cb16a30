/*
 * Home screen: a three-page banner that recolors the status bar and backdrop on each page, three
 * shortcut tiles, a grid of saved works with an empty view, and a label shown while storage
 * permission is missing. initWidget resolves the beans and wires every part once. onResume
 * restarts autoplay and reloads the grid, and after a trip to the app settings flagged by
 * needReinit it redoes storage and service setup. Most actions go out through fire(ActionEvent)
 * with a numeric type and attributes, and onActionReceived reacts to types 501, 502 and 690. The
 * scroll listener reports crossing topView4 with types 691 and 692, using topViewPassed so each
 * crossing fires once.
 */
package com.welremex.pulpfun.cn.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.fm.commons.event.ActionEvent;
import com.fm.commons.http.ContextHolder;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.fm.commons.util.StringUtils;
import com.huawei.hms.videoeditor.HVEditorPlugin;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.SavedWorks;
import com.huawei.hms.videoeditor.ui.p.Stats;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.hms.videoeditor.ui.p.StorageSetup;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.huawei.hms.videoeditor.ui.p.WorkGallery;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.GuideActivity;
import com.welremex.pulpfun.cn.activity.VideoManagerActivity;
import com.welremex.pulpfun.cn.activity.VipPayActivity;
import com.welremex.pulpfun.cn.adapter.VideoGridAdapter;
import com.welremex.pulpfun.cn.base.BaseViewFragment;
import com.welremex.pulpfun.cn.domain.HotTool;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.domain.VideoGridItem;
import com.welremex.pulpfun.cn.service.BaseService;
import com.welremex.pulpfun.cn.service.ConfigService;
import com.welremex.pulpfun.cn.view.AutoBanner;
import com.welremex.pulpfun.cn.view.CustomGridView;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

/**
 * 首页界面
 */
public class MainFragment extends BaseViewFragment {
    @BindView(R.id.carousel_banner)
    public AutoBanner carouselBanner;
    @BindView(R.id.video_grid)
    public CustomGridView editVideoListView;
    @BindView(R.id.sticky_scroll)
    public StickyScrollView scrollView;
    @BindView(R.id.video_empty_text_alert) public TextView videoEmptyTextAlert;
    @BindView(R.id.video_empty_view) public View videoEmptyView;
    @BindView(R.id.status_bar) public ViewGroup statusBarView;
    @BindView(R.id.top_view_4) public View topView4;
    @BindView(R.id.bg_banner_img) public ImageView bgBannerImg;
    @BindView(R.id.btn_draft)
    public ViewGroup btnDraft;
    @BindView(R.id.label_not_allow_permission)
    public ViewGroup labelNotAllowPermission;
    @BindView(R.id.tv_no_permission)
    public TextView tvNoPermission;
    @BindViews({R.id.item_all_video, R.id.item_guide, R.id.item_source})
    public List<ImageView> middleItemViews;


    /**
     * Three parallel arrays indexed by banner page: onPageSelected reads all of them with the same
     * position, so they must keep the same length and order; page 1, for example, shows
     * bg_carousel_guide over bg_banner_element_2 with customColor2.
     */
    public Integer[] bannerImages = {R.drawable.bg_carousel_vip, R.drawable.bg_carousel_guide,
            R.drawable.bg_carousel_edit};
    public Integer[] bannerBackgrounds = {R.drawable.bg_banner_element_1, R.drawable.bg_banner_element_2,
            R.drawable.bg_banner_element_3};
    public Integer[] statusBarColors = {R.color.customColor1, R.color.customColor2, R.color.customColor3};
    public VideoGridAdapter videoAdapter;

    /**
     * True while the scroll offset is at or past topView4; it makes 691 and 692 fire once per
     * crossing, and event 690 resets it along with the scroll.
     */
    public boolean topViewPassed = false;
    /**
     * Set when the user is sent to the app settings page; onResume then redoes setup once and
     * clears it.
     */
    public boolean needReinit;

    public SavedWorks videoRepository;
    public VipRules vipManager;
    public UserStore userStorage;
    public LocalStorage localStorage;

    @Override
    public int getLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void initWidget(View rootView) {
        super.initWidget(rootView);
        // Sizes the spacer to the system status bar height; the cast requires the spacer's parent
        // to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight(getContext());
        statusBarView.setLayoutParams(layoutParams);
        vipManager = BeanFactory.getBean(VipRules.class);
        userStorage = BeanFactory.getBean(UserStore.class);
        videoRepository = BeanFactory.getBean(SavedWorks.class);
        localStorage = BeanFactory.getBean(LocalStorage.class);

        // Starts false on every widget setup, so reinit happens only after the settings link is
        // used in this view instance.
        needReinit = false;
        initBanner();
        initMiddleItems();
        initReserved();
        initVideoGrid();
        initScrollListener();
        initEmptyView();
    }

    @OnClick(R.id.btn_draft)
    @SuppressWarnings("unused")
    public void onButtonClick() {
        // Opens the draft screen through the editor plugin singleton, passing -1 as the second
        // argument.
        HVEditorPlugin.getInstance().startDraftActivity(getContext(), -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Autoplay is paused while the fragment is not resumed and restarted in onResume.
        carouselBanner.stopAutoPlay();
        logInfo("auto play stop");
    }

    @Override
    public void onResume() {
        super.onResume();
        carouselBanner.startAutoPlay();
        loadVideoList();

        // The label is shown exactly when the storage permission check fails; without permission
        // the rest of onResume is skipped.
        labelNotAllowPermission.setVisibility(isPermissionGranted(Constants.STORAGE_PERMISSIONS) ? View.INVISIBLE : View.VISIBLE);
        if (!isPermissionGranted(Constants.STORAGE_PERMISSIONS)) {
            return;
        }

        // Reinit runs only after returning from the settings page with permission now granted:
        // folders, VIP rules, then services.
        if (needReinit) {
            StorageSetup.makeFolders();
            BeanFactory.getBean(VipRules.class).reload();

            Activity activity = this.getActivity();
            activity.startService(new Intent(getContext(), BaseService.class));
            // The config service is started only when the editor plugin reports its SDK is not yet
            // initialised.
            if(HVEditorPlugin.getInstance().isInitSDK()) {
                logInfo("huawei sdk is init already");
            } else {
                activity.startService(new Intent(getContext(), ConfigService.class));
                logInfo("re init huawei sdk");
            }

            needReinit = false;
        }
    }

    /**
     * Delivered on the main thread, so it may touch the scroll view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionReceived(ActionEvent actionEvent) {
        if (actionEvent.getType() == 502
                || actionEvent.getType() == 501) {
            String needVip = actionEvent.getAttrStr("needVipPay");
            // An empty or absent needVipPay value ignores the event; any other value opens the VIP
            // page, which itself checks VIP status first.
            if (StringUtils.isEmpty(needVip)) {
                return;
            }

            openVipPage();
        } else if (actionEvent.getType() == 690) {
            logInfo("main view scroll top action received");
            scrollView.scrollTo(0, 0);
            topViewPassed = false;
        }
    }

    private void initReserved() {
    }

    private HotTool createHotTool(int resId, int functionId, String functionName, String description) {
        HotTool hotTool = new HotTool();
        hotTool.setResId(resId);
        hotTool.setFunctionId(functionId);
        hotTool.setFunctionName(functionName);
        hotTool.setDescription(description);
        return hotTool;
    }

    /**
     * 初始化轮播banner
     */
    private void initBanner() {
        // Sets the first page's status bar color up front; onPageSelected keeps it in step
        // afterwards.
        statusBarView.setBackgroundColor(getResources().getColor(statusBarColors[0]));
        // 设置banner动画效果
        carouselBanner.setBannerAnimation(Transformer.Default);
        // 设置轮播间隔时间
        carouselBanner.setDelayTime(5000);
        // 设置指示器样式
        carouselBanner.setBannerStyle(1);
        // 设置指示器位置（当banner模式中有指示器时）
        carouselBanner.setIndicatorGravity(6);
        // 设置图片资源
        carouselBanner.setImages(Arrays.asList(bannerImages));
        // The image list holds drawable resource ids, so each path is cast to Integer before
        // loading; new image views get fixed pixel padding of 30 by 20.
        carouselBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load((Integer) path).placeholder(R.drawable.bg_carousel_vip).dontAnimate().into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                ImageView view = new ImageView(context);
                view.setPadding(30, 20, 30, 20);
                return view;
            }
        });

        carouselBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Integer bgColor = statusBarColors[position];
                // The position is used directly as an index into the three arrays, so it must stay
                // within 0 to 2.
                bgBannerImg.setBackgroundResource(bannerBackgrounds[position]);
                statusBarView.setBackgroundColor(getResources().getColor(bgColor));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 设置自动轮播
        carouselBanner.isAutoPlay(true);
        carouselBanner.setTouchScrollEnabled(true);
        // 设置缓存页数
        carouselBanner.setOffscreenPageLimit(bannerImages.length);
        // Page 0 opens the VIP page, page 1 the guide, and page 2 fires event 1000 with
        // functionType 230, the same event the empty-view text fires.
        carouselBanner.setOnBannerListener(position -> {
            logInfo("banner click position: " + position);
            switch (position) {
                case 0:
                    openVipPage();
                    break;
                case 1:
                    startActivity(new Intent(getContext(), GuideActivity.class));
                    break;
                case 2:
                    ActionEvent actionEvent = new ActionEvent(1000);
                    actionEvent.setAttr("functionType", 230);
                    fire(actionEvent);
                    break;
            }
        });
        // banner开始轮播
        carouselBanner.start();
    }

    /**
     * 打开会员页面
     */
    private void openVipPage() {
        // The stored User's id wins and the LoginStore id is the fallback: with no stored User and
        // a LoginStore id of 42, isVip is asked about 42.
        int localUserId = LoginStore.getUserId();
        User user = userStorage.getUser();
        int userId = user != null ? user.getUserId() : localUserId;
        boolean isVip = vipManager.isVip(userId);
        if (isVip) {
            showNotice("恭喜您已经是VIP高级会员了,可享受目前所有功能以及体验未来新特性");
        } else {
            startActivity(new Intent(getContext(), VipPayActivity.class));
        }
    }

    @SuppressWarnings("unchecked")
    private void initEmptyView() {
        // Html.fromHtml turns the font tag into a colored span within the prompt.
        videoEmptyTextAlert.setText(Html.fromHtml("快去<font color=#F5A623>添加制作</font>你的第一个作品吧～"));
        videoEmptyTextAlert.setOnClickListener((View v) -> {
            ActionEvent actionEvent = new ActionEvent(1000);
            actionEvent.setAttr("functionType", 230);
            fire(actionEvent);
        });
        // Underlines the permission text so it reads as a link.
        tvNoPermission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNoPermission.getPaint().setAntiAlias(true);
        tvNoPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isProperty reports show_storage_permission_alert as false, event 2000 is
                // fired; otherwise the system details page for this package opens and needReinit
                // is set so onResume redoes setup on return.
                if(!isProperty("show_storage_permission_alert")) {
                    fire(new ActionEvent(2000));
                } else {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", ContextHolder.get().getPackageName(), null));
                    startActivity(intent);
                    needReinit = true;
                }
            }
        });
    }

    private void initMiddleItems() {
        for(ImageView imgView : middleItemViews) {
            // One listener per tile, chosen by view id; the source tile fires event 1000 with
            // functionType 208 and records the AEList statistics event.
            imgView.setOnClickListener((View v) -> {
                switch (v.getId()) {
                    case R.id.item_all_video:
                        startActivity(new Intent(getContext(), VideoManagerActivity.class));
                        break;
                    case R.id.item_guide:
                        startActivity(new Intent(getContext(), GuideActivity.class));
                        break;
                    case R.id.item_source:
                        ActionEvent actionEvent = new ActionEvent(1000);
                        actionEvent.setAttr("functionType", 208);
                        fire(actionEvent);
                        Stats.onEvent(getContext(), "AEList", null);
                        break;
                }
            });
        }
    }

    private void initScrollListener() {
        // View.setOnScrollChangeListener exists only from API 23, so on older devices events 691
        // and 692 are never fired.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // 滚动越过第四个block的top时触发事件
        scrollView.setOnScrollChangeListener((View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            // Compares the scroll offset with topView4's y position: with topView4 at 800,
            // scrolling to 820 fires 691 once, and scrolling back to 790 fires 692.
            if (scrollY >= topView4.getY() && !topViewPassed) {
                fire(new ActionEvent(691));
                topViewPassed = true;
            } else if (scrollY < topView4.getY() && topViewPassed) {
                fire(new ActionEvent(692));
                topViewPassed = false;
            }
        });
    }

    private void initVideoGrid() {
        videoAdapter = new VideoGridAdapter(getContext());
        editVideoListView.setAdapter(videoAdapter);
        editVideoListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

            VideoGridItem videoItem = videoAdapter.getItem(position);
            // A tap passes the tapped item's file path to WorkGallery.scan with true as the flag.
            WorkGallery.scan(getContext(), videoItem.getFilePath(), true);
        });
    }

    @SuppressWarnings("unchecked")
    private void loadVideoList() {
        // Without storage permission the grid and empty view keep their previous state.
        if(!isPermissionGranted(Constants.STORAGE_PERMISSIONS)) {
            return;
        }

        Subscription subscription = RxTasks.run(() -> {
            // Loads saved works from videoRepository, passing 100 along with the context.
            List<VideoGridItem> videos = videoRepository.list(getContext(), 100);
            return Observable.just(videos);
        }, (List<VideoGridItem> videoGridItems) -> {
            // A null or empty result shows the empty view; the adapter still receives the result
            // as is.
            if (videoGridItems == null || videoGridItems.size() == 0) {
                videoEmptyView.setVisibility(View.VISIBLE);
            } else {
                videoEmptyView.setVisibility(View.INVISIBLE);
            }
            videoAdapter.setItems(videoGridItems);
        }, (Throwable error) -> {
            // On error only a notice is shown and the grid keeps its earlier items.
            showNotice("读取失败");
        });
        // Tracked in compositeSubscription alongside the fragment's other subscriptions.
        compositeSubscription.add(subscription);
    }
}
