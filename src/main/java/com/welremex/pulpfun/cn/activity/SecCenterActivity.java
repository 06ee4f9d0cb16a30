/*
 * Shows the logged-in account's phone and ID and opens the account deletion flow. The user is read
 * again in each onResume, so the screen closes on return once UserStore no longer holds a user.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fm.commons.logic.BeanFactory;
import com.huawei.hms.videoeditor.ui.p.UserStore;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.domain.User;

/**
 * The account (phone and ID) and the way to its deletion; closes once no user is logged in.
 */
public class SecCenterActivity extends BaseViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_center);
        findViewById(R.id.btn_delete_account).setOnClickListener(
                v -> startActivity(new Intent(this, AccountDeleteInfoViewActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so a change made on the deletion
        // screens is seen when the user comes back.
        User user = BeanFactory.getBean(UserStore.class).getUser();
        if (user == null) {
            finish();
            // The return keeps the code below from dereferencing a null user after finish().
            return;
        }
        ((TextView) findViewById(R.id.sec_phone)).setText(user.getPhone());
        ((TextView) findViewById(R.id.sec_user_id)).setText("ID:" + user.getUserId());
    }
}
