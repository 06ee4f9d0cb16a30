/*
 * Returns an uppercase country code: first the SIM's country, unless localeOnly is set or no
 * context is given, then the default locale's, and "UNKNOWN" when both are empty.
 */
package com.huawei.hms.videoeditor.ai.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country code: the SIM's country, else the locale's (the second argument asks for the locale only). */
public class CountryResolver {
    private final Context context;

    private final boolean localeOnly;

    public CountryResolver(Context context, boolean localeOnly) {
        this.context = context;
        this.localeOnly = localeOnly;
    }

    public String getCountryCode() {
        String country = "";
        if (!localeOnly && context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a SIM this is "", which falls through to the locale.
            if (tm != null && tm.getSimCountryIso() != null) {
                country = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps the case change independent of the device language, so "cn" becomes
        // "CN".
        return TextUtils.isEmpty(country) ? "UNKNOWN" : country.toUpperCase(Locale.ROOT);
    }
}
