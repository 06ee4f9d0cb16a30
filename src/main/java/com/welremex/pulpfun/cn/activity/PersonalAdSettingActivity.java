/*
 * Shows one switch for personalised ads. Its state is read from LocalStorage with true as the
 * default, and every change is written back at once.
 */
package com.welremex.pulpfun.cn.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.fm.commons.logic.BeanFactory;
import com.fm.commons.logic.LocalStorage;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;

/**
 * One switch, personalised ads, kept in LocalStorage (on until turned off).
 */
public class PersonalAdSettingActivity extends BaseViewActivity {
    public static final String KEY_PERSONAL_AD = "personal_ad_enabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_ad_setting);
        LocalStorage storage = BeanFactory.getBean(LocalStorage.class);
        Switch personalAd = findViewById(R.id.switch_personal_ad);
        // A missing key reads as true, so the switch starts on until the user turns it off.
        personalAd.setChecked(storage.get(KEY_PERSONAL_AD, true));
        // The listener is attached after setChecked, so setting the initial state does not write
        // it back to storage.
        personalAd.setOnCheckedChangeListener((button, checked) -> storage.put(KEY_PERSONAL_AD, checked));
    }
}
