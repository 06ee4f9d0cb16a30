/*
 * Drives VipPayActivity against the stub backend. login() registers a random phone directly on the
 * shared Accounts object and saves the user locally. openWithPrices waits for the price list, and
 * pay() clicks confirm, picks a payment button and waits for both dialogs to close. Static state
 * on WXAPIFactory and Orders switches payment success and the price list, and each test that
 * changes it puts it back in a finally block so later tests see the defaults. Events records
 * ActionEvent types posted on EventBus, so the test can check what the screen announced.
 */
package com.welremex.pulpfun.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.dialog.CustomAlertDialog;
import com.welremex.pulpfun.cn.dialog.VipPayRemedyDialog;
import com.welremex.pulpfun.cn.domain.User;
import com.welremex.pulpfun.cn.service.BaseService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Accounts;
import stubserver.Orders;
import stubserver.StubServer;

/** VIP purchase (unpaid, and paid by a test: the user becomes VIP), price list failure, links and back; orders. */
@RunWith(RobolectricTestRunner.class)
public class VipPayActivityTest {
    /**
     * The backend is a static field, so every test in the JVM shares its accounts and orders.
     */
    private final Accounts accounts = StubServer.backend.accounts;

    /**
     * Polls up to 300 times at 20 ms (about 6 s), idling the main looper, and fails if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private int login() throws Exception {
        StubServer.ensureStarted();
        // 100000000 plus a value below 899999999 always gives nine digits, so the phone always has
        // 11 digits.
        String phone = "13" + (100000000 + (int) (Math.random() * 899999999));
        accounts.sendCode(Map.of("phone", phone));
        // The maps carry the field names the backend's account calls read.
        accounts.register(Map.of("phone", phone, "password", "secret1", "cPassword", "secret1", "sms", accounts.codeOf(phone)));
        String json = accounts.login(Map.of("phone", phone, "password", "secret1"));
        User user = new User();
        // The regex replaces the whole reply with the digits after "userId":, so
        // {"data":{"userId":42}} gives 42; this needs the JSON on one line, because .* does not
        // cross line breaks.
        user.setUserId(Integer.parseInt(json.replaceAll(".*\"userId\":(\\d+).*", "$1")));
        BeanFactory.getBean(UserStore.class).save(user);
        // The id is kept in both UserStore and LoginStore, matching what a real login leaves
        // behind.
        LoginStore.saveUserId(user.getUserId());
        return user.getUserId();
    }

    private VipPayActivity openWithPrices() throws Exception {
        VipPayActivity a = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        // selectItem is set only once the prices have arrived, so paying before that would have no
        // item.
        await(() -> a.selectItem != null);
        return a;
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void pay(VipPayActivity a, int button) throws Exception {
        a.findViewById(R.id.btn_pay_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The payment dialog is opened by the confirm click, so the payment button is looked up
        // inside it.
        a.payMentDialog.findViewById(button).performClick();
        await(() -> !a.payMentDialog.isShowing() && !a.progressDialog.isShowing());
    }

    @Test
    public void unpaidPurchaseLeavesAnUnpaidOrder() throws Exception {
        int userId = login();
        VipPayActivity a = openWithPrices();
        // Type 2 is selected by default from three price rows and seven detail rows; clicking the
        // row at position 1 selects type 1.
        assertEquals(2, a.selectItem.getVip_type());
        assertEquals(3, a.vipPriceListView.getAdapter().getItemCount());
        assertEquals(7, a.vipDetailsListView.getAdapter().getItemCount());
        a.vipPriceListView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, a.selectItem.getVip_type());

        pay(a, R.id.btn_alipay);
        // Two unpaid attempts leave two unpaid orders and no VIP days.
        pay(a, R.id.btn_wechat_pay);
        assertEquals(0, accounts.byId(userId).vipDays);
        assertFalse(a.isFinishing());

        TradeActivity t = Robolectric.buildActivity(TradeActivity.class).setup().get();
        // The order list loads from the backend, so the test waits until both orders are listed.
        await(() -> t.adapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = t.findViewById(R.id.trade_list).findViewById(R.id.trade_state);
        assertEquals("未支付", state.getText().toString());
        // The first listed order cost 18, compared with a delta of 0.
        assertEquals(18f, t.adapter.getItem(0).getCost(), 0);
    }

    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(ActionEvent e) {
            types.add(e.getType());
        }
    }

    @Test
    public void paidPurchaseIsReportedAndReloadsVip() throws Exception {
        int userId = login();
        VipPayActivity a = openWithPrices();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // With paid set, the payment reports success and notifies the backend's notify URL, which
        // grants the VIP days.
        WXAPIFactory.paid = true;
        WXAPIFactory.payServer = a.getString(R.string.backend_base_url) + "wxpay/notify";
        try {
            pay(a, R.id.btn_wechat_pay);
        } finally {
            WXAPIFactory.paid = false;
        }
        // A successful payment ends with a CustomAlertDialog, 365 days on the account and event
        // 1001 posted.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertEquals(365, accounts.byId(userId).vipDays);
        assertTrue(events.types.contains(1001));
        // Clicking OK posts event 300; the listener is removed only afterwards, so that event is
        // also recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        EventBus.getDefault().unregister(events);
        assertTrue(events.types.contains(300));
        Intent service;
        // Other services may have been started as well, so the loop skips them until it reaches
        // BaseService.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!BaseService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(900, service.getIntExtra("tradeAction", 0));
        assertTrue(a.isFinishing());
        // Robolectric does not run started services, so the captured intent is run by hand; its
        // VIP reload then makes the user VIP.
        Robolectric.buildService(BaseService.class, service).create().startCommand(0, 1);
        await(() -> BeanFactory.getBean(VipRules.class).isVip(userId));
    }

    @Test
    public void noPricesClosesTheScreen() throws Exception {
        StubServer.ensureStarted();
        // Orders.prices is static, so the list is copied, cleared for this test and restored in
        // finally.
        List<Object[]> saved = new ArrayList<>(Orders.prices);
        Orders.prices.clear();
        try {
            VipPayActivity a = Robolectric.buildActivity(VipPayActivity.class).setup().get();
            await(a::isFinishing);
            assertEquals("获取价格列表失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Orders.prices.addAll(saved);
        }
    }

    @Test
    public void loggedOutLinksNotesAndBack() throws Exception {
        VipPayActivity a = openWithPrices();
        // Opening the screen starts the purchase note by itself, before any click.
        assertEquals(PurchaseNoteActivity.class.getName(), next().getComponent().getClassName());
        a.findViewById(R.id.btn_privacy).performClick();
        assertEquals(PrivacyHtmlActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_vip_note).performClick();
        assertEquals(PurchaseNoteActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // Paying while logged out toasts and opens the login screen.
        a.findViewById(R.id.btn_pay_confirm).performClick();
        assertEquals("账号已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMainActivity.class.getName(), next().getComponent().getClassName());

        // Back shows the remedy dialog; OK keeps the screen open, while cancel on the second back
        // finishes it.
        a.onBack(null);
        Dialog remedy = ShadowDialog.getLatestDialog();
        assertTrue(remedy instanceof VipPayRemedyDialog);
        remedy.findViewById(R.id.btn_ok).performClick();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());

        openWithPrices();
        // Opening the screen a second time starts nothing, so the note is shown only on the first
        // visit.
        assertNull(next());
    }
}
