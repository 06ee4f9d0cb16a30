package com.welremex.pulpfun.cn.account;

import static org.junit.Assert.*;

import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.az1;
import com.huawei.hms.videoeditor.ui.p.cz1;
import com.huawei.hms.videoeditor.ui.p.k02;
import com.huawei.hms.videoeditor.ui.p.wy1;
import com.welremex.pulpfun.cn.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the input and result rules (k02), the session (az1, wy1) and the VIP days (cz1). */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private static void refused(boolean stopped, String why) {
        assertTrue(stopped);
        assertEquals(why, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputRulesSayWhy() {
        refused(k02.a("13800000000", ""), "请输入密码");
        refused(k02.a("13800000000", "12345", "12345", "1"), "密码长度应为6-20位");
        refused(k02.a("13800000000", "123456", "123457", "1"), "两次输入的密码不一致");
        refused(k02.a("13800000000", "123456", "123456", ""), "请输入验证码");
        assertFalse(k02.a("13800000000", "123456", "123456", "42"));
        assertFalse(k02.a("13800000000", "x"));
    }

    @Test
    public void resultCodesOtherThanOneAreToldToTheUser() {
        assertTrue(k02.c(1.0));
        assertFalse(k02.c(4.0));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(k02.a(9));
        assertEquals("请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionIsStoredAndLogOutForgetsIt() {
        az1 users = BeanFactory.getBean(az1.class);
        assertFalse(users.g());
        User user = new User();
        user.setUserId(7);
        user.setPhone("13800000007");
        users.a(user);
        wy1.b(7);
        assertEquals("13800000007", users.c().getPhone());
        users.h();
        assertFalse(users.g());
        assertEquals(-1, wy1.g());
    }

    @Test
    public void vipOnlyForTheStoredUserWithDaysLeft() {
        cz1 vip = BeanFactory.getBean(cz1.class);
        wy1.b(8);
        vip.a(0, 0);
        assertFalse(vip.d(8));
        vip.a(30, 12);
        assertEquals(12, vip.a());
        assertTrue(vip.d(8));
        assertFalse(vip.d(9));
    }
}
