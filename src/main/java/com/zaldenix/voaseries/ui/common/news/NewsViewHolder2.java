/*
 * Binds one Voa to a list row showing its title, read count, time and a rounded snapshot, and lets
 * the row download the item and show progress. Row clicks and long clicks go to the listeners
 * given at construction, together with the item and its adapter position. Each setItem creates a
 * VoaDownloadManager with this holder as its VoaDownloadDelegate and draws the task's state;
 * download clicks go to the HolderPermissionRequester, and onDownloadPermissionGranted starts or
 * completes the task. Because holders are rebound to other items, every DListener keeps the Voa it
 * was made for and updates the views only while the holder still shows that Voa.
 */
package com.zaldenix.voaseries.ui.common.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadDelegate;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadManager;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;
import com.zaldenix.voaseries.util.TheDownloadHelper;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.pw.ProgressWheel;

import java.io.File;

import timber.log.Timber;

public class NewsViewHolder2 extends RecyclerView.ViewHolder implements VoaDownloadDelegate {
    public interface HolderItemClickListener {
        void onClick(Voa voa, int position);
    }

    public interface HolderPermissionRequester {
        void requestDownloadPermission(NewsViewHolder2 holder);
    }

    /**
     * Item bound by the last setItem; each DListener compares its own Voa with this before
     * touching the views.
     */
    protected Voa voa;
    TextView mTitleTv;
    ImageView mSnapshotIv;
    TextView mReadCountTv;
    TextView mTimeTv;
    ImageView mDownloadIv;
    ProgressWheel mProgressWheel;
    /**
     * Replaced on every setItem; the click handlers and onDownloadPermissionGranted use whichever
     * manager the last bind created, so they must not run before the first setItem.
     */
    VoaDownloadManager vdm;
    private final PreferencesHelper mPrefHelper;
    private final HolderPermissionRequester mRequester;
    private final HolderItemClickListener mListener;
    private final HolderItemLongClickListener mLListener;

    /**
     * Views and handlers are wired once here; any of the requester and listeners may be null,
     * which turns the matching click into a no-op.
     */
    public NewsViewHolder2(View itemView, HolderPermissionRequester requester, HolderItemClickListener l, HolderItemLongClickListener ll) {
        super(itemView);
        mTitleTv = itemView.findViewById(R.id.text_title);
        mSnapshotIv = itemView.findViewById(R.id.image_snapshot);
        mReadCountTv = itemView.findViewById(R.id.text_read_count);
        mTimeTv = itemView.findViewById(R.id.text_time);
        mDownloadIv = itemView.findViewById(R.id.image_download);
        mProgressWheel = itemView.findViewById(R.id.progress_wheel);

        View container = itemView.findViewById(R.id.container);
        container.setOnClickListener(this::clickContainer);
        container.setOnLongClickListener(this::longClickContainer);
        mDownloadIv.setOnClickListener(this::clickDownload);
        mProgressWheel.setOnClickListener(this::clickProgressWheel);

        mPrefHelper = PreferencesHelper.getInstance();
        mRequester = requester;
        mListener = l;
        mLListener = ll;
    }

    /**
     * Call on every bind: besides filling the row, it replaces vdm and redraws the download state
     * for the new item.
     */
    public void setItem(Voa voa, RoundEdgeTransform.Edge edge) {
        this.voa = voa;
        String title;
        // The Chinese title is used only when the app language is exactly "zh"; any other value
        // falls back to title.
        if (mPrefHelper.getAppLanguage().equals("zh"))
            title = voa.title_cn;
        else title = voa.title;
        mTitleTv.setText(title);
        mReadCountTv.setText(String.valueOf(voa.readcount));
        mTimeTv.setText(voa.getDisplayTime());
        // The snapshot skips Glide's memory cache but keeps the fetched source on disk, shows a
        // placeholder while loading and rounds the edges chosen by edge.
        Glide.with(itemView.getContext())
                .load(voa.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.nearby_no_icon)
                .transform(new RoundEdgeTransform(itemView.getContext(), 8, edge))
                .crossFade()
                .into(mSnapshotIv);

        // Must come before setDownloadPart, which reads the task from vdm.
        vdm = new VoaDownloadManager(this);
        setDownloadPart();
    }

