/*
 * Lists a voa's sentences for read-aloud evaluation in a RecyclerView, with one ReadEvaluateHolder
 * per item. The adapter owns the state the holders share: the item list, the evaluated count, the
 * single active position and the current voa. It gives each holder small callbacks that read or
 * change that state, or that forward to listeners set from outside. setData replaces the items,
 * recounts the finished ones and loads the voa's audio into the play manager when the voa changes.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.OnEvaluatedListener;
import com.zaldenix.voaseries.ui.common.evaluate.OutsidePlayStopper;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;

import java.util.ArrayList;
import java.util.List;

class ReadEvaluateAdapter extends RecyclerView.Adapter<ReadEvaluateHolder> {
    /**
     * This flag is never changed after construction, so the count checker given to holders always
     * reports checking as enabled.
     */
    private boolean mCheckEvaluateCount = true;

    /**
     * Position of the one active item; -1 means none, and setData resets it to -1.
     */
    private int mActivePosition = -1;
    /**
     * Number of items already read; setData recounts it and holders raise it through the count
     * checker.
     */
    private int mEvaluatedCount;
    private List<ReadEvaluateItem> mItems = new ArrayList<>();

    private final RecordPlayer mRecordPlayer;
    private final IPlayManager<Voa> mPlayManager;
    private final IyuIseManager mIyuIseManager;
    private final OutsidePlayStopper mOutsidePlayStopper;

    private PermissionRequester mPermissionRequester;
    private ShareReporter mReporter;
    private OnEvaluatedListener mEvaluatedListener;

    private Voa mItemsVoa;

    public ReadEvaluateAdapter(RecordPlayer recordPlayer,
                               IPlayManager<Voa> playManager,
                               OutsidePlayStopper outsideStopper) {
        mPlayManager = playManager;
        mRecordPlayer = recordPlayer;
        mOutsidePlayStopper = outsideStopper;
        mIyuIseManager = IyuIseManager.getInstance();
    }

    void setPermissionRequester(PermissionRequester requester) {
        mPermissionRequester = requester;
    }

    void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    void setEvaluatedListener(OnEvaluatedListener listener) {
        mEvaluatedListener = listener;
    }

    public void setData(List<ReadEvaluateItem> items, Voa voa) {
        // The list is kept by reference, so getData returns the same list the caller passed in.
        mItems = items;
        mEvaluatedCount = 0;
        for (ReadEvaluateItem item : items) {
            if (item.isRead()) {
                mEvaluatedCount++;
            }
        }
        mActivePosition = -1;
        // The comparison is by reference: passing the same Voa object again does not re-init the
        // play manager, but an equal, different object does.
        if (mItemsVoa != voa) {
            mItemsVoa = voa;
            mPlayManager.init(mItemsVoa);
        }
        notifyDataSetChanged();
    }

    public List<ReadEvaluateItem> getData() {
        return mItems;
    }

    public Voa getItemsVoa() {
        return mItemsVoa;
    }

    @NonNull
    @Override
    public ReadEvaluateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_read_evaluate, parent, false);

        /* 权限申请监听 */
        EvaluateHolder.PermissionRequester permissionRequester = new EvaluateHolder
                .PermissionRequester() {
            @Override
            public void requestEvaluate(EvaluateHolder holder) {
                // Each callback reads the adapter field when it is called, so listeners set after
                // holders exist still apply, and an unset one turns the call into a no-op.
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
        };

        /* 分享上报监听 */
        EvaluateHolder.ShareReporter shareReporter = new EvaluateHolder.ShareReporter() {
            @Override
            public void report(int uid, int voaId, int id) {
                if (mReporter != null) {
                    mReporter.report(uid, voaId, id);
                }
            }
        };

        /* 评测数据改变监听 */
        EvaluateHolder.OnEvaluatedListener evaluatedListener = new EvaluateHolder.OnEvaluatedListener() {
            @Override
            public void onChanged() {
                if (mEvaluatedListener != null) {
                    mEvaluatedListener.onChanged();
                }
            }
        };

        /* 评测计数 */
        EvaluateHolder.EvaluateCountChecker countChecker = new EvaluateHolder
                .EvaluateCountChecker() {
            @Override
            public boolean isEnable() {
                return mCheckEvaluateCount;
            }

            @Override
            public int getEvaluateCount(int voaId) {
                // The voaId argument is ignored; the count covers all items of the current list.
                return mEvaluatedCount;
            }

            @Override
            public void increaseEvaluateCount(int voaId) {
                mEvaluatedCount++;
            }
        };

        /* 数据刷新通知监听 */
        EvaluateHolder.Notifier notifier = new EvaluateHolder.Notifier() {
            @Override
            public void notifyItemChanged(int position) {
                ReadEvaluateAdapter.this.notifyItemChanged(position);
            }

            @Override
            public void notifyDataSetChanged() {
                ReadEvaluateAdapter.this.notifyDataSetChanged();
            }
        };

        /* 当前激活位置读写 */
        EvaluateHolder.ActivePositionFetcher activePositionFetcher = new EvaluateHolder
                .ActivePositionFetcher() {
            @Override
            public int getActivePosition() {
                return mActivePosition;
            }

            @Override
            public void setActivePosition(int position) {
                // Holders write the active position here; onBindViewHolder reads it, so rows show
                // the change only after a notify call rebinds them.
                mActivePosition = position;
            }
        };

        /* voa数据提供 */
        ReadEvaluateHolder.VoaFetcher voaFetcher = new ReadEvaluateHolder.VoaFetcher() {
            @Override
            public Voa getEvaluateVoa() {
                return mItemsVoa;
            }
        };

        // Every holder gets the same play manager and record player, so playback started from one
        // row affects all rows.
        return new ReadEvaluateHolder(itemView, true,
                mRecordPlayer, mPlayManager, mOutsidePlayStopper,
                permissionRequester, shareReporter, evaluatedListener, countChecker,
                notifier, activePositionFetcher, voaFetcher);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadEvaluateHolder holder, int position) {
        // Each bind recomputes the active flag from mActivePosition, so a recycled holder never
        // keeps another row's active state.
        holder.setActive(position == mActivePosition);
        holder.setItem(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void stopAllRunningJob() {
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);
    }
}
