/*
 * The card that shows a looked-up word over the text: while the look-up runs it shows a progress
 * bar, then the word, its pronunciation (tap to hear it), definition and examples, with a button
 * to add the word to the user's word list and one to close the card.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.play.Player;

/**
 * Hidden until the first look-up. The look-up itself runs elsewhere: the owner calls onSearch when
 * it starts and onWordQueryResult when it returns. Playback and collecting go through the
 * ActionDelegate.
 */
public class WordCard extends LinearLayout {

    /**
     * Supplies the player used for the pronunciation and receives the word key when the collect
     * button is tapped.
     */
    public interface ActionDelegate {
        Player getPlayer();

        void collectWord(String word);
    }

    private final TextView mKeyTv;
    private final TextView mPronTv;
    private final TextView mDefTv;
    private final TextView mExamplesTv;
    private final ProgressBar mProgress;
    private final View mContent;

    private ActionDelegate mDelegate;
    /**
     * The word now shown; it is null while a look-up runs, so collect and play do nothing until a
     * result arrives.
     */
    private Word mWord;

    public WordCard(Context context) {
        this(context, null);
    }

    public WordCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is attached straight to this LinearLayout, so the child views below can be
        // found right away.
        LayoutInflater.from(context).inflate(R.layout.headline_layout_word_card, this, true);
        mKeyTv = findViewById(R.id.word_card_key);
        mPronTv = findViewById(R.id.word_card_pron);
        mDefTv = findViewById(R.id.word_card_def);
        mExamplesTv = findViewById(R.id.word_card_examples);
        mProgress = findViewById(R.id.word_card_progress);
        mContent = findViewById(R.id.word_card_content);
        mPronTv.setOnClickListener(v -> play());
        findViewById(R.id.word_card_collect).setOnClickListener(v -> {
            if (mDelegate != null && mWord != null) {
                mDelegate.collectWord(mWord.key);
            }
        });
        findViewById(R.id.word_card_close).setOnClickListener(v -> animateHide());
        setVisibility(GONE);
    }

    public void setActionDelegate(ActionDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * A look-up has started.
     */
    public void onSearch() {
        // Cancelling stops a running animateHide, and a cancelled ViewPropertyAnimator skips its
        // end action, so the card is not hidden again. The alpha is reset because the fade may
        // have stopped part-way.
        animate().cancel();
        setAlpha(1f);
        mWord = null;
        mContent.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The word must not be null because its fields are read at once. The pronunciation is
     * bracketed, so "wɜːd" shows as "[wɜːd]", and an empty one shows nothing.
     */
    public void onWordQueryResult(Word word) {
        mWord = word;
        mProgress.setVisibility(GONE);
        mKeyTv.setText(word.key);
        mPronTv.setText(TextUtils.isEmpty(word.pron) ? "" : "[" + word.pron + "]");
        mDefTv.setText(word.def);
        mExamplesTv.setText(word.examples);
        // The examples line is hidden when there are no examples, so it takes no space.
        mExamplesTv.setVisibility(TextUtils.isEmpty(word.examples) ? GONE : VISIBLE);
        mContent.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Fades out over 200 ms. Only at the end does the card become GONE and get full alpha back, so
     * the next show starts opaque.
     */
    public void animateHide() {
        animate().alpha(0f).setDuration(200).withEndAction(() -> {
            setVisibility(GONE);
            setAlpha(1f);
        }).start();
    }

    private void play() {
        // Does nothing without a delegate, a word or an audio address. The delegate's player is
        // initialized with the address again on each tap.
        if (mDelegate != null && mWord != null && !TextUtils.isEmpty(mWord.audio)) {
            Player player = mDelegate.getPlayer();
            player.initialize(mWord.audio);
            player.prepareAndPlay();
        }
    }
}
