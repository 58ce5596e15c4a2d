/*
 * Saves each value with the putter matching its boxed type and applies at once; reads choose the
 * getter by the default's type. A key must be read with a default of the type it was saved as:
 * saving 5 and reading with 5L makes SharedPreferences throw ClassCastException.
 */
package com.zalvaza.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file. Values are stored by their own type and read by the type
 * of the default.
 */
public class ZSSharedPreferences {

    private SharedPreferences mPreferences;

    private ZSSharedPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("zs_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper: the file itself is cached by the application context.
     */
    public static ZSSharedPreferences getInstance(Context context) {
        return new ZSSharedPreferences(context);
    }

    /**
     * Double, Short and any other object fall to the last branch as String.valueOf text, e.g. 2.5
     * is stored as "2.5" and reads back only with a String default.
     */
    public void saveParam(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy now and writes the file in the background, so a read
        // right after already sees the value.
        editor.apply();
    }

    public boolean containKey(String key) {
        return mPreferences.contains(key);
    }

    public Object getParam(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return mPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return mPreferences.getLong(key, (Long) defaultValue);
        }
        return mPreferences.getString(key, (String) defaultValue);
    }
}
