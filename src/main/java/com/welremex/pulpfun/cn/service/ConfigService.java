/*
 * Runs as an unbound Android service that initializes the video editor plugin on every start
 * command. When the starting intent carries a non-empty "report" extra, it also sends a
 * timestamped report through the backend client. The client is fetched in onCreate, which runs
 * before onStartCommand. Flags persist as private files named by key, and the plugin's permission
 * detector uses them to remember a storage permission request.
 */
package com.welremex.pulpfun.cn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.fm.commons.impl.DebugLogger;
import com.fm.commons.logic.BeanFactory;
import com.fm.commons.util.ApkResources;
import com.fm.commons.util.StringUtils;
import com.huawei.hms.videoeditor.HVEditorPlugin;
import com.huawei.hms.videoeditor.MainPermissionDetector;
import com.huawei.hms.videoeditor.ui.p.BackendClient;
import com.huawei.hms.videoeditor.ui.p.RxTasks;
import org.slf4j.LoggerFactory;
import com.huawei.hms.videoeditor.ui.p.VideoExportCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

public class ConfigService extends Service implements DebugLogger {

    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public BackendClient requestManager;

    public Logger logger = LoggerFactory.getLogger(ConfigService.class);

    // 收藏的临时列表
    public List<String> favoriteTempList;

    /**
     * Held so onDestroy can cancel a pending report; each report call overwrites it, so only the
     * latest one is cancelled.
     */
    public Subscription reportSubscription;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs on every start, so the plugin is configured again each time; the true result is ignored
     * by onStartCommand.
     */
    private boolean initSdk() {
        HVEditorPlugin.getInstance().initSDK(this);
        HVEditorPlugin.getInstance().setCustomExportFileName("PulpFun");
        HVEditorPlugin.getInstance().setVideoEditExportCallBack(new VideoExportCallback(this));
        // Only whether the flag file can be read matters, not its content, so one mark makes
        // storagePermissionRequested true from then on.
        HVEditorPlugin.getInstance().setMainPermissionDetector(new MainPermissionDetector() {
            @Override
            public void storagePermissionMark() {
                setProperty("show_storage_permission_alert", "true");
            }

            @Override
            public boolean storagePermissionRequested() {
                return isProperty("show_storage_permission_alert");
            }
        });
        logInfo("hvsdk init!!!");
        return true;
    }


    private void report() {
        reportSubscription = RxTasks.run(new Func0<Observable<String>>() {

            @Override
            public Observable<String> call() {
                // The pattern has no zone suffix, so UTC is set explicitly to keep the timestamp
                // independent of the device zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("utc"));
                String timestamp = sdf.format(new Date());
                return Observable.just(requestManager.report(timestamp, "2"));
            }
        }, new Action1<String>() {
            @Override
            public void call(String s) {
                logger.info("report result : " + s);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestManager = BeanFactory.getBean(BackendClient.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reportSubscription != null) {
            reportSubscription.unsubscribe();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initSdk();
        // A null intent, a missing extra or an empty extra skips reporting.
        if (intent != null && !StringUtils.isEmpty(intent.getStringExtra("report"))) {
            report();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void logInfo(String info) {
        // Info is logged only when ApkResources.isDebug() holds.
        if (ApkResources.isDebug()) {
            logger.info(info);
        }
    }

    /**
     * The result is true once the buffer was allocated, which happens when the file named key
     * opened; a missing file leaves buf null and gives false, an empty file still gives true, and
     * a failed close forces false.
     */
    public boolean isProperty(String key) {
        FileInputStream fis = null;
        byte []buf = null;
        try {
            fis = openFileInput(key);
            buf = new byte[fis.available()];
            fis.read(buf);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return buf != null;
    }

    public void setProperty(String key, String value) {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces earlier content, so the file keeps only the last value; errors
            // are printed, not thrown.
            fos = openFileOutput(key, MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
