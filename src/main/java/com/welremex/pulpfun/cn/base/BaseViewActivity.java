/*
 * Base activity for the screens. onCreate registers with EventBus, and every setContentView is
 * followed by view binding. It also keeps one reusable progress dialog and a
 * CompositeSubscription. onDestroy unsubscribes everything added, unregisters from EventBus and
 * hides the progress dialog. Subclasses show progress before a request and dismiss it in both the
 * result and the error path.
 */
package com.welremex.pulpfun.cn.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.fm.commons.impl.DebugLogger;
import com.fm.commons.widget.SimpleNotice;
import com.welremex.pulpfun.cn.dialog.RequestDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: view binding after setContentView, EventBus for screens with
 * subscriber methods, notices, a progress dialog and the screen's Rx subscriptions.
 */
public class BaseViewActivity extends Activity implements DebugLogger {
    public Logger logger = LoggerFactory.getLogger(getClass());
    public Dialog progressDialog;
    /**
     * After onDestroy unsubscribes it, RxJava's CompositeSubscription unsubscribes anything added
     * later right away.
     */
    public CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws when the class has no @Subscribe method; catching that lets every
            // screen extend this base, whether or not it listens for events.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
        EventBus.getDefault().unregister(this);
        // Hides a progress dialog that is still showing when the activity goes away.
        dismissProgress();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Looks up the platform dimen status_bar_height by name; 0 when the resource id is not found.
     */
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void showNotice(String msg) {
        SimpleNotice.show(msg);
    }

    public void showProgress(String msg) {
        // Created once on first use and reused, so each later call only changes the message and
        // shows it again.
        if (progressDialog == null) {
            progressDialog = new RequestDialog(this);
        }
        ((RequestDialog) progressDialog).setContentMsg(msg);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never created or is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    /** The back button of a screen's title bar (android:onClick="onBack"): the same as the back key. */
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void logInfo(String info) {
        logger.info(info);
    }
}
