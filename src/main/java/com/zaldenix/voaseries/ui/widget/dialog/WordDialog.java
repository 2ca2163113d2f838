/*
 * Shows a dialog that looks up one word and displays its UK and US pronunciations, its definition
 * and whether the signed-in user has it as a favorite. Callers set the word and an optional Player
 * with the chained setters, then show the dialog and call search. Dialog.show runs onCreate on
 * first use, which builds the views and the WordPresenter, so search must come after show or
 * create. show attaches the presenter and dismiss detaches it. The presenter then switches among
 * the loading, no-result and content panels through the WordMvpView callbacks, and queryResult
 * keeps the loaded Word for the speaker and add buttons.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.user.User;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import com.zaldenix.voaseries.ui.search.SearchActivity;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class WordDialog extends Dialog implements WordMvpView {
    RelativeLayout mLoadingContainer;
    FrameLayout mNoResultContainer;
    LinearLayout mContentContainer;

    TextView mWordTv;
    TextView mPronUKTv;
    ImageView mSpeakerUKIv;
    TextView mPronUSTv;
    ImageView mSpeakerUSIv;
    TextView mDefinitionTv;
    ImageView mAddIv;

    private String wordText;
    private Word queryResult;
    private Player mPlayer;

    WordPresenter mPresenter;

    public WordDialog(@NonNull Context context) {
        this(context, R.style.DialogTheme_Word);
    }

    public WordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        // The window's own background is made transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_word);

        mLoadingContainer = findViewById(R.id.relative_loading_container);
        mNoResultContainer = findViewById(R.id.frame_no_result_container);
        mContentContainer = findViewById(R.id.linear_content_container);

        mWordTv = findViewById(R.id.text_key);
        mPronUKTv = findViewById(R.id.text_pronunciation_uk);
        mSpeakerUKIv = findViewById(R.id.image_speaker_uk);
        mPronUSTv = findViewById(R.id.text_pronunciation_us);
        mSpeakerUSIv = findViewById(R.id.image_speaker_us);
        mDefinitionTv = findViewById(R.id.text_definition);
        mAddIv = findViewById(R.id.image_add);

        mSpeakerUKIv.setOnClickListener(this::clickUKSpeaker);
        mSpeakerUSIv.setOnClickListener(this::clickUSSpeaker);
        findViewById(R.id.image_cancel).setOnClickListener(this::clickClose);
        mAddIv.setOnClickListener(this::clickAdd);
        findViewById(R.id.text_more).setOnClickListener(this::clickMore);

        // setWordText may have run before onCreate, when mWordTv was still null and only wordText
        // was stored, so the text is applied here.
        if (mWordTv != null && !TextUtils.isEmpty(wordText)) {
            mWordTv.setText(wordText);
        }

        mPresenter = new WordPresenter();
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so mPresenter exists by the time it is
        // attached.
        mPresenter.attachView(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The presenter's detachView disposes any query still running, so no callback reaches
        // these views after the dialog closes.
        mPresenter.detachView();
    }

    //region Views
    void clickUKSpeaker(View view) {
        // Nothing plays until a result has loaded and a player was set. The speaker icon is hidden
        // anyway when the loaded word has no sound URL.
        if (mPlayer != null &&
                queryResult != null && !TextUtils.isEmpty(queryResult.soundUK)) {
            mPlayer.startToPlay(queryResult.soundUK);
        }
    }

    void clickUSSpeaker(View view) {
        if (mPlayer != null &&
                queryResult != null && !TextUtils.isEmpty(queryResult.soundUS)) {
            mPlayer.startToPlay(queryResult.soundUS);
        }
    }

    void clickClose(View view) {
        this.dismiss();
    }

    void clickAdd(View view) {
        // The icon's selected state mirrors the stored favorite. Each tap removes or saves the
        // word for the user passed in, then flips the icon to match.
        CheckUserUtil.checkDo(getContext(), new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                if (mAddIv.isSelected()) {
                    WFManager.removeFavor(user.uid, queryResult.word);
                    mAddIv.setSelected(false);
                } else {
                    WFManager.saveFavor(user.uid, queryResult.word);
                    mAddIv.setSelected(true);
                }
            }
        });
    }

    void clickMore(View view) {
        // The search screen opens with the word the caller asked for, not the loaded word.word,
        // under the default category. The dialog then closes.
        int code = CategoryDataHelper.getInstance().getDefaultCategoryCode();
        Intent intent = SearchActivity.buildIntent(getContext(), code, wordText);
        getContext().startActivity(intent);
        this.dismiss();
    }
    //endregion

    public WordDialog setPlayer(Player player) {
        mPlayer = player;
        return this;
    }

    /**
     * Before onCreate mWordTv is null, so only wordText is kept, and onCreate shows it later.
     */
    public WordDialog setWordText(String word) {
        wordText = word;
        if (mWordTv != null && !TextUtils.isEmpty(word)) {
            mWordTv.setText(word);
        }
        return this;
    }

    public void search() {
        if (!TextUtils.isEmpty(wordText)) {
            // Clearing the old result stops the speaker buttons from playing the previous word's
            // sound while the new query runs.
            queryResult = null;
            mPresenter.search(wordText);
        } else {
            Timber.w("no word can be searched!");
        }
    }

    //region WordMvpView
    @Override
    public void showLoading() {
        // Each of the three state methods leaves exactly one panel visible.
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
    public void onResultLoaded(Word word) {
        queryResult = word;

        mWordTv.setText(word.word);

        // A missing pronunciation becomes an empty string, so the format argument is never null.
        String pronUK = getContext().getString(R.string.iyum_dic_pron_uk_info, !TextUtils.isEmpty(word.pronUK) ? word.pronUK : "");
        mPronUKTv.setText(pronUK);
        mSpeakerUKIv.setVisibility(!TextUtils.isEmpty(word.soundUK) ? View.VISIBLE : View.GONE);

        String pronUS = getContext().getString(R.string.iyum_dic_pron_us_info, !TextUtils.isEmpty(word.pronUS) ? word.pronUS : "");
        mPronUSTv.setText(pronUS);
        mSpeakerUSIv.setVisibility(!TextUtils.isEmpty(word.soundUS) ? View.VISIBLE : View.GONE);

        mDefinitionTv.setText(!TextUtils.isEmpty(word.definition) ? word.definition : "");

        // The favorite icon appears only for a signed-in user. Its selected state is read from the
        // stored favorites for that user's id and the loaded word.
        if (AccountManager.getInstance().checkUserSignIn()) {
            mAddIv.setVisibility(View.VISIBLE);

            boolean favor = WFManager.isFavor(AccountManager.getInstance().getUserId(), word.word);
            mAddIv.setSelected(favor);
        } else {
            mAddIv.setVisibility(View.GONE);
        }

        mLoadingContainer.setVisibility(View.GONE);
        mNoResultContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
    }
    //endregion
}
