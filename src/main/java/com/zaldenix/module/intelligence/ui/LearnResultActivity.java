/*
 * Shows a user's learning results: a top summary of total time and time rank, per-mode counts for
 * five modes, and a paged list of learning details. onCreate binds the views, then onPostCreate
 * creates a LearnResultPresenter and calls init. The presenter's onDataLoaded stores a
 * LearnResultHolder and selects mode 1. Selecting a mode fills the four count views from the
 * holder and requests page 1 of details, 16 items per page. onLearnDetailLoaded then updates
 * mCurrentPage, mEndPageNumber and the enabled state of the previous, next and end buttons. Mode
 * clicks are ignored until the holder has arrived.
 */
package com.zaldenix.module.intelligence.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zaldenix.module.intelligence.data.mode.LearnDetail;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.text.DecimalFormat;
import java.util.List;

import timber.log.Timber;

public class LearnResultActivity extends AppCompatActivity implements
        LearnResultMvpView {
    TextView mEndTv;
    TextView mNextTv;
    TextView mPrevTv;
    RecyclerView mRecyclerView;
    TextView mArticleTv;
    TextView mSentenceTv;
    TextView mWordTv;
    TextView mTimeTv;
    TextView mOtherTv;
    TextView mWriteTv;
    TextView mReadTv;
    TextView mSpeakTv;
    TextView mListenTv;
    TextView mTopTv;
    Toolbar mToolbar;
    LearnResultPresenter mPresenter;
    LearnDetailAdapter mAdapter;
    /**
     * Page the list is on; it is set only when a non-empty page arrives, and is 0 until then.
     */
    private int mCurrentPage = 0;
    /**
     * Last page number, known only after a short or empty page has been seen; until then it is 0
     * and the end button stays disabled.
     */
    private int mEndPageNumber = 0;
    private LearnResultHolder mResultHolder;
    /**
     * Starts at -1 so the first setSelectedOptionMode call, with any mode from 0 to 4, counts as a
     * change and triggers the first detail request.
     */
    private int mSelectedOptionMode = -1;
    private WaitDialog waitDialog;

    public static Intent buildIntent(Context context) {
        return new Intent(context, LearnResultActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iyum_intel_activity_learn_result);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTopTv = (TextView) findViewById(R.id.intel_conclusion);
        mListenTv = (TextView) findViewById(R.id.text_listen);
        mSpeakTv = (TextView) findViewById(R.id.text_speak);
        mReadTv = (TextView) findViewById(R.id.text_read);
        mWriteTv = (TextView) findViewById(R.id.text_write);
        mOtherTv = (TextView) findViewById(R.id.text_other);
        mTimeTv = (TextView) findViewById(R.id.text_time);
        mWordTv = (TextView) findViewById(R.id.text_word);
        mSentenceTv = (TextView) findViewById(R.id.text_sentence);
        mArticleTv = (TextView) findViewById(R.id.text_article);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mPrevTv = (TextView) findViewById(R.id.text_prev);
        mNextTv = (TextView) findViewById(R.id.text_next);
        mEndTv = (TextView) findViewById(R.id.text_end);

        mListenTv.setOnClickListener(this::clickListen);
        mSpeakTv.setOnClickListener(this::clickSpeak);
        mWriteTv.setOnClickListener(this::clickWrite);
        mReadTv.setOnClickListener(this::clickRead);
        mOtherTv.setOnClickListener(this::clickOther);
        mPrevTv.setOnClickListener(this::clickPrev);
        mNextTv.setOnClickListener(this::clickNext);
        mEndTv.setOnClickListener(this::clickEnd);

        setSupportActionBar(mToolbar);

        waitDialog = new WaitDialog(this).setContent(getString(R.string.iyum_intel_loading));


        mAdapter = new LearnDetailAdapter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.iyum_intel_learn_result_title);

        // Paging buttons start disabled until the first detail page arrives.
        reset();


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.iyum_intel_detail_divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);


        // The presenter is created here, after the views exist, and init uses the current user id;
        // onDestroy relies on this having run before it calls detachView.
        mPresenter = new LearnResultPresenter();
        mPresenter.attachView(this);
        mPresenter.init(IyuUserManager.getInstance().getUserId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen on the toolbar home button; the call still falls through to
                // the superclass.
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Disables all paging buttons and clears both page counters; it runs whenever a new mode is
     * chosen, so paging state from another mode never carries over.
     */
    private void reset() {
        mPrevTv.setEnabled(false);
        mNextTv.setEnabled(false);
        mEndTv.setEnabled(false);

        mCurrentPage = 0;
        mEndPageNumber = 0;
    }

    /**
     * Mode numbers used by the click handlers are listen 1, speak 2, read 3, write 4 and other 0.
     * They are sent to the presenter as the test mode and pick the holder fields with the same
     * suffix.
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
     * Requests the previous page. mCurrentPage changes only once onLearnDetailLoaded gets a
     * non-empty list, so a failed request leaves it as it was. The button is disabled on page 1,
     * so page 0 is never asked for from here.
     */
    void clickPrev(View view) {
        mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                mSelectedOptionMode,
                mCurrentPage - 1,
                16);
    }

    /**
     * Requests the following page of 16 items; for example, from a full page 2 this asks for page
     * 3.
     */
    void clickNext(View view) {
        mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                mSelectedOptionMode,
                mCurrentPage + 1,
                16);
    }

    void clickEnd(View view) {
        // The end button is enabled only once mEndPageNumber is known; if the user is already on
        // that page, only a toast is shown and nothing is requested.
        if (mCurrentPage == mEndPageNumber) {
            showMessage("You are in the last page!");
        } else {
            mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                    mSelectedOptionMode,
                    mEndPageNumber,
                    16);
        }
    }

    @Override
    public void showError(String message) {
        // A non-cancelable dialog whose OK button also finishes the activity, so a failed initial
        // load closes the screen.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LearnResultActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setLoadingDialog(boolean on) {
        if (on) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onDataLoaded(LearnResultHolder holder) {
        mResultHolder = holder;

        // buildTopText converts holder.totalTime and colours both numbers in the summary sentence.
        mTopTv.setText(buildTopText(holder.totalTime, holder.timeRank));

        // Opens on the listen mode; because mSelectedOptionMode is still -1 at this point, this
        // also loads the first detail page.
        setSelectedOptionMode(1, mResultHolder);
    }

    @Override
    public void onLearnDetailLoaded(List<LearnDetail> list, int page) {
        // The adapter is given the list as it is, including an empty page 1; an empty later page
        // keeps the last page's rows shown.
        if (list.size() > 0 || page <= 1) {
            mAdapter.setData(list);
        }

        // Worked cases: 16 items on page 2 make mCurrentPage 2 and enable previous and next, with
        // the end still unknown. 7 items on page 2 disable next and make page 2 the end page. A
        // full last page leaves next enabled; the empty page it leads to is handled in the else
        // branch.
        if (list.size() > 0) {
            mCurrentPage = page;
            mPrevTv.setEnabled(page <= 1 ? false : true);
            mNextTv.setEnabled(list.size() == 16);

            if (list.size() < 16) {
                mEndPageNumber = mCurrentPage;
                mEndTv.setEnabled(true);
            }
        } else {
            showMessage(getString(R.string.iyum_intel_no_data));

            // An empty page after page 1 means the last real page is the one mCurrentPage still
            // holds, since it was not updated, so next is disabled; an empty page 1 leaves the end
            // button disabled.
            if (page > 1) {
                mEndPageNumber = mCurrentPage;
                mNextTv.setEnabled(false);
                mEndTv.setEnabled(true);
            }
        }
    }

    private SpannableStringBuilder buildTopText(int totalTime, int rank) {
        // Divides totalTime by 3600 and formats it to one decimal; for example, 5400 gives "1.5"
        // and 0 gives "0.0".
        double time = totalTime / 3600d;
        DecimalFormat df = new DecimalFormat("0.0");
        String timeStr = df.format(time);
        String rankStr = String.valueOf(rank);

        String text = getString(R.string.iyum_intel_learn_result_info,
                timeStr,
                rankStr);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int color = getResources().getColor(R.color.colorPrimary);

        // Colours the first occurrence of each number in the formatted text, located with indexOf;
        // for example, a rank of 12 colours the first "12" found.
        ssb.setSpan(new ForegroundColorSpan(color),
                text.indexOf(timeStr),
                text.indexOf(timeStr) + timeStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(color),
                text.indexOf(rankStr),
                text.indexOf(rankStr) + rankStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    private void setInfo(String time, String word, String sentence, String article) {
        mTimeTv.setText(getString(R.string.iyum_intel_time_info, time));
        mWordTv.setText(getString(R.string.iyum_intel_word_info, word));
        mSentenceTv.setText(getString(R.string.iyum_intel_sentence_info, sentence));
        mArticleTv.setText(getString(R.string.iyum_intel_article_info, article));
    }

    /**
     * Only logs when the mode is already selected, so repeated clicks on the same mode don't
     * reload page 1.
     */
    private void setSelectedOptionMode(int optionMode, LearnResultHolder holder) {
        if (mSelectedOptionMode != optionMode) {
            mSelectedOptionMode = optionMode;

            switch (mSelectedOptionMode) {
                case 1: {
                    // In each case the chosen mode's view is passed first to Util.selectViews, and
                    // the holder fields with the matching suffix fill the four info lines.
                    Util.selectViews(mListenTv, mSpeakTv, mReadTv, mWriteTv, mOtherTv);
                    setInfo(holder.studyTime_1,
                            holder.wordSum_1,
                            holder.sentenceSum_1,
                            holder.articleSum_1);
                }
                break;
                case 2: {
                    Util.selectViews(mSpeakTv, mReadTv, mWriteTv, mOtherTv, mListenTv);
                    setInfo(holder.studyTime_2,
                            holder.wordSum_2,
                            holder.sentenceSum_2,
                            holder.articleSum_2);
                }
                break;
                case 3: {
                    Util.selectViews(mReadTv, mWriteTv, mOtherTv, mListenTv, mSpeakTv);
                    setInfo(holder.studyTime_3,
                            holder.wordSum_3,
                            holder.sentenceSum_3,
                            holder.articleSum_3);
                }
                break;
                case 4: {
                    Util.selectViews(mWriteTv, mOtherTv, mListenTv, mSpeakTv, mReadTv);
                    setInfo(holder.studyTime_4,
                            holder.wordSum_4,
                            holder.sentenceSum_4,
                            holder.articleSum_4);
                }
                break;

                // Any value other than 1 to 4 shows the mode 0 figures, while mSelectedOptionMode
                // keeps the value that was passed in.
                case 0:
                default: {
                    Util.selectViews(mOtherTv, mListenTv, mSpeakTv, mReadTv, mWriteTv);
                    setInfo(holder.studyTime_0,
                            holder.wordSum_0,
                            holder.sentenceSum_0,
                            holder.articleSum_0);
                }
                break;
            }


            // Paging state is cleared before page 1 of the new mode is requested, so the buttons
            // stay disabled until that page arrives.
            reset();
            mPresenter.getDetail(IyuUserManager.getInstance().getUserId(),
                    mSelectedOptionMode,
                    1,
                    16);
        } else {
            Timber.i("this option is already selected!");
        }
    }
}
