/*
 * Preference holding an int in memory and in shared preferences. setValue is the one path that
 * updates the field, writes it and refreshes the view, and the initial value is routed through it
 * too.
 */
package com.zaldenix.voaseries.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * 以 int 存储值的设置项，界面由子类给出。
 */
public class IntegerPreference extends Preference {

    /**
     * Starts at 0, which is also the fallback when restoring finds nothing stored.
     */
    private int mValue;

    public IntegerPreference(Context context) {
        this(context, null);
    }

    public IntegerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntegerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
        persistInt(value);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, and is 0 when the attribute gives none.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, the persisted int wins, falling back to the current field; otherwise the XML
        // default from onGetDefaultValue is used. Either way it is written back through setValue.
        setValue(restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue);
    }
}
