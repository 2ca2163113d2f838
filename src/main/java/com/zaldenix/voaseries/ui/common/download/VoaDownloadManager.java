/*
 * Decides whether the host screen's voa audio may be downloaded, then builds and queues the
 * download task. Signed-in VIP users download right away. Other users get five free downloads,
 * counted in InfoHelper. After that, signed-in users need at least 20 credit and a successful
 * deduction through the presenter, and signed-out users are refused. Before a download, each path
 * checks the network type and may show a mobile-data dialog whose remember choice is saved in
 * preferences. The manager is its own presenter's view, so credit results come back through its
 * callbacks. It also holds the task for the delegate's voa, so stop, resume and listener changes
 * act on that task.
 */
package com.zaldenix.voaseries.ui.common.download;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.IDListener;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.sys.NetWorkHelper;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.widget.dialog.MobileNetworkHintDialog;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import timber.log.Timber;

public class VoaDownloadManager implements VoaDownCheckMvpView {

    private final PreferencesHelper mPrefHelper;
    private final DLManager mDLManager;
    private final NetWorkHelper mNetWorkHelper;
    private final InfoHelper mInfoHelper;

    private final VoaDownCheckPresenter mPresenter;
    private final VoaDownloadDelegate mDelegate;

    /**
     * Task for the delegate's voa. It is null when none exists, set to null when a completed file
     * is missing, and replaced when a new download of that voa is queued.
     */
    private DLTaskInfo task;

    public VoaDownloadManager(VoaDownloadDelegate delegate) {
        mPrefHelper = PreferencesHelper.getInstance();
        mDLManager = DLManager.getInstance();
        mNetWorkHelper = NetWorkHelper.getInstance();
        mInfoHelper = InfoHelper.getInstance();

        mPresenter = new VoaDownCheckPresenter();
        // The presenter reports results only while a view is attached, so this must happen before
        // any credit request.
        mPresenter.attachView(this);

        mDelegate = delegate;

        // Looks the task up by the voa's download tag, the same tag directlyDownload puts on new
        // tasks.
        task = mDLManager.getDLTaskInfo(delegate.getVoa().getDownloadTag());
    }

    public DLTaskInfo getTask() {
        return task;
    }

    public void clearListener() {
        // Guarded because task is null when the voa has no download.
        if (task != null) {
            task.setDListener(null);
        }
    }

    /**
     * Expects task to be non-null, as stopTask and resumeTask do.
     */
    public void resetListener(IDListener listener) {
        task.setDListener(listener);
    }

    public void stopTask() {
        mDLManager.stopTask(task);
    }

    public void resumeTask(IDListener l) {
        // The listener is set before resuming so that events from the resumed task reach it.
        task.setDListener(l);
        mDLManager.resumeTask(task);
    }

    /**
     * For example, a signed-in non-VIP user with 3 used downloads gets the tip toast and a free
     * download, and the count becomes 4. With 5 used downloads, the button is disabled and the
     * credit check starts.
     */
    public void checkAndStartNewTask(IDListener listener) {
        int uid;
        if (AccountManager.getInstance().checkUserSignIn()) {
            if (AccountManager.getInstance().isVip()) {
                checkNetworkThenDownload(mDelegate.getVoa(), listener);
            } else {
                if (isOverFreeDownloadLimit()) {
                    // Disabled so it can't be tapped again while the credit check and deduction
                    // run; the credit callbacks enable it again.
                    mDelegate.setDownloadBtn(false);
                    uid = AccountManager.getInstance().getCurrentUser().uid;
                    mPresenter.checkUserCreditThenDownload(uid, mDelegate.getVoa(), listener);
                } else {
                    // The 5 passed to the tip is the same limit checked in
                    // isOverFreeDownloadLimit.
                    String message = mDelegate.getContext().getString(R.string.download_with_no_integral_tip,
                            5);
                    showToast(message);
                    checkNetworkThenDownloadForFree(mDelegate.getVoa(), listener);
                }
            }
        } else {
            // Signed-out users may still use the free quota; once it is used up, they only get the
            // sign-in toast.
            if (isOverFreeDownloadLimit()) {
                showToast("您还没有登录，请先登录");
            } else {
                String message = mDelegate.getContext().getString(R.string.download_with_no_integral_tip,
                        5);
                showToast(message);
                checkNetworkThenDownloadForFree(mDelegate.getVoa(), listener);
            }
        }
    }

