package com.beltetix.medicaltreatment.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtil {
    /**
     * The app's versionCode; 0 if it cannot be read.
     */
    public static int packageCode(Context context) {
        try {
            // If the app's own package info cannot be read, this falls back to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The app's versionName; "" if it cannot be read.
     */
    public static String packageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
