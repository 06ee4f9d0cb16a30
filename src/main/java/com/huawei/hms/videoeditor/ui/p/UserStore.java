package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;
import android.content.SharedPreferences;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.http.ContextHolder;
import com.google.gson.Gson;
import com.welremex.pulpfun.cn.domain.User;

import org.greenrobot.eventbus.EventBus;

/**
 * The user store: the logged-in user, kept as JSON in SharedPreferences.
 */
public class UserStore {
    private final Gson gson = new Gson();

    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences("user_store", Context.MODE_PRIVATE);
    }

    public void save(User user) {
        prefs().edit().putString("user", gson.toJson(user)).commit();
    }

    /** The logged-in user, or null. */
    public User getUser() {
        String json = prefs().getString("user", null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /** Forgets the stored user (after a registration the new account logs in afresh). */
    public void clear() {
        prefs().edit().remove("user").commit();
    }

    /** Logs out locally: forgets the user and the last login. */
    public void logout() {
        clear();
        LoginStore.clear();
    }

    /** Tells the screens that the user's state changed (event 501 reloads the VIP info). */
    public void notifyChanged() {
        EventBus.getDefault().post(new ActionEvent(501));
    }
}
