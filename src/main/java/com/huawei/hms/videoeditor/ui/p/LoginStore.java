package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;
import android.content.SharedPreferences;

import com.fm.commons.http.ContextHolder;

/**
 * The login store: phone, password, user id, login type and state of the last login, kept in
 * SharedPreferences.
 */
public class LoginStore {
    private static SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences("login_store", Context.MODE_PRIVATE);
    }

    public static void savePhone(String phone) {
        prefs().edit().putString("phone", phone).commit();
    }

    public static void savePassword(String password) {
        prefs().edit().putString("password", password).commit();
    }

    public static void saveUserId(int userId) {
        prefs().edit().putInt("user_id", userId).commit();
    }

    /** The login type (0: phone and password). */
    public static void saveLoginType(int type) {
        prefs().edit().putInt("login_type", type).commit();
    }

    public static void saveLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean("logged_in", loggedIn).commit();
    }

    /** The user id of the last login, -1 when there is none. */
    public static int getUserId() {
        return prefs().getInt("user_id", -1);
    }

    /** Forgets the last login. */
    public static void clear() {
        prefs().edit().clear().commit();
    }
}
