/*
 * Shows an attached popup menu for one Voa with two actions: downloading it and toggling it as a
 * favourite. Download state comes from a VoaDownloadManager created in onCreate with this popup as
 * its VoaDownloadDelegate. Each onShow draws the task's state through setDownloadPart and may
 * attach a DListener that keeps the icon and ProgressWheel in step with later download events;
 * onDismiss clears that listener. A download click only goes to the PermissionRequester, and
 * onDownloadPermissionGranted is the public method that carries the download on. The favourite
 * part reads and writes records through TheCollectHelper, keyed by the voa id and a user id.
 */
package com.zaldenix.voaseries.ui.common.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadDelegate;
import com.zaldenix.voaseries.ui.common.download.VoaDownloadManager;
import com.zaldenix.voaseries.ui.common.user.CheckUserUtil;
import com.zaldenix.voaseries.util.TheCollectHelper;
import com.zaldenix.voaseries.util.TheDownloadHelper;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.pw.ProgressWheel;
import com.lxj.xpopup.core.AttachPopupView;

import io.reactivex.functions.Consumer;

import java.io.File;

import timber.log.Timber;

public class NewsPopupWithVDM extends AttachPopupView implements VoaDownloadDelegate {
    /**
     * Receives this popup when the download icon or text is clicked; the popup itself never starts
     * a task from that click.
     */
    public interface PermissionRequester {
        void requestDownloadPermission(NewsPopupWithVDM popupWithVDM);
    }

    private final Voa voa;
    /**
     * Created in onCreate and used by onShow, onDismiss and every click handler, so none of those
     * may run before onCreate.
     */
    private VoaDownloadManager mVDM;
    /**
     * May be null, in which case download clicks do nothing.
     */
    private final PermissionRequester mRequester;
    TextView mDownloadTv;
    ImageView mDownloadIv;
    ProgressWheel mProgressWheel;
    ImageView mCollectIv;

    public NewsPopupWithVDM(Context context, Voa voa, PermissionRequester requester) {
        super(context);
        this.voa = voa;
        mRequester = requester;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_menu_news;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mDownloadTv = findViewById(R.id.text_download);
        mDownloadIv = findViewById(R.id.image_download);
        mProgressWheel = findViewById(R.id.progress_wheel);
        mCollectIv = findViewById(R.id.image_collect);

        mDownloadTv.setOnClickListener(this::clickDownload);
        mDownloadIv.setOnClickListener(this::clickDownload);
        mProgressWheel.setOnClickListener(this::clickProgressWheel);
        mCollectIv.setOnClickListener(this::clickCollect);
        findViewById(R.id.text_collect).setOnClickListener(this::clickCollect);

        // The manager gets this popup as its delegate, which supplies getVoa, setDownloadBtn and
        // onCompletedTaskFileMissed.
        mVDM = new VoaDownloadManager(this);
    }

    @Override
    protected void onShow() {
        super.onShow();
        setDownloadPart();
        setCollectPart();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Pairs with the resetListener calls made when onShow draws an active task; the next show
        // attaches a fresh DListener.
        mVDM.clearListener();
    }

