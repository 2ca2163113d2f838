/*
 * Binds a list of WordEx entries to RecyclerView cards. Each card shows the word, UK and US
 * pronunciations with sound buttons, a definition, a favorite button and an expandable example
 * panel. Each WordHolder owns a WordsPresenter and acts as its view. Pressing expand takes
 * examples from the WordEx itself first, then from the DicDBManager lookup, and last from the
 * presenter's asynchronous query, whose result comes back through onExampleResult. An expansion
 * listener animates the card's colors and icons as the panel opens or closes. Sound and word taps
 * go out through OnItemClickListener, and favoriting posts a DicSignInEvent when no user is logged
 * in.
 */
package com.zaldenix.module.dictionary.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.dictionary.R;
import com.zaldenix.module.dictionary.data.local.DicDBManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;
import com.zaldenix.module.dictionary.event.DicSignInEvent;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;

public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.WordHolder> {

    /**
     * Used only by clickExpand for the synchronous local example lookup before any query through
     * the presenter.
     */
    private final DicDBManager mDBManager = DicDBManager.getInstance();

    /**
     * setData stores the caller's list reference as is. Holders write loaded examples into its
     * WordEx objects, so examples fetched once are reused when the row is rebound.
     */
    private List<WordEx> mData = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * A single dialog shared by every holder; any holder's presenter shows or dismisses it through
     * setWaitDialog.
     */
    WaitDialog mWaitDialog;

    public WordsAdapter(WaitDialog waitDialog) {
        mWaitDialog = waitDialog;
    }

    /**
     * The list must not be null, because getItemCount calls size on it; every row is redrawn after
     * the swap.
     */
    public void setData(List<WordEx> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iyum_dic_item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(WordHolder holder, int position) {
        // Holders are recycled, so setItem must reset every piece of per-row state, not just the
        // texts.
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class WordHolder extends RecyclerView.ViewHolder implements WordsMvpView {

        LinearLayout mTopContainer;
        TextView mWordTv;
        ImageView mUKIv;
        TextView mUKTv;
        ImageView mUSIv;
        TextView mUSTv;
        TextView mDefinitionTv;
        ImageView mAddIv;
        ImageView mExpandIv;
        ExpandableLayout mExampleContainer;
        TextView mExampleTv;

        /**
         * Resolved once per holder; colorPrimary is the background of an expanded card and white
         * is the background of a collapsed one.
         */
        int colorPrimary;
        int colorSecondary;

        /**
         * The item currently bound. Click handlers read it, and onExampleResult compares against
         * it to detect a holder that was rebound while a query was running.
         */
        private WordEx wordEx;
        /**
         * Caches only a positive favorite check; setItem resets it, so a recycled holder asks
         * WFManager again.
         */
        private boolean isFavored;

        /**
         * One presenter per holder, so a new query from this row disposes only this row's pending
         * query.
         */
        private WordsPresenter mPresenter;

        public WordHolder(View itemView) {
            super(itemView);
            mTopContainer = (LinearLayout) itemView.findViewById(R.id.top_container);
            mWordTv = (TextView) itemView.findViewById(R.id.text_word);
            mUKIv = (ImageView) itemView.findViewById(R.id.image_sound_uk);
            mUKTv = (TextView) itemView.findViewById(R.id.text_uk);
            mUSIv = (ImageView) itemView.findViewById(R.id.image_sound_us);
            mUSTv = (TextView) itemView.findViewById(R.id.text_us);
            mDefinitionTv = (TextView) itemView.findViewById(R.id.text_definition);
            mAddIv = (ImageView) itemView.findViewById(R.id.image_add);
            mExpandIv = (ImageView) itemView.findViewById(R.id.image_expand);
            mExampleContainer = (ExpandableLayout) itemView.findViewById(R.id.example_container);
            mExampleTv = (TextView) itemView.findViewById(R.id.text_example);

            mAddIv.setOnClickListener(this::clickAdd);
            mExpandIv.setOnClickListener(this::clickExpand);
            mUSIv.setOnClickListener(this::clickUS);
            mUSTv.setOnClickListener(this::clickUS);
            mUKTv.setOnClickListener(this::clickUK);
            mUKIv.setOnClickListener(this::clickUK);

            colorPrimary = itemView.getResources().getColor(R.color.colorPrimary);
            colorSecondary = itemView.getResources().getColor(R.color.colorSecondary);

            mPresenter = new WordsPresenter();
            mPresenter.attachView(this);

            // Gray matches the collapsed start color that the definition animators run from.
            mDefinitionTv.setTextColor(Color.GRAY);

            // The background is built as a GradientDrawable so its color property can be animated;
            // change and changeV21 cast getBackground() to this type.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.WHITE);
            gd.setCornerRadius(DensityUtil.dp2px(itemView.getContext(), 8));
            mTopContainer.setBackground(gd);

            mExampleContainer.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                // onExpansionUpdate fires on every frame with the same state, for example
                // EXPANDING at fractions 0.1, 0.2 and so on. These flags make the color animation
                // run once per direction rather than once per frame.
                boolean expandStarted = false;
                boolean collapseStarted = false;

                @Override
                public void onExpansionUpdate(float expansionFraction, int state) {
                    switch (state) {
                        // Clearing the flag once fully collapsed lets the next collapse animate
                        // again.
                        case ExpandableLayout.State.COLLAPSED:
                            collapseStarted = false;
                            break;
                        case ExpandableLayout.State.COLLAPSING:
                            // Clearing the other flag here lets a reversal in mid-expand start the
                            // collapse animation at once.
                            if (!collapseStarted) {
                                collapseStarted = true;
                                expandStarted = false;
                                // Lollipop and later use animated vector icons; older versions
                                // swap static icons and rotate the arrow.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    changeV21(false);
                                } else {
                                    change(false);
                                }
                            }
                            break;
                        case ExpandableLayout.State.EXPANDING:
                            if (!expandStarted) {
                                expandStarted = true;
                                collapseStarted = false;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    changeV21(true);
                                } else {
                                    change(true);
                                }
                            }
                            break;
                        case ExpandableLayout.State.EXPANDED:
                            expandStarted = false;
                            break;
                    }
                }

                // Fallback animation: swaps icons to their final look at once, and fades the texts
                // and background over 300 ms while rotating the expand arrow.
                private void change(boolean isStart) {
                    int textStartColor0 = isStart ? Color.BLACK : Color.WHITE;
                    int textEndColor0 = isStart ? Color.WHITE : Color.BLACK;
                    // ObjectAnimator drives setTextColor(int). ArgbEvaluator blends each color
                    // channel separately, because plain integer interpolation between two ARGB
                    // values gives unrelated colors in between.
                    ValueAnimator textAnimator0 = ObjectAnimator.ofInt(mWordTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    ArgbEvaluator  argbEvaluator = new ArgbEvaluator();
                    textAnimator0.setEvaluator(argbEvaluator);
                    ValueAnimator textAnimator1 = ObjectAnimator.ofInt(mUSTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    textAnimator1.setEvaluator(argbEvaluator);
                    ValueAnimator textAnimator2 = ObjectAnimator.ofInt(mUKTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    textAnimator2.setEvaluator(argbEvaluator);


                    // The definition fades between gray and white, unlike the word and
                    // pronunciation texts, which fade between black and white.
                    int textStartColor1 = isStart ? Color.GRAY : Color.WHITE;
                    int textEndColor1 = isStart ? Color.WHITE : Color.GRAY;
                    ValueAnimator textAnimator3 = ObjectAnimator.ofInt(mDefinitionTv, "textColor",
                            new int[]{textStartColor1, textEndColor1});
                    textAnimator3.setEvaluator(argbEvaluator);


                    int bgStartColor = isStart ? Color.WHITE : colorPrimary;
                    int bgEndColor = isStart ? colorPrimary : Color.WHITE;
                    // This cast relies on the GradientDrawable set in the constructor.
                    GradientDrawable bgDrawable = (GradientDrawable) mTopContainer.getBackground();
                    ValueAnimator bgAnimator = ObjectAnimator.ofInt(bgDrawable, "color",
                            new int[]{bgStartColor, bgEndColor});
                    bgAnimator.setEvaluator(argbEvaluator);


                    int soundResId = isStart ? R.drawable.iyum_dic_ic_sound_white : R.drawable.iyum_dic_ic_sound;
                    // Only visible sound icons are swapped; a hidden icon has no sound to play and
                    // keeps its old image.
                    if (mUKIv.getVisibility() == View.VISIBLE)
                        mUKIv.setImageResource(soundResId);
                    if (mUSIv.getVisibility() == View.VISIBLE)
                        mUSIv.setImageResource(soundResId);
                    int addResId = isStart ? R.drawable.iyum_dic_ic_add_white : R.drawable.iyum_dic_ic_add;
                    mAddIv.setImageResource(addResId);
                    int expandResId = isStart ? R.drawable.iyum_dic_ic_down_white : R.drawable.iyum_dic_ic_down;
                    mExpandIv.setImageResource(expandResId);

                    // The inflated animator's target is set by hand because it is loaded without a
                    // view.
                    int animatorId = isStart ? R.animator.iyum_dic_animator_rotate_out : R.animator.iyum_dic_animator_rotate_back;
                    Animator rotateAnimator = (Animator) AnimatorInflater.loadAnimator(itemView.getContext(), animatorId);
                    rotateAnimator.setTarget(mExpandIv);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(textAnimator0, textAnimator1, textAnimator2,
                            textAnimator3, bgAnimator, rotateAnimator);
                    // Setting the duration on the set overrides the duration of each child,
                    // including the one in the inflated rotation.
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }

                // Icons are animated vector drawables here, so they animate themselves instead of being rotated
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                private void changeV21(boolean isStart) {
                    int textStartColor0 = isStart ? Color.BLACK : Color.WHITE;
                    int textEndColor0 = isStart ? Color.WHITE : Color.BLACK;
                    ValueAnimator textAnimator0 = ObjectAnimator.ofInt(mWordTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    ArgbEvaluator  argbEvaluator = new ArgbEvaluator();
                    textAnimator0.setEvaluator(argbEvaluator);
                    ValueAnimator textAnimator1 = ObjectAnimator.ofInt(mUSTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    textAnimator1.setEvaluator(argbEvaluator);
                    ValueAnimator textAnimator2 = ObjectAnimator.ofInt(mUKTv, "textColor",
                            new int[]{textStartColor0, textEndColor0});
                    textAnimator2.setEvaluator(argbEvaluator);


                    int textStartColor1 = isStart ? Color.GRAY : Color.WHITE;
                    int textEndColor1 = isStart ? Color.WHITE : Color.GRAY;
                    ValueAnimator textAnimator3 = ObjectAnimator.ofInt(mDefinitionTv, "textColor",
                            new int[]{textStartColor1, textEndColor1});
                    textAnimator3.setEvaluator(argbEvaluator);


                    int bgStartColor = isStart ? Color.WHITE : colorPrimary;
                    int bgEndColor = isStart ? colorPrimary : Color.WHITE;
                    GradientDrawable bgDrawable = (GradientDrawable) mTopContainer.getBackground();
                    ValueAnimator bgAnimator = ObjectAnimator.ofInt(bgDrawable, "color",
                            new int[]{bgStartColor, bgEndColor});
                    bgAnimator.setEvaluator(argbEvaluator);


                    // The resource names give the direction of each transition; it is played by
                    // start() below after the animator set begins.
                    int soundResId = isStart ? R.drawable.iyum_dic_ic_sound_to_white : R.drawable.iyum_dic_ic_sound_to_color;
                    if (mUKIv.getVisibility() == View.VISIBLE)
                        mUKIv.setImageResource(soundResId);
                    if (mUSIv.getVisibility() == View.VISIBLE)
                        mUSIv.setImageResource(soundResId);
                    int addResId = isStart ? R.drawable.iyum_dic_ic_add_to_white : R.drawable.iyum_dic_ic_add_to_color;
                    mAddIv.setImageResource(addResId);
                    int expandResId = isStart ? R.drawable.iyum_dic_ic_down_to_expanded : R.drawable.iyum_dic_ic_down_to_collapsed;
                    mExpandIv.setImageResource(expandResId);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(textAnimator0, textAnimator1, textAnimator2,
                            textAnimator3, bgAnimator);
                    animatorSet.setDuration(300);
                    animatorSet.start();

                    // Each drawable is cast to AnimatedVectorDrawable, which holds only because
                    // the _to_ resources were just assigned above.
                    if (mUKIv.getVisibility() == View.VISIBLE)
                        ((AnimatedVectorDrawable) mUKIv.getDrawable()).start();
                    if (mUSIv.getVisibility() == View.VISIBLE)
                        ((AnimatedVectorDrawable) mUSIv.getDrawable()).start();
                    ((AnimatedVectorDrawable) mAddIv.getDrawable()).start();
                    ((AnimatedVectorDrawable) mExpandIv.getDrawable()).start();
                }
            });
        }

        /**
         * Rebinds all of the visible state for a new item and returns the card to its collapsed
         * look.
         */
        public void setItem(WordEx wordEx) {
            this.wordEx = wordEx;
            Word word = wordEx.word;
            mWordTv.setText(word.word);
            // An empty pronunciation leaves the line blank rather than showing the format string
            // with nothing in it.
            if (!TextUtils.isEmpty(word.pronUK))
                mUKTv.setText(itemView.getResources().getString(R.string.iyum_dic_pron_uk_info, word.pronUK));
            else
                mUKTv.setText("");
            // INVISIBLE rather than GONE keeps the icon's space in the layout. Both the icon and
            // its text stop taking clicks, so clickUK is never reached for a word without a UK
            // sound.
            if (TextUtils.isEmpty(word.soundUK)) {
                mUKIv.setVisibility(View.INVISIBLE);
                mUKIv.setClickable(false);
                mUKTv.setClickable(false);
            } else {
                mUKIv.setVisibility(View.VISIBLE);
                mUKIv.setClickable(true);
                mUKTv.setClickable(true);
            }
            if (!TextUtils.isEmpty(word.pronUS))
                mUSTv.setText(itemView.getResources().getString(R.string.iyum_dic_pron_us_info, word.pronUS));
            else
                mUSTv.setText("");
            if (TextUtils.isEmpty(word.soundUS)) {
                mUSIv.setVisibility(View.INVISIBLE);
                mUSIv.setClickable(false);
                mUSTv.setClickable(false);
            } else {
                mUSIv.setVisibility(View.VISIBLE);
                mUSIv.setClickable(true);
                mUSTv.setClickable(true);
            }
            mDefinitionTv.setText(word.definition);
            // Without examples, the old row's text is left in place. The panel is collapsed below,
            // and clickExpand or onExampleResult always sets the text before opening it.
            if (wordEx.hasExamples())
                mExampleTv.setText(makeExample(wordEx.examples));

            // A recycled holder may still be expanded from its previous item.
            if (mExampleContainer.isExpanded())
                mExampleContainer.collapse();

            // Reset to the collapsed-state icons so the next expand animation starts from the
            // right look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAddIv.setImageResource(R.drawable.iyum_dic_ic_add_to_white);
                mExpandIv.setImageResource(R.drawable.iyum_dic_ic_down_to_expanded);
            } else {
                mAddIv.setImageResource(R.drawable.iyum_dic_ic_add);
                mExpandIv.setImageResource(R.drawable.iyum_dic_ic_down);
            }

            // Forces a fresh WFManager check for the newly bound word.
            isFavored = false;
        }

        /**
         * Skips the callback when there is no listener or no US sound; clickUK does the same for
         * the UK sound.
         */
        void clickUS(View view) {
            if (mListener != null && !TextUtils.isEmpty(wordEx.word.soundUS))
                mListener.onSoundClick(wordEx.word.soundUS);
        }

        void clickUK(View view) {
            if (mListener != null && !TextUtils.isEmpty(wordEx.word.soundUK))
                mListener.onSoundClick(wordEx.word.soundUK);
        }

        /**
         * Each example becomes its HTML-parsed original in black, a newline, then its translation
         * in gray; examples are joined by newlines. Two examples give "o1\nt1\no2\nt2". An empty
         * list gives the no-example string.
         */
        @SuppressWarnings("deprecation")
        private SpannableStringBuilder makeExample(List<Example> examples) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (examples.size() > 0) {
                for (Example example : examples) {
                    Spanned oriSpan = Html.fromHtml(example.original);
                    SpannableStringBuilder ssb0 = new SpannableStringBuilder(oriSpan);
                    // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text appended at the span's
                    // end, but each span is applied before any joining, so the colors stay
                    // separate.
                    ssb0.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                            oriSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    SpannableStringBuilder ssb1 = new SpannableStringBuilder(example.translation);
                    ssb1.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
                            example.translation.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (ssb.length() > 0)
                        ssb.append("\n");
                    ssb.append(ssb0)
                            .append("\n")
                            .append(ssb1);
                }
            } else
                ssb.append(itemView.getResources().getString(R.string.iyum_dic_no_example_sentence));
            return ssb;

        }

        /**
         * Example sources are tried in order: cached on the WordEx, then the local database, then
         * the presenter. In the presenter case the panel opens later, in onExampleResult.
         * onWordClicked fires in every case, even before the examples arrive.
         */
        void clickExpand(View view) {
            if (wordEx.hasExamples()) {
                mExampleContainer.toggle();
            } else {
                // A hit is stored on the WordEx, so the next click takes the first branch and just
                // toggles.
                List<Example> exs = mDBManager.find(wordEx.word.word);
                if (exs.size() > 0) {
                    wordEx.examples = exs;
                    mExampleTv.setText(makeExample(wordEx.examples));
                    mExampleContainer.toggle();
                } else
                    mPresenter.queryExample(wordEx);
            }
            if (mListener != null)
                mListener.onWordClicked(wordEx);
        }

        void clickAdd(View view) {

            // When no user is logged in, nothing is checked or saved; a sign-in request is posted
            // on the default EventBus.
            if (IyuUserManager.getInstance().checkUserLogin()) {
                if (isFavored) {
                    showMessage(itemView.getResources().getString(R.string.word_favor_already_exist));
                } else {
                    // The stored favorite status is read once and then cached in isFavored, so
                    // repeated taps after a positive check skip WFManager.
                    isFavored = WFManager.isFavor(IyuUserManager.getInstance().getUserId(), wordEx.word.word);
                    if (isFavored) {
                        showMessage(itemView.getResources().getString(R.string.word_favor_already_exist));
                    } else {
                        WFManager.saveFavor(IyuUserManager.getInstance().getUserId(), wordEx.word.word);
                        showMessage(itemView.getResources().getString(R.string.word_favor_add_success));
                    }
                }
            } else EventBus.getDefault().post(new DicSignInEvent());
        }

        @Override
        public void setWaitDialog(boolean visible) {
            // The dialog is shared, so a show or dismiss from any row's query affects the whole
            // screen.
            if (visible) {
                mWaitDialog.show();
            } else {
                mWaitDialog.dismiss();
            }
        }

        @Override
        public void onExampleResult(WordEx wordEx, List<Example> examples) {
            // The examples are saved on the queried WordEx even if this holder now shows another
            // item, so that row opens at once when it is next clicked.
            wordEx.examples = examples;
            // Reference comparison: the panel opens only if the holder is still bound to the same
            // object that was queried.
            if (wordEx == this.wordEx) {
                mExampleTv.setText(makeExample(examples));
                mExampleContainer.toggle();
            }
        }

        @Override
        public void showMessage(String message) {
            Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the host. onSoundClick receives the UK or US sound value of the word;
     * onWordClicked fires on every expand tap.
     */
    public interface OnItemClickListener {
        void onSoundClick(String url);
        void onWordClicked(WordEx wordEx);
    }
}