    public void handleTaskCompleted() {
        // A completed task whose file is gone is cancelled and dropped, so the delegate can offer
        // a fresh download.
        if (task.isFileExist()) {
            // 文件存在
            showToast("已下载");
        } else {
            // 文件被移动
            showToast("文件已丢失");
            mDLManager.cancelTask(task);
            // Cleared so that getTask returns null and clearListener skips it.
            task = null;
            mDelegate.onCompletedTaskFileMissed();
        }
    }

    // APN type: 0 = no network, 1 = mobile data, 2 = wifi
    private void checkNetworkThenDownload(final Voa downVoa, IDListener listener) {
        switch (mNetWorkHelper.getAPNType()) {
            case 0:
                showToast(mDelegate.getContext().getString(R.string.category_check_network));
                break;
            case 1: {
                boolean shouldRemind = mPrefHelper.getMobileDataDownloadHint();
                if (shouldRemind) {
                    new MobileNetworkHintDialog(mDelegate.getContext())
                            .setOnConfirmListener(new MobileNetworkHintDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean shouldRemember) {
                                    // Ticking remember means not asking again, so the saved flag
                                    // is the inverse of the choice.
                                    boolean shouldRemind = !shouldRemember;
                                    mPrefHelper.putMobileDataDownloadHint(shouldRemind);
                                    // The detail fetch runs alongside the download, and its result
                                    // is only logged.
                                    mPresenter.getLatestDetail(downVoa.voaid);
                                    directlyDownload(downVoa, listener);
                                }
                            }).show();
                } else {
                    mPresenter.getLatestDetail(downVoa.voaid);
                    directlyDownload(downVoa, listener);
                }
                break;
            }
            case 2: {
                mPresenter.getLatestDetail(downVoa.voaid);
                directlyDownload(downVoa, listener);
                break;
            }
        }
    }

    /**
     * 不判断积分
     */
    private void checkNetworkThenDownloadForFree(final Voa downVoa, IDListener listener) {
        switch (mNetWorkHelper.getAPNType()) {
            case 0:
                showToast(mDelegate.getContext().getString(R.string.category_check_network));
                break;
            case 1: {
                boolean shouldRemind = mPrefHelper.getMobileDataDownloadHint();
                if (shouldRemind) {
                    new MobileNetworkHintDialog(mDelegate.getContext())
                            .setOnConfirmListener(new MobileNetworkHintDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean shouldRemember) {
                                    boolean shouldRemind = !shouldRemember;
                                    mPrefHelper.putMobileDataDownloadHint(shouldRemind);
                                    // The quota is counted only once a download really starts, so
                                    // dismissing the dialog or having no network uses none of it.
                                    consumeFreeDownloadQuota();
                                    mPresenter.getLatestDetail(downVoa.voaid);
                                    directlyDownload(downVoa, listener);
                                }
                            }).show();
                } else {
                    consumeFreeDownloadQuota();
                    mPresenter.getLatestDetail(downVoa.voaid);
                    directlyDownload(downVoa, listener);
                }
                break;
            }
            case 2: {
                consumeFreeDownloadQuota();
                mPresenter.getLatestDetail(downVoa.voaid);
                directlyDownload(downVoa, listener);
                break;
            }
        }
    }

    private void checkNetworkThenDownloadForCredit(final int uid, final Voa downVoa, final IDListener listener) {
        switch (mNetWorkHelper.getAPNType()) {
            case 0:
                // The credit flow stops here, so the button disabled in checkAndStartNewTask is
                // enabled again.
                mDelegate.setDownloadBtn(true);
                showToast(mDelegate.getContext().getString(R.string.category_check_network));
                break;
            case 1: {
                boolean shouldRemind = mPrefHelper.getMobileDataDownloadHint();
                if (shouldRemind) {
                    new MobileNetworkHintDialog(mDelegate.getContext())
                            .setOnConfirmListener(new MobileNetworkHintDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(boolean shouldRemember) {
                                    boolean shouldRemind = !shouldRemember;
                                    mPrefHelper.putMobileDataDownloadHint(shouldRemind);
                                    // Credit is deducted only after mobile data is confirmed; the
                                    // download itself starts in onDeductCreditFinished.
                                    mPresenter.deductCreditThenDownload(uid, downVoa, listener);
                                }
                            })
                            .setOnCancelListener(new MobileNetworkHintDialog.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling ends the credit flow with nothing deducted, so
                                    // the button is enabled again.
                                    mDelegate.setDownloadBtn(true);
                                }
                            })
                            .show();
                } else {
                    mPresenter.deductCreditThenDownload(uid, downVoa, listener);
                }
                break;
            }
            case 2: {
                mPresenter.deductCreditThenDownload(uid, downVoa, listener);
                break;
            }
        }
    }

    /**
     * Builds a fresh task for the voa and queues it in DLManager; the audio URL depends on the
     * user's VIP status.
     */
    private void directlyDownload(final Voa downVoa, IDListener listener) {
        boolean isVip = AccountManager.getInstance().isVip();

        DLTaskInfo task = new DLTaskInfo();
        task.tag = downVoa.getDownloadTag();
        task.filePath = buildSavingDirectory();
        task.fileName = buildSavingFilename(downVoa);
        task.initalizeUrl(downVoa.getAudioUrl(isVip));
        task.category = Voa.getDownloadCategory();
        task.setDListener(listener);

        // Only a task for the delegate's own voa replaces the held task, so stop and resume keep
        // acting on the screen's voa.
        if (downVoa.equals(mDelegate.getVoa())) {
            this.task = task;
        }

        mDLManager.addDownloadTask(task);
    }

    private String buildSavingDirectory() {
        return mPrefHelper.getMediaSavingPath();
    }

    private String buildSavingFilename(Voa voa) {
        // The name depends only on voaid; for example, voaid 123 gives temp_audio_123.mp4.
        return "temp_audio_"
                + voa.voaid
                + ".mp4";
    }

    private void consumeFreeDownloadQuota() {
        // Read, add one, write back; for example, 4 becomes 5, after which isOverFreeDownloadLimit
        // returns true.
        int old = mInfoHelper.getUsedFreeDownloadCount();
        Timber.i("consume free download quota, old value: %s", old);
        mInfoHelper.putUsedFreeDownloadCount(old + 1);
    }

    private boolean isOverFreeDownloadLimit() {
        // Counts 0 to 4 still allow a free download, so five downloads are free in all.
        return mInfoHelper.getUsedFreeDownloadCount() >= 5;
    }

    @Override
    public void onCheckCreditFailed() {
        // A failed lookup ends the credit flow without a download, so the button is enabled again.
        mDelegate.setDownloadBtn(true);
        showToast("服务器忙，请稍后再试!");
    }

    @Override
    public void onCheckCreditResult(int credit, int uid, Voa voa, IDListener listener) {
        // Below 20 credit the flow stops; with 20 or more, the network check and deduction follow.
        if (credit < 20) {
            mDelegate.setDownloadBtn(true);
            showToast("您的积分不够，您可以通过完成任务获取积分或购买vip！");
        } else {
            checkNetworkThenDownloadForCredit(uid, voa, listener);
        }
    }

    @Override
    public void onDeductCreditFailed() {
        // No download starts when the deduction fails.
        mDelegate.setDownloadBtn(true);
        showToast("服务器忙，请稍后再试!");
    }


    @Override
    public void onDeductCreditFinished(Voa voa, int change, int total, IDListener listener) {
        mDelegate.setDownloadBtn(true);
        Timber.i("credit change : %s total : %s", change, total);
        // A negative change with a positive total means credit was really taken. For example,
        // change -20 and total 80 shows a cost of 20 and stores 80 as the user's credit. Any other
        // pair is only logged as a voa already paid for.
        if (change < 0 && total > 0) {
            int cost = change * -1;
            String message = mDelegate.getContext().getString(R.string.download_credit_hint, cost, total);
            showToast(message);
            AccountManager.getInstance().updateCurrentUserCredit(total);
        } else {
            Timber.i("user had downloaded voa %s by credit once", voa.voaid);
        }
        // The download goes ahead in both branches.
        mPresenter.getLatestDetail(voa.voaid);
        directlyDownload(voa, listener);
    }

    private void showToast(String message) {
        ToastFactory.showShort(mDelegate.getContext(), message);
    }

}
