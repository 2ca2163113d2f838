/*
 * An integer preference whose row shows a sample text at the saved size above a list of sizes
 * parsed from R.xml.subtitle_font_sizes. Each bind builds a new adapter and gives it the saved
 * value. Tapping a different size first asks the change listener, then updates the selection, the
 * sample text and the stored value.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.widget.preference.IntegerPreference;

/**
 * 字幕设置界面字幕字体大小设置：列出可选大小，选中的大小以 int(sp) 存储.
 */
public class FontSizePreference extends IntegerPreference {

    public FontSizePreference(Context context) {
        this(context, null);
    }

    public FontSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_font_size);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView sampleTv = (TextView) view.findViewById(R.id.text_description);
        sampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getValue());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FontSizeAdapter adapter = new FontSizeAdapter();
        adapter.setOnItemClickListener(item -> {
            // Tapping the already selected size does nothing. A change listener that returns false
            // vetoes the change, leaving the selection, the sample and the stored value as they
            // were.
            if (!item.equals(adapter.getSelectedItem()) && callChangeListener(item.size)) {
                adapter.setSelectedItem(item);
                sampleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.size);
                setValue(item.size);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setData(new FontSizeParser(getContext(), R.xml.subtitle_font_sizes).parse(), getValue());
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The integer resource is the fallback that getInt returns when the attribute at index
        // holds no value.
        return a.getInt(index, getContext().getResources()
                .getInteger(R.integer.subtitle_font_size_default_value));
    }
}
