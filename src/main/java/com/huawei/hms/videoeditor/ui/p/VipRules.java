package com.huawei.hms.videoeditor.ui.p;

import android.content.Context;
import android.content.SharedPreferences;

import com.fm.commons.http.ContextHolder;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;

/**
 * VIP and trial rules. The VIP days the backend gave for the logged-in user are kept in
 * SharedPreferences together with that user's id.
 */
public class VipRules {
    private int ownerId;
    private int retainDays;

    public VipRules() {
        reload();
    }

    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences("vip_info", Context.MODE_PRIVATE);
    }

    /** Reloads the stored VIP values. */
    public void reload() {
        SharedPreferences p = prefs();
        ownerId = p.getInt("owner", 0);
        retainDays = p.getInt("retain_days", 0);
    }

    /** Stores the VIP days and remaining days the backend gave for the logged-in user. */
    public void save(int days, int retainDays) {
        prefs().edit().putInt("owner", LoginStore.getUserId()).putInt("vip_days", days)
                .putInt("retain_days", retainDays).commit();
        reload();
    }

    /** The remaining VIP days. */
    public int getRetainDays() {
        return retainDays;
    }

    /** Whether the user with this id is VIP: the stored values are theirs and days remain. */
    public boolean isVip(int userId) {
        return userId > 0 && userId == ownerId && retainDays > 0;
    }

    // ---- trial rules ----
    /** Free uses each AI function has before any reward, and the most rewards it can earn. */
    private static final int FREE_USES = 1;
    private static final int MAX_REWARDS = 3;

    private LocalStorage storage() {
        return BeanFactory.getBean(LocalStorage.class);
    }

    /** Whether a free use of this function is left; if so it is spent. */
    public boolean useFreeTrial(int functionId) {
        int used = storage().get("trial_used_" + functionId, 0);
        if (used >= FREE_USES + storage().get("trial_reward_" + functionId, 0)) {
            return false;
        }
        storage().put("trial_used_" + functionId, used + 1);
        return true;
    }

    /** Whether this function has earned all the rewards it can. */
    public boolean hasAllRewards(int functionId) {
        return storage().get("trial_reward_" + functionId, 0) >= MAX_REWARDS;
    }

    /** A watched reward video gives this function one more free use. */
    public void addReward(int functionId) {
        storage().put("trial_reward_" + functionId, storage().get("trial_reward_" + functionId, 0) + 1);
    }
}
