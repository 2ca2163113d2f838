/*
 * Drives a single TextView from a list of timed subtitles. A host view hands it the list, then
 * calls syncProgress with a playback time or syncParagraph with an index, and the helper writes
 * that entry's text into the view. The current index starts at -1 and returns to -1 only on reset,
 * because setSubtitles swaps the list without touching the index.
 */
package com.zaldenix.subtitle;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SLGSHelper<S extends Subtitleable, T extends TextView> implements SLGSViewable<S> {
    protected List<S> mSubtitles = new ArrayList<>();
    private int mCurrParagraph = -1;
    private final T mTextView;

    public SLGSHelper(T textView) {
        mTextView = textView;
    }

    @Override
    public void setSubtitles(List<S> subtitles) {
        mSubtitles = subtitles;
    }

    @Override
    public List<S> getSubtitles() {
        return mSubtitles;
    }

    @Override
    public int getCurrentParagraph() {
        return mCurrParagraph;
    }

    @Override
    public void updateContentViews() {
        if (mCurrParagraph >= 0 && mCurrParagraph < mSubtitles.size()) {
            mTextView.setText(mSubtitles.get(mCurrParagraph).getContent());
        }
    }

    @Override
    public void syncParagraph(int paragraph) {
        // The text is rewritten only when the index changes. paragraph indexes the list directly,
        // so it must lie in 0..size-1.
        if (mCurrParagraph != paragraph && mSubtitles.size() > 0) {
            mCurrParagraph = paragraph;
            mTextView.setText(mSubtitles.get(paragraph).getContent());
        }
    }

    @Override
    public void syncProgress(long time) {
        syncParagraph(getParagraph(time));
    }

    @Override
    public void reset() {
        mSubtitles = new ArrayList<>();
        mCurrParagraph = -1;
        mTextView.setText("");
    }

    /**
     * Returns 0 for an empty list or for a time before the first start, so syncProgress on an
     * empty list becomes syncParagraph(0), which the size check then skips.
     */
    private int getParagraph(long time) {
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
