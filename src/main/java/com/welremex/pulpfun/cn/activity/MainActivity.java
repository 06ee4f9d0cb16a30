/*
 * Switches between the home and mine fragments by hiding one and showing the other in one
 * container, keeping the tab selection in step. ActionEvents handled on the main thread let
 * fragments drive it: 691 and 692 toggle the home tab's back-to-top mode, 1000 opens the editor
 * for a function type, and 2000 requests storage permissions.
 */
package com.welremex.pulpfun.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fm.commons.event.ActionEvent;
import com.huawei.hms.videoeditor.HVEditorPlugin;
import com.huawei.hms.videoeditor.ui.p.Constants;
import com.huawei.hms.videoeditor.ui.p.StatusBars;
import com.welremex.pulpfun.cn.R;
import com.welremex.pulpfun.cn.base.BaseViewActivity;
import com.welremex.pulpfun.cn.fragment.MainFragment;
import com.welremex.pulpfun.cn.fragment.MineFragment;
import com.welremex.pulpfun.cn.service.BaseService;
import com.welremex.pulpfun.cn.service.ConfigService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the home tab (MainFragment) and the mine tab (MineFragment), the two services, and
 * the events the fragments fire.
 */
public class MainActivity extends BaseViewActivity {
    public MainFragment mainFragment;
    public MineFragment mineFragment;
    public TextView tabHome;
    public TextView tabMine;
    /** Set by 691: the home tab is a back-to-top button until 692. */
    public boolean homeIsTopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Lets the layout draw under a transparent status bar; no view is passed because
        // StatusBars.transparent does not read it.
        StatusBars.transparent(this, null);
        tabHome = findViewById(R.id.tab_home);
        tabMine = findViewById(R.id.tab_mine);
        mainFragment = new MainFragment();
        mineFragment = new MineFragment();
        // Both tabs stay attached for the activity's life with mine hidden; switching only toggles
        // visibility, so each fragment keeps its state.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mainFragment)
                .add(R.id.fragment_container, mineFragment)
                .hide(mineFragment)
                .commitNow();
        tabHome.setOnClickListener(v -> {
            // Back-to-top applies only while home is showing; from the mine tab a tap still
            // switches to home.
            if (homeIsTopButton && mainFragment.isVisible()) {
                EventBus.getDefault().post(new ActionEvent(690));
            } else {
                showTab(false);
            }
        });
        tabMine.setOnClickListener(v -> showTab(true));
        // Both services are started on every onCreate, including after the activity is recreated.
        startService(new Intent(this, ConfigService.class));
        startService(new Intent(this, BaseService.class));
    }

    public void showTab(boolean mine) {
        getFragmentManager().beginTransaction()
                .hide(mine ? mainFragment : mineFragment)
                .show(mine ? mineFragment : mainFragment)
                .commitNow();
        tabHome.setSelected(!mine);
        tabMine.setSelected(mine);
        // Showing mine marks it user-visible; showing home does not clear the hint.
        if (mine) {
            mineFragment.setUserVisibleHint(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        switch (event.getType()) {
            case 691:
                homeIsTopButton = true;
                tabHome.setText("回到顶部");
                break;
            case 692:
                homeIsTopButton = false;
                tabHome.setText("首页");
                break;
            case 1000:
                // functionType must be a decimal integer string; a missing or non-numeric value
                // makes parseInt throw NumberFormatException.
                HVEditorPlugin.getInstance().startEditActivity(this,
                        Integer.parseInt(event.getAttrStr("functionType")));
                break;
            case 2000:
                HVEditorPlugin.getInstance().requestStoragePermission(this, Constants.STORAGE_PERMISSIONS);
                break;
            default:
                break;
        }
    }
}
