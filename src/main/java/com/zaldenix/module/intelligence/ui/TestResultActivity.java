/*
 * Shows the signed-in user's test statistics: a summary of counts, rates and ranks, per-skill
 * totals and scores, and a paged list of test details for one selected skill. The presenter is
 * created in onPostCreate and loads the summary once through init. The summary comes back through
 * onDataLoaded, which selects skill 1 and triggers the first detail request. Skill buttons and the
 * previous, next and end buttons all lead to the presenter's getDetail, whose answer returns
 * through onTestDetailLoaded to update the page counters and enable the paging buttons.
 * mSelectedOptionMode, mCurrentPage and mEndPageNumber carry the paging state between these calls.
 */
package com.zaldenix.module.intelligence.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.zaldenix.module.intelligence.data.mode.TestDetail;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

import timber.log.Timber;

/**
 * Test results of the current user.
 */
public class TestResultActivity extends AppCompatActivity implements TestResultMvpView {

    /*First level*/
    Toolbar mToolbar;
    /**
     * Summary text and the five skill selectors; only one selector is in the selected state at a
     * time, set through Util.selectViews.
     */
    TextView mTopTv;
    TextView mListenTv;
    TextView mSpeakTv;
    TextView mReadTv;
    TextView mWriteTv;
    TextView mOtherTv;
    /**
     * Total test count and average score for the selected skill, filled by setInfo.
     */
    TextView mTotalCountTv;
    TextView mAverageScoreTv;

    /*Second level*/
    RecyclerView mRecyclerView;
    /**
     * Paging controls; they start disabled in reset and are enabled only from onTestDetailLoaded.
     */
    TextView mPrevTv;
    TextView mNextTv;
    TextView mEndTv;
    TestDetailAdapter mAdapter;


    private TestResultPresenter mPresenter;
    private WaitDialog waitDialog;
    /**
     * Page last shown, counted from 1; 0 means no page has loaded since the last reset. It only
     * changes when a request returns at least one row.
     */
    private int mCurrentPage = 0;
    /**
     * Last page known to hold rows, or 0 while the end hasn't been reached; clickEnd requests this
     * page.
     */
    private int mEndPageNumber = 0;
    // -1: no option selected yet
    private int mSelectedOptionMode = -1;
    /**
     * Null until the summary arrives; the skill click handlers ignore clicks until then.
     */
    private TestResultHolder mResultHolder;

    /**
     * Plain intent with no extras; the activity reads the user id from IyuUserManager itself.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, TestResultActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_intel_activity_test_result);
        // first level
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTopTv = (TextView) findViewById(R.id.intel_conclusion);
        mListenTv = (TextView) findViewById(R.id.text_listen);
        mSpeakTv = (TextView) findViewById(R.id.text_speak);
        mReadTv = (TextView) findViewById(R.id.text_read);
        mWriteTv = (TextView) findViewById(R.id.text_write);
        mOtherTv = (TextView) findViewById(R.id.text_other);
        mTotalCountTv = (TextView) findViewById(R.id.text_count);
        mAverageScoreTv = (TextView) findViewById(R.id.text_average_score);
        // second level
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mPrevTv = (TextView) findViewById(R.id.text_prev);
        mNextTv = (TextView) findViewById(R.id.text_next);
        mEndTv = (TextView) findViewById(R.id.text_end);
        // listeners
        mListenTv.setOnClickListener(this::clickListen);
        mSpeakTv.setOnClickListener(this::clickSpeak);
        mWriteTv.setOnClickListener(this::clickWrite);
        mReadTv.setOnClickListener(this::clickRead);
        mOtherTv.setOnClickListener(this::clickOther);
        mPrevTv.setOnClickListener(this::clickPrev);
        mNextTv.setOnClickListener(this::clickNext);
        mEndTv.setOnClickListener(this::clickEnd);

        setSupportActionBar(mToolbar);
        // Built once and reused for every request; the presenter shows and hides it through
        // setLoadingDialog.
        waitDialog = new WaitDialog(this).setContent(getString(R.string.iyum_intel_loading));
        // recycler view
        mAdapter = new TestDetailAdapter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.iyum_intel_test_result_title);
        // Paging buttons are disabled before any data can arrive, so none of them can request a
        // page before the first result.
        reset();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.iyum_intel_detail_divider));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);

        // The presenter is created only after the views are wired, because onDataLoaded calls into
        // setSelectedOptionMode, which uses mPresenter.
        mPresenter = new TestResultPresenter();
        mPresenter.attachView(this);
        // Starts the summary load; the detail list for skill 1 follows from onDataLoaded.
        mPresenter.init(IyuUserManager.getInstance().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes both pending requests, so no result reaches this activity after it is
        // destroyed.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; the event is still passed on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on start and on every skill change, so the paging state of one skill never carries
     * over to another.
     */
    private void reset() {
        mPrevTv.setEnabled(false);
        mNextTv.setEnabled(false);
        mEndTv.setEnabled(false);
        mCurrentPage = 0;
        mEndPageNumber = 0;
    }

