/*
 * Preference holding a string value. setValue stores it in the field, persists it and refreshes
 * the view, and the initial value also goes through setValue.
 */
package com.zaldenix.voaseries.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * 以字符串存储值的设置项，点击的处理由使用者设置。
 */
public class StringPreference extends Preference {

    /**
     * Null until the initial value is set.
     */
    private String mValue;

    public StringPreference(Context context) {
        this(context, null);
    }

    public StringPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
        persistString(value);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Restoring reads the stored string with the current field as fallback. Otherwise the XML
        // default is stored, and it may be null if none was given.
        setValue(restorePersistedValue ? getPersistedString(mValue) : (String) defaultValue);
    }
}
