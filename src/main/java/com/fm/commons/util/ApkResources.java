/*
 * Reports the app's version name and version code, and whether it is debuggable; each call asks
 * the PackageManager again, using the context kept in ContextHolder.
 */
package com.fm.commons.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fm.commons.http.ContextHolder;

/**
 * The app's own package facts: version name and code (from the manifest) and the debug flag.
 */
public class ApkResources {
    private static PackageInfo packageInfo() {
        try {
            return ContextHolder.get().getPackageManager().getPackageInfo(ContextHolder.get().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, so the checked exception
            // is rethrown unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String getClientVerName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static boolean isDebug() {
        // The bit is set when the manifest marks the app debuggable.
        return (ContextHolder.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
