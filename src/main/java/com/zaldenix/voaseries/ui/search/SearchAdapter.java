/*
 * Shows search results as one flat RecyclerView list: an optional dictionary word row, then a
 * header plus matching articles, then a header plus sentences the user can play, record and have
 * scored. The host calls setData with the word, both lists, their loaded-all flags, a sentence
 * audio URL map and per-article evaluation counts, and calls destroy when done to stop all
 * playback. getItemViewType and onBindViewHolder map each adapter position to a section and a list
 * index with the same offset arithmetic, and getItemCount has to agree with them. Sentence holders
 * share the adapter's record player, sentence play manager, count map and active index through
 * callback objects. Host listeners receive clicks, permission requests and share reports.
 */
package com.zaldenix.voaseries.ui.search;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.toolbox.EnDecodeUtils;
import com.zaldenix.module.user.User;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SearchWord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.common.evaluate.SentencePlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;
import com.zaldenix.voaseries.ui.common.news.NewsPopupWithVDM;
import com.zaldenix.voaseries.ui.common.news.NewsViewHolder3;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import com.zaldenix.voaseries.ui.main.news.ProgressMenuNewsHolder;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;
import com.zaldenix.widget.itv.ImageTextView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned to every sentence holder by EvaluateCountChecker.isEnable; this class assigns it
     * only here.
     */
    private boolean mCheckEvaluateCount = true;
    /**
     * Host callbacks. Each is null-checked before use, so any of them may stay unset. The wrappers
     * read the field at call time, so a listener set after holders exist still takes effect.
     */
    private PermissionRequester mPermissionRequester;
    private ShareReporter mReporter;
    private OnTitleItemClickListener mListener;
    private OnMoreClickListener mMListener;

    /**
     * Index into sentences, not an adapter position, of the sentence row drawn as active. setData
     * resets it to 0, and sentence holders read and change it through ActivePositionFetcher.
     */
    private int mActivePosition = -1;

    //数据
    private SearchWord word = SearchWord.EMPTY;
    private List<Voa> titles = new ArrayList<Voa>();
    private boolean isAllTitleLoaded = false;
    private List<ReadEvaluateItem> sentences = new ArrayList<ReadEvaluateItem>();
    private boolean isAllSentenceLoaded = false;
    /**
     * Evaluation counts keyed by voa id. SparseIntArray.get returns 0 for a missing id, so an
     * unseen article starts at 0 and its first increase stores 1.
     */
    private SparseIntArray mEvaluatedCountMap = new SparseIntArray();

    /**
     * Plays the word row's US and UK pronunciation audio; one instance serves every WordHolder.
     */
    private final Player mPlayer = new Player();
    private final RecordPlayer mRecordPlayer = new RecordPlayer();//播放录音
    private final IyuIseManager mIyuIseManager = IyuIseManager.getInstance();//IYUISE控制
    private final SentencePlayManager mPlayManager = new SentencePlayManager();

    public void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    public void setOnTitleItemClickListener(OnTitleItemClickListener l) {
        mListener = l;
    }

    public void setOnMoreClickListener(OnMoreClickListener l) {
        mMListener = l;
    }

    /**
     * Running evaluate, record and sentence-play jobs are stopped first, then the play manager is
     * destroyed and both players are released.
     */
    public void destroy() {
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
        mPlayManager.destroy();
        mPlayer.stopAndRelease();
        mRecordPlayer.stopAndRelease();
    }

    /**
     * Replaces all content at once. The adapter keeps the caller's list and map references, so
     * count increases made here are seen through the caller's countMap as well. countMap must not
     * be null because its size is logged first. The active sentence returns to index 0 and the
     * whole list is rebound.
     */
    public void setData(SearchWord word,
                        List<Voa> titles,
                        boolean isAllTitleLoaded,
                        List<ReadEvaluateItem> sentences,
                        boolean isAllSentenceLoaded,
                        HashMap<ReadEvaluateItem, String> urlMap,
                        SparseIntArray countMap) {
        Timber.i("set data, countMap.size: %s", countMap.size());
        this.word = word;
        this.titles = titles;
        this.isAllTitleLoaded = isAllTitleLoaded;
        this.sentences = sentences;
        this.isAllSentenceLoaded = isAllSentenceLoaded;
        this.mEvaluatedCountMap = countMap;
        // Gives the sentence play manager the audio URL for each sentence before the rebind below.
        mPlayManager.init(urlMap);
        mActivePosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Offset of 1 when the word row occupies position 0.
        int base = isWordExist() ? 1 : 0;

        if (isWordExist() && position == 0) {
            return ViewType.WORD;
        }

        return getItemViewTypeActual(base, position);
    }

    /**
     * Chooses one of three layouts, depending on which lists are non-empty. Example with a word
     * row, 3 titles and 2 sentences (base 1): position 1 is TITLE_HEAD, 2 to 4 are TITLE, 5 is
     * SENTENCE_HEAD, and 6 and 7 are SENTENCE. Any position outside a section, including every
     * position when both lists are empty, falls through to NONE.
     */
    private int getItemViewTypeActual(int base, int position) {
        if (titles.size() > 0 && sentences.size() > 0) {
            if (position == base) {
                return ViewType.TITLE_HEAD;
            } else if (position >= base + 1 && position <= titles.size() + base) {
                return ViewType.TITLE;
            } else if (position == titles.size() + base + 1) {
                return ViewType.SENTENCE_HEAD;
            } else if (position > titles.size() + base + 1 && position <= titles.size() + sentences.size() + base + 1) {
                return ViewType.SENTENCE;
            }
        } else if (titles.size() > 0) {
            if (position == base) {
                return ViewType.TITLE_HEAD;
            } else if (position >= base + 1 && position <= titles.size() + base) {
                return ViewType.TITLE;
            }
        } else if (sentences.size() > 0) {
            if (position == base) {
                return ViewType.SENTENCE_HEAD;
            } else if (position >= base + 1 && position <= sentences.size() + base) {
                return ViewType.SENTENCE;
            }
        }

        return ViewType.NONE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each view type gets a fresh holder. NONE and unknown types get an empty plain View, so
        // unmatched positions still have a holder.
        switch (viewType) {
            case ViewType.WORD:
                return new WordHolder(inflater.inflate(R.layout.item_search_word, parent, false));
            case ViewType.TITLE:
                // Article rows forward download permission requests and item clicks to the host;
                // the last constructor argument is passed as null.
                return new ProgressMenuNewsHolder(inflater.inflate(R.layout.item_news_span2_progress_with_menu, parent, false),
                        new ProgressMenuNewsHolder.MenuPermissionRequester() {
                            @Override
                            public void requestDownloadPermission(NewsPopupWithVDM holder) {
                                if (mPermissionRequester != null) {
                                    mPermissionRequester.requestDownload(holder);
                                }
                            }
                        },
                        new NewsViewHolder3.HolderItemClickListener() {
                            @Override
                            public void onClick(Voa item, int position) {
                                if (mListener != null) {
                                    mListener.onClick(item, position);
                                }
                            }
                        },
                        null);
            case ViewType.SENTENCE:
                // Sentence rows get the adapter's shared RecordPlayer and SentencePlayManager.
                // They also get wrappers that tie each holder to adapter state: permission and
                // share callbacks, evaluation counts, list refreshes and the active index.
                return new EvaluateHolder(inflater.inflate(R.layout.item_search_sentence, parent, false), false,
                        mRecordPlayer, mPlayManager,
                        null,
                        new EvaluateHolder.PermissionRequester() {
                            @Override
                            public void requestEvaluate(EvaluateHolder holder) {
                                if (mPermissionRequester != null) {
                                    mPermissionRequester.requestEvaluate(holder);
                                }
                            }

                            @Override
                            public void requestShare(EvaluateHolder holder) {
                                if (mPermissionRequester != null) {
                                    mPermissionRequester.requestShare(holder);
                                }
                            }
                        },
                        new EvaluateHolder.ShareReporter() {
                            @Override
                            public void report(int userId, int voaId, int srId) {
                                if (mReporter != null) {
                                    mReporter.report(userId, voaId, srId);
                                }
                            }
                        },
                        null,
                        new EvaluateHolder.EvaluateCountChecker() {
                            @Override
                            public boolean isEnable() {
                                return mCheckEvaluateCount;
                            }

                            @Override
                            public int getEvaluateCount(int voaId) {
                                // Returns 0 for a voa id not present in the map.
                                return mEvaluatedCountMap.get(voaId);
                            }

                            @Override
                            public void increaseEvaluateCount(int voaId) {
                                // Read-then-put increment; a missing id reads as 0, so the first
                                // evaluation stores 1.
                                int oldValue = mEvaluatedCountMap.get(voaId);
                                mEvaluatedCountMap.put(voaId, oldValue + 1);
                            }
                        },
                        new EvaluateHolder.Notifier() {
                            @Override
                            public void notifyItemChanged(int position) {
                                // A holder-triggered refresh goes through the adapter and re-runs
                                // onBindViewHolder for that position.
                                SearchAdapter.this.notifyItemChanged(position);
                            }

                            @Override
                            public void notifyDataSetChanged() {
                                SearchAdapter.this.notifyDataSetChanged();
                            }
                        },
                        new EvaluateHolder.ActivePositionFetcher() {
                            @Override
                            public int getActivePosition() {
                                return mActivePosition;
                            }

                            @Override
                            public void setActivePosition(int position) {
                                // Written by a holder when another sentence becomes active; other
                                // rows pick up the change on their next bind.
                                mActivePosition = position;
                            }
                        });
            case ViewType.TITLE_HEAD:
                return new TitleHeadHolder(inflater.inflate(R.layout.item_search_header, parent, false));
            case ViewType.SENTENCE_HEAD:
                return new SentenceHeadHolder(inflater.inflate(R.layout.item_search_header, parent, false));
            case ViewType.NONE:
            default:
                return new NoneHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ViewType.WORD:
                ((WordHolder) holder).setItem(word);
                break;
            case ViewType.TITLE:
                // Titles start one after the title header. With a word row, position 2 maps to
                // titles index 2-1-1=0.
                int base2 = isWordExist() ? 1 : 0;
                ((ProgressMenuNewsHolder) holder).setItem(titles.get(position - 1 - base2), RoundEdgeTransform.Edge.LEFT);
                break;
            case ViewType.SENTENCE:
                int base3 = isWordExist() ? 1 : 0;
                int targetPosition;
                // When titles exist, the word row, the title header, the titles and the sentence
                // header all come before the sentences. Example: with a word row and 3 titles,
                // position 6 gives 6-2-1-3=0. With no titles, position 2 with a word row gives
                // 2-1-1=0.
                if (titles.size() > 0) {
                    targetPosition = position - 2 - base3 - titles.size();
                } else {
                    targetPosition = position - 1 - base3;
                }
                ((EvaluateHolder) holder).setActive(targetPosition == mActivePosition);
                ((EvaluateHolder) holder).setItem(sentences.get(targetPosition));
                break;
            case ViewType.TITLE_HEAD:
                ((TitleHeadHolder) holder).setItem(!isAllTitleLoaded);
                break;
            case ViewType.SENTENCE_HEAD:
                ((SentenceHeadHolder) holder).setItem(!isAllSentenceLoaded);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Sums the word row, the title section with its header, and the sentence section with its
        // header. The sentence section is counted only for a VIP account. For other accounts its
        // positions lie past the end, so RecyclerView never binds them.
        int count = 0;
        if (isWordExist()) {
            count++;
        }

        if (titles.size() > 0) {
            count = count + titles.size() + 1;
        }

        if (AccountManager.getInstance().isVip() && sentences.size() > 0) {
            count = count + sentences.size() + 1;
        }
        return count;
    }

    /**
     * Identity check, so only the exact SearchWord.EMPTY instance counts as no word.
     */
    private boolean isWordExist() {
        return word != SearchWord.EMPTY;
    }

    /**
     * View type ids returned by getItemViewType; NONE marks a position outside every section.
     */
    private interface ViewType {
        int NONE = 0;
        int WORD = 1;
        int TITLE = 2;
        int SENTENCE = 3;
        int TITLE_HEAD = 4;
        int SENTENCE_HEAD = 5;
    }

    /**
     * Implemented by the host to obtain permission before download, evaluation and sharing; each
     * method receives the holder that asked.
     */
    interface PermissionRequester {

        void requestDownload(NewsPopupWithVDM holder);

        void requestEvaluate(EvaluateHolder holder);

        void requestShare(EvaluateHolder holder);
    }

    /**
     * Header above the article rows; its More link reports a TITLE request with the header text to
     * the host.
     */
    class TitleHeadHolder extends RecyclerView.ViewHolder {

        TextView mTitleTv;
        TextView mMoreTv;

        public TitleHeadHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mMoreTv = itemView.findViewById(R.id.text_more);
            mMoreTv.setOnClickListener(this::click);
            mTitleTv.setText(R.string.nice_articles);
        }

        public void setItem(boolean show) {
            if (show) {
                mMoreTv.setVisibility(View.VISIBLE);
            } else {
                mMoreTv.setVisibility(View.GONE);
            }
        }

        void click(View view) {
            if (mMListener != null) {
                mMListener.onClick(MoreType.TITLE, itemView.getResources().getString(R.string.nice_articles));
            }
        }
    }

    /**
     * Header above the sentence rows. Unlike TitleHeadHolder, it also hides More at construction
     * when all sentences are loaded, but setItem sets the visibility again on every bind.
     */
    class SentenceHeadHolder extends RecyclerView.ViewHolder {

        TextView mTitleTv;
        TextView mMoreTv;

        public SentenceHeadHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.text_title);
            mMoreTv = itemView.findViewById(R.id.text_more);
            mMoreTv.setOnClickListener(this::click);
            mTitleTv.setText(R.string.nice_sentences);

            if (isAllSentenceLoaded) {
                mMoreTv.setVisibility(View.GONE);
            }
        }

        public void setItem(boolean show) {
            if (show) {
                mMoreTv.setVisibility(View.VISIBLE);
            } else {
                mMoreTv.setVisibility(View.GONE);
            }
        }

        void click(View view) {
            if (mMListener != null) {
                mMListener.onClick(MoreType.SENTENCE, itemView.getResources().getString(R.string.nice_sentences));
            }
        }
    }

    class WordHolder extends RecyclerView.ViewHolder {

        TextView mWordTv;
        ImageTextView mUsaTv;
        ImageTextView mUKTv;
        TextView mDefinitionTv;
        ImageView mAddIv;

        /**
         * Item from the last setItem, read by the click handlers; it stays null until the first
         * bind.
         */
        private SearchWord word;

        public WordHolder(View itemView) {
            super(itemView);
            mWordTv = itemView.findViewById(R.id.text_word);
            mUsaTv = itemView.findViewById(R.id.text_usa);
            mUKTv = itemView.findViewById(R.id.text_uk);
            mDefinitionTv = itemView.findViewById(R.id.text_definition);
            mAddIv = itemView.findViewById(R.id.image_add);
            mAddIv.setOnClickListener(this::clickAdd);
            mUsaTv.setOnClickListener(this::clickUsa);
            mUKTv.setOnClickListener(this::clickUK);
        }

        /**
         * Each pronunciation line appears only when the word has that pronunciation, with the
         * phonetic text run through EnDecodeUtils.uriDecode and placed in a formatted string. The
         * add icon shows only for a signed-in user, and it is selected when the word is already
         * among that user's favourites.
         */
        public void setItem(SearchWord word) {
            this.word = word;
            mDefinitionTv.setText(word.definition);
            mWordTv.setText(word.word);

            if (word.hasUsaPronunciation()) {
                mUsaTv.setVisibility(View.VISIBLE);
                mUsaTv.setText(itemView.getResources().getString(R.string.word_us_pronunciation_info, makePronunciationText(word.phAm)));
            } else {
                mUsaTv.setVisibility(View.GONE);
            }

            if (word.hasUKPronunciation()) {
                mUKTv.setVisibility(View.VISIBLE);
                mUKTv.setText(itemView.getResources().getString(R.string.word_uk_pronunciation_info, makePronunciationText(word.phEn)));
            } else {
                mUKTv.setVisibility(View.GONE);
            }

            if (AccountManager.getInstance().checkUserSignIn()) {
                mAddIv.setVisibility(View.VISIBLE);
                mAddIv.setSelected(WFManager.isFavor(AccountManager.getInstance().getUserId(), word.word));
            } else {
                mAddIv.setVisibility(View.GONE);
            }
        }

        private String makePronunciationText(String raw) {
            return EnDecodeUtils.uriDecode(raw);
        }

        void clickAdd(View view) {
            // CheckUserUtil.checkDo hands the user to this consumer. The icon's current selected
            // state decides whether the word is removed from or saved to favourites, and the icon
            // then flips to match.
            CheckUserUtil.checkDo(itemView.getContext(), new Consumer<User>() {
                @Override
                public void accept(User user) throws Exception {
                    if (mAddIv.isSelected()) {
                        WFManager.removeFavor(user.uid, word.word);
                        mAddIv.setSelected(false);
                    } else {
                        WFManager.saveFavor(user.uid, word.word);
                        mAddIv.setSelected(true);
                    }
                }
            });
        }

        void clickUsa(View view) {
            // Uses the adapter-wide player, which destroy releases.
            mPlayer.startToPlay(word.phAmMp3);
        }

        void clickUK(View view) {
            mPlayer.startToPlay(word.phEnMp3);
        }
    }

    /**
     * Empty placeholder for NONE positions; onBindViewHolder binds nothing to it.
     */
    class NoneHolder extends RecyclerView.ViewHolder {

        public NoneHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked article and the position reported by the title holder.
     */
    interface OnTitleItemClickListener {

        void onClick(Voa voa, int position);

    }

    /**
     * Receives the More type from a header together with that header's title text.
     */
    interface OnMoreClickListener {

        void onClick(int type, String title);

    }
}
