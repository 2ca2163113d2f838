/*
 * A RelativeLayout row that reads icon, title, info text, a show-info flag and an optional tint
 * color from XML attributes in the constructor. It then inflates partial_me_item into itself in
 * onFinishInflate and applies those values. The child views exist only after onFinishInflate,
 * which Android calls when the row is inflated from XML, so calling setTitle before that point has
 * no text view to update.
 */
package com.zaldenix.voaseries.ui.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zaldenix.voaseries.R;

public class MainItem extends RelativeLayout {

    ImageView mIconIv;
    TextView mTitleTv;
    ImageView mArrowIv;
    TextView mInfoTv;
    private int mIconResId;
    private String mTitle;
    private String mInfo;
    private boolean mShowInfo;
    /**
     * -1 marks no tint: ta.getColor returns it when the attribute is absent, and setViews then
     * leaves the icon's drawable untouched.
     */
    private int mTintColor = -1;

    public MainItem(Context context) {
        this(context, null);
    }

    public MainItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainItem);
        // indices into R.styleable.MainItem
        mIconResId = ta.getResourceId(1, 0);
        mTitle = ta.getString(4);
        mInfo = ta.getString(3);
        mShowInfo = ta.getBoolean(0, false);
        mTintColor = ta.getColor(2, -1);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.partial_me_item, this);
        mIconIv = findViewById(R.id.image_icon);
        mTitleTv = findViewById(R.id.text_title);
        mArrowIv = findViewById(R.id.image_arrow);
        mInfoTv = findViewById(R.id.text_info);
        setViews();
    }

    private void setViews() {
        mIconIv.setImageResource(mIconResId);
        if (mTintColor != -1) {
            //noinspection ConstantConditions
            DrawableCompat.setTintList(mIconIv.getDrawable(), ColorStateList.valueOf(mTintColor));
        }
        mTitleTv.setText(mTitle);
        // The row shows either the info text or the arrow, never both at once.
        if (mShowInfo) {
            mArrowIv.setVisibility(GONE);
            mInfoTv.setVisibility(VISIBLE);
            mInfoTv.setText(mInfo);
        } else {
            mArrowIv.setVisibility(VISIBLE);
            mInfoTv.setVisibility(GONE);
        }
    }

    /**
     * Keeps mTitle in step with the view, although setViews reads mTitle only once, during
     * inflation.
     */
    public void setTitle(String title){
        this.mTitle = title;
        mTitleTv.setText(title);
    }
}
