/*
 * Shows the words for the voa that is currently playing. A sticky PlayItemEvent makes the
 * presenter fetch that voa's BBC words, which return through onBBCLoaded into the adapter.
 * Selecting a word in a row opens WordDialog with that word and starts a search, and the dialog
 * plays sound through the fragment's Player. The presenter and the event bus are bound in
 * onViewCreated and released in onDestroyView, while the adapter, presenter and Player are created
 * in onCreate and so outlive a recreated view.
 */
package com.zaldenix.voaseries.ui.study.word;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.dictionary.ui.WordEx;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaWord;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.ui.widget.dialog.WordDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BBCWordFragment extends Fragment implements VoaWordMvpView {

	private static final String TAG = BBCWordFragment.class.getSimpleName();

	private Player mPlayer;

	RecyclerView mWordsRecyclerView;

	WordDialog mWordDialog;

	TextView mNoDataTv;

	VoaWordPresenter mPresenter;
	private BBCWordAdapter mAdapter;
	/**
	 * Uses mWordDialog, which exists only after onCreateView, so this listener works only while
	 * the view is alive.
	 */
	private BBCWordAdapter.OnShowWordListener mShowListener = new BBCWordAdapter.OnShowWordListener() {
		@Override
		public void onShow(String s) {
			mWordDialog.setWordText(s).show();
			mWordDialog.search();
		}
	};

	public static BBCWordFragment newInstance() {
		return new BBCWordFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new BBCWordAdapter();
		mPlayer = new Player();
		mPresenter = new VoaWordPresenter();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bbc_word, container, false);

		mWordsRecyclerView = view.findViewById(R.id.recycler_words);
		mNoDataTv = view.findViewById(R.id.text_no_data);

		// A new dialog is built for each view, but every dialog shares the one Player made in
		// onCreate.
		mWordDialog = new WordDialog(getContext()).setPlayer(mPlayer);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPresenter.attachView(this);

		mWordsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mAdapter.setOnShowWordListener(mShowListener);
		mWordsRecyclerView.setAdapter(mAdapter);

		// EventBus delivers a sticky event during register, which calls the presenter at once, so
		// registering after attachView lets those results find an attached view.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the dialog from outliving the view that created it.
		if(mWordDialog.isShowing()){
			mWordDialog.dismiss();
		}

		mPresenter.detachView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Player is released here rather than in onDestroyView because it was made in onCreate
		// and serves every view of this fragment.
		mPlayer.stopAndRelease();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(PlayItemEvent<Voa> event){
		mPresenter.getBBCWords(event.item.voaid);
	}

	@Override
	public void setWordsView(boolean visible) {
		mWordsRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setNoDataView(boolean visible) {
		mNoDataTv.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showMessage(String message) {
		ToastFactory.showShort(getContext(), message);
	}

	@Override
	public void onDataLoaded(List<WordEx> words) {

	}

	@Override
	public void onBBCLoaded(List<VoaWord> words) {
		mAdapter.setData(words);
	}
}
