/*
 * Binds favourite sentence pairs to SentenceFavorHolder rows and runs a select-and-delete mode on
 * top of the evaluation features. Holders receive small callback objects instead of the adapter,
 * and these read the adapter's fields at call time, so the active row, delete mode, shared
 * selection list, evaluation counts, reporter and requester can change after holders are built.
 * startDelete, then commitDelete or cancelDelete, form the delete cycle: commit removes selected
 * pairs from the list, marks their parts with flag and syncFlag "0", writes them through DBManager
 * and notifies the listener.
 */
package com.zaldenix.voaseries.ui.favor;

import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.manager.evaluate.IyuIseManager;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateUtil;
import com.zaldenix.voaseries.ui.common.evaluate.PermissionRequester;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.common.evaluate.SentencePlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.ShareReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏句子列表适配器
 */
public class SentenceFavorAdapter extends RecyclerView.Adapter<SentenceFavorHolder> {


    /**
     * Never changed in the shown code, so the count checker always reports checking as enabled.
     */
    private boolean mCheckEvaluateCount = true;
    /**
     * Position of the single active row; -1 until setData sets it to 0, and holders change it
     * through the ActivePositionFetcher.
     */
    private int mActivePosition = -1;
    private boolean mDeleteMode;
    private ShareReporter mReporter;
    private PermissionRequester mRequester;
    private OnDeleteCompleteListener mDeleteListener;

    private final DBManager mDBManager = DBManager.getInstance();
    /**
     * This same list object is exposed to every holder through SelectedDataFetcher, and
     * commitDelete reads it to decide what to remove.
     */
    private List<Pair<SentenceFavorPart,ReadEvaluateItem>> mSelectedData;
    private List<Pair<SentenceFavorPart,ReadEvaluateItem>> mData = new ArrayList<>();
    private SparseIntArray mEvaluatedCountMap = new SparseIntArray();
    private final RecordPlayer mRecordPlayer = new RecordPlayer();
    private final IyuIseManager mIyuIseManager = IyuIseManager.getInstance();
    private final SentencePlayManager mPlayManager;


    public SentenceFavorAdapter(SentencePlayManager playManager) {
        mPlayManager = playManager;
        mSelectedData =new ArrayList<>();
        mDeleteMode=false;
    }

    public void startDelete(){
        // stop all job
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);

        mDeleteMode=true;

        // Selection is cleared here rather than on commit or cancel, so each delete session starts
        // empty.
        mSelectedData.clear();
        notifyDataSetChanged();

    }
    public void cancelDelete(){

        mDeleteMode=false;
        notifyDataSetChanged();
    }

    public void commitDelete(){

        mDeleteMode=false;
        if(mSelectedData.size()>0) {
            // removeAll relies on Pair.equals, which compares both the part and the evaluation
            // item.
            mData.removeAll(mSelectedData);
            notifyDataSetChanged();
            List<SentenceFavorPart> parts=new ArrayList<>(mSelectedData.size());
            for(Pair<SentenceFavorPart, ReadEvaluateItem> pair:mSelectedData){
                SentenceFavorPart part=pair.first;
                // The part objects in mSelectedData are changed in place, so the same instances
                // are both marked and handed to updateSentenceParts.
                part.flag="0";
                part.syncFlag="0";
                parts.add(part);
            }

            mDBManager.updateSentenceParts(parts);
            // The listener runs only when at least one pair was deleted.
            if (mDeleteListener!=null)
                mDeleteListener.onDeleteComplete();
        }else{
            notifyDataSetChanged();
        }
    }

    void setDeleteCompleteListener(OnDeleteCompleteListener l){
        mDeleteListener=l;
    }

    public void setData(List<Pair<SentenceFavorPart, ReadEvaluateItem>> data, SparseIntArray countMap) {
        // The list is kept by reference, and the active position resets to 0 so the first row
        // becomes the active one.
        mData = data;
        mEvaluatedCountMap = countMap;
        mActivePosition = 0;
        notifyDataSetChanged();
    }

    public void setShareReporter(ShareReporter reporter) {
        mReporter = reporter;
    }

    public void setPermissionRequester(PermissionRequester pr) {
        mRequester = pr;
    }

    public void destroy() {
        // stop all job
        EvaluateUtil.stopAllRunningJob(mPlayManager, mRecordPlayer, mIyuIseManager);

        // release resource
        mRecordPlayer.stopAndRelease();
    }

    // interface

    @Override
    public SentenceFavorHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sentence_favor, parent, false);

        // Each wrapper checks its field on every call, so a requester or reporter set after rows
        // were created is still used, and a null one makes the request a no-op.
        EvaluateHolder.PermissionRequester pr = new EvaluateHolder.PermissionRequester() {
            @Override
            public void requestEvaluate(EvaluateHolder holder) {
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
                // SparseIntArray.get returns 0 for an absent key: a voaId of 321 never evaluated
                // counts as 0, and one increase stores 1.
                return mEvaluatedCountMap.get(voaId);
            }

            @Override
            public void increaseEvaluateCount(int voaId) {
                int oldValue = mEvaluatedCountMap.get(voaId);
                mEvaluatedCountMap.put(voaId, oldValue + 1);
            }
        };
        EvaluateHolder.Notifier notifier = new EvaluateHolder.Notifier() {
            @Override
            public void notifyItemChanged(int position) {
                // The qualified calls reach the adapter's own notify methods rather than recursing
                // into this Notifier.
                SentenceFavorAdapter.this.notifyItemChanged(position);
            }

            @Override
            public void notifyDataSetChanged() {
                SentenceFavorAdapter.this.notifyDataSetChanged();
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
        SentenceFavorHolder.DeleteModeFetcher dmf=new SentenceFavorHolder.DeleteModeFetcher() {
            @Override
            public boolean getDeleteMode() {
                return mDeleteMode;
            }

        };

        SentenceFavorHolder.SelectedDataFetcher sdf=new SentenceFavorHolder.SelectedDataFetcher() {
            @Override
            public List<Pair<SentenceFavorPart, ReadEvaluateItem>> getSelectedData() {
                return mSelectedData;
            }
        };

        // The RecordPlayer passed here is shared by every row, which is why destroy releases it
        // once for the whole adapter.
        return new SentenceFavorHolder(itemView, false,
                mRecordPlayer, mPlayManager, pr, share, null,cc, notifier,apf,dmf,sdf);
    }

    @Override
    public void onBindViewHolder(SentenceFavorHolder holder, int position) {
        // In delete mode no row is active regardless of mActivePosition, which is kept for when
        // the mode ends.
        if (mDeleteMode) {
            holder.setActive(false);
        } else {
            holder.setActive(position == mActivePosition);
        }
        holder.setItem(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    interface OnDeleteCompleteListener{
        void onDeleteComplete();
    }

}
