/*
 * Wraps one private SharedPreferences file. A missing key reads as false for booleans. putValues
 * writes a batch of pairs and stores each one by its runtime type.
 */
package com.beltetix.medicaltreatment.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file.
 */
public class SPHelper {
    private SharedPreferences sp;

    public SPHelper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * All pairs go through a single editor and one apply(), so the batch is committed together,
     * and apply() writes to disk asynchronously.
     */
    public void putValues(ContentValue... values) {
        SharedPreferences.Editor editor = sp.edit();
        for (ContentValue value : values) {
            if (value.value instanceof Boolean) {
                editor.putBoolean(value.key, (Boolean) value.value);
            } else if (value.value instanceof Integer) {
                editor.putInt(value.key, (Integer) value.value);
            } else if (value.value instanceof Long) {
                editor.putLong(value.key, (Long) value.value);
            } else if (value.value instanceof Float) {
                editor.putFloat(value.key, (Float) value.value);
            } else {
                // Any other type, such as a Double or a String, is stored as its toString() text.
                // A null value is passed on as null.
                editor.putString(value.key, value.value == null ? null : value.value.toString());
            }
        }
        editor.apply();
    }

    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
