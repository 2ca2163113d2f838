/*
 * Shows one headline's ReadEvaluateItems as EvaluateHolder rows. Each holder gets the shared
 * record player, play manager and outside stopper, plus small callback objects that either read
 * and write this adapter's state (active row, evaluated count, change notifications) or forward to
 * listeners that may be set later. setData replaces the list, recounts the read items, clears the
 * active row and reinitialises the play manager only when the headline object changes. At most one
 * row is active, the one whose position equals mActivePosition.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.headlinelibrary.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.headlinelibrary.ui.common.evaluate.IPlayManager;
import com.zaldenix.headlinelibrary.ui.common.evaluate.OnEvaluatedListener;
import com.zaldenix.headlinelibrary.ui.common.evaluate.OutsidePlayStopper;
import com.zaldenix.headlinelibrary.ui.common.evaluate.PermissionRequester;
import com.zaldenix.headlinelibrary.ui.common.evaluate.RecordPlayer;
import com.zaldenix.headlinelibrary.ui.common.evaluate.ShareReporter;

import java.util.ArrayList;
import java.util.List;

class EvaluateAdapter extends RecyclerView.Adapter<EvaluateHolder> {
    /**
     * Nothing in this class changes it, so the count checker always reports checking as enabled.
     */
    private boolean mCheckEvaluateCount = true;
    /**
     * -1 means no row is active; holders set a new position through the ActivePositionFetcher.
     */
    private int mActivePosition = -1;

    private List<ReadEvaluateItem> mItems = new ArrayList<>();
    private Headline mItemsVoa;
    private final IPlayManager<Headline> mPlayManager;
    private final RecordPlayer mRecordPlayer;
    private final OutsidePlayStopper mOutsidePlayStopper;
    private final IyuIseManager mIyuIseManager;

    private PermissionRequester mPermissionRequester;
    private ShareReporter mReporter;
    private OnEvaluatedListener mEvaluatedListener;
    /**
     * Number of read items in the current list, e.g. 5 items with 2 read gives 2, and a later
     * evaluation raises it to 3 through the count checker.
     */
    private int mEvaluatedCount;

    public EvaluateAdapter(RecordPlayer recordPlayer, IPlayManager<Headline> playManager,
                           OutsidePlayStopper outsideStopper) {

        mPlayManager = playManager;
        mRecordPlayer = recordPlayer;
        mOutsidePlayStopper = outsideStopper;
        // Held only to be passed to EvaluateUtil when stopping running jobs.
        mIyuIseManager = IyuIseManager.getInstance();

    }

    void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    void setEvaluatedListener(com.zaldenix.headlinelibrary.ui.common.evaluate.OnEvaluatedListener l) {
        mEvaluatedListener = l;
    }

    public void setData(List<ReadEvaluateItem> items, Headline voa) {
        // The list is kept by reference and getData returns that same list, so outside changes to
        // it reach the adapter directly.
        mItems = items;
        mEvaluatedCount = 0;
        for (ReadEvaluateItem item : items) {
            if (item.isRead()) {
                mEvaluatedCount++;
            }
        }
        mActivePosition = -1; //释放之前打开的item
        // Compared by reference: an equal but different Headline object reinitialises the play
        // manager, while the same object keeps the loaded audio.
        if (this.mItemsVoa != voa) {
            this.mItemsVoa = voa;
            mPlayManager.init(voa);
        }
        notifyDataSetChanged();
    }

    public List<ReadEvaluateItem> getData() {
        return mItems;
    }

    public Headline getItemsVoa() {
        return mItemsVoa;
    }

    @Override
    public EvaluateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.headline_item_evaluate, parent, false);
        // These wrappers check their listener at call time, so the setters may be called after
        // holders are created.
        EvaluateHolder.PermissionRequester pr = new EvaluateHolder.PermissionRequester() {
            @Override
            public void requestEvaluate(EvaluateHolder holder) {
                if (mPermissionRequester != null) mPermissionRequester.requestEvaluate(holder);
            }

            @Override
            public void requestShare(EvaluateHolder holder) {
                if (mPermissionRequester != null) mPermissionRequester.requestShare(holder);
            }
        };
        EvaluateHolder.ShareReporter share = new EvaluateHolder.ShareReporter() {
            @Override
            public void report(int userId, int voaId, int srId) {
                if (mReporter != null) mReporter.report(userId, voaId, srId);
            }
        };
        EvaluateHolder.OnEvaluatedListener oel = new EvaluateHolder.OnEvaluatedListener() {
            @Override
            public void onChanged() {
                if (mEvaluatedListener != null) mEvaluatedListener.onChanged();
            }
        };
        EvaluateHolder.EvaluateCountChecker cc = new EvaluateHolder.EvaluateCountChecker() {
            @Override
            public boolean isEnable() {
                return mCheckEvaluateCount;
            }

            @Override
            public int getEvaluateCount(int voaId) {
                // voaId is ignored; there is one counter for the whole current list.
                return mEvaluatedCount;
            }

            @Override
            public void increaseEvaluateCount(int voaId) {
                mEvaluatedCount++;
            }
        };
        // Lets a holder refresh its own row or all rows, e.g. when the active row moves and the
        // old one must be redrawn inactive.
        EvaluateHolder.Notifier in = new EvaluateHolder.Notifier() {
            @Override
            public void notifyItemChanged(int position) {
                EvaluateAdapter.this.notifyItemChanged(position);
            }

            @Override
            public void notifyDataSetChanged() {
                EvaluateAdapter.this.notifyDataSetChanged();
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
        return new EvaluateHolder(itemView,
                true,
                mRecordPlayer, mPlayManager, mOutsidePlayStopper,
                pr, share, oel, cc, in, apf);
    }

    @Override
    public void onBindViewHolder(EvaluateHolder holder, int position) {
        // After setData resets the position to -1, every bound row is inactive until a holder
        // picks one.
        holder.setActive(position == mActivePosition);
        holder.setItem(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // Follows the list passed to setData, so an empty list shows no rows.
        return mItems.size();
    }

    public void stopAllRunningJob() {
        // Passes the shared play manager, record player and evaluation manager to EvaluateUtil,
        // which handles the stopping.
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
    }
}
