/*
 * Shows the whole subtitle list in a ListView, one row per entry, highlighting the current entry
 * and smoothly scrolling it toward the middle as playback advances. The adapter is created in the
 * constructor but only attached by refreshContentViews, so rows appear only after that call.
 * Styling comes from XML attributes and setters, which only store values. The adapter applies them
 * on each getView, so updateContentViews is needed after a change. Subclasses supply each row view
 * through buildUnitView and may adjust it in settingUnitView.
 */
package com.zaldenix.subtitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 泛型列表同步视图
 *
 * @param <T> Subtitle Item View 泛型
 * @param <S> Subtitle 泛型
 * @see SingleLineGenericSubtitleTextView 已有实现的单行同步视图
 */
public abstract class SubtitleSyncGenericView<T extends TextView, S extends Subtitleable> extends ListView {
    private Context mContext;
    private SubtitleAdapter mAdapter;
    protected List<S> mSubtitles = new ArrayList<>();
    private int mCurrParagraph = -1;
    /**
     * Applied to each row, not to the list itself, because setBackgroundColor below only stores
     * it.
     */
    private int mBackgroundColor;// sub_background_color
    private int mHighlightColor;// sub_highlight_color
    private int mNormalColor;// sub_normal_color
    private float mTextSize;// sub_text_size
    private float mLineSpacingMulti;// sub_line_spacing_multi
    private Typeface mTypeface = Typeface.SERIF;

    private boolean mIsSyncScroll = true;

    public SubtitleSyncGenericView(Context context) {
        super(context);
        initTypedArray(context, null);
        initWidget(context);
    }

    public SubtitleSyncGenericView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initWidget(context);
    }

    public SubtitleSyncGenericView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypedArray(context, attrs);
        initWidget(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        // When attrs is null, as with the one-argument constructor, every value falls back to the
        // default given here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubtitleSyncGenericView);

        mBackgroundColor = typedArray.getColor(R.styleable.SubtitleSyncGenericView_sub_background_color, Color.TRANSPARENT);
        mHighlightColor = typedArray.getColor(R.styleable.SubtitleSyncGenericView_sub_highlight_color, Color.BLACK);
        mNormalColor = typedArray.getColor(R.styleable.SubtitleSyncGenericView_sub_normal_color, Color.DKGRAY);
        mTextSize = typedArray.getFloat(R.styleable.SubtitleSyncGenericView_sub_text_size, 14);
        mLineSpacingMulti = typedArray.getFloat(R.styleable.SubtitleSyncGenericView_sub_line_spacing_multi, 1.2f);

        typedArray.recycle();
    }

    private void initWidget(Context context) {
        mContext = context;
        mAdapter = new SubtitleAdapter();
        setDivider(null);
    }

    public void setTypeface(Typeface tf) {
        mTypeface = tf;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setHighlightColor(int color) {
        mHighlightColor = color;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setIsSyncScroll(boolean value) {
        mIsSyncScroll = value;
    }

    public boolean getIsSyncScroll() {
        return mIsSyncScroll;
    }

    /**
     * 设置字幕
     */
    public void setSubtitles(List<S> subtitles) {
        mSubtitles = subtitles;
    }

    public List<S> getSubtitles() {
        return mSubtitles;
    }

    /**
     * 重置内容，包括字幕内容及显示，并用定制adapter刷新列表<br/>
     * 当增删字幕数据或改变字幕进行重配和刷新时使用
     */
    public void refreshContentViews() {
        mCurrParagraph = -1; // notify刷新后当前段落不一定改变，所以当前段落先置为-1
        // Setting the adapter, even the same one, makes ListView reload all rows, so a replaced
        // list appears with no highlighted row.
        setAdapter(mAdapter);
    }

    /**
     * 更新内容及显示，并用定制adapter刷新列表<br/>
     * 更新文字颜色，背景，字体大小之类时使用
     */
    public void updateContentViews() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called only when ListView offers no recycled view. The result is given full width and a
     * height that wraps its content.
     */
    protected abstract T buildUnitView(Context context);

    protected void settingUnitView(T unitview, int index) {
    }

    private class SubtitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSubtitles.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubtitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any non-null convertView is a row previously returned here, so it is of type T.
            T unitView = (T) convertView;
            if (unitView == null) {
                unitView = buildUnitView(mContext);
                // Layout params are set once, when the row is created: full width, with height
                // fitted to the text.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                unitView.setLayoutParams(lp);
            }

            // All styling is reapplied on every call because a recycled view keeps whatever its
            // previous position set.
            unitView.setBackgroundColor(mBackgroundColor);
            unitView.setTextSize(mTextSize);
            unitView.setTypeface(mTypeface);
            unitView.setLineSpacing(0, mLineSpacingMulti);

            if (mCurrParagraph == position) {
                unitView.setTextColor(mHighlightColor);
            } else {
                unitView.setTextColor(mNormalColor);
            }

            unitView.setText(mSubtitles.get(position).getContent());

            // Runs last so that a subclass override wins over the built-in styling and the text.
            settingUnitView(unitView, position);

            return unitView;
        }
    }

    /**
     * 同步段落，自动更新UI
     *
     * @param paragraph 段落
     */
    public void syncParagraph(int paragraph) {
        if (mCurrParagraph != paragraph && mSubtitles.size() > 0) {
            mCurrParagraph = paragraph;
            mAdapter.notifyDataSetChanged();
            // No scroll happens when no rows are attached yet, because the posted code measures a
            // visible child.
            if (mIsSyncScroll && getChildCount() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // This offset puts the row's top this far below the list's top, which
                        // centres the row when rows are about equally tall. A list 1000 px high
                        // whose middle visible row is 100 px high gives (1000 - 100) / 2 = 450.
                        int center = (getHeight()
                                - getChildAt(getChildCount() / 2).getHeight()) / 2;
                        // Reads mCurrParagraph when the post runs, so if another sync happened
                        // first, it scrolls to the newest index.
                        smoothScrollToPositionFromTop(mCurrParagraph, center);
                    }
                });
            }
        }
    }

    /**
     * 同步进度，自动调整段落，自动更新UI
     *
     * @param time 进度（毫秒值）
     */
    public void syncProgress(long time) {
        syncParagraph(getParagraph(time));
    }

    /**
     * @return 当前段落
     */
    public int getCurrParagraph() {
        return mCurrParagraph;
    }

    /**
     * @return 字幕数目
     */
    public int getSubtitleCount() {
        return mSubtitles.size();
    }

    public S getSubtitle(int paragraph) {
        // Returns null rather than throwing for an out-of-range index, including -1 when nothing
        // is current.
        if (paragraph >= 0 && paragraph < mSubtitles.size()) {
            return mSubtitles.get(paragraph);
        }
        return null;
    }

    /**
     * 重置内容及显示，通常在切换内容时使用
     */
    public void reset() {
        mSubtitles = new ArrayList<>();
        mCurrParagraph = -1;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据时间获取段落值
     *
     * @param time 毫秒值
     * @return 段落
     */
    private int getParagraph(long time) {
        // Scans forward and keeps the last entry whose start is at or before time, stopping at the
        // first later one. A start equal to time counts as begun: with starts of 1000 and 4000, a
        // time of 4000 gives 1, while a time of 500 gives 0.
        int result = 0;
        if (mSubtitles.size() > 0) {
            for (int i = 0; i < mSubtitles.size(); i++) {
                if (time < mSubtitles.get(i).getStartTime()) {
                    break;
                } else {
                    result = i;
                }
            }
        }
        return result;
    }
}
