/*
 * List preference whose entry values are whole-number strings stored as an int. Writes parse the
 * chosen string, and reads turn the stored int back into a string.
 */
package com.zaldenix.voaseries.ui.widget.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * 列表选项，值以 int 存储（entryValues 写整数）。
 */
public class IntValuesListPreference extends ListPreference {

    public IntValuesListPreference(Context context) {
        super(context);
    }

    public IntValuesListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // Null is not stored and returns false; text such as "1.5" throws NumberFormatException.
        return value != null && persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // With no stored value, the default passes through. A stored 3 reads back as "3", so an
        // entry value written as "03" would not match it.
        if (getSharedPreferences() == null || !getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        return String.valueOf(getPersistedInt(0));
    }
}
