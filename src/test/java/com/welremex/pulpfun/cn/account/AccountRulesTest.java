/*
 * Calls the static input and result checks, which return true for bad input and toast the reason,
 * and the BeanFactory-supplied session and VIP stores, checking both the return values and the
 * latest toast.
 */
package com.welremex.pulpfun.cn.account;

import static org.junit.Assert.*;

import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.InputRules;
import com.huawei.hms.videoeditor.ui.p.LoginStore;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.huawei.hms.videoeditor.ui.p.VipRules;
import com.welremex.pulpfun.cn.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input and result rules (InputRules), the session (UserStore, LoginStore) and the VIP days (VipRules). */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Checks that the rule reported the input as bad and that its toast gives the expected reason.
     */
    private static void refused(boolean stopped, String why) {
        assertTrue(stopped);
        assertEquals(why, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputRulesSayWhy() {
        refused(InputRules.isBadLogin("13800000000", ""), "请输入密码");
        // Each registration case breaks one field only: a five-character password, then mismatched
        // passwords, then an empty code.
        refused(InputRules.isBadRegistration("13800000000", "12345", "12345", "1"), "密码长度应为6-20位");
        refused(InputRules.isBadRegistration("13800000000", "123456", "123457", "1"), "两次输入的密码不一致");
        refused(InputRules.isBadRegistration("13800000000", "123456", "123456", ""), "请输入验证码");
        // All fields valid gives false, meaning nothing is refused.
        assertFalse(InputRules.isBadRegistration("13800000000", "123456", "123456", "42"));
        assertFalse(InputRules.isBadLogin("13800000000", "x"));
    }

    @Test
    public void resultCodesOtherThanOneAreToldToTheUser() {
        // A code of 1 is success; 4 gets a message of its own, while 9 gets the generic failure
        // message.
        assertTrue(InputRules.isSuccess(1.0));
        assertFalse(InputRules.isSuccess(4.0));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(InputRules.isSuccess(9));
        assertEquals("请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionIsStoredAndLogOutForgetsIt() {
        UserStore users = BeanFactory.getBean(UserStore.class);
        assertFalse(users.isLoggedIn());
        User user = new User();
        user.setUserId(7);
        user.setPhone("13800000007");
        users.save(user);
        LoginStore.saveUserId(7);
        assertEquals("13800000007", users.getUser().getPhone());
        users.logout();
        assertFalse(users.isLoggedIn());
        // After logout the stored user id reads -1.
        assertEquals(-1, LoginStore.getUserId());
    }

    @Test
    public void vipOnlyForTheStoredUserWithDaysLeft() {
        VipRules vip = BeanFactory.getBean(VipRules.class);
        LoginStore.saveUserId(8);
        // With no days left, even the stored user id is not VIP.
        vip.save(0, 0);
        assertFalse(vip.isVip(8));
        // Twelve days left makes only the stored id 8 VIP; id 9 is refused.
        vip.save(30, 12);
        assertEquals(12, vip.getRetainDays());
        assertTrue(vip.isVip(8));
        assertFalse(vip.isVip(9));
    }
}
