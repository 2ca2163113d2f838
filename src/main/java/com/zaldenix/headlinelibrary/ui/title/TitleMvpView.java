/*
 * What TitlePresenter reports to a title list.
 */
package com.zaldenix.headlinelibrary.ui.title;

import androidx.annotation.NonNull;

import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.mvp.MvpView;

import java.util.List;

/**
 * TitlePresenter calls these only while the view is attached.
 */
public interface TitleMvpView extends MvpView {

    void setSwipe(boolean swipe);

    void setRecyclerEndless(boolean endless);

    void showMessage(int messageId);

    void onLatestLoaded(@NonNull List<Headline> headlineList);

    /**
     * page is the page number that was requested. For news it is always 1, because news pages by
     * last id.
     */
    void onMoreLoaded(@NonNull List<Headline> headlineList, int page);

    /**
     * The stream types from the server, or a fixed fallback array when the request fails.
     */
    void onStreamTypesLoaded(@NonNull int[] streamTypes);
}
