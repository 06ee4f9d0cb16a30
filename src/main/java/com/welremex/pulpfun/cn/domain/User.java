/*
 * Plain holder for the logged-in user: userId, phone and token have getters and setters, while
 * uid, name and iconurl only have getters, so nothing in this class ever sets them.
 */
package com.welremex.pulpfun.cn.domain;

/** The logged-in user, as UserStore stores it. */
public class User {
    private int userId;
    private String phone;
    private String token;
    private String uid;
    private String name;
    private String iconurl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getIconurl() {
        return iconurl;
    }
}
