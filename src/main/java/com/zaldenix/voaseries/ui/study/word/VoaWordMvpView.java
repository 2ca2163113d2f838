/*
 * View contract shared by both word fragments: visibility of the list and of the no-data text, a
 * message, and two result callbacks, one taking dictionary words and one taking VoaWord lists.
 */
package com.zaldenix.voaseries.ui.study.word;

import com.zaldenix.module.dictionary.ui.WordEx;
import com.zaldenix.module.mvp.MvpView;
import com.zaldenix.voaseries.data.model.VoaWord;

import java.util.List;

interface VoaWordMvpView extends MvpView {

	void setWordsView(boolean visible);

	void setNoDataView(boolean visible);

	void showMessage(String message);

	void onDataLoaded(List<WordEx> words);

	void onBBCLoaded(List<VoaWord> words);
}