    /**
     * No task or state 5 shows the icon, selected only for 5; states -1 to 4 show the wheel with
     * the percentage scaled by 360 / 100, so 30% is drawn as 108, labelled with the percentage or
     * "E", "W" or "P".
     */
    private void setDownloadPart() {
        setDownloadBtn(true);
        mProgressWheel.setClickable(true);
        DLTaskInfo taskInfo = vdm.getTask();
        if (taskInfo == null) { // fresh
            mDownloadIv.setVisibility(View.VISIBLE);
            mDownloadIv.setSelected(false);
            mProgressWheel.setVisibility(View.GONE);
        } else {
            switch (taskInfo.state) {
                case -1:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText("E");
                    break;
                case 0:
                case 2:
                case 3:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText(taskInfo.getCurrentPercentage() + "%");
                    // The listener is tied to the item shown now, so if the holder is rebound its
                    // later events stop changing these views.
                    vdm.resetListener(new NewsViewHolder2.DListener(taskInfo.totalBytes, voa));
                    break;
                case 1:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(0);
                    mProgressWheel.setText("W");
                    // No total yet; onStart supplies it.
                    vdm.resetListener(new NewsViewHolder2.DListener(voa));
                    break;
                case 4:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText("P");
                    break;
                case 5:
                    mDownloadIv.setVisibility(View.VISIBLE);
                    mProgressWheel.setVisibility(View.GONE);
                    mDownloadIv.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    void clickContainer(View view) {
        if (mListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is updating,
            // and the listener receives it as is.
            mListener.onClick(voa, getAdapterPosition());
        }
    }

    /**
     * Returning true consumes the long press even with no listener, so no ordinary click follows
     * it.
     */
    boolean longClickContainer(View view) {
        if (mLListener != null) {
            mLListener.onClick(voa, getAdapterPosition());
        }
        return true;
    }

    void clickDownload(View view) {
        if (mRequester != null) {
            mRequester.requestDownloadPermission(this);
        }
    }

    /**
     * Wheel clicks act by state: 0 and 1 only toast, 2 and 3 stop the task, 4 and -1 resume it
     * with a listener seeded by totalBytes, anything else does nothing.
     */
    void clickProgressWheel(View view) {
        DLTaskInfo taskInfo = vdm.getTask();
        if (taskInfo != null) {
            switch (taskInfo.state) {
                case 0:
                    ToastFactory.showShort(itemView.getContext(), "正在初始化");
                    break;
                case 1:
                    ToastFactory.showShort(itemView.getContext(), "下载任务正在等待");
                    break;
                case 2:
                case 3:
                    vdm.stopTask();
                    break;
                case 4:
                case -1:
                    vdm.resumeTask(new NewsViewHolder2.DListener(taskInfo.totalBytes, voa));
                    break;
                default:
                    break;
            }
        } else
            Timber.w("there must be an state mismatch here! The progress wheel should be visible while an downloading task is attached ONLY!");
    }

    /**
     * A missing task starts a new one, state 5 goes to handleTaskCompleted, and any other state
     * only logs, as the icon should be reachable only in those two cases.
     */
    public void onDownloadPermissionGranted() {
        DLTaskInfo taskInfo = vdm.getTask();
        if (taskInfo == null) {
            vdm.checkAndStartNewTask(new NewsViewHolder2.DListener(voa));
        } else if (taskInfo.state == 5) {
            vdm.handleTaskCompleted();
        } else {
            Timber.w("there must be an state mismatch here! The download button should be visible while no task is attached or the attached task is completed ONLY!");
        }
    }

    @Override
    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public Voa getVoa() {
        return voa;
    }

    @Override
    public void onCompletedTaskFileMissed() {
        mDownloadIv.setSelected(false);
    }

    @Override
    public void setDownloadBtn(boolean clickable) {
        mDownloadIv.setClickable(clickable);
    }

    /**
     * Same signature as HolderItemClickListener, but called on a long press.
     */
    public interface HolderItemLongClickListener {
        void onClick(Voa voa, int position);
    }

    /**
     * Keeps the Voa it was started for, so callbacks arriving after the holder was rebound to
     * another item leave the views alone.
     */
    private class DListener extends SimpleDListener {
        private Voa downVoa;
        private int total = 0;

        DListener(Voa curVoa) {
            this.downVoa = curVoa;
        }

        DListener(int total, Voa curVoa) {
            this.downVoa = curVoa;
            this.total = total;
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            // total is updated even for a rebound holder, because later percentages depend on it.
            total = fileLength;
            if (downVoa.equals(voa)) {
                mDownloadIv.setVisibility(View.GONE);
                mProgressWheel.setVisibility(View.VISIBLE);
                mProgressWheel.setProgress(0);
                mProgressWheel.setText("0%");
            }
        }

        @Override
        public void onProgress(int progress) {
            if (downVoa.equals(voa)) {
                int cur = getCurrentPercentage(progress);
                mProgressWheel.setProgress(360 * cur / 100);
                mProgressWheel.setText(cur + "%");
            }
        }

        @Override
        public void onStop(int progress) {
            if (downVoa.equals(voa)) {
                int cur = getCurrentPercentage(progress);
                mProgressWheel.setProgress(360 * cur / 100);
                mProgressWheel.setText("P");
            }
        }

        @Override
        public void onFinish(File file) {
            if (downVoa.equals(voa)) {
                mProgressWheel.setVisibility(View.GONE);
                mDownloadIv.setVisibility(View.VISIBLE);
                mDownloadIv.setSelected(true);
            }
            // Recording the finished download does not depend on what the row shows and uses the
            // listener's own Voa.
            TheDownloadHelper.add(downVoa);
        }

        @Override
        public void onError(int status, String error) {
            Timber.e("download error! status : %s msg : %s", status, error);
            // The toast appears even when the row now shows another item; only the label is
            // guarded.
            ToastFactory.showShort(itemView.getContext(), "下载时出现错误，请稍后重试！");
            if (downVoa.equals(voa)) {
                mProgressWheel.setText("E");
            }
        }

        /**
         * Totals of 10000 or more divide by total / 100 to keep progress * 100 from overflowing:
         * 60000 of 200000 gives 60000 / 2000 = 30. Smaller totals give progress * 100 / total,
         * e.g. 300 of 1200 gives 25, and a total of 0 or less gives 0.
         */
        private int getCurrentPercentage(int progress) {
            int cur = 0;
            if (total >= 10000)
                cur = progress / (total / 100);
            else if (total > 0)
                cur = progress * 100 / total;
            return cur;
        }
    }
}
