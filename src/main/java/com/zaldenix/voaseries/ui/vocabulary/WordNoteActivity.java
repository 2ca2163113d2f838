/*
 * The word note (生词本): the user's saved words, twenty a page (more as the list is scrolled to
 * its end); a row plays the word's sound, and its delete button removes the word from the note.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.model.Word;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.recycler.EndlessListRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WordNoteActivity extends BasicActivity implements WordNoteMvpView {
    private static final int PAGE_COUNT = 20;

    SwipeRefreshLayout mContainer;
    EndlessListRecyclerView mRecyclerView;
    TextView mEmptyTv;
    TextView mCountTv;

    private final WordNotePresenter mPresenter = new WordNotePresenter();
    private final WordAdapter mAdapter = new WordAdapter();
    private final Player mPlayer = new Player();
    /**
     * Null until the CheckUserUtil callback supplies the user; until then load only stops the
     * spinner.
     */
    private User mUser;
    /**
     * The last page that returned words; scrolling to the end asks for the page after it.
     */
    private int mPage;
    /**
     * The total reported with page 1, decreased by one locally after each removal until the next
     * page 1 replaces it.
     */
    private int mTotal;

    public static Intent buildIntent(Context context) {
        return new Intent(context, WordNoteActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_note);
        setTitle(R.string.word_note_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mContainer = findViewById(R.id.swipe_refresh_container);
        mRecyclerView = findViewById(R.id.recycler);
        mEmptyTv = findViewById(R.id.text_empty);
        mCountTv = findViewById(R.id.text_count);

        mPresenter.attachView(this);
        mContainer.setColorSchemeResources(R.color.colorPrimary);
        // Pulling to refresh always restarts at page 1, which is also the only load that sends
        // local changes to the server first.
        mContainer.setOnRefreshListener(() -> load(1));
        mRecyclerView.setAdapter(mAdapter);
        // Loading on scroll stays off until a loaded page shows there is more to fetch.
        mRecyclerView.setEndless(false);
        mRecyclerView.setOnEndlessListener(() -> load(mPage + 1));

        // The first load waits for this callback to hand over the user.
        CheckUserUtil.checkDo(this, user -> {
            mUser = user;
            mContainer.setRefreshing(true);
            load(1);
        });
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        // Releases the player so any playing word sound stops with the screen.
        mPlayer.stopAndRelease();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void load(int page) {
        if (mUser == null) {
            mContainer.setRefreshing(false);
            return;
        }
        // Turned off while a request runs so that reaching the end again cannot request the same
        // page twice; onWordsLoaded turns it back on when more remain.
        mRecyclerView.setEndless(false);
        mPresenter.load(mUser.uid, page, PAGE_COUNT);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mContainer.setRefreshing(refreshing);
    }

    @Override
    public void onWordsLoaded(List<Word> words, int total, int page) {
        // Page 1 replaces the list and the total; any other page is appended.
        if (page == 1) {
            mAdapter.mData.clear();
            mTotal = total;
        }
        mAdapter.mData.addAll(words);
        mAdapter.notifyDataSetChanged();
        // An empty page leaves mPage unchanged, so the next request asks for the same page number
        // again.
        if (!words.isEmpty()) {
            mPage = page;
        }
        // Example: a total of 45, with pages of 20 and 20 loaded, gives 40 < 45, so loading stays
        // on; page 3 returns 5, giving 45, so it turns off.
        mRecyclerView.setEndless(mAdapter.mData.size() < mTotal && !words.isEmpty());
        showCount();
    }

    @Override
    public void onWordRemoved(Word word) {
        // This is the same Word the row was bound with, so it matches its own entry in the list.
        mAdapter.mData.remove(word);
        mAdapter.notifyDataSetChanged();
        // The local decrement updates the count right away, before the reload below brings the
        // server's total.
        mTotal--;
        showCount();
        ToastFactory.showShort(this, R.string.word_note_removed);
        mContainer.setRefreshing(true);
        // Reloading page 1 drops any later pages that were loaded and starts over from the
        // server's data.
        load(1);
    }

    private void showCount() {
        mCountTv.setText(getString(R.string.word_note_count, mTotal));
        // The empty text shows only when no word is in the list, whatever mTotal says.
        mEmptyTv.setVisibility(mAdapter.mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(int resId) {
        ToastFactory.showShort(this, resId);
    }

    private class WordAdapter extends RecyclerView.Adapter<WordAdapter.Holder> {
        /**
         * The activity fills and clears this list directly and then calls notifyDataSetChanged
         * itself.
         */
        final List<Word> mData = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_word_note, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Word word = mData.get(position);
            holder.mWordTv.setText(word.key);
            holder.mPronTv.setText(word.hasPronunciation() ? "[" + word.pron + "]" : "");
            holder.mDefTv.setText(word.def);
            // INVISIBLE keeps the button's space, so rows with and without sound line up.
            holder.mPlayTv.setVisibility(word.hasAudioUrl() ? View.VISIBLE : View.INVISIBLE);
            holder.mPlayTv.setOnClickListener(v -> mPlayer.startToPlay(word.audioUrl));
            // mUser is set here, since rows exist only after a load, and load needs a user.
            holder.mDeleteTv.setOnClickListener(v -> mPresenter.remove(mUser.uid, word));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView mWordTv;
            final TextView mPronTv;
            final TextView mDefTv;
            final TextView mPlayTv;
            final TextView mDeleteTv;

            Holder(View itemView) {
                super(itemView);
                mWordTv = itemView.findViewById(R.id.text_word);
                mPronTv = itemView.findViewById(R.id.text_pron);
                mDefTv = itemView.findViewById(R.id.text_def);
                mPlayTv = itemView.findViewById(R.id.text_play);
                mDeleteTv = itemView.findViewById(R.id.text_delete);
            }
        }
    }
}
