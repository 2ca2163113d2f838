/*
 * A dialog where the user types a word, looks it up through WordQueryPresenter, sees the result,
 * can play its audio and can add it to a word list. onCreate binds the views and opens in query
 * mode. show attaches the presenter so its callbacks reach this dialog, and dismiss detaches it.
 * clickQuery switches to result mode and calls searchWord, and the presenter then calls
 * onSearchWord and showLoading, then either onSearchResult and showResult or showNoResult and
 * showMessage. mWord and mResult carry the lookup state that clickSpeaker and clickAdd read.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Word;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import timber.log.Timber;

/**
 * 单词查询对话框
 */

public class WordQueryDialog extends Dialog implements WordQueryMvpView {

    TextView mWordTv;
    EditText mWordEdt;
    FrameLayout mMainContainer;
    RelativeLayout mQueryActionContainer;
    RelativeLayout mLoadingContainer;
    FrameLayout mNoResultContainer;
    LinearLayout mContentContainer;
    TextView mPronunciationTv;
    TextView mDefinitionTv;
    TextView mExampleTv;
    ImageView mSpeakerIv;
    LinearLayout mResultActionContainer;

    /**
     * Receives the addWord call from clickAdd; when null, a successful add only dismisses the
     * dialog.
     */
    private ActionExecutor mActionExecutor;

    private Player mPlayer;
    /**
     * The word last sent to search, set by onSearchWord; it starts empty, so clickAdd does nothing
     * before the first query.
     */
    private String mWord = "";
    /**
     * Cleared at the start of each search and set on success; null means there is nothing to play
     * or add.
     */
    private Word mResult;

    WordQueryPresenter mPresenter;
    /**
     * Starts at INIT rather than QUERY so the switchMode(Mode.QUERY) call in onCreate is not
     * skipped by the same-mode check.
     */
    private int mCurrentMode = Mode.INIT;

    public WordQueryDialog(Context context) {
        this(context, R.style.DialogTheme_Word);
    }