    /**
     * Each skill click maps to a fixed mode: listen 1, speak 2, read 3, write 4, other 0.
     */
    void clickListen(View view) {
        // Clicks before the summary arrives are only logged, since setInfo needs the holder's
        // per-skill values.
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
     * Only enabled while the current page is above 1, so the requested page never drops below 1.
     */
    void clickPrev(View view) {
        mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                mSelectedOptionMode, mCurrentPage - 1, Util.PAGE_SIZE);
    }

    /**
     * Only enabled after a full page, since a shorter page means there are no more rows.
     */
    void clickNext(View view) {
        mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                mSelectedOptionMode,
                mCurrentPage + 1,
                Util.PAGE_SIZE);
    }

    /**
     * The end page is only known after a short or empty page, and the button is enabled only then.
     * Example: page 3 returned 10 of 16 rows, so the end is 3; on page 3 this shows a toast, and
     * from page 2 it requests page 3.
     */
    void clickEnd(View view) {
        if (mCurrentPage == mEndPageNumber) {
            showMessage("You are in the last page!");
        } else {
            mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                    mSelectedOptionMode,
                    mEndPageNumber,
                    Util.PAGE_SIZE);
        }
    }

    @Override
    public void setLoadingDialog(boolean visible) {
        if (visible) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // Used when the summary fails to load: the dialog can't be cancelled, and OK closes the
        // whole screen because nothing can be shown without the summary.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded(TestResultHolder holder) {
        // Stored first, because setSelectedOptionMode and later skill clicks read the per-skill
        // values from it.
        mResultHolder = holder;
        // first level
        SpannableStringBuilder ssb = buildTopText(holder.testCount, holder.testRank,
                holder.rate, holder.rateRank);
        mTopTv.setText(ssb);
        // The mode starts at -1, so selecting 1 here always counts as a change and loads page 1 of
        // the listen details.
        setSelectedOptionMode(1, mResultHolder);
    }

    @Override
    public void onTestDetailLoaded(List<TestDetail> data, int pageNumber) {
        // The adapter shows the returned list, except for an empty later page, which keeps the
        // current page's rows on screen.
        if (data.size() > 0 || pageNumber <= 1) {
            mAdapter.setData(data);
        }
        if (data.size() > 0) {
            // Example with PAGE_SIZE 16: page 2 returning 16 rows enables prev and next; page 3
            // returning 10 rows enables prev, disables next and records 3 as the end page.
            mCurrentPage = pageNumber;
            mPrevTv.setEnabled(pageNumber > 1);
            mNextTv.setEnabled(data.size() == Util.PAGE_SIZE);
            if (data.size() < Util.PAGE_SIZE) {
                mEndPageNumber = mCurrentPage;
                mEndTv.setEnabled(true);
            }
        } else {
            // An empty page leaves mCurrentPage unchanged, so the last page with rows becomes the
            // end. Example: from page 3 with 16 rows, next asks for page 4, which returns nothing;
            // the end becomes 3 while the list keeps page 3.
            showMessage(getString(R.string.iyum_intel_no_data));
            // An empty first page means the skill has no tests at all, so the end button stays
            // disabled.
            if (pageNumber > 1) {
                mEndPageNumber = mCurrentPage;
                mEndTv.setEnabled(true);
                mNextTv.setEnabled(false);
            }
        }
    }

    private void setInfo(String number, String score) {
        mTotalCountTv.setText(getString(R.string.iyum_intel_total_test_count_info, number));
        mAverageScoreTv.setText(getString(R.string.iyum_intel_average_score_info, score));
    }

    /**
     * Builds three lines: the count and rate texts joined on the first line, then the count rank,
     * then the rate rank, with each number tinted in the primary color.
     */
    private SpannableStringBuilder buildTopText(int count, int rank, double rate, int rateRank) {
        String strCount = String.valueOf(count);
        String strRank = String.valueOf(rank);
        // String.valueOf on a double keeps a decimal point, e.g. 0.5 or 3.0, and that exact text
        // is what gets searched for below.
        String strRate = String.valueOf(rate);
        String strRateRank = String.valueOf(rateRank);

        String totalCount = getString(R.string.iyum_intel_test_result_info_0, strCount);
        String totalRate = getString(R.string.iyum_intel_test_result_info_1, strRate);
        String countRank = getString(R.string.iyum_intel_test_result_info_2, strRank);
        String rateRankText = getString(R.string.iyum_intel_test_result_info_3, strRateRank);

        SpannableStringBuilder tssb0 = new SpannableStringBuilder(totalCount);
        SpannableStringBuilder tssb1 = new SpannableStringBuilder(totalRate);
        SpannableStringBuilder tssb2 = new SpannableStringBuilder(countRank);
        SpannableStringBuilder tssb3 = new SpannableStringBuilder(rateRankText);
        int color = getResources().getColor(R.color.colorPrimary);

        // The span covers the first place the number's text appears in the formatted string.
        // Example: count 12 gives the text 12, so the span starts at its index and runs for two
        // characters.
        int start = totalCount.indexOf(strCount);
        int end = strCount.length() + start;
        tssb0.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = totalRate.indexOf(strRate);
        end = strRate.length() + start;
        tssb1.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = countRank.indexOf(strRank);
        end = strRank.length() + start;
        tssb2.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = rateRankText.indexOf(strRateRank);
        end = strRateRank.length() + start;
        tssb3.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append returns the same builder, so the spans of all four pieces end up in tssb0.
        return tssb0.append(tssb1).append("\n").append(tssb2).append("\n").append(tssb3);
    }

    // mode: 1 listen, 2 speak, 3 read, 4 write, anything else other
    private void setSelectedOptionMode(int mode,TestResultHolder holder) {
        // Re-selecting the current skill does nothing, so a repeated click doesn't reload page 1.
        if (mSelectedOptionMode != mode) {
            mSelectedOptionMode = mode;
            switch (mode) {
                case 1:
                    // The tapped view goes first; the other four are all deselected.
                    Util.selectViews(mListenTv, mSpeakTv, mReadTv, mWriteTv, mOtherTv);
                    setInfo(holder.testSum_1, holder.score_1);
                    break;
                case 2:
                    Util.selectViews(mSpeakTv, mReadTv, mWriteTv, mOtherTv, mListenTv);
                    setInfo(holder.testSum_2, holder.score_2);
                    break;
                case 3:
                    Util.selectViews(mReadTv, mWriteTv, mOtherTv, mListenTv, mSpeakTv);
                    setInfo(holder.testSum_3, holder.score_3);
                    break;
                case 4:
                    Util.selectViews(mWriteTv, mOtherTv, mListenTv, mSpeakTv, mReadTv);
                    setInfo(holder.testSum_4, holder.score_4);
                    break;
                default:
                    // Any mode other than 1 to 4 lands here, and clickOther passes 0.
                    Util.selectViews(mOtherTv, mListenTv, mSpeakTv, mReadTv, mWriteTv);
                    setInfo(holder.testSum_0, holder.score_0);
                    break;
            }
            // Each skill change resets paging and then requests page 1 for the new mode.
            reset();
            mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                    mSelectedOptionMode,
                    1,
                    Util.PAGE_SIZE);
        } else {
            Timber.i("this option is already selected!");
        }
    }
}
