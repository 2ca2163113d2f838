/*
 * Loads a headline's sentences for read-aloud evaluation, merges recorded sentences into one audio
 * on the server, publishes that audio, and reports study records and credits, pushing each outcome
 * to the attached view. Most chains go through RxUtil's scheduler helpers with a start callback
 * that puts the view into a waiting or dialog state, and their success or error callback undoes
 * that state. Merging must finish before publishing, because serverMerge stores the returned path
 * in the MergeAudioMeta that publishMergeAudio sends. Every view call is guarded by
 * isViewAttached, and detachView disposes the four tracked subscriptions.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.SendMergeAudioResult;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.manager.evaluate.ResultParser;
import com.zaldenix.headlinelibrary.ui.content.DetailLoadHelper;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ReadEvaluatePresenter extends BasePresenter<ReadEvaluateMvpView> {

    private final DataManager mDataManager = DataManager.getInstance();
    private final HLDBManager mDBManager = HLDBManager.getInstance();
    private final DetailLoadHelper mDetailHelper = new DetailLoadHelper();

    /**
     * There is one slot per operation. Starting an operation disposes its previous subscription
     * first, so a repeated call replaces the earlier one instead of running alongside it.
     */
    private Disposable mDisposable;
    private Disposable mMergeDisposable;
    private Disposable mCreditDisposable;
    private Disposable mPublishDisposable;

    @Override
    public void detachView() {
        super.detachView();
        // Disposing after detach keeps pending loads, merges, credit calls and publishes from
        // reaching the view.
        RxUtil.dispose(mDisposable, mCreditDisposable, mMergeDisposable, mPublishDisposable);
    }

    /**
     * Fetches the headline's detail sentences and converts them with transformDetail, which also
     * reads saved evaluation results from the database and may prune them. It then shows either
     * the list or the error text.
     */
    public void getReadEvaluateItem(final Headline headline, final int userId, final String recordPath) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDetailHelper.getDetail(headline.type, headline.id)
                .map(new Function<List<HeadlineDetail>, List<ReadEvaluateItem>>() {
                    @Override
                    public List<ReadEvaluateItem> apply(List<HeadlineDetail> details) throws Exception {
                        // A non-numeric headline.id throws here, and like any failure inside the
                        // chain it ends in the error consumer, which shows the error text.
                        return transformDetail(userId, Integer.parseInt(headline.id),
                                headline.getPic(), HeadlineType.getTopic(headline.type),
                                details, recordPath);
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The start callback hides the content and the error text and shows the
                        // waiting container. Both outcomes below hide the waiting container again.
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
                                       getMvpView().onEvaluateItemsLoaded(items, headline);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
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
     * Uploads a study record and passes the returned credit to the view. Failures are only logged,
     * and the view is not told.
     */
    public void uploadStudyRecord(StudyRecord studyRecord, String macAddress, String type) {
        mDataManager.uploadStudyRecord(studyRecord, macAddress, type).compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer credit) throws Exception {
                                   if (isViewAttached()) {
                                       getMvpView().onUploadStudyRecordSuccess(credit);
                                   }
                               }
                           },
                        e -> Timber.e(e));
    }

    /**
     * The pair's first value is reported as the article credit and its second as the publish
     * credit.
     */
    public void addCredit(int userId, int voaId, int srId) {
        RxUtil.dispose(mCreditDisposable);
        mCreditDisposable = mDataManager.addCredit(userId, voaId, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> pair) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onShareCreditAdded(pair.first, pair.second);
                        }
                    }
                }, e -> {
                    Timber.e(e);
                });
    }

    /**
     * Asks the server to merge the given audios and shows the merge dialog while the call runs. On
     * success it hands the view a full address built from a fixed base plus the returned path.
     */
    public void serverMerge(String topic, String type, String audios, final MergeAudioMeta meta) {
        RxUtil.dispose(mMergeDisposable);
        mMergeDisposable = mDataManager.composeAudio(topic, type, audios)
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setMergeDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String url) throws Exception {
                                   if (isViewAttached()) {
                                       getMvpView().setMergeDialog(false);
                                       // The relative path is kept in meta because
                                       // publishMergeAudio sends meta.mergeUrl, not the full
                                       // address.
                                       meta.mergeUrl = url;
                                       String fullUrl = "http://speech.service.example/voa/" + url;
                                       getMvpView().onMergeSucceed(fullUrl, meta);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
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
     * Requires meta.mergeUrl from a successful serverMerge. The server's result is combined with
     * the meta and the arguments into one MergeAudioResponse for the view.
     */
    public void publishMergeAudio(final MergeAudioMeta meta, final int uid, final String username, final String type) {
        RxUtil.dispose(mPublishDisposable);
        mPublishDisposable = mDataManager.sendMergeAudio(uid, username, meta.mergeUrl, meta.voaId, meta.score, type)
                .map(new Function<SendMergeAudioResult, MergeAudioResponse>() {
                    @Override
                    public MergeAudioResponse apply(SendMergeAudioResult result) throws Exception {
                        // Copy from result
                        MergeAudioResponse response = new MergeAudioResponse();
                        response.id = result.id;
                        response.credit = result.credit;
                        response.path = result.path;
                        // Copy from arguments
                        response.voaId = meta.voaId;
                        response.imgUrl = meta.imgUrl;
                        response.title = meta.title;
                        response.titleCn = meta.titleCn;
                        response.description = meta.description;
                        response.username = username;
                        response.mergeUrl = meta.mergeUrl;
                        response.type = type;
                        return response;
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached()) {
                            // Publish stays disabled for the whole call. Only the error path turns
                            // it back on, which leaves the success case to the view.
                            getMvpView().setPublishEnable(false);
                            getMvpView().setPublishDialog(true);
                        }
                    }
                }))
                .subscribe(new Consumer<MergeAudioResponse>() {
                    @Override
                    public void accept(MergeAudioResponse response) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setPublishDialog(false);
                            // isAllDone comes from the meta, not from the server result.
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
                            // Failure re-enables publish so the user can try again, and shows a
                            // fixed failure message.
                            getMvpView().showToast(R.string.headline_publish_failed);
                        }
                    }
                });
    }

    /**
     * 赋值文章相关的字段到 {@link ReadEvaluateItem} 对象中。
     *
     * @param userId     当前用户 ID
     * @param voaId      文章 ID
     * @param picUrl     文章配图的地址
     * @param type       文章类型
     * @param details    文章的详情
     * @param recordPath 保存录音文件路径
     * @return 经转换的列表
     */
    private List<ReadEvaluateItem> transformDetail(int userId, int voaId, String picUrl, String type, List<HeadlineDetail> details, String recordPath) {
        // Reads every saved result for this user, type and article in one query, rather than one
        // query per sentence.
        HashMap<String, UserEvaluateResult> map = mDBManager.findEvaluateResult(userId, type, voaId); // key 形式应该是 paraId-idIndex
        List<ReadEvaluateItem> items = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {

            ReadEvaluateItem item = new ReadEvaluateItem();
            HeadlineDetail detail = details.get(i);
            item.type = type;
            // order is 1-based, so the first detail gets order 1.
            item.order = i + 1;
            item.voaid = voaId;
            item.sentence = detail.sentence;
            item.sentenceCN = detail.sentenceCn;
            item.paraID = detail.paraId;
            item.indexID = detail.idIndex;
            // Timings are seconds held as strings. A null or non-numeric value throws, which fails
            // the whole load into the error path. Example: "2.5" becomes a startTime of 2500 ms.
            double timing = Double.parseDouble(detail.timing);
            if (timing == 0) {
                // 句子的开始时间在某些情况下可能为 0
                // 需要动态修改，第一段的开始时间不为 0
                timing = 0.1;
            }
            // A zero start therefore ends up as a startTime of 100 ms.
            item.startTime = (long) (timing * 1000);
            item.picUrl = picUrl;
            item.recordDir = recordPath;
            // The end time comes from the sentence's own end timing, else from the next sentence's
            // start, else from the marker below for the last sentence. Example: an endTiming of
            // "0" followed by a next timing of "7.25" gives an endTime of 7250.
            double timing2 = Double.parseDouble(detail.endTiming);
            if (timing2 != 0) {
                item.endTime = (long) (timing2 * 1000);
            } else if (i < details.size() - 1) {
                item.endTime = (long) (Double.parseDouble(
                        details.get(i + 1).timing) * 1000);
            } else {
                // A negative value, which no real millisecond time can take, marks the end as
                // unknown.
                item.endTime = -233;//未知
            }

            // Example: paraID "2" and indexID "5" look up "2-5". A sentence with no saved result
            // keeps its score fields unset.
            UserEvaluateResult result = map.get(item.paraID + "-" + item.indexID);
            if (result != null) {

                // 先判断 pcm 和 mp3 文件是否存在，若不存在且没有上传地址则删除数据库记录
                File mp3 = new File(item.getSavingMP3Path());
                File pcm = new File(item.getSavingPCMPath());
                // A saved result whose mp3 or pcm file is missing is kept only if it has an upload
                // url. Without one, its database row is deleted and the item keeps no score.
                if (!mp3.exists() || !pcm.exists()) {
                    if (TextUtils.isEmpty(result.url)) {
                        Timber.i("evaluate result invalid! "
                                        + "uid: %s voaId: %s paraId: %s idIndex: %s",
                                userId, voaId, item.paraID, item.indexID);
                        mDBManager.deleteEvaluateResult(userId, type, voaId,
                                Integer.parseInt(item.paraID),
                                Integer.parseInt(item.indexID));
                    } else {
                        Timber.i("evaluate result valid! "
                                        + "uid: %s voaId: %s paraId: %s idIndex: %s",
                                userId, voaId, item.paraID, item.indexID);
                        // Both valid branches copy the same fields. colorInfo is optional, so
                        // readResult stays unset when it is null.
                        item.readScore = result.score;
                        item.lowScoreWords = result.lowScoreWords;
                        if (result.colorInfo != null) {
                            item.readResult = ResultParser.makeSpannable(item.sentence,
                                    result.colorInfo);
                        }
                        item.rvc = result.rvc;
                        item.url = result.url;
                    }
                } else {
                    // Both local files exist, so the result is used whether or not it was
                    // uploaded.
                    Timber.i("evaluate result valid! "
                                    + "uid: %s voaId: %s paraId: %s idIndex: %s",
                            userId, voaId, item.paraID, item.indexID);
                    item.readScore = result.score;
                    item.lowScoreWords = result.lowScoreWords;
                    if (result.colorInfo != null) {
                        item.readResult = ResultParser.makeSpannable(item.sentence,
                                result.colorInfo);
                    }
                    item.rvc = result.rvc;
                    item.url = result.url;
                }
            }
            items.add(item);
        }
        return items;
    }
}