    /**
     * Rebuilds the download views from the current task on each show, choosing between the plain
     * icon and the ProgressWheel by task state. Percentages are scaled by 360 / 100 before going
     * to the wheel, so a task at 45% is drawn as 162.
     */
    private void setDownloadPart() {
        // Icon, text and wheel are made clickable again on every show, whatever an earlier
        // setDownloadBtn(false) left.
        setDownloadBtn(true);
        mProgressWheel.setClickable(true);
        DLTaskInfo taskInfo = mVDM.getTask();
        // No task gives a plain, unselected icon and a hidden wheel; this is the case in which a
        // download click leads to checkAndStartNewTask.
        if (taskInfo == null) { // fresh
            mDownloadIv.setVisibility(View.VISIBLE);
            mDownloadIv.setSelected(false);
            mProgressWheel.setVisibility(View.GONE);
        } else {
            Timber.i("task state: %s", taskInfo.state);
            switch (taskInfo.state) {
                // State -1 keeps the reached percentage with an "E" label, the same look
                // DListener.onError leaves; no listener is attached here, and a wheel click
                // resumes the task.
                case -1:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText("E");
                    break;
                // States 0, 2 and 3 show the live percentage and attach a listener seeded with the
                // task's total, so progress events that arrive before onStart still give the right
                // percentage.
                case 0:
                case 2:
                case 3:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText(taskInfo.getCurrentPercentage() + "%");
                    mVDM.resetListener(new DListener(taskInfo.totalBytes));
                    break;
                // State 1 shows an empty wheel labelled "W"; its listener starts with a total of 0
                // and learns the length in onStart.
                case 1:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(0);
                    mProgressWheel.setText("W");
                    mVDM.resetListener(new DListener());
                    break;
                // State 4 matches what DListener.onStop leaves behind; no listener is attached
                // until a wheel click resumes the task.
                case 4:
                    mDownloadIv.setVisibility(View.GONE);
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mProgressWheel.setProgress(360 * taskInfo.getCurrentPercentage() / 100);
                    mProgressWheel.setText("P");
                    break;
                // State 5 shows the selected icon; a later download click then goes to
                // handleTaskCompleted instead of starting a task.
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

    @Override
    public Voa getVoa() {
        return voa;
    }

    /**
     * Only hands this popup to the requester; starting the task is left to
     * onDownloadPermissionGranted.
     */
    private void clickDownload(View view) {
        if (mRequester != null)
            mRequester.requestDownloadPermission(this);
    }

    @Override
    public void onCompletedTaskFileMissed() {
        mDownloadIv.setSelected(false);
    }

    @Override
    public void setDownloadBtn(boolean clickable) {
        mDownloadIv.setClickable(clickable);
        mDownloadTv.setClickable(clickable);
    }

    /**
     * Branches on the task the manager reports at call time: none starts a new task, state 5 goes
     * to handleTaskCompleted, and every other state only logs a warning, since the download button
     * is meant to be reachable only in the first two cases.
     */
    public void onDownloadPermissionGranted() {
        DLTaskInfo taskInfo = mVDM.getTask();
        if (taskInfo == null) {
            mVDM.checkAndStartNewTask(new NewsPopupWithVDM.DListener());
        } else if (taskInfo.state == 5) {
            mVDM.handleTaskCompleted();
        } else {
            Timber.w("there must be an state mismatch here! The download button should be visible while no task is attached or the attached task is completed ONLY!");
        }
    }

    /**
     * The icon is selected only when a record exists for the current account and its flag is "1";
     * a missing record or any other flag shows it unselected.
     */
    private void setCollectPart() {
        BasicFavorPart part = TheCollectHelper.getCollectPart(voa.voaid, AccountManager.getInstance().getUserId());
        if (part != null && part.getFlag().equals("1"))
            mCollectIv.setSelected(true);
        else
            mCollectIv.setSelected(false);
        mCollectIv.setVisibility(View.VISIBLE);
        mCollectIv.setClickable(true);
    }

    void clickCollect(View view) {
        // The toggle runs inside the consumer that CheckUserUtil.checkDo calls with a user, and
        // looks the record up by that user's uid rather than the AccountManager id used in
        // setCollectPart.
        CheckUserUtil.checkDo(getContext(), new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                BasicFavorPart part = TheCollectHelper.getCollectPart(voa.voaid, user.uid);
                // A record flagged "1" is switched to "0" and passed to cancel; otherwise,
                // including when no record exists, a new favourite is added, so the icon ends in
                // the opposite state.
                if (part != null && part.getFlag().equals("1")) {
                    part.setFlag("0");
                    TheCollectHelper.cancel(part);
                    ToastFactory.showShort(getContext(), "取消收藏成功");
                    mCollectIv.setSelected(false);
                } else {
                    TheCollectHelper.add(user.uid, voa);
                    ToastFactory.showShort(getContext(), "收藏成功，您可在个人中心查看收藏");
                    mCollectIv.setSelected(true);
                }
            }
        });
    }

    private void clickProgressWheel(View view) {
        // Wheel clicks act by state: 0 and 1 only show a toast, 2 and 3 stop the task, 4 and -1
        // resume it, and 5 or any other state does nothing.
        DLTaskInfo taskInfo = mVDM.getTask();
        if (taskInfo != null) {
            switch (taskInfo.state) {
                case 0:
                    ToastFactory.showShort(getContext(), "正在初始化");
                    break;
                case 1:
                    ToastFactory.showShort(getContext(), "下载任务正在等待");
                    break;
                case 2:
                case 3:
                    mVDM.stopTask();
                    break;
                case 4:
                case -1:
                    // The resume listener is seeded with totalBytes so percentages stay right
                    // before onStart reports the length.
                    mVDM.resumeTask(new NewsPopupWithVDM.DListener(taskInfo.totalBytes));
                    break;
                default:
                    break;
            }
        } else
            Timber.w("there must be an state mismatch here! The progress wheel should be visible while an downloading task is attached ONLY!");
    }

    /**
     * Receives download events and redraws this popup's icon and wheel; total is the file length
     * used to turn a progress count into a percentage.
     */
    private class DListener extends SimpleDListener {
        private int total = 0;

        DListener() {
        }

        DListener(int total) {
            this.total = total;
        }

        @Override
        public void onStart(String fileName, String realUrl, int fileLength) {
            // Replaces any seeded total with the length the download reports.
            total = fileLength;
            mDownloadIv.setVisibility(View.GONE);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.setProgress(0);
            mProgressWheel.setText("0%");
        }

        @Override
        public void onProgress(int progress) {
            int cur = getCurrentPercentage(progress);
            mProgressWheel.setProgress(360 * cur / 100);
            mProgressWheel.setText(cur + "%");
        }

        @Override
        public void onStop(int progress) {
            // Keeps the reached percentage but labels the wheel "P", the same look setDownloadPart
            // gives state 4.
            int cur = getCurrentPercentage(progress);
            mProgressWheel.setProgress(360 * cur / 100);
            mProgressWheel.setText("P");
        }

        @Override
        public void onFinish(File file) {
            // Switches to the selected icon, as for state 5, and records the item with
            // TheDownloadHelper.
            mProgressWheel.setVisibility(View.GONE);
            mDownloadIv.setVisibility(View.VISIBLE);
            mDownloadIv.setSelected(true);
            TheDownloadHelper.add(voa);
        }

        @Override
        public void onError(int status, String error) {
            Timber.e("download error! status : %s msg : %s", status, error);
            Toast.makeText(getContext(), "下载时出现错误，请稍后重试！", Toast.LENGTH_SHORT).show();
            // Only the label changes, so the wheel keeps its last progress, matching how state -1
            // is drawn.
            mProgressWheel.setText("E");
        }

        /**
         * Turns a progress count into a whole percentage of total. For totals of 10000 or more it
         * divides by total / 100 first so that progress * 100 cannot overflow an int: total 250000
         * and progress 100000 give 100000 / 2500 = 40. Smaller totals use progress * 100 / total,
         * so 1250 of 5000 gives 25. A total of 0 or less returns 0 instead of dividing by zero.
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
