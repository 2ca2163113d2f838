/*
 * List preference whose entry values are strings but whose stored value is a float. Writes parse
 * the chosen string, and reads format the stored float back into a string for the list to match.
 */
package com.zaldenix.voaseries.ui.widget.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * 列表选项，值以 float 存储（entryValues 写小数）。
 */
public class FloatValuesListPreference extends ListPreference {

    public FloatValuesListPreference(Context context) {
        super(context);
    }

    public FloatValuesListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // A null value is not stored and returns false; a string that is not a number throws
        // NumberFormatException.
        return value != null && persistFloat(Float.parseFloat(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // With no stored value, the given default is returned as is. Otherwise a stored 1.5 reads
        // back as "1.5" and a stored 2 as "2.0".
        if (getSharedPreferences() == null || !getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        return String.valueOf(getPersistedFloat(0f));
    }
}
