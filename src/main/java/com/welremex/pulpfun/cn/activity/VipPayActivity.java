/*
 * Shows the VIP purchase screen: a fixed grid of membership benefits and a horizontal list of
 * price plans fetched from the backend, from which the user picks one and pays through Alipay or
 * WeChat Pay. A purchase runs in steps: onButtonClick opens the payment-method dialog, getOrder
 * creates a server order and keeps its entNo, startAliPay or startWxPay asks the backend for
 * channel-specific payment parameters and hands them to the payment SDK, and payReport tells the
 * backend the order was paid. The fields selectItem, costMoney, vipType and entNo carry state
 * between these steps, so each must be set before the step that reads it. The Alipay outcome comes
 * back through its Rx chain into aliPayResult, while a WeChat payment is reported only from
 * onEventReceived. A failed price load closes the screen.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.PixelUtils;
import com.fm.commons.util.ResultUtil;
import com.fm.commons.widget.SimpleNotice;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.ui.p.AlipayOrderInfo;
import com.huawei.hms.videoeditor.ui.p.AlipayResult;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.Constants;
import org.greenrobot.eventbus.Subscribe;
import com.huawei.hms.videoeditor.ui.p.InputRules;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import com.huawei.hms.videoeditor.ui.p.Stats;
import com.huawei.hms.videoeditor.ui.p.StatusBars;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.WxPay;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.adapter.VipDetailsAdapter;
import com.welremex.pulpfun.cn.adapter.VipPriceAdapter;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.dialog.RequestDialog;
import com.welremex.pulpfun.cn.dialog.VipPayMentDialog;
import com.welremex.pulpfun.cn.dialog.VipPayRemedyDialog;
import com.welremex.pulpfun.cn.dom.OrderDom;
import com.welremex.pulpfun.cn.dom.VipPriceListDom;
import com.welremex.pulpfun.cn.domain.VipDetailsItem;
import com.welremex.pulpfun.cn.domain.VipPriceItem;
import com.welremex.pulpfun.cn.service.BaseService;
import com.welremex.pulpfun.cn.service.ConfigService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class VipPayActivity extends BaseViewActivity {

    @BindView(R.id.status_bar)
    public LinearLayout statusBarView;
    @BindView(R.id.vip_price_list)
    public RecyclerView vipPriceListView;
    @BindView(R.id.vip_details_list)
    public RecyclerView vipDetailsListView;

    public BackendClient requestManager;
    public UserStore userManager;
    public LocalStorage localStorage;

    /**
     * Plan currently chosen in the price list; set to the first plan when the list loads and on
     * each tap, then read by onButtonClick.
     */
    public VipPriceItem selectItem;
    public VipPayMentDialog payMentDialog;

    /**
     * Order number returned by getOrder; sent with the Alipay and WeChat order-info requests and
     * with reportPaid, so it has to be stored before either payment starts.
     */
    public String entNo;

    /**
     * Copied from the chosen plan in showPayment and read again after payment by payReport and its
     * stats text, since the asynchronous callbacks do not carry the plan.
     */
    public int vipType;
    public float costMoney;

    /**
     * Channel tags passed through getOrder to pick Alipay or WeChat Pay, and to payReport to pick
     * the stats key.
     */
    public static final int ALI_PAY = 0x64;
    public static final int WECHAT_PAY = 0x65;
    /**
     * LocalStorage flag for the one-time purchase notes screen; a missing value reads as true,
     * meaning not yet shown.
     */
    public static final String PURCHASE_KEY = "purchase_alert_show";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_purchase);
        // The status_bar spacer is given the status bar height so the content starts below the
        // transparent status bar set next; the cast assumes its parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);

        StatusBars.transparent(this, null);

        Stats.onEvent(getContext(), "VipPay", null);

        // These lookups come before the loaders below, which use requestManager and localStorage.
        userManager = BeanFactory.getBean(UserStore.class);
        requestManager = BeanFactory.getBean(BackendClient.class);
        localStorage = BeanFactory.getBean(LocalStorage.class);

        initVipDetails();
        initVipPriceListFromNet();
        showPurchaseNotesAlert();
    }


    private void initVipDetails() {
        List<VipDetailsItem> itemList = new LinkedList<>();
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_4, "无任何广告的\n纯净界面"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_5, "无水印的\n高清4k导出"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_6, "包含视频剪辑制作全部功能"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_7, "海量\n视频素材"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_8, "精选\n视频模版"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_9, "支持全平台\n音乐导入"));
        itemList.add(createDetailsItem(R.drawable.ic_vip_element_10, "电影胶片级的\n精美滤镜"));

        BaseQuickAdapter<VipDetailsItem, BaseViewHolder> detailAdapter = new VipDetailsAdapter(this);
        vipDetailsListView.setAdapter(detailAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        vipDetailsListView.setLayoutManager(gridLayoutManager);
        vipDetailsListView.addItemDecoration(new DetailsSpacingDecoration());
        detailAdapter.setNewData(itemList);
    }

    private VipDetailsItem createDetailsItem(int imgId, String labelText) {
        VipDetailsItem item = new VipDetailsItem();
        item.setImgId(imgId);
        item.setLabelText(labelText);
        return item;
    }

    /**
     * Loads plans for this channel and app version code. A null parse result, a code other than 1,
     * or an error all show a notice and close the screen, because nothing can be bought without
     * the list.
     */
    private void initVipPriceListFromNet() {
        showProgress("获取最新优惠价格列表中");
        addSubscription(RxTasks.run(() -> Observable.just(requestManager.getVipPrices(Constants.CHANNEL, ApkResources.getVersionCode())),
                result -> {
                    dismissProgress();
                    logInfo("vipPrice List result : " + result);
                    VipPriceListDom dom = ResultUtil.getDomain(result, new TypeToken<VipPriceListDom>() { }.getType());
                    if (dom == null) {
                        showNotice("获取价格列表失败");
                        finish();
                        return;
                    }
                    if (dom.getCode() == 1) { //有数据
                        List<VipPriceItem> priceList = dom.getPrices();
                        // Sorted before display so the first entry, which becomes the preselected
                        // plan, follows VipTypeComparator's order.
                        Collections.sort(priceList, new VipTypeComparator());
                        initPriceLabels(priceList);
                        return;
                    }
                    showNotice("获取价格列表失败");
                    finish();
                },
                throwable -> {
                    dismissProgress();
                    showNotice("获取价格列表失败");
                    finish();
                })
        );
    }

    /**
     * The result depends only on o1's vip type: 2 yields -1, 4 yields 1, and 1 or any other type
     * yields 0; o2 is not read.
     */
    public class VipTypeComparator implements Comparator<VipPriceItem> {

        @Override
        public int compare(VipPriceItem o1, VipPriceItem o2) {
            if (o1.getVip_type() == 0x01) {
                return 0;
            }
            if (o1.getVip_type() == 0x02) {
                return -1;
            }
            if (o1.getVip_type() == 0x04) {
                return 1;
            }
            return 0;
        }
    }


    /**
     * Null and empty lists are handled like a failed load. Otherwise the first plan is highlighted
     * and stored in selectItem, so the pay button has a plan before any tap; each later tap
     * replaces both the highlight and selectItem.
     */
    private void initPriceLabels(List<VipPriceItem> priceList) {
        if (priceList == null) {
            showNotice("获取价格列表失败");
            finish();
            return;
        }
        if (priceList.size() <= 0) {
            showNotice("获取价格列表失败");
            finish();
            return;
        }

        final VipPriceAdapter adapter = new VipPriceAdapter(this);
        adapter.setNewData(priceList);
        adapter.select(priceList.get(0));
        selectItem = priceList.get(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        vipPriceListView.setLayoutManager(linearLayoutManager);
        vipPriceListView.addItemDecoration(new PriceSpacingDecoration());
        vipPriceListView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            VipPriceItem item = baseQuickAdapter.getItem(position);
            if (item == null) {
                showNotice("订单错误,请重试");
                return;
            }
            selectItem = item;
            adapter.select(item);
        });
    }

    /**
     * Returns the screen size in pixels as [width, height]; only the width is used, by
     * PriceSpacingDecoration.
     */
    private int[] getWidthHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
        return new int[]{windowWidth, windowHeight};
    }

    /**
     * Spreads three 110dp price cards evenly: the leftover width is split into four equal gaps,
     * one left of the first card and one right of every card.
     */
    public class PriceSpacingDecoration extends RecyclerView.ItemDecoration {

        public int sideOffset;

        public PriceSpacingDecoration() {
            // Example: a 1080px width with dip2px giving 330px leaves 1080 - 990 = 90, and integer
            // division gives 22px per gap, so 22 + 3 × (330 + 22) = 1078px fills the row.
            sideOffset = (getWidthHeight()[0] - PixelUtils.dip2px(getContext(), 110) * 3) / 4;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = sideOffset;
            }
            outRect.right = sideOffset;
        }
    }

    /**
     * Adds a 20dp top gap to every benefit cell below the first row of the 4-column grid.
     */
    public class DetailsSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topOffset;

        public DetailsSpacingDecoration() {
            topOffset = PixelUtils.dip2px(getContext(), 20);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Positions 0 to 3 form the first row; with the seven benefit items, positions 4 to 6
            // get the gap.
            if (parent.getChildAdapterPosition(view) > 3) {
                outRect.top = topOffset;
            }
        }
    }

    @OnClick(R.id.btn_pay_confirm)
    public void onButtonClick() {
        // A logged-in user whose user object is null gets neither the dialog nor a notice; a
        // logged-out user is sent to the login screen.
        if (userManager.isLoggedIn()) {
            if (userManager.getUser() != null) {
                showPayment(selectItem);
            }
        } else {
            showNotice("账号已过期,请重新登录");
            startActivity(new Intent(this, LoginMainActivity.class));
        }
    }

    /**
     * Price and type are copied into fields before the dialog shows, because the later payment
     * callbacks read costMoney and vipType rather than the plan; both buttons order the same plan
     * and differ only in channel tag.
     */
    private void showPayment(VipPriceItem selectItem) {
        payMentDialog = new VipPayMentDialog(this);
        costMoney = selectItem.getDiscount();
        vipType = selectItem.getVip_type();
        payMentDialog.addAlipayOnClickListener((dialogInterface, i) -> {
            getOrder(costMoney, vipType, ALI_PAY);
        });
        payMentDialog.addWechatPayOnClickListener((dialogInterface, i) -> {
            getOrder(costMoney, vipType, WECHAT_PAY);
        });
        payMentDialog.show();
    }

    /**
     * Creates a server order, then on success keeps the progress dialog open with a new message
     * and starts the chosen channel. A null parse or code 0 ends with a notice and closed
     * progress; a channel other than the two tags does nothing once the order exists.
     */
    private void getOrder(float cost, int vipType, int payChannel) {
        showProgress("正在获取订单");
        addSubscription(RxTasks.run(() -> Observable.just(requestManager.createOrder(getCurrentUserId(), vipType, cost)),
                result -> {
                    logInfo("get order result s : " + result);
                    OrderDom orderDom = ResultUtil.getDomain(result, new TypeToken<OrderDom>() { }.getType());
                    if (orderDom == null) {
                        showNotice("获取订单失败");
                        dismissProgress();
                        return;
                    }
                    if (orderDom.getCode() == 0) {
                        showNotice("获取订单失败");
                        dismissProgress();
                        return;
                    }
                    ((RequestDialog) progressDialog).setContentMsg("正在支付");
                    // Stored before payment starts, since both payment requests send entNo.
                    entNo = orderDom.getData().getEntNo();
                    switch (payChannel) {
                        case ALI_PAY:
                            startAliPay(cost, vipType);
                            break;
                        case WECHAT_PAY:
                            startWxPay(cost, vipType);
                            break;
                    }
                },
                error -> {
                    showNotice("获取订单失败");
                    dismissProgress();
                    error.printStackTrace();
                    logger.error(error.getMessage());
                })
        );
    }

    /**
     * Prefers the id held by LoginStore; -1 there means fall back to the logged-in user's id, or 0
     * when nobody is logged in.
     */
    private int getCurrentUserId() {
        int userId = LoginStore.getUserId();
        if (userId == -1) {
            if (userManager.isLoggedIn()) {
                userId = userManager.getUser().getUserId();
            } else {
                userId = 0;
            }
        }
        return userId;
    }

    /**
     * Through defer, the order-info request and PayTask.payV2, which blocks until the Alipay flow
     * ends, both run on the io scheduler; only the result map is handled on the main thread, in
     * aliPayResult.
     */
    private void startAliPay(float cost, int vipType) {
        showProgress("正在进行支付请求");

        int userId = userManager.getUser().getUserId();

        addSubscription(Observable.defer(
                () -> Observable.just(requestManager.getAlipayOrderInfo(cost, userId, Constants.CHANNEL, vipType, entNo)))
                .map(result -> {
                    Map<String, String> map = ResultUtil.getDomain(result, new TypeToken<Map<String, String>>() { }.getType());
                    // The backend JSON is parsed into a string map, and AlipayOrderInfo.build
                    // turns it into the order string that payV2 takes.
                    return AlipayOrderInfo.build(map);
                })
                .flatMap(orderInfo -> {
                    PayTask alipay = new PayTask(this);
                    return Observable.just(alipay.payV2(orderInfo, true));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> aliPayResult(map))
        );
    }

    /**
     * A status accepted by InputRules.isAlipayPaid moves on to payReport with the vipType field;
     * any other status closes the payment dialog and the progress dialog.
     */
    private void aliPayResult(Map<String, String> result) {
        AlipayResult payResult = new AlipayResult(result);
        boolean isPaySuccess = InputRules.isAlipayPaid(payResult.getResultStatus());
        if (isPaySuccess) {
            payReport(ALI_PAY, vipType);
        } else {
            if (payMentDialog != null && payMentDialog.isShowing()) {
                payMentDialog.dismiss();
            }
            dismissProgress();
        }

        logInfo("true result map : " + result);
    }

    /**
     * Asks the backend for WeChat Pay parameters; on code "200" the seven fields of the msg map
     * are copied into a WxPay request and sent. Nothing here waits for the outcome, which reaches
     * payReport only through onEventReceived.
     */
    private void startWxPay(float cost, int vipType) {
        showProgress("正在进行支付请求");
        int userId = userManager.getUser().getUserId();
        // For a cost of 30 the float prints as 30.0 in this body text.
        String price_body = "果酱Vip开通: " + cost + "元";
        addSubscription(RxTasks.run(() -> Observable.just(requestManager.getWxPayOrderInfo(price_body, cost, userId, Constants.CHANNEL, vipType, entNo)),
                result -> {
                    logInfo("reward result s : " + result);

                    final String code = ResultUtil.getResult(result, "code");
                    final Map<String, Object> data = ResultUtil.getResult(result, "msg");

                    if (code.equals("200")) {
                        String appid = data.get("appid").toString();
                        String partnerid = data.get("partnerid").toString();
                        String prepayid = data.get("prepayid").toString();
                        String noncestr = data.get("noncestr").toString();
                        String timestamp = String.valueOf(data.get("timestamp"));
                        String sign = data.get("sign").toString();
                        String packageValue = data.get("package").toString();
                        WxPay.Builder builder = new WxPay.Builder();
                        builder.appId(appid);
                        builder.partnerId(partnerid);
                        builder.prepayId(prepayid);
                        builder.nonceStr(noncestr);
                        builder.packageValue(packageValue);
                        builder.timeStamp(timestamp);
                        builder.sign(sign);
                        builder.build().send(this, appid);
                    } else {
                        SimpleNotice.show("支付订单生成失败");
                        String errCode = ResultUtil.getResult(result, "err_code");
                        String err_msg = ResultUtil.getResult(result, "err_code_des");
                        logger.error("err_code : " + errCode);
                        logger.error("err_msg : " + err_msg);
                    }
                }
        ));
    }


    /**
     * EventBus calls this on the main thread. Type 1001 reports a WeChat payment; types 1002 and
     * 1003 close the payment dialog and the progress dialog; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(ActionEvent actionEvent) {
        if (actionEvent.getType() == 1001) {
            payReport(WECHAT_PAY, vipType);
            return;
        }
        if (actionEvent.getType() == 1002 || actionEvent.getType() == 1003) {
            if (payMentDialog != null && payMentDialog.isShowing()) {
                payMentDialog.dismiss();
            }
            dismissProgress();
        }
    }

    /**
     * Tells the backend that order entNo was paid. The payment dialog and progress close on every
     * response; only code 1 records a stats event keyed by channel with costMoney, shows the
     * success alert and calls notifyChanged on userManager. An error closes the screen.
     */
    private void payReport(int wechat_or_ali, int vipType) {

        addSubscription(RxTasks.run(() -> Observable.just(requestManager.reportPaid(getCurrentUserId(), entNo)),
                result -> {
                    // The code is read as a double and compared with 1.
                    double code = ResultUtil.getResult(result, "code");
                    if (payMentDialog != null && payMentDialog.isShowing()) {
                        payMentDialog.dismiss();
                    }
                    logInfo("vipNewPay payReport s : " + result);
                    dismissProgress();
                    if (code == 1) {
                        Map<String, String> params = new HashMap<>();

                        switch (wechat_or_ali) {
                            case WECHAT_PAY:
                                params.put("wechatpay", "vip开通 " + costMoney + " 元, channel=" + Constants.CHANNEL);
                                showPaySuccessAlert();
                                break;
                            case ALI_PAY:
                                params.put("alipay", "vip开通 " + costMoney + " 元, channel=" + Constants.CHANNEL);
                                showPaySuccessAlert();
                                break;
                        }

                        Stats.onEvent(getContext(), "payView", params);
                        userManager.notifyChanged();
                    }
                },
                error -> {
                    error.printStackTrace();
                    finish();
                })
        );

        // Started right after the report is queued, without waiting for its result.
        Intent service = new Intent(this, ConfigService.class);
        service.putExtra("report", "report");
        startService(service);
    }


    /**
     * Leaving the screen after a payment is tied to this alert's dismiss action, not to the report
     * response.
     */
    private void showPaySuccessAlert() {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext(), "VIP支付成功", "支付成功后，请稍等片刻后,重新登录或者在头像处右上角点击恢复VIP来激活Vip，如还无法激活请联系我们的客服，感谢您的支持和信任!");
        dialog.setOnDismissClickListener(view -> {
            EventBus.getDefault().post(new ActionEvent(300));
            startService(new Intent(this, BaseService.class).putExtra("tradeAction", 900));
            finish();
        });
        dialog.show();
    }


    @OnClick({
            R.id.btn_privacy, R.id.btn_vip_note
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy:
                startActivity(new Intent(this, PrivacyHtmlActivity.class));
                break;

            case R.id.btn_vip_note:
                startActivity(new Intent(this, PurchaseNoteActivity.class));
                break;
        }
    }

    /**
     * Opens the purchase notes on the first visit only: the flag defaults to true and is written
     * false right after, so later visits skip it.
     */
    private void showPurchaseNotesAlert() {
        if (localStorage.get(PURCHASE_KEY, true)) {
            startActivity(new Intent(this, PurchaseNoteActivity.class));
            localStorage.put(PURCHASE_KEY, false);
        }
    }

    /**
     * Back does not leave directly; only the remedy dialog's dismiss action calls the superclass
     * to close the screen.
     */
    @Override
    public void onBackPressed() {
        VipPayRemedyDialog dialog = new VipPayRemedyDialog(this, "友情提示", "主人真的不再考虑一下吗?");
        dialog.setOnDismissClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipPayActivity.super.onBackPressed();
            }
        });
        dialog.show();
    }
}
