/*
 * Shows searched sentences as evaluation rows, each bound to an EvaluateHolder. The adapter owns
 * one RecordPlayer and one SentencePlayManager that all holders share, and keeps the sentence
 * list, the per-article evaluation counts and the index of the single active row. Holders reach
 * this state only through the callback objects built in onCreateViewHolder, which read the fields
 * at call time, so setters used after holders exist still apply. Call destroy when the screen goes
 * away to stop playback and recording.
 */
package com.zaldenix.voaseries.ui.search;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.common.evaluate.SentencePlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SentenceAdapter extends RecyclerView.Adapter<EvaluateHolder> {

    /**
     * Has no setter and is never changed here, so the count checker always reports checking as
     * enabled.
     */
    private boolean mCheckEvaluateCount = true;
    /**
     * Index of the row drawn as active: -1 before any data, 0 after each setData.
     */
    private int mActivePosition = -1;

    private List<ReadEvaluateItem> sentences = new ArrayList<>();
    /**
     * Keyed by voaId, so all sentences from the same article share one count.
     */
    private SparseIntArray mEvaluatedCountMap = new SparseIntArray();
    private final RecordPlayer mRecordPlayer = new RecordPlayer();
    private final IyuIseManager mIyuIseManager = IyuIseManager.getInstance();

    private final SentencePlayManager mPlayManager = new SentencePlayManager();

    private PermissionRequester mRequester;
    private ShareReporter mReporter;

    public void setData(List<ReadEvaluateItem> items, final HashMap<ReadEvaluateItem, String> urlMap,
                        SparseIntArray countMap) {
        // Keeps the caller's list itself, so later addData calls append into that same list.
        sentences = items;
        mPlayManager.init(urlMap);
        mEvaluatedCountMap = countMap;
        // Resets the active row to the first; with an empty list no row binds, so the index has no
        // effect until data arrives.
        mActivePosition = 0;
        notifyDataSetChanged();
    }

    public void addData(List<ReadEvaluateItem> items, HashMap<ReadEvaluateItem, String> urlMap,
                        SparseIntArray countMap) {
        sentences.addAll(items);
        mPlayManager.putAllUrlMap(urlMap);
        // Merges key by key; a voaId already present takes the incoming value, e.g. an existing 3
        // and an incoming 5 leave 5.
        for (int i = 0; i < countMap.size(); i++) {
            int key = countMap.keyAt(i);
            mEvaluatedCountMap.put(key, countMap.get(key));
        }
        notifyDataSetChanged();
    }

    public void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    public void setPermissionRequester(PermissionRequester pr) {
        mRequester = pr;
    }

    public void destroy() {
        // Running jobs are stopped before the play manager and the recorder are torn down.
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
        mPlayManager.destroy();
        mRecordPlayer.stopAndRelease();
    }

    @Override
    public EvaluateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_sentence, parent, false);
        EvaluateHolder.PermissionRequester pr = new EvaluateHolder.PermissionRequester() {
            @Override
            public void requestEvaluate(EvaluateHolder holder) {
                // A null requester makes the request a no-op; the share reporter below behaves the
                // same way.
                if (mRequester != null) {
                    mRequester.requestEvaluate(holder);
                }
            }

            @Override
            public void requestShare(EvaluateHolder holder) {
                if (mRequester != null) {
                    mRequester.requestShare(holder);
                }
            }
        };
        EvaluateHolder.ShareReporter share = new EvaluateHolder.ShareReporter() {
            @Override
            public void report(int userId, int voaId, int srId) {
                if (mReporter != null) {
                    mReporter.report(userId, voaId, srId);
                }
            }
        };
        EvaluateHolder.EvaluateCountChecker cc = new EvaluateHolder.EvaluateCountChecker() {
            @Override
            public boolean isEnable() {
                return mCheckEvaluateCount;
            }

            @Override
            public int getEvaluateCount(int voaId) {
                // SparseIntArray.get returns 0 for a missing key, so an article that was never
                // counted reads as zero evaluations.
                return mEvaluatedCountMap.get(voaId);
            }

            @Override
            public void increaseEvaluateCount(int voaId) {
                // A missing voaId starts from 0, so the first increment stores 1.
                int oldValue = mEvaluatedCountMap.get(voaId);
                mEvaluatedCountMap.put(voaId, oldValue + 1);
            }
        };

        EvaluateHolder.Notifier notifier = new EvaluateHolder.Notifier() {
            @Override
            public void notifyItemChanged(int position) {
                SentenceAdapter.this.notifyItemChanged(position);
            }

            @Override
            public void notifyDataSetChanged() {
                SentenceAdapter.this.notifyDataSetChanged();
            }
        };

        EvaluateHolder.ActivePositionFetcher apf = new EvaluateHolder.ActivePositionFetcher() {
            @Override
            public int getActivePosition() {
                return mActivePosition;
            }

            @Override
            public void setActivePosition(int position) {
                mActivePosition = position;
            }
        };

        return new EvaluateHolder(itemView, false, mRecordPlayer, mPlayManager,
                null, pr, share, null, cc, notifier, apf);
    }

    @Override
    public void onBindViewHolder(EvaluateHolder holder, int position) {
        // The active flag is recomputed on every bind, so a change of the active position shows in
        // other rows only once they are rebound, which the notifier lets a holder request.
        holder.setActive(position == mActivePosition);
        holder.setItem(sentences.get(position));
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }
}
