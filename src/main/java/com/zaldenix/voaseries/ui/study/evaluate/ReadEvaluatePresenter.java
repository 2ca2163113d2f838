/*
 * Drives the read-and-evaluate screen. It turns sentence details into evaluation items joined with
 * stored scores, merges the recorded sentence audio either locally or on the server, publishes the
 * merged recording, and reports credits and study time. Each operation is an RxJava Single, and
 * its result reaches the view only after isViewAttached is checked. Related operations share one
 * Disposable slot and dispose the previous one before starting, so a newer detail load, credit
 * request, merge or publish cancels the pending one of the same kind. A merge result hands its
 * MergeAudioMeta to the view, and publishMergeAudio later reads it back.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.text.TextUtils;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.MergeHelper;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.mse.mp3trans.LameHelper;
import com.zaldenix.mse.mp3trans.WavWriter;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.CheckInBonusInfo;
import com.zaldenix.voaseries.data.model.SendMergeAudioResult;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.StudyTimeStuff;
import com.zaldenix.voaseries.data.model.UpdateScoreInfo;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.data.model.VoaDetail;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.manager.evaluate.ResultParser;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ReadEvaluatePresenter extends BasePresenter<ReadEvaluateMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final DBManager mDBManager = DBManager.getInstance();

    /**
     * Shared by refreshDetail and getDetail, so starting either one cancels a load still running
     * from the other.
     */
    private Disposable mDisposable;
    /**
     * Shared by both addCredit overloads, so a share credit request and a daily bonus request
     * cancel each other.
     */
    private Disposable mCreditDisposable;
    private Disposable mTimeDisposable;
    /**
     * Shared by localMerge and serverMerge, so only the most recently started merge can report
     * back.
     */
    private Disposable mMergeDisposable;
    private Disposable mPublishDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Stops every tracked operation from delivering results once the view is gone.
        // uploadStudyRecord keeps no Disposable and is not cancelled here, but its callback still
        // checks the view.
        RxUtil.dispose(mDisposable, mCreditDisposable, mTimeDisposable, mMergeDisposable, mPublishDisposable);
    }

    /**
     * 刷新 VoaDetail 数据给定用户和VOA
     *
     * @param userId     用户ID
     * @param voa        VOA 专辑
     * @param recordPath 保存录音的路径
     */
    public void refreshDetail(final Voa voa, final int userId, final String recordPath, List<VoaDetail> details) {
        RxUtil.dispose(mDisposable);
        // Reuses the details the caller already has instead of fetching them. It shows no waiting
        // or error state, and failures are only logged.
        mDisposable = Single.just(details).map(new Function<List<VoaDetail>, List<ReadEvaluateItem>>() {
            @Override
            public List<ReadEvaluateItem> apply(List<VoaDetail> details) throws Exception {
                return transformDetail(userId, voa.voaid, voa.getPic(), details, recordPath);
            }
        }).compose(RxUtil.applySingleIoScheduler()).subscribe(new Consumer<List<ReadEvaluateItem>>() {
            @Override
            public void accept(List<ReadEvaluateItem> items) throws Exception {
                if (isViewAttached()) {
                    getMvpView().onEvaluateItemsLoaded(items, voa, userId);
                }
            }
        }, Timber::e);
    }

    /**
     * 获取 VoaDetail 数据给定用户和VOA
     *
     * @param userId     用户ID
     * @param voa        VOA 专辑
     * @param recordPath 保存录音的路径
     */
    public void getDetail(final Voa voa, final int userId, final String recordPath) {
        RxUtil.dispose(mDisposable);
        // Fetches the sentence details by voa id, then converts them into items joined with the
        // locally stored evaluation results.
        mDisposable = mDataManager.getDetail(voa.voaid)
                .map(new Function<List<VoaDetail>, List<ReadEvaluateItem>>() {
                    @Override
                    public List<ReadEvaluateItem> apply(List<VoaDetail> details) throws Exception {
                        return transformDetail(userId, voa.voaid, voa.getPic(), details, recordPath);
                    }
                }).compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    // Runs when the subscription starts, before any result arrives: it hides the
                    // contents and the error text and shows the waiting container.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setContents(false);
                            getMvpView().setErrorText(false);
                            getMvpView().setWaitingContainer(true);
                        }
                    }
                }))
                .subscribe(new Consumer<List<ReadEvaluateItem>>() {
                    @Override
                    public void accept(List<ReadEvaluateItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitingContainer(false);
                            getMvpView().setContents(true);
                            getMvpView().onEvaluateItemsLoaded(items, voa, userId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On failure the waiting container is hidden and the error text is shown,
                    // while the contents stay hidden from the start step.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setWaitingContainer(false);
                            getMvpView().setErrorText(true);
                        }
                    }
                });
    }

    /**
     * 上传学习记录
     *
     * @param studyRecord 学习记录
     * @param deviceId    设备ID
     */
    public void uploadStudyRecord(StudyRecord studyRecord, String deviceId) {
        // No Disposable is kept, so detachView cannot cancel this upload. The credit value
        // returned by the server is passed to the view as it is.
        mDataManager.uploadStudyRecord(studyRecord, deviceId).compose(RxUtil.applySingleIoScheduler()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer credit) throws Exception {
                if (isViewAttached()) {
                    getMvpView().onUploadStudyRecordSuccess(credit);
                }
            }
        }, Timber::e);
    }

    /**
     * 添加学分 （分享或提交作品）
     *
     * @param userId 用户ID
     * @param voaId  VOA id
     * @param srId   sr_id
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId).compose(RxUtil.applySingleIoScheduler()).subscribe(new Consumer<UpdateScoreInfo>() {
            @Override
            public void accept(UpdateScoreInfo info) throws Exception {
                if (isViewAttached()) {
                    // The view receives both the change in credit and the new total from the
                    // server response.
                    getMvpView().onShareCreditAdded(info.creditChange, info.totalCredit);
                }
            }
        }, Timber::e);
    }

    /**
     * 每日学习奖励
     *
     * @param userId 用户ID
     */
    public void addCredit(int userId) {
        RxUtil.dispose(mCreditDisposable);
        int srId = 81;
        // The response is parsed into CheckInBonusInfo through its parser before the scheduler is
        // applied, so a parse failure also reaches the error consumer.
        mCreditDisposable = mDataManager.addCredit(userId, srId)
                .compose(CheckInBonusInfo.parser)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<CheckInBonusInfo>() {
                    @Override
                    public void accept(CheckInBonusInfo info) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onCheckInBonusLoaded(info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            // Any failure, including a parse failure, still reports to the view
                            // with a zero-filled bonus. This way the view always gets a callback
                            // while it is attached.
                            CheckInBonusInfo fake = new CheckInBonusInfo(0, 0, 0, 0, 0);
                            getMvpView().onCheckInBonusLoaded(fake);
                        }
                    }
                });
    }

    /**
     * 获取学习时间
     *
     * @param userId 用户ID
     */
    public void getStudyTime(final int userId, final String username) {
        RxUtil.dispose(mTimeDisposable);
        mTimeDisposable = mDataManager.getStudyTime(userId, username)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<StudyTimeStuff>() {
                    @Override
                    public void accept(StudyTimeStuff stuff) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onStudyTimeLoaded(userId, username, stuff);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the view gets no callback.
                        Timber.e(throwable);
                        Timber.e("Fail to get study time");
                    }
                });
    }

    /**
     * 本地合并音频
     *
     * @param recordPath 录音目录 recordPath
     */
    public void localMerge(final String recordPath, final MergeAudioMeta meta, final List<File> pcmFiles) {
        RxUtil.dispose(mMergeDisposable);
        // The work runs inside Single.create. Exceptions it throws other than the caught
        // IOException still reach the error consumer through RxJava.
        mMergeDisposable = Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) throws Exception {
                // 合并音频
                String mergeDirPath = recordPath + meta.voaId + "/";
                File targetWavFile = new File(mergeDirPath, "merge_audio.wav");
                // recordPath must end with a separator because the voa id is appended to it
                // directly: "/rec/" with voaId 123 gives the folder "/rec/123/".
                File targetMp3File = new File(mergeDirPath, "merge_audio.mp3");
                // An earlier mp3 is removed first, so no old merge result is left behind if the
                // steps below fail.
                if (targetMp3File.exists()) {
                    targetMp3File.delete();
                }
                try {
                    // The PCM files are merged into the wav file first. The WavWriter header is
                    // then written and closed before compression reads the wav.
                    MergeHelper.merge(targetWavFile, pcmFiles);
                    WavWriter wavWriter = new WavWriter(targetWavFile, (short) 1, 16000);
                    wavWriter.writeHeader();
                    wavWriter.close();
                    // 压缩音频文件
                    LameHelper.compress(targetWavFile, targetMp3File);
                    // 删除源文件
                    targetWavFile.delete();
                    // Only the mp3 is emitted, because the intermediate wav has already been
                    // deleted. The disposed check avoids emitting to a subscriber that has been
                    // cancelled.
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(targetMp3File);
                    }
                } catch (IOException e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    // Shows the merge dialog when the subscription starts. Both the success path
                    // and the failure path hide it again.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(false);
                            // The view receives the absolute path of the local mp3 together with
                            // the same meta object the caller passed in.
                            getMvpView().onMergeSucceed(file.getAbsolutePath(), meta);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(false);
                            getMvpView().onMergeFail();
                        }
                    }
                });
    }

    /**
     * 服务器端合并音频
     *
     * @param audios 等待合并的音频
     * @param meta   音频相关MetaData
     */
    public void serverMerge(String audios, final MergeAudioMeta meta) {
        RxUtil.dispose(mMergeDisposable);
        // Asks the server to merge the given audio list under the "voa" type. The result is a path
        // relative to a fixed base address.
        mMergeDisposable = mDataManager.serverMerge("voa", audios)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(true);
                        }
                    }
                })).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(false);
                            // The relative path is stored in meta.mergeUrl because
                            // publishMergeAudio sends it when no local file is given. The view
                            // gets the full address instead. Both happen only while the view is
                            // attached.
                            meta.mergeUrl = url;
                            String fullUrl = "http://voa.example/voa/" + url;
                            getMvpView().onMergeSucceed(fullUrl, meta);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(false);
                            getMvpView().onMergeFail();
                        }
                    }
                });
    }

    /**
     * Builds one item per detail in list order, numbered from 1, and attaches a stored evaluation
     * result when that result's recording or url still exists. This method mutates the passed
     * details, because a zero startTime is rewritten to 0.1.
     */
    private List<ReadEvaluateItem> transformDetail(int userId, int voaId, String picUrl, List<VoaDetail> details, String recordPath) {
        // Loaded once for the whole voa, so each sentence lookup is a map get on a
        // "paraID-indexID" key; for example, paragraph 3, index 2 gives "3-2".
        HashMap<String, UserEvaluateResult> map = mDBManager.findEvaluateResult(userId, voaId);
        List<ReadEvaluateItem> items = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            ReadEvaluateItem item = new ReadEvaluateItem();
            VoaDetail detail = details.get(i);
            item.order = i + 1;
            item.voaid = detail.voaid;
            item.sentence = detail.sentence;
            item.sentenceCN = detail.sentence_cn;
            item.paraID = detail.paraid;
            item.indexID = detail.idindex;
            // A zero start is bumped to 0.1 s, which gives a startTime of 100 ms. Times are in
            // seconds in the detail and in milliseconds in the item, so 2.5 becomes 2500.
            if (detail.startTime == 0d) {
                detail.startTime = 0.1d;
            }
            item.startTime = (long) (detail.startTime * 1000);
            item.picUrl = picUrl;
            item.recordDir = recordPath;

            // When there is no end time, the end falls back to the next sentence's start, so a
            // next start of 4.2 s gives 4200 ms. The next detail has not been adjusted yet, so a
            // next start of 0 gives 0 here. The last sentence without an end gets -233.
            if (detail.endTime != 0d) {
                item.endTime = (long) (detail.endTime * 1000);
            } else if (i < details.size() - 1) {
                item.endTime = (long) (details.get(i + 1).startTime * 1000);
            } else {
                item.endTime = -233L;
            }

            UserEvaluateResult result = map.get(item.paraID + "-" + item.indexID);
            if (result != null) {
                File mp3File = new File(item.getSavingMP3Path());
                // A stored result counts only if its mp3 is still on disk or it has a server url.
                if (mp3File.exists() || !TextUtils.isEmpty(result.url)) {
                    // wire the stored result only when audio or url is available
                    Timber.i("evaluate result valid! uid: %s voaId: %s paraId: %s idIndex: %s", userId, voaId, item.paraID, item.indexID);
                    item.readScore = result.score;
                    item.lowScoreWords = result.lowScoreWords;
                    // Without color info, readResult stays unset and only the score, low-score
                    // words, rvc and url are carried over.
                    if (result.colorInfo != null) {
                        item.readResult = ResultParser.makeSpannable(item.sentence, result.colorInfo);
                    }
                    item.rvc = result.rvc;
                    item.url = result.url;
                } else {
                    // if both audio and url is not be found in local storage
                    // delete found record from database so that re-evaluate operation can be performed
                    Timber.i("evaluate result invalid! uid: %s voaId: %s paraId: %s idIndex: %s", userId, voaId, item.paraID, item.indexID);
                    // paraID and indexID must parse as ints here, or a NumberFormatException fails
                    // the whole load into the error consumer. The item itself is still added, just
                    // without a score.
                    mDBManager.deleteEvaluateResult(userId, voaId, Integer.parseInt(item.paraID), Integer.parseInt(item.indexID));
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * A null audioFile means a server merge already happened, so the stored meta.mergeUrl is sent;
     * otherwise the local file is uploaded. The server's id, credit and path are combined with the
     * meta fields and the username into a MergeAudioResponse.
     */
    public void publishMergeAudio(File audioFile, MergeAudioMeta meta, final int uid, final String username) {
        RxUtil.dispose(mPublishDisposable);
        Single<SendMergeAudioResult> s;
        if (audioFile == null) {
            s = mDataManager.sendMergeAudio(uid, username, meta.mergeUrl, meta.voaId, meta.score);
        } else {
            s = mDataManager.sendMergeAudioWithFile(uid, username, audioFile, meta.voaId, meta.score);
        }
        mPublishDisposable = s.map(new Function<SendMergeAudioResult, MergeAudioResponse>() {
            @Override
            public MergeAudioResponse apply(SendMergeAudioResult result) throws Exception {
                MergeAudioResponse response = new MergeAudioResponse();
                response.id = result.id;
                response.credit = result.credit;
                response.path = result.path;
                response.voaId = meta.voaId;
                response.imgUrl = meta.imgUrl;
                response.title = meta.title;
                response.titleCn = meta.titleCn;
                response.description = meta.description;
                response.username = username;
                response.mergeUrl = meta.mergeUrl;
                return response;
            }
        }).compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
            // Publishing is disabled and the dialog is shown when the subscription starts, which
            // blocks a second publish. Success leaves publishing disabled, while failure
            // re-enables it and shows a toast.
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (isViewAttached()) {
                    getMvpView().setPublishEnable(false);
                    getMvpView().setPublishDialog(true);
                }
            }
        })).subscribe(new Consumer<MergeAudioResponse>() {
            @Override
            public void accept(MergeAudioResponse response) throws Exception {
                if (isViewAttached()) {
                    getMvpView().setPublishDialog(false);
                    // meta.isAllDone is passed through to the view unchanged.
                    getMvpView().onPublishCompleted(uid, username, meta.isAllDone, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.e(throwable);
                if (isViewAttached()) {
                    getMvpView().setPublishDialog(false);
                    getMvpView().setPublishEnable(true);
                    getMvpView().showToast(R.string.publish_failed);
                }
            }
        });
    }

}
