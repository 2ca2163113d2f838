/*
 * Drives the main screen's background work with RxJava in three jobs. One is phone-number
 * verification through SecVerifyManager, whose token is posted to the server. Another refreshes
 * the splash ad image and its stored info. The last pulls study, test, evaluation and headline
 * records into local storage. Each job keeps its own Disposable and disposes the previous one
 * before restarting, and detachView disposes all three. View callbacks run only while
 * isViewAttached holds. The splash refresh runs refreshSplashAdInfo, then parseThenSave, then
 * doSaveJob, with from and isInAdDir building and bounding the image path.
 */
package com.zaldenix.voaseries.ui.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaldenix.headlinelibrary.data.record.RecordUpdate;
import com.zaldenix.headlinelibrary.event.HeadlineRecordEvent;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.ComplexAdInfo;
import com.zaldenix.voaseries.data.model.SecVerifyInfo;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.mob.secverify.datatype.VerifyResult;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MainPresenter extends BasePresenter<MainMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();

    private final PathHelper mPathHelper = PathHelper.getInstance();

    private final InfoHelper mInfoHelper = InfoHelper.getInstance();

    private final DBManager mDBManager = DBManager.getInstance();

    private Disposable mSplashAdDisposable;

    private Disposable mSyncDisposable;

    /**
     * Holds the verification state that verify checks through isVerifying, so a second call while
     * one is running returns early.
     */
    private final SecVerifyManager mSecVerifyManager = new SecVerifyManager();

    private Disposable mSecVerifyDisposable;

    /**
     * Disposes the pending streams before the view detaches, so none of their callbacks reaches a
     * view that is gone.
     */
    @Override
    public void detachView() {
        RxUtil.dispose(mSplashAdDisposable, mSyncDisposable, mSecVerifyDisposable);
        super.detachView();
    }

    public void preVerify() {
        mSecVerifyManager.preVerify();
    }

    /**
     * Reports through onSecVerifyInfoLoaded with one of three actions. Success passes the server's
     * SecVerifyInfo with action. An error anywhere in the chain passes null with failAction. A
     * verification that ends with no value passes null with cancelAction, after a cancel toast.
     * mobAppKey goes to the server together with the result's token, opToken and operator.
     */
    public void verify(final String mobAppKey, Runnable action, Runnable failAction, Runnable cancelAction) {
        if (mSecVerifyManager.isVerifying()) {
            Timber.i("SecVerifying ignore this verify call");
            return;
        }
        // Drops any previous subscription so only the latest verification's callbacks reach the
        // view.
        RxUtil.dispose(mSecVerifyDisposable);
        mSecVerifyDisposable = mSecVerifyManager
                .verify()
                .doOnSuccess(new Consumer<VerifyResult>() {
                    // Shows the signing-in wait dialog once a verification result arrives and
                    // before the server request starts; each terminal branch below hides it again.
                    @Override
                    public void accept(VerifyResult verifyResult) throws Exception {
                        Timber.i("on success, result: %s", verifyResult.toJSONString());
                        if (isViewAttached()) {
                            getMvpView().setWaitDialogContent(R.string.signing_in);
                            getMvpView().setWaitDialog(true);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<VerifyResult, MaybeSource<SecVerifyInfo>>() {
                    // Runs on the io scheduler chosen just above. The server result is turned into
                    // a Maybe so it fits this Maybe chain.
                    @Override
                    public MaybeSource<SecVerifyInfo> apply(VerifyResult result) throws Exception {
                        return mDataManager
                                .putSecVerifyResult(mobAppKey, result.getToken(), result.getOpToken(), result.getOperator())
                                .toMaybe();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SecVerifyInfo>() {
                    // Back on the main thread: hides the dialog and hands the server info and the
                    // success action to the view.
                    @Override
                    public void accept(SecVerifyInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onSecVerifyInfoLoaded(info, action);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e("SecVerify failed.");
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onSecVerifyInfoLoaded(null, failAction);
                        }
                    }
                }, new Action() {
                    // Reached when the stream completes without a value, which this code treats as
                    // the user cancelling verification.
                    @Override
                    public void run() throws Exception {
                        Timber.i("SecVerify cancelled.");
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(R.string.sign_in_cancelled);
                            getMvpView().onSecVerifyInfoLoaded(null, cancelAction);
                        }
                    }
                });
    }

    /**
     * Fetches splash ad info from DataManager and saves it through parseThenSave. Every failure
     * only reaches the log, and the view is never told. That includes parseThenSave's deliberate
     * error when the ad is unchanged.
     */
    public void refreshSplashAdInfo() {
        RxUtil.dispose(mSplashAdDisposable);
        mSplashAdDisposable = mDataManager
                .getSplashAdInfo("217")
                .flatMapCompletable(new Function<ComplexAdInfo, CompletableSource>() {
                    @Override
                    public CompletableSource apply(ComplexAdInfo complexAdInfo) throws Exception {
                        return parseThenSave(complexAdInfo);
                    }
                }).compose(RxUtil.applyCompletableIoScheduler()).subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.i("refresh splash ad info completed.");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                    }
                });
    }

    /**
     * Validates the new ad info, derives the image name and returns either an error Completable or
     * the download job from doSaveJob. Rejections are returned as Completable.error rather than
     * thrown, so they end in the caller's error consumer.
     */
    private Completable parseThenSave(final ComplexAdInfo newAdInfo) {
        if (TextUtils.isEmpty(newAdInfo.type)) {
            return Completable.error(new Throwable("adInfo's type is empty!"));
        }
        String adName;
        try {
            // Drops the first 8 and last 4 characters of picUrl to get the name. For example, a
            // 20-character picUrl yields characters 8 to 15, an 8-character name. A null picUrl,
            // or one shorter than 12 characters, throws here and becomes an error.
            adName = newAdInfo.picUrl.substring(8, newAdInfo.picUrl.length() - 4);
        } catch (Exception e) {
            Timber.e(e);
            return Completable.error(new Throwable("error while trying to parse splash ad pic : " + newAdInfo.picUrl));
        }
        // Makes sure the ad directory exists so doSaveJob can write the image into it.
        File dir = new File(mPathHelper.getAdPath());
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        // Rejects any name whose resolved path falls outside the ad directory, such as one that
        // climbs out through parent segments.
        File adFile = from(adName);
        if (!isInAdDir(adFile)) {
            return Completable.error(new Throwable("error while trying to parse splash ad pic : " + newAdInfo.picUrl));
        }
        // 新的广告信息
        String adStart = newAdInfo.startDate;
        String adEnd = newAdInfo.endDate;
        // 旧的广告信息
        String oldName = mInfoHelper.getSplashAdName();
        // The old dates stay empty when no previous info is stored or it cannot be parsed.
        String oldStart = "";
        String oldEnd = "";
        String oldSplashInfoStr = mInfoHelper.getSplashAdInfo();
        ComplexAdInfo oldSplashInfo = null;
        if (!TextUtils.isEmpty(oldSplashInfoStr)) {
            oldSplashInfo = GsonUtils.toObject(oldSplashInfoStr, ComplexAdInfo.class);
        }
        if (oldSplashInfo == null) {
            Timber.i("old splash info is empty");
        } else {
            oldStart = oldSplashInfo.startDate;
            oldEnd = oldSplashInfo.endDate;
        }
        // Skips the download only when name, start date and end date all match the stored ones and
        // the image is still on disk. A deleted file forces a fresh download even for the same ad.
        if (adName.equals(oldName) && adStart.equals(oldStart) && adEnd.equals(oldEnd) && adFile.exists()) {
            return Completable.error(new Throwable("new ad info is same with the old one."));
        }
        // Joins the fixed base address with the relative picUrl.
        String realPicUrl = "http://static3.app.example/dev/" + newAdInfo.picUrl;
        Timber.i("new ad info get, download the pic from %s then save ad", realPicUrl);
        return doSaveJob(realPicUrl, adFile, newAdInfo, adName, oldName);
    }

    /**
     * Downloads on subscription, decodes at RGB_565 and re-encodes the image as a JPEG at quality
     * 100 into target. The name and info are stored only after the file is written, and the old
     * image is removed last. A failed download therefore leaves the previously stored info
     * unchanged.
     */
    private Completable doSaveJob(final String picUrl, final File target, final ComplexAdInfo newAdInfo, final String adName, final String oldName) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try (InputStream is = new URL(picUrl).openStream();
                     FileOutputStream out = new FileOutputStream(target)) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inInputShareable = true;
                    opt.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                    //noinspection ConstantConditions
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    // Any failure lands here, including a stream that does not decode, because
                    // bitmap is then null and compress throws. The partial file is deleted and the
                    // chain ends with a generic error.
                    if (target.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        target.delete();
                    }
                    RxUtil.invokeError(emitter, new Throwable("download ad picture failed!"));
                    return;
                }
                // 保存新的广告info信息
                mInfoHelper.putSplashAdName(adName);
                mInfoHelper.putSplashAdInfo(GsonUtils.toJson(newAdInfo, ComplexAdInfo.class));
                // 删除原来的广告图片
                File old = from(oldName);
                // Deletes the previous image only when its name differs, since the same name means
                // the file was just overwritten, and only when it lies inside the ad directory.
                if (!adName.equals(oldName) && old.exists() && isInAdDir(old)) {
                    //noinspection ResultOfMethodCallIgnored
                    old.delete();
                }
                RxUtil.invokeComplete(emitter);
            }
        });
    }

    /**
     * Builds the path by plain string concatenation of the ad path, the name and ".jpg", with no
     * separator added.
     */
    private File from(String adName) {
        return new File(mPathHelper.getAdPath() + adName + ".jpg");
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symlinks, against the ad directory
     * plus a trailing separator. The separator stops a sibling from matching: base /data/ads gives
     * prefix /data/ads/, which /data/ads2/x.jpg does not start with. An IOException counts as
     * outside.
     */
    private boolean isInAdDir(File file) {
        try {
            String base = new File(mPathHelper.getAdPath()).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Subscribes to all four sync jobs at once with mergeArray. The merge completes only after
     * every job does, and the first error ends it and disposes the rest. Success posts
     * StudyDataUpdatedEvent even when no view is attached. Both outcomes hide the dialog, show a
     * toast and, when checkPrivacy is set, ask the view to check the privacy display.
     */
    public void synchronize(final int userId, final boolean checkPrivacy) {
        RxUtil.dispose(mSyncDisposable);
        mSyncDisposable = Completable.mergeArray(syncStudyRecord(userId),
                syncTestRecord(userId),
                syncEvaluateRecords(userId),
                syncHeadlineRecords())
                .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
                    // Shows the synchronizing wait dialog; the success and error callbacks below
                    // both hide it.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialogContent(R.string.synchronizing_study_data);
                            getMvpView().setWaitDialog(true);
                        }
                    }
                }))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Timber.i("all sync job completed.");
                        EventBus.getDefault().post(new StudyDataUpdatedEvent());
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(R.string.synchronize_record_complete);
                            if (checkPrivacy) {
                                getMvpView().checkPrivacyDisplay();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(R.string.synchronize_record_error);
                            if (checkPrivacy) {
                                getMvpView().checkPrivacyDisplay();
                            }
                        }
                    }
                });
    }

    /**
     * Each sync method fetches one record type for uid and stores it through DBManager inside
     * flatMapCompletable. The save runs on the thread the fetch emits on, and an exception from it
     * becomes the merge's error.
     */
    private Completable syncStudyRecord(final int uid) {
        return mDataManager.getStudyRecord(uid)
                .flatMapCompletable(new Function<Collection<StudyRecord>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Collection<StudyRecord> records) throws Exception {
                        Timber.i("study records: %s", GsonUtils.toJson(records));
                        mDBManager.saveStudyRecords(records);
                        return Completable.complete();
                    }
                });
    }

    private Completable syncTestRecord(final int uid) {
        return mDataManager.getTestRecord(uid)
                .flatMapCompletable(new Function<Collection<TestRecord>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Collection<TestRecord> records) throws Exception {
                        Timber.i("test records: %s", GsonUtils.toJson(records));
                        mDBManager.saveTestRecords(uid, records, false);
                        return Completable.complete();
                    }
                });
    }

    private Completable syncEvaluateRecords(final int uid) {
        return mDataManager.getEvaluateRecord(uid)
                .flatMapCompletable(new Function<List<UserEvaluateResult>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(List<UserEvaluateResult> userEvaluateResults) throws Exception {
                        Timber.i("evaluate records: %s", GsonUtils.toJson(userEvaluateResults));
                        mDBManager.saveEvaluateResults(userEvaluateResults, false);
                        return Completable.complete();
                    }
                });
    }

    /**
     * Takes the uid from AccountManager when synchronize builds the chain, not the userId passed
     * to synchronize. HeadlineRecordEvent is posted once both headline syncs complete; an error
     * from either one skips it.
     */
    private Completable syncHeadlineRecords(){
        int uid = AccountManager.getInstance().getUserId();
        return Completable.mergeArray(
                RecordUpdate.getInstance().syncEvaluateRecords(uid),
                RecordUpdate.getInstance().syncListenRecords(uid)
        ).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                EventBus.getDefault().post(new HeadlineRecordEvent());
            }
        });
    }

}
