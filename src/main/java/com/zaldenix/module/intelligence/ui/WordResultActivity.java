/*
 * Shows a user's word-test results: a total count, five category tabs each with its own count, and
 * a paged list of word details for the selected tab. onCreate wires the views and the adapter.
 * onPostCreate then attaches a WordResultPresenter and asks it for the five counts. onDataLoaded
 * stores them in a WordResultHolder and selects tab 1, which requests that tab's details.
 * onWordDetailLoaded receives the details already split into pages keyed from 1, and the prev,
 * next and end controls move mCurrentPage through that map. Selecting another tab resets paging
 * and fetches again.
 */
package com.zaldenix.module.intelligence.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.intelligence.R;
import com.zaldenix.module.intelligence.data.mode.WordDetail;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WordResultActivity extends AppCompatActivity implements
        WordResultMvpView {

    RecyclerView mRecyclerView;
    WordDetailAdapter mAdapter;

    Toolbar mToolbar;
    TextView mTopTv;
    TextView mListenTv;
    TextView mSpeakTv;
    TextView mReadTv;
    TextView mWriteTv;
    TextView mOtherTv;
    TextView mWordCountTv;
    TextView mPrevTv;
    TextView mNextTv;
    TextView mEndTv;

    private WordResultPresenter mPresenter;
    private WordResultHolder mResultHolder;
    /**
     * Pages of details from the presenter, keyed 1 to size() with no gaps, so the map's size is
     * also the last page number; null until the first detail load arrives.
     */
    private SparseArray<List<WordDetail>> mDetailsMap;
    /**
     * Page shown now; together with mEndPageNumber, 0 means no page is loaded, which keeps prev
     * and next disabled in setPrevAndNext.
     */
    private int mCurrentPage = 0;
    private int mEndPageNumber = 0;
    /**
     * Tab mode last requested: 0 for other, 1 to 4 for the remaining tabs. Starting at -1 matches
     * no tab, so the first onDataLoaded call always goes through and fetches details.
     */
    private int mSelectedOptionMode = -1;

    /**
     * The intent carries no extras; the screen reads the user id from IyuUserManager itself.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, WordResultActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iyum_intel_activity_word_result);

        mToolbar = findViewById(R.id.toolbar);

        mTopTv = findViewById(R.id.intel_conclusion);
        mListenTv = findViewById(R.id.text_listen);
        mSpeakTv = findViewById(R.id.text_speak);
        mReadTv = findViewById(R.id.text_read);
        mWriteTv = findViewById(R.id.text_write);
        mOtherTv = findViewById(R.id.text_other);
        mWordCountTv = findViewById(R.id.text_word_count);

        mRecyclerView = findViewById(R.id.recycler);

        mPrevTv = findViewById(R.id.text_prev);
        mNextTv = findViewById(R.id.text_next);
        mEndTv = findViewById(R.id.text_end);

        mListenTv.setOnClickListener(this::clickListen);
        mSpeakTv.setOnClickListener(this::clickSpeak);
        mWriteTv.setOnClickListener(this::clickWrite);
        mReadTv.setOnClickListener(this::clickRead);
        mOtherTv.setOnClickListener(this::clickOther);
        mPrevTv.setOnClickListener(this::clickPrev);
        mNextTv.setOnClickListener(this::clickNext);
        mEndTv.setOnClickListener(this::clickEnd);

        setSupportActionBar(mToolbar);

        // Built here, before onPostCreate starts the presenter, because the presenter's first
        // request calls setLoadingDialog, which uses this dialog.
        waitDialog = new WaitDialog(this).setContent(getString(R.string.iyum_intel_loading));
        mAdapter = new WordDetailAdapter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.iyum_intel_word_data_title);

        // Paging controls start disabled until a detail load sets a page.
        reset();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.iyum_intel_detail_divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);

        // The presenter lives from here until onDestroy detaches it; init loads the five counts
        // and ends in either onDataLoaded or showError.
        mPresenter = new WordResultPresenter();
        mPresenter.attachView(this);
        mPresenter.init(IyuUserManager.getInstance().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes pending requests, and the presenter's callbacks check isViewAttached,
        // so no result reaches a destroyed screen.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; super is still called afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears paging before new details arrive; mDetailsMap is left as it is and gets replaced by
     * the next onWordDetailLoaded.
     */
    private void reset() {
        mPrevTv.setEnabled(false);
        mNextTv.setEnabled(false);
        mEndTv.setEnabled(false);
        mCurrentPage = 0;
        mEndPageNumber = 0;
    }

    /**
     * Tab clicks only log until onDataLoaded has built mResultHolder, because the count shown for
     * a tab comes from it. Listen, speak, read, write and other map to modes 1, 2, 3, 4 and 0.
     */
    void clickListen(View view) {
        if (mResultHolder != null) {
            setSelectedOptionMode(1, mResultHolder);
        } else {
            Timber.w("result holder is not ready yet");
        }
    }

    void clickSpeak(View view) {
        if (mResultHolder != null) {
            setSelectedOptionMode(2, mResultHolder);
        } else {
            Timber.w("result holder is not ready yet");
        }
    }

    void clickRead(View view) {
        if (mResultHolder != null) {
            setSelectedOptionMode(3, mResultHolder);
        } else {
            Timber.w("result holder is not ready yet");
        }
    }

    void clickWrite(View view) {
        if (mResultHolder != null) {
            setSelectedOptionMode(4, mResultHolder);
        } else {
            Timber.w("result holder is not ready yet");
        }
    }

    void clickOther(View view) {
        if (mResultHolder != null) {
            setSelectedOptionMode(0, mResultHolder);
        } else {
            Timber.w("result holder is not ready yet");
        }
    }

    /**
     * Moves one page back. setPrevAndNext enables this only when mCurrentPage > 1, so the target
     * is at least 1. Example: on page 3 of 3, the target is page 2, which holds entries 16 to 31.
     */
    void clickPrev(View view) {
        int targetPage = mCurrentPage - 1;
        mAdapter.setData(mDetailsMap.get(targetPage));
        mCurrentPage = targetPage;
        setPrevAndNext();
    }

    /**
     * Moves one page forward; setPrevAndNext enables this only while mCurrentPage <
     * mEndPageNumber.
     */
    void clickNext(View view) {
        int targetPage = mCurrentPage + 1;
        mAdapter.setData(mDetailsMap.get(targetPage));
        mCurrentPage = targetPage;
        setPrevAndNext();
    }

    /**
     * Jumps to the last page, or shows only a toast when already there; the button stays enabled
     * once any pages have loaded.
     */
    void clickEnd(View view) {
        if (mCurrentPage == mEndPageNumber) {
            showMessage("You are in the last page!");
        } else {
            mAdapter.setData(mDetailsMap.get(mEndPageNumber));
            mCurrentPage = mEndPageNumber;
            setPrevAndNext();
        }
    }

    /**
     * loading dialog
     */
    private WaitDialog waitDialog;

    /**
     * The presenter calls this with true when a request starts and with false when it ends.
     */
    @Override
    public void setLoadingDialog(boolean isLoading) {
        if (isLoading) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-cancelable alert whose OK button also closes the screen; the presenter uses it when the
     * count request fails, because the screen has nothing to show without counts.
     */
    @Override
    public void showError(String message) {
        (new AlertDialog.Builder(this)).setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    public void onDataLoaded(int wordSum_0, int wordSum_1, int wordSum_2, int wordSum_3, int wordSum_4) {
        // The holder keeps all five counts, so later tab clicks can show their count without
        // another request.
        mResultHolder = new WordResultHolder(wordSum_0, wordSum_1, wordSum_2, wordSum_3, wordSum_4);
        // update top text
        mTopTv.setText(buildTopText(mResultHolder.getTotalSum()));
        // select the first option by default

        setSelectedOptionMode(1, mResultHolder);
    }

    /**
     * Expects pages keyed from 1; because the keys run 1..n, size() is the last page number.
     * Example: 35 details give pages 1, 2 and 3, so the end page is 3, next is enabled and prev is
     * disabled. An empty map only shows a toast and leaves the controls disabled from reset.
     */
    @Override
    public void onWordDetailLoaded(SparseArray<List<WordDetail>> detailsMap) {
        mDetailsMap = detailsMap;
        if (detailsMap.size() > 0) {
            mAdapter.setData(mDetailsMap.get(1)); // the first page
            mCurrentPage = 1;
            mEndPageNumber = mDetailsMap.size();
            mEndTv.setEnabled(true);
            setPrevAndNext();
        } else {
            mAdapter.setData(new ArrayList<WordDetail>());
            showMessage(getString(R.string.iyum_intel_no_data));
        }
    }

    /**
     * Prev needs a page before the current one and next a page after it; with both fields at 0
     * after reset, neither is enabled.
     */
    private void setPrevAndNext() {
        mPrevTv.setEnabled(mCurrentPage > 1 ? true : false);
        mNextTv.setEnabled(mCurrentPage < mEndPageNumber ? true : false);
    }

    /**
     * Colors the count inside the formatted string: indexOf finds where the number's digits first
     * appear, and end adds their length. Example: a total of 120 gives a three-character span
     * starting at the first "120" in the text.
     */
    private SpannableStringBuilder buildTopText(int wordSum) {
        String textValue = String.valueOf(wordSum);
        String text = getString(R.string.iyum_intel_word_result_info, textValue);
        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        int start = text.indexOf(String.valueOf(wordSum));
        int end = start + textValue.length();
        int color = getResources().getColor(R.color.colorPrimary);
        spb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spb;
    }

    private void setInfo(String value) {
        mWordCountTv.setText(getString(R.string.iyum_intel_word_count_info, value));
    }

    /**
     * Switches tabs only when the mode differs from the current one, so repeated clicks do not
     * fetch again. Each case passes the chosen tab to Util.selectViews first, then the other four
     * in rotating order, and shows that tab's count. Any mode other than 1 to 4 falls to the other
     * tab with wordSum_0. Paging is then reset, and the presenter fetches details for the mode,
     * which return through onWordDetailLoaded.
     */
    private void setSelectedOptionMode(final int mode, WordResultHolder holder) {
        if (mSelectedOptionMode != mode) {
            mSelectedOptionMode = mode;
            switch (mode) {
                case 1:
                    Util.selectViews(mListenTv, mSpeakTv, mReadTv, mWriteTv, mOtherTv);
                    setInfo(String.valueOf(holder.wordSum_1));
                    break;
                case 2:
                    Util.selectViews(mSpeakTv, mReadTv, mWriteTv, mOtherTv, mListenTv);
                    setInfo(String.valueOf(holder.wordSum_2));
                    break;
                case 3:
                    Util.selectViews(mReadTv, mWriteTv, mOtherTv, mListenTv, mSpeakTv);
                    setInfo(String.valueOf(holder.wordSum_3));
                    break;
                case 4:
                    Util.selectViews(mWriteTv, mOtherTv, mListenTv, mSpeakTv, mReadTv);
                    setInfo(String.valueOf(holder.wordSum_4));
                    break;
                default:
                    Util.selectViews(mOtherTv, mListenTv, mSpeakTv, mReadTv, mWriteTv);
                    setInfo(String.valueOf(holder.wordSum_0));
            }

            // Disabling paging before the fetch keeps the controls off until the new tab's pages
            // arrive.
            reset();
            mPresenter.getDetail(IyuUserManager.getInstance().getUserId(), mSelectedOptionMode);
        } else {
            Timber.i("this option is already selected!");
        }
    }
}
