/*
 * Static helpers for the app's own version, a stored install id, clipboard text, bitmap bytes and
 * screen sizes in dp; only getUUID keeps state, through ZSSharedPreferences under the key zs_uuid.
 */
package com.zalvaza.lib.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ZSUtils {

    /**
     * Answers 0 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random id made on first use and kept, so every later call answers the same one.
     */
    public static String getUUID(Context context) {
        ZSSharedPreferences preferences = ZSSharedPreferences.getInstance(context);
        if (!preferences.containKey("zs_uuid")) {
            preferences.saveParam("zs_uuid", UUID.randomUUID().toString());
        }
        // Reading back through the store serves the first call and later calls the same way; apply
        // has already made the new value readable.
        return (String) preferences.getParam("zs_uuid", "");
    }

    public static String getClipboardData(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        // Only the first clip item is used; no clip, an empty clip or an item without text all
        // give empty text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * JPEG bytes whose quality drops until they fit maxKb kilobytes (or the quality runs out).
     */
    public static byte[] bitmap2BytesMini(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Quality steps 100, 90, ..., 10, so at most ten compressions. E.g. maxKb 32 allows 32768
        // bytes; if quality 90 gives 40 KB and 80 gives 30 KB, the quality-80 bytes are returned.
        // At quality 10 the loop stops even if the output is still too big.
        while (output.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value, so the output is lossless; with needRecycle the caller
        // must not use the bitmap afterwards.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    public static int px2dp(Context context, float px) {
        // E.g. 301 px at density 2.0 is 150.5, rounded to 151.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float getScreenDensityWidth(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A float in dp, e.g. 1080 px wide at density 3.0 gives 360.0.
        return dm.widthPixels / dm.density;
    }

    public static float getScreenDensityHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
