/*
 * Preference row for picking the subtitle highlight color from a three-column grid of swatches,
 * storing the chosen color as an int. Each constructor sets the custom layout and reads a
 * description text from the attributes. onBindView fills the grid from the subtitle_colors XML
 * through ColorParser and a TextColorAdapter, and tints the description in the current color as a
 * preview. A click on a different swatch is offered to the change listener first and applied only
 * if accepted.
 */
package com.zaldenix.voaseries.ui.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.widget.preference.IntegerPreference;

import java.util.List;

import timber.log.Timber;

/**
 * 字幕设置界面字幕高亮颜色设置.
 */

public class HighlightColorPreference extends IntegerPreference {

    private String mDescription;

    public HighlightColorPreference(Context context){
        this(context, null);
    }

    public HighlightColorPreference (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightColorPreference(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.pref_highlight_color);
        initAttributeSet(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HighlightColorPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.pref_highlight_color);
        initAttributeSet(context, attrs);
    }

    private void initAttributeSet(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.HighlightColorPreference);
        // Index 0 is the first attribute of the HighlightColorPreference styleable, and the array
        // is recycled right after it is read.
        mDescription = ta.getString(0);
        ta.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView descriptionTv = (TextView) view.findViewById(R.id.text_description);
        descriptionTv.setText(mDescription);

        // onBindView can run many times, and each run builds a fresh adapter and parses the color
        // XML again.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        TextColorAdapter adapter = new TextColorAdapter();
        adapter.setOnItemClickListener(new TextColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ColorItem colorItem) {
                ColorItem old = adapter.getSelectedItem();
                if (!old.equals(colorItem)){
                    // If the change listener rejects the color, the selection, preview and stored
                    // value all stay as they were. If it accepts, all three are updated together.
                    if (callChangeListener(colorItem.color)){
                        adapter.setSelectedItem(colorItem);
                        descriptionTv.setTextColor(colorItem.color);
                        setValue(colorItem.color);
                    }
                } else {
                    Timber.d("same color item clicked");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The click listener is attached before the data arrives, and the stored color is passed
        // along with the parsed list.
        adapter.setData(buildData(), getValue());

        descriptionTv.setTextColor(getValue());
    }

    private List<ColorItem> buildData(){
        ColorParser parser = new ColorParser(getContext(), R.xml.subtitle_colors);
        return parser.parse();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue as an int, and falls back to the
        // subtitle_highlight_color_default_value integer resource when the attribute holds none.
        return a.getInt(index, getContext().getResources()
                .getInteger(R.integer.subtitle_highlight_color_default_value));
    }

}
