/*
 * Base fragment for the app. onCreateView inflates getLayout(), lets initRootView wrap or replace
 * the result, binds views to it, calls initWidget and registers with EventBus. onDestroyView
 * clears the subscriptions, unregisters and hides the loading dialog, so one fragment can create
 * its view again. It also offers notices, event posting, permission and file checks, and a
 * countdown button.
 */
package com.welremex.pulpfun.cn.base;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.fm.commons.event.ActionEvent;
import com.fm.commons.impl.DebugLogger;
import com.fm.commons.widget.SimpleNotice;
import com.welremex.pulpfun.cn.dialog.RequestDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates getLayout(), binds the views, calls initWidget, and
 * offers notices, a loading dialog, events and the fragment's Rx subscriptions.
 */
public abstract class BaseViewFragment extends Fragment implements DebugLogger {
    public Logger logger = LoggerFactory.getLogger(getClass());
    public Dialog loadingDialog;
    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Layout resource inflated in onCreateView; every subclass has to supply it.
     */
    public abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and initWidget use whatever initRootView returns, so a subclass that wraps the
        // view still has its views found there.
        View root = initRootView(inflater.inflate(getLayout(), container, false));
        ButterKnife.bind(this, root);
        initWidget(root);
        try {
            // Registered after initWidget; a fragment without @Subscribe methods makes EventBus
            // throw, which is caught.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
        return root;
    }

    public View initRootView(View root) {
        return root;
    }

    public void initWidget(View root) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, unlike unsubscribe, leaves the composite usable, so a view created again can add
        // new subscriptions.
        compositeSubscription.clear();
        EventBus.getDefault().unregister(this);
        dismissLoading();
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void showNotice(String msg) {
        SimpleNotice.show(msg);
    }

    public void fire(ActionEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean isPermissionGranted(String[] permissions) {
        for (String permission : permissions) {
            if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A property is set when its file exists in app-private storage (see ConfigService). */
    public boolean isProperty(String key) {
        // The key is used as a file name under getFilesDir(); only the file's existence is
        // checked, never its contents.
        return new File(getContext().getFilesDir(), key).exists();
    }

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            // Needs getContext(), so call it only while the fragment is attached.
            loadingDialog = new RequestDialog(getContext());
        }
        ((RequestDialog) loadingDialog).setContentMsg(msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same as dismissLoading, under a second name.
     */
    public void hideLoading() {
        dismissLoading();
    }

    /** Disables the button and counts down from the given seconds on it, then restores the text. */
    public void counterButton(Button button, String text, int seconds) {
        button.setEnabled(false);
        // Sets the starting label at once, before the timer's first tick.
        button.setText(seconds + "s");
        // seconds * 1000L is worked out in long, so a large number of seconds cannot overflow int.
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59,400 ms left gives (59,400 + 999) / 1000 = 60,
                // so the label reads 60s, not 59s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the caller's text and enables the button once the countdown is over.
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void logInfo(String info) {
        logger.info(info);
    }
}
