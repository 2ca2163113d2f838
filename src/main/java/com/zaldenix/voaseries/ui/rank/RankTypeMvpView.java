/*
 * Callbacks through which the fragment receives each category's names, which it numbers and shows
 * on that category's card.
 */
package com.zaldenix.voaseries.ui.rank;

import com.zaldenix.module.mvp.MvpView;

import java.util.List;

interface RankTypeMvpView extends MvpView {

    void onSpeakInfoLoaded(List<String> names);

    void onListenInfoLoaded(List<String> names);

    void onReadInfoLoaded(List<String> names);

    void onLearnInfoLoaded(List<String> names);

    void onTestInfoLoaded(List<String> names);
}
