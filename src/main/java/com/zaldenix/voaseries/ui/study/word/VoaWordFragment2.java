/*
 * Lists dictionary words for the voa that is currently playing. A sticky PlayItemEvent makes the
 * presenter fetch the voa's words, which arrive through onDataLoaded into a WordsAdapter that was
 * given a WaitDialog; tapping a row's sound passes its string to the Player. The presenter and the
 * event bus are bound in onViewCreated and released in onDestroyView, while the adapter, presenter
 * and Player are created in onCreate, outlive a recreated view, and the Player is released in
 * onDestroy.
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
import com.zaldenix.module.dictionary.ui.WordsAdapter;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaWord;
import com.zaldenix.voaseries.event.PlayItemEvent;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.wd.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoaWordFragment2 extends Fragment implements VoaWordMvpView {

	private static final String TAG = VoaWordFragment2.class.getSimpleName();

	WordsAdapter mAdapter;

	Player mPlayer;

	WaitDialog mWaitDialog;

	RecyclerView mWordsRecyclerView;

	TextView mNoDataTv;

	VoaWordPresenter mPresenter;

	private WordsAdapter.OnItemClickListener mWordItemClickListener = new WordsAdapter.OnItemClickListener() {
		@Override
		public void onSoundClick(String s) {
			// The string from the adapter is passed to the Player unchanged.
			mPlayer.startToPlay(s);
		}

		@Override
		public void onWordClicked(WordEx wordEx) {

		}
	};

	public static VoaWordFragment2 newInstance(){
		return new VoaWordFragment2();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment is attached before onCreate, so getContext is available for the dialog here.
		mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.loading));
		mAdapter = new WordsAdapter(mWaitDialog);
		mPlayer = new Player();
		mPresenter = new VoaWordPresenter();

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voa_word2,container,false);
		mWordsRecyclerView = view.findViewById(R.id.recycler_words);
		mNoDataTv = view.findViewById(R.id.text_no_data);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWordsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mAdapter.setOnItemClickListener(mWordItemClickListener);
		mWordsRecyclerView.setAdapter(mAdapter);

		// Attaching before registering matters because the sticky event is delivered during
		// register and immediately calls the presenter.
		mPresenter.attachView(this);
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
		// Unregistering before detaching keeps any event from reaching the presenter once it has
		// no view.
		EventBus.getDefault().unregister(this);
		mPresenter.detachView();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Player from onCreate is released only when the fragment itself is destroyed.
		mPlayer.stopAndRelease();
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
		mAdapter.setData(words);
	}

	@Override
	public void onBBCLoaded(List<VoaWord> words) {

	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(PlayItemEvent<Voa> event){
		// Fetches the words for the id of the item that is now playing.
		mPresenter.getVoaWords(event.item.voaid);
	}
}
