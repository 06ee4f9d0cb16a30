/*
 * Drives the user-centre screen. initWidget looks up the UserStore, BackendClient and VipRules
 * beans, sizes the status-bar strip, fills three menu sections through setItem, wires click
 * handling, and then renders the profile, VIP and logout state. The three refresh methods read
 * only local state from userManager and vipManager, so the paths that change that state call them
 * again afterwards: EventBus events, the restore button and logout. loadVipInfo and logout run
 * their backend calls through RxTasks.run, register them with addSubscription, and update the UI
 * in the result callback. onClick dispatches every menu row and button by view id.
 */
package com.welremex.pulpfun.cn.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.fm.commons.event.ActionEvent;
import com.fm.commons.http.ContextHolder;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.CacheClear;
import com.fm.commons.util.ResultUtil;
import com.fm.commons.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.Stats;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.activity.AboutUsActivity;
import com.welremex.pulpfun.cn.activity.AccountDeleteInfoViewActivity;
import com.welremex.pulpfun.cn.activity.FAQActivity;
import com.welremex.pulpfun.cn.activity.FeedBackActivity;
import com.welremex.pulpfun.cn.activity.LoginMainActivity;
import com.welremex.pulpfun.cn.activity.PermissionMgrActivity;
import com.welremex.pulpfun.cn.activity.PersonalAdSettingActivity;
import com.welremex.pulpfun.cn.activity.PrivacyDetailsActivity;
import com.welremex.pulpfun.cn.activity.PrivacyHtmlActivity;
import com.welremex.pulpfun.cn.activity.SecCenterActivity;
import com.welremex.pulpfun.cn.activity.ShareActivity;
import com.welremex.pulpfun.cn.activity.TradeActivity;
import com.welremex.pulpfun.cn.activity.VideoManagerActivity;
import com.welremex.pulpfun.cn.activity.VipPayActivity;
import com.welremex.pulpfun.cn.base.BaseViewFragment;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.dom.VipDom;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.domain.UserToken;
import com.welremex.pulpfun.cn.service.BaseService;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MineFragment extends BaseViewFragment implements View.OnClickListener {

    @BindView(R.id.user_icon)
    public CircleImageView userIcon;
    @BindView(R.id.user_name)
    public TextView userNameText;
    @BindView(R.id.btn_logout)
    public Button btnLogout;

    @BindView(R.id.group_avatar)
    public View avatarLabel;
    @BindView(R.id.icon_vip)
    public ImageView iconVip;
    @BindView(R.id.group_vip_info)
    public ViewGroup vipInfo;
    @BindView(R.id.vip_time)
    public TextView vipTimeText;
    @BindView(R.id.btn_restore_vip)
    public Button btnRestoreVip;

    /**
     * These three beans are looked up from BeanFactory in initWidget and are null until then. The
     * refresh methods and click handlers dereference them, so they depend on initWidget having run
     * first.
     */
    public BackendClient apiService;
    public UserStore userManager;
    public VipRules vipManager;
    @BindView(R.id.status_bar)
    public ViewGroup statusBarView;

    /**
     * Each row is an included layout that holds item_icon and item_title. The fragment itself is
     * passed as the listener, so onClick needs a case for each row id set up here.
     */
    private void initAccountSection(View view) {
        setItem(view.findViewById(R.id.label_account_manager), R.drawable.ic_account_manager, "账户管理", this);
        setItem(view.findViewById(R.id.label_video_manager), R.drawable.ic_video_manager, "视频管理", this);
        setItem(view.findViewById(R.id.label_order), R.drawable.ic_order_manager, "订单查询", this);
        setItem(view.findViewById(R.id.label_vip), R.drawable.ic_vip_manager, "VIP会员", this);
    }

    /**
     * Help rows follow the same pattern, and onClick dispatches each one by its id.
     */
    private void initHelpSection(View v) {
        setItem(v.findViewById(R.id.label_faq_plugin), R.drawable.ic_faq_plugin, "使用FAQ", this);
        setItem(v.findViewById(R.id.label_delete_account_plugin), R.drawable.ic_contact_plugin, "注销账号", this);
        setItem(v.findViewById(R.id.label_disclaimer_plugin), R.drawable.ic_privacy_plugin, "隐私政策", this);
        setItem(v.findViewById(R.id.label_service_plugin), R.drawable.ic_disclaimer_plugin, "用户协议", this);
    }

    /**
     * Support rows follow the same pattern, and onClick dispatches each one by its id.
     */
    private void initSupportSection(View v) {
        setItem(v.findViewById(R.id.label_feedback_plugin), R.drawable.ic_feedback_plugin, "反馈问题", this);
        setItem(v.findViewById(R.id.label_share_support), R.drawable.ic_share_support, "分享好友", this);
        setItem(v.findViewById(R.id.label_appraise_support), R.drawable.ic_appraise_support, "评价我们", this);
        setItem(v.findViewById(R.id.label_clean_support), R.drawable.ic_clean_support, "清理缓存", this);
        setItem(v.findViewById(R.id.label_contact_us), R.drawable.ic_contact_plugin, "联系我们", this);
        setItem(v.findViewById(R.id.label_permission_mgr), R.drawable.ic_disclaimer_plugin, "权限管理", this);
        setItem(v.findViewById(R.id.label_ad_privacy_mgr), R.drawable.ic_contact_plugin, "隐私管理", this);
        setItem(v.findViewById(R.id.label_about_us), R.drawable.ic_privacy_plugin, "关于我们", this);
    }

    /**
     * Avatar and name come from userManager.getUser(). A null result is shown as the logged-out state.
     */
    private void refreshUserInfo() {
        User user = userManager.getUser();
        if (user == null) {
            userNameText.setText("立即登录");
            Glide.with(getActivity()).load("")
                    .placeholder(R.drawable.ic_avatar_default)
                    .dontAnimate()
                    .into(userIcon);
        } else {
            // The display name falls back to the phone number only when the uid is empty. For
            // example, an empty uid with user id 42 shows "phone（ID:42）", and a non-empty uid
            // shows getName() instead.
            String name = StringUtils.isEmpty(user.getUid()) ? user.getPhone() : user.getName();
            Glide.with(getActivity()).load(user.getIconurl())
                    .placeholder(R.drawable.ic_avatar_default)
                    .dontAnimate()
                    .into(userIcon);
            userNameText.setText(name + "（ID:" + user.getUserId() + "）");
        }
    }

    private void refreshLogoutButton() {
        // INVISIBLE rather than GONE keeps the button's layout space while the user is logged out.
        int v = userManager.isLoggedIn() ? View.VISIBLE : View.INVISIBLE;
        btnLogout.setVisibility(v);
    }

    private void refreshVipState() {
        User user = userManager.getUser();
        // With no stored user, all three VIP views are hidden. Any logged-in user, VIP or not,
        // gets the restore button at the end.
        if (user == null) {
            iconVip.setVisibility(View.INVISIBLE);
            vipInfo.setVisibility(View.INVISIBLE);
            btnRestoreVip.setVisibility(View.INVISIBLE);
            return;
        }
        int userId = user.getUserId();
        boolean vip = vipManager.isVip(userId);
        if (vip) {
            vipInfo.setVisibility(View.VISIBLE);
            iconVip.setVisibility(View.VISIBLE);
            iconVip.setBackgroundResource(R.drawable.ic_vip_active);
            int retainDays = vipManager.getRetainDays();
            // A count of 1 to 9 days is shown in red and 10 or more in the default colour. For
            // example, 3 gives a red "3" followed by " 天", and 15 gives "15 天". A count of 0 or
            // less leaves vipTimeText with whatever text it already had.
            if (retainDays > 0 && retainDays < 10){
                vipTimeText.setText(Html.fromHtml("<font color=#f32020>" + retainDays + "</font>" + " 天"));
            } else if(retainDays >= 10){
                vipTimeText.setText(Html.fromHtml("<font>" + retainDays + " 天</font>"));
            }

        } else {
            // A non-VIP user still sees the VIP icon, switched to the inactive drawable, so it can
            // be tapped to open the payment screen, but the remaining-days group is hidden.
            vipInfo.setVisibility(View.INVISIBLE);
            iconVip.setVisibility(View.VISIBLE);
            iconVip.setBackgroundResource(R.drawable.ic_vip_diactived);
        }
        btnRestoreVip.setVisibility(View.VISIBLE);
    }

    @Override
    public void initWidget(View root) {
        super.initWidget(root);

        // The beans are fetched before the refresh calls at the end of this method, because those
        // calls use them.
        userManager = BeanFactory.getBean(UserStore.class);
        apiService = BeanFactory.getBean(BackendClient.class);
        vipManager = BeanFactory.getBean(VipRules.class);
        // The cast requires the status_bar view's parent to be a LinearLayout. The height is set
        // to the system status-bar height so the page content starts below it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight(getContext());
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(Color.parseColor("#fedd54"));
        initAccountSection(root);
        initHelpSection(root);
        initSupportSection(root);
        // bindViews attaches click listeners to the avatar group, logout button, restore button
        // and VIP icon, none of which setItem covers.
        bindViews(root);
        refreshUserInfo();
        refreshVipState();
        refreshLogoutButton();
    }



    /**
     * Runs on the main thread so the refresh methods can touch views. Types 501 and 502 silently
     * re-fetch VIP info, redraw all state and start BaseService with tradeAction 900. Type 300
     * only re-fetches VIP info, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionUpdate(ActionEvent event) {
        if (event.getType() == 501 || event.getType() == 502) {
            // loadVipInfo is asynchronous. The refreshes just below therefore show the currently
            // stored state first, and loadVipInfo's callback redraws again after saving fresh VIP
            // data.
            loadVipInfo(true);
            refreshUserInfo();
            refreshVipState();
            refreshLogoutButton();
            getContext().startService(
                    new Intent(getContext(), BaseService.class)
                            .putExtra("tradeAction", 900));
            logInfo("user center update state !!!, event type : " + event.getType());
            return;
        }
        if (event.getType() == 300) {
            loadVipInfo(true);
            return;
        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_avatar: {
                // 未登录的时候进行登录操作
                if (!userManager.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginMainActivity.class);
                    startActivity(intent);
                }
                break;
            }
            // The VIP icon and the VIP menu row share one case, so both open the payment screen.
            case R.id.icon_vip:
            case R.id.label_vip: {
                startActivity(new Intent(getContext(), VipPayActivity.class));
                break;
            }
            case R.id.btn_restore_vip: {
                // Passing false (not silent) shows a loading dialog and, if the user is still not
                // VIP after the fetch, an explanatory notice.
                loadVipInfo(false);
                break;
            }
            case R.id.btn_logout: {
                logout();
                break;
            }
            //反馈问题
            case R.id.label_feedback_plugin: {
                Intent intent = new Intent();
                intent.setClass(getContext(), FeedBackActivity.class);
                intent.putExtra("title", "意见反馈");
                intent.putExtra("url", "https://support.qq.com/product/YOUR_PRODUCT_ID");
                startActivity(intent);
                break;
            }
            //评价我们
            case R.id.label_appraise_support: {
                // The statistics event is recorded before attempting to open the store, so it is
                // counted even when no store app exists.
                Stats.onEvent(getContext(), "Appraise", null);

                try {
                    //跳转应用商店应用详情页
                    Uri uri = Uri.parse("market://details?id=" + ContextHolder.get().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showNotice("无法打开应用市场");
                }


                break;
            }
            //分享好友
            case R.id.label_share_support: {
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            }
            //清理缓存
            case R.id.label_clean_support: {
                // The sizes are measured before cleaning because the clean removes the files being
                // measured. The external cache is measured only when external storage is mounted.
                // For example, 2 MB internal plus 0 external cleans and reports the formatted 2
                // MB, while a total of 0 skips cleaning and reports that it is already clean.
                long allFileSize = 0;
                long cacheFileSize = 0;
                long externalCacheFileSize = 0;
                cacheFileSize = CacheClear.getFolderSize(getContext().getCacheDir());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    externalCacheFileSize = CacheClear.getFolderSize(getContext().getExternalCacheDir());
                }
                allFileSize =  cacheFileSize + externalCacheFileSize;

                //有缓存时才清理
                if (allFileSize > 0){
                    CacheClear.cleanApplicationData(getContext(),null);
                    showNotice("清理成功, 共清除 " + CacheClear.getFormatSize(allFileSize) + ", 重新启动生效");
                } else {
                    showNotice("已清理过了,无需再次清理");
                }
                break;
            }
            //权限管理
            case R.id.label_permission_mgr: {
                startActivity(new Intent(getContext(), PermissionMgrActivity.class));
                break;
            }
            //隐私管理
            case R.id.label_ad_privacy_mgr: {
                startActivity(new Intent(getContext(), PersonalAdSettingActivity.class));
                break;
            }

            //注销账号
            case R.id.label_delete_account_plugin: {
                // When no one is logged in, a notice is shown and the login screen opens instead
                // of the deletion screen.
                if (userManager.isLoggedIn()) {
                    startActivity(new Intent(getContext(), AccountDeleteInfoViewActivity.class));
                } else {
                    showNotice("请先登录");
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
                break;
            }
            //隐私政策
            case R.id.label_disclaimer_plugin: {
                startActivity(new Intent(getContext(), PrivacyHtmlActivity.class));
                break;
            }

            //使用FAQ
            case R.id.label_faq_plugin: {
                startActivity(new Intent(getContext(), FAQActivity.class));
                break;
            }
            //联系我们
            case R.id.label_contact_us: {
                new CustomAlertDialog(getContext(), "联系我们", "VIP专属客服QQ:\n 123456789").show();
                break;
            }
            //订单查询
            case R.id.label_order: {
                // When no one is logged in, this opens login and shows a notice. The
                // account-manager case below opens login with no notice.
                if (userManager.isLoggedIn()) {
                    startActivity(new Intent(getContext(), TradeActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                    showNotice("想查看订单,请先登录");
                }
                break;
            }
            // 安全中心
            case R.id.label_account_manager: {
                if (userManager.isLoggedIn()) {
                    startActivity(new Intent(getContext(), SecCenterActivity.class));
                }else{
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
               break;
            }
            //视频管理
            case R.id.label_video_manager: {
                startActivity(new Intent(getContext(), VideoManagerActivity.class));
                break;
            }
            //关于我们
            case R.id.label_about_us: {
                startActivity(new Intent(getContext(), AboutUsActivity.class));
                break;
            }
            //服务条款
            case R.id.label_service_plugin: {
                // This passes fileName "service" as an extra and starts the activity through the
                // Context rather than through the fragment.
                Intent intent = new Intent(getContext(), PrivacyDetailsActivity.class);
                intent.putExtra("fileName","service");
                getContext().startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadVipInfo(true);
            logInfo("user visible hint");
        }
    }

    // 设置子菜单与图标
    private void setItem(View root, int icon, String text, View.OnClickListener listener) {
        ((ImageView) root.findViewById(R.id.item_icon)).setBackgroundResource(icon);
        ((TextView) root.findViewById(R.id.item_title)).setText(text);
        // A null listener leaves the row without click handling. Every caller here passes this
        // fragment.
        if (listener != null) {
            root.setOnClickListener(listener);
        }
    }

    /**
     * 退出账号
     */
    private void logout() {
        // userManager.getUser() must be non-null when the request is built, because getUserId() is
        // called on its result.
        showLoading("正在退出登录");
        // The request runs in RxTasks.run's supplier. In the callback, the dialog is dismissed
        // first, and the result is cast to Double and compared with 1.0. Only on success is the
        // local user cleared, before the refreshes, so the views redraw in the logged-out state.
        // Any other result only dismisses the dialog.
        addSubscription(
                RxTasks.run(
                        () -> Observable.just(apiService.logout(userManager.getUser().getUserId())),
                        (json) -> {
                            logInfo("logout result : " + json);
                            dismissLoading();
                            if (((Double) ResultUtil.getResult(json, "result")).doubleValue() == 1.0) {
                                userManager.logout();
                                refreshLogoutButton();
                                refreshUserInfo();
                                refreshVipState();
                                showNotice("退出登录成功");
                            }
                        }));
    }


    /**
     * silent=true skips both the loading dialog and the not-yet-authorised notice. The method
     * returns without a request when no user is stored, and the user found here is captured by the
     * supplier lambda.
     */
    private void loadVipInfo(final boolean silent) {
        User user = userManager.getUser();
        if (user == null) {
            return;
        }
        if (!silent) {
            showLoading("正在获取vip信息");
        }
        addSubscription(
                RxTasks.run(
                        () -> {
                            // The version code is sent as a string, together with the user id.
                            String version = "" + ApkResources.getVersionCode();
                            return Observable.just(apiService.getVipInfo(user.getUserId(), version));
                        },
                        (json) -> {
                            logInfo("vipInfo result s : " + json);
                            // The dialog is dismissed only if one is showing, because silent calls
                            // never opened one.
                            if (null != loadingDialog && loadingDialog.isShowing()){
                                dismissLoading();
                            }
                            VipDom dom =
                                    ResultUtil.getDomain(json, new TypeToken<VipDom>() { }.getType());
                            // Only code 1 updates anything. Any other code leaves the stored VIP
                            // data and the views unchanged.
                            if (dom.getCode() == 1) {
                                UserToken data = dom.getData();
                                int retainDays = data.getVipRetainDays();
                                int vipDays = data.getVipDays();
                                vipManager.save(vipDays, retainDays);

                                // These refreshes run after vipManager.save(vipDays, retainDays), so they reflect
                                // whatever state that call leaves.
                                refreshUserInfo();
                                refreshVipState();
                                refreshLogoutButton();
                                // VIP status is checked after saving, using the user id returned
                                // in the response.
                                if (!vipManager.isVip(data.getUserId())) {
                                    if (!silent){
                                        showNotice("暂时还没有您的授权信息,因为有网络延迟,如果您已经成功付款,请耐心等待一段时间后再尝试!");
                                    }

                                }
                            }
                        }));
    }

    private void bindViews(View root) {
        // avatarLabel and btnLogout are looked up again here, overwriting the bound fields with
        // the views for the same ids, before listeners are attached.
        avatarLabel = root.findViewById(R.id.group_avatar);
        avatarLabel.setOnClickListener(this);
        btnLogout = root.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        btnRestoreVip.setOnClickListener(this);
        iconVip.setOnClickListener(this);
    }
}
