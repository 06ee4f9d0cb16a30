/*
 * Builds, through fromResource, an immutable record of the app id from manifest meta-data, the
 * package name and the SHA-256 fingerprint of the first signing certificate.
 */
package com.huawei.hms.videoeditor.ai.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app's identity sent to the AI cloud: app id (manifest meta-data), package name, signing certificate fingerprint. */
public class AIApplicationSetting {
    /**
     * The manifest meta-data key whose value holds the app id.
     */
    private static final String APP_ID_KEY = "com.huawei.hms.client.appid";

    private final String appId;

    private final String packageName;

    private final String certFingerprint;

    private AIApplicationSetting(String appId, String packageName, String certFingerprint) {
        this.appId = appId;
        this.packageName = packageName;
        this.certFingerprint = certFingerprint;
    }

    /**
     * A failed lookup leaves appId and the fingerprint as "" instead of throwing; the package name
     * comes straight from the context.
     */
    public static AIApplicationSetting fromResource(Context context) {
        String appId = "";
        String fingerprint = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(APP_ID_KEY) != null) {
                // The meta-data value may be a number or a string, so String.valueOf is used, and
                // an "appid=" prefix is removed: "appid=12345" becomes "12345".
                appId = String.valueOf(info.metaData.get(APP_ID_KEY)).replace("appid=", "");
            }
            // GET_SIGNATURES returns the signing certificates, and only the first is
            // fingerprinted.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                fingerprint = sha256(packageInfo.signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // the fields stay empty
        }
        return new AIApplicationSetting(appId, context.getPackageName(), fingerprint);
    }

    private static String sha256(Signature signature) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
            // Writes uppercase hex pairs joined by colons, the usual fingerprint form, so 32
            // digest bytes give 95 characters such as "AB:01:...".
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }
}
