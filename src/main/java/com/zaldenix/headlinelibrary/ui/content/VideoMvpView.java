/*
 * View callback that receives the stream types loaded by the presenter.
 */
package com.zaldenix.headlinelibrary.ui.content;

/**
 * News Video player Mvp View.
 */

public interface VideoMvpView extends AVMvpView {
    void onStreamTypesLoaded(int[] types);
}
