/*
 * View callback that receives the stream type array for the news screen.
 */
package com.zaldenix.voaseries.ui.main.news;

import com.zaldenix.module.mvp.MvpView;

interface TheNewsMvpView extends MvpView {
    void onStreamTypesLoaded(int[] types);
}
