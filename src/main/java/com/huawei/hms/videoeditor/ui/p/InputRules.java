package com.huawei.hms.videoeditor.ui.p;

import com.fm.commons.util.StringUtils;
import com.fm.commons.widget.SimpleNotice;

/**
 * Input and result rules. The input checks return true, after a notice saying why, when the
 * input cannot be sent; the result checks return true for code 1 and otherwise say why.
 */
public class InputRules {
    private static boolean refuse(String why) {
        SimpleNotice.show(why);
        return true;
    }

    /** A phone number: 11 digits starting with 1. */
    public static boolean isBadPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return refuse("请输入手机号");
        }
        return !phone.matches("1\\d{10}") && refuse("手机号格式不正确");
    }

    public static boolean isBadLogin(String phone, String password) {
        if (isBadPhone(phone)) {
            return true;
        }
        return StringUtils.isEmpty(password) && refuse("请输入密码");
    }

    public static boolean isBadRegistration(String phone, String pwd, String cPwd, String sms) {
        if (isBadPhone(phone)) {
            return true;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            return refuse("密码长度应为6-20位");
        }
        if (!pwd.equals(cPwd)) {
            return refuse("两次输入的密码不一致");
        }
        return StringUtils.isEmpty(sms) && refuse("请输入验证码");
    }

    /** A backend result code: 1 is success; any other code is told to the user. */
    public static boolean isSuccess(int code) {
        if (code == 1) {
            return true;
        }
        String why;
        switch (code) {
            case 2: why = "验证码错误"; break;
            case 3: why = "两次输入的密码不一致"; break;
            case 4: why = "该手机号已注册"; break;
            case 5: why = "该手机号未注册"; break;
            case 6: why = "密码错误"; break;
            default: why = "请求失败,请稍后再试"; break;
        }
        SimpleNotice.show(why);
        return false;
    }

    public static boolean isSuccess(double code) {
        return isSuccess((int) code);
    }

    /** An Alipay pay result: resultStatus 9000 is paid. */
    public static boolean isAlipayPaid(String resultStatus) {
        return "9000".equals(resultStatus);
    }
}
