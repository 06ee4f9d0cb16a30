package com.welremex.pulpfun.cn.domain;

/** The backend's user data: the login answer (phone, token, userId) and the VIP info (days). */
public class UserToken {
    private int userId;
    private String phone;
    private String token;
    private int vipDays;
    private int vipRetainDays;

    public int getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getVipDays() {
        return vipDays;
    }

    public int getVipRetainDays() {
        return vipRetainDays;
    }
}