    public WordQueryDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_query);
        mWordTv = (TextView) findViewById(R.id.word_key);
        mWordEdt = (EditText) findViewById(R.id.edit_word);
        mMainContainer = (FrameLayout) findViewById(R.id.frame_main_container);
        mLoadingContainer = (RelativeLayout) findViewById(R.id.relative_loading_container);
        mNoResultContainer = (FrameLayout) findViewById(R.id.frame_no_result_container);
        mContentContainer = (LinearLayout) findViewById(R.id.linear_content_container);
        mPronunciationTv = (TextView) findViewById(R.id.word_pron);
        mDefinitionTv = (TextView) findViewById(R.id.word_def);
        mExampleTv = (TextView) findViewById(R.id.example);
        mSpeakerIv = (ImageView) findViewById(R.id.word_speaker);
        mResultActionContainer = (LinearLayout) findViewById(R.id.linear_result_action_container);
        mQueryActionContainer = (RelativeLayout) findViewById(R.id.relative_query_action_container);
        mSpeakerIv.setOnClickListener(view -> clickSpeaker(view));
        findViewById(R.id.query_word_query).setOnClickListener(view -> clickQuery(view));
        findViewById(R.id.result_word_close).setOnClickListener(view -> clickClose(view));
        findViewById(R.id.query_word_close).setOnClickListener(view -> clickClose(view));
        findViewById(R.id.result_word_back).setOnClickListener(view -> clickBack(view));
        findViewById(R.id.result_word_add).setOnClickListener(view -> clickAdd(view));
        // The presenter is created here but attached only in show; Dialog.show runs onCreate on
        // first display, so it exists by the time attachView is called.
        mPresenter = new WordQueryPresenter();
        switchMode(Mode.QUERY);
    }

    @Override
    public void show() {
        super.show();
        mPresenter.attachView(this);
    }

    @Override
    public void dismiss() {
        // Detaching first disposes any pending query, so late callbacks cannot touch the views of
        // a dismissed dialog.
        mPresenter.detachView();
        super.dismiss();
    }

    /**
     * Both setters return this so they can be chained after the constructor.
     */
    public WordQueryDialog setPlayer(Player player) {
        mPlayer = player;
        return this;
    }

    public WordQueryDialog setActionExecutor(ActionExecutor actionExecutor) {
        mActionExecutor = actionExecutor;
        return this;
    }

    /**
     * Swaps between the editable field with query buttons and the word label with result area and
     * result buttons; a repeated mode returns early, and an unknown mode only records the value.
     */
    private void switchMode(int mode) {
        if (mCurrentMode == mode) return;
        else mCurrentMode = mode;

        switch (mode) {
            case Mode.QUERY:
                mWordTv.setVisibility(View.GONE);
                mWordEdt.setVisibility(View.VISIBLE);
                mMainContainer.setVisibility(View.GONE);
                mQueryActionContainer.setVisibility(View.VISIBLE);
                mResultActionContainer.setVisibility(View.GONE);
                break;
            case Mode.RESULT:
                mWordTv.setVisibility(View.VISIBLE);
                mWordEdt.setVisibility(View.GONE);
                mMainContainer.setVisibility(View.VISIBLE);
                mQueryActionContainer.setVisibility(View.GONE);
                mResultActionContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Plays nothing without a player or a result with an audio URL; in that case onSearchResult
     * has already hidden the speaker.
     */
    private void clickSpeaker(View view) {
        if (mPlayer != null) {
            if (mResult != null && mResult.hasAudioUrl()) {
                mPlayer.startToPlay(mResult.audioUrl);
            }
        }
    }

    private void clickQuery(View view) { //query
        if (mCurrentMode == Mode.QUERY) {
            int uid = AccountManager.getInstance().getUserId();
            String key = mWordEdt.getText().toString();
            // Only zero-length input is rejected; whitespace-only text is still sent to the
            // search.
            if (TextUtils.isEmpty(key)) {
                ToastFactory.showShort(getContext(), "请正确输入单词!");
                return;
            }

            // The switch comes before searchWord so the result area is already visible when the
            // presenter reports loading.
            switchMode(Mode.RESULT);
            mPresenter.searchWord(uid, key);
        } else {
            Timber.e("error state");
        }
    }

    private void clickClose(View view) {
        dismiss();
    }

    /**
     * Going back shows the edit field again with its previous text; the old result stays in the
     * hidden views until the next search.
     */
    private void clickBack(View view) {
        if (mCurrentMode == Mode.RESULT) {
            switchMode(Mode.QUERY);
        } else {
            Timber.e("error state");
        }
    }

    /**
     * Adds only when the result belongs to the queried word: a query "apple" whose result key is
     * "apple" passes, while a differing key such as "Apple" is refused. A signed-out user is sent
     * to sign in, and the dialog stays open.
     */
    private void clickAdd(View view) {
        if (!TextUtils.isEmpty(mWord) && mResult != null
                && mWord.equals(mResult.key)) {
            if (AccountManager.getInstance().checkUserSignIn()) {
                int uid = AccountManager.getInstance().getUserId();
                if (mActionExecutor != null) {
                    mActionExecutor.addWord(uid, mWord);
                }
                // Dismisses after a signed-in add even if no executor was set.
                dismiss();
            } else {
                getContext().startActivity(SignInUpActivity.buildIntent(getContext(), SignInUpActivity.OPTION_SIGN_IN));
                return;
            }
        } else {
            Timber.w("no word could be added!");
        }
    }

    /**
     * Called when the search starts: it shows the typed word and drops the previous result so the
     * speaker and add buttons cannot act on stale data.
     */
    @Override
    public void onSearchWord(String word) {
        mWordTv.setText(word);
        mWord = word;
        mResult = null;
    }

    @Override
    public void showMessage(int id) {
        ToastFactory.showShort(getContext(), id);
    }

    /**
     * The three show methods each leave exactly one of loading, no-result and content visible.
     */
    @Override
    public void showLoading() {
        mLoadingContainer.setVisibility(View.VISIBLE);
        mNoResultContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNoResult() {
        mLoadingContainer.setVisibility(View.GONE);
        mNoResultContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showResult() {
        mLoadingContainer.setVisibility(View.GONE);
        mNoResultContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchResult(Word result) {
        mResult = result;
        mWordTv.setText(result.key);
        mPronunciationTv.setText(result.hasPronunciation() ? "[" + result.pron + "]" : "[]");  //pronunciation format
        mSpeakerIv.setVisibility(result.hasAudioUrl() ? View.VISIBLE : View.GONE);
        mDefinitionTv.setText(result.hasDefinition() ? result.def : "");
        if (result.hasExamples()) {
            mExampleTv.setText(Html.fromHtml(result.examples));  //sentence format
            mExampleTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            mExampleTv.setText("");
        }
    }

    /**
     * INIT serves only as the starting value, so that it differs from both real modes.
     */
    private interface Mode {
        int INIT = -1;
        int QUERY = 0;
        int RESULT = 1;
    }

    /**
     * Supplied by the host through setActionExecutor, and called by clickAdd with the signed-in
     * user's id and the queried word.
     */
    public interface ActionExecutor {
        void addWord(int uid, String word);
    }
}
