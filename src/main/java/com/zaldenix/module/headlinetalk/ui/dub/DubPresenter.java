/*
 * Loads a headline's sentences, turns each one into a ReadEvaluateItem and hands the list to the
 * attached view. Details come from DataManager, and the mapping step also reads the user's stored
 * evaluation results, so earlier readings reappear with their scores. Only one load runs at a
 * time: each call disposes the previous subscription, and detachView disposes it as well. Results
 * and errors reach the view only while it is attached.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.text.TextUtils;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.manager.evaluate.IyuIseManager;
import com.zaldenix.headlinelibrary.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.headlinelibrary.manager.evaluate.ResultParser;
import com.zaldenix.headlinelibrary.util.HeadlineNetWorkState;
import com.zaldenix.module.headlinetalk.R;
import com.zaldenix.module.headlinetalk.data.DataManager;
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

public class DubPresenter extends BasePresenter<DubMvpView> {

    /**
     * Subscription of the latest load; it is disposed before a new load starts and on detach.
     */
    private Disposable mDisposable;
    private final DataManager mDataManager = DataManager.getInstance();
    private final HLDBManager mDBManager = HLDBManager.getInstance();


    public DubPresenter() {

    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mDisposable);
    }

    /**
     * recordPath becomes each item's recordDir, and headline.id must be numeric or the mapping
     * step fails into the error consumer.
     */
    public void syncVoaTexts(final Headline headline, final int userId, String recordPath) {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getDetails(headline.type, headline.id)
                .map(new Function<List<HeadlineDetail>, List<ReadEvaluateItem>>() {
                    @Override
                    public List<ReadEvaluateItem> apply(List<HeadlineDetail> headlineDetails) throws Exception {
                        return transformDetail(userId, Integer.parseInt(headline.id),
                                headline.getPic(), headline.type, headlineDetails, recordPath);
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<ReadEvaluateItem>>() {
                    @Override
                    public void accept(List<ReadEvaluateItem> items) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().onDataLoaded(items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            String errorMsg;
                            // The message is chosen by connectivity at the time of failure: with
                            // no connection the check-network text is shown, otherwise the
                            // request-failed text.
                            if (!HeadlineNetWorkState.isConnectingToInternet(getMvpView().getContext())) {
                                errorMsg = getMvpView().getContext().getString(R.string.headlinetalk_please_check_network);
                            } else {
                                errorMsg = getMvpView().getContext().getString(R.string.headlinetalk_request_fail);
                            }
                            getMvpView().showErrorDialog(errorMsg);
                        }
                    }
                });
    }

    /**
     * Called inside the map step. Stored results are fetched once per headline and matched to each
     * sentence by the key paraId-indexId.
     */
    private List<ReadEvaluateItem> transformDetail(int userId, int voaId, String picPath, String type,
                                                   List<HeadlineDetail> detailes, String recordDir) {
        String topic = HeadlineType.getTopic(type);
        HashMap<String, UserEvaluateResult> map = mDBManager.findEvaluateResult(userId, topic, voaId);

        List<ReadEvaluateItem> retList = new ArrayList<>();
        for (int i = 0; i < detailes.size(); i++) {
            ReadEvaluateItem item = new ReadEvaluateItem();
            HeadlineDetail ori = detailes.get(i);
            item.type = type;
            // order is 1-based and feeds the row's index label.
            item.order = i + 1;
            item.voaid = voaId;
            item.sentence = ori.sentence;
            item.sentenceCN = ori.sentenceCn;
            item.paraID = ori.paraId;
            item.indexID = ori.idIndex;
            double sT = Double.parseDouble(ori.timing);
            // Timings are in seconds; a start of 0 becomes 0.1, so the first item starts at 100 ms
            // instead of 0.
            if (sT == 0) {
                sT = 0.1;
            }
            item.startTime = (long) (sT * 1000);

            item.picUrl = picPath;
            item.recordDir = recordDir;

            double eT = Double.parseDouble(ori.endTiming);
            item.endTime = (long) (eT * 1000);

            // Margin after the sentence: it stays 100 ms unless a valid stored result is checked
            // for a sentence that has a next one.
            long addTime = 100;

            UserEvaluateResult result = map.get(item.paraID + "-" + item.indexID);
            if (result != null) {
                File mp3 = new File(item.getSavingMP3Path());
                File pcm = new File(item.getSavingPCMPath());
                // A stored result counts as valid if both saved audio files exist or it has a
                // non-empty url; an invalid one is deleted from the database and the item stays
                // unread.
                boolean isValid = (mp3.exists() && pcm.exists()) || !TextUtils.isEmpty(result.url);
                if (isValid) {
                    Timber.i("evaluate result valid! uid: %s type: %s voaId: %s paraId: %s idIndex: %s", userId, type, voaId, item.paraID, item.indexID);

                    if (i < detailes.size() - 1) {
                        // For example, a sentence ending at 4500 ms followed by one starting at
                        // 5.2 s gives addTime 700.
                        double nextSTT = Double.parseDouble(detailes.get(i + 1).timing) * 1000;
                        addTime = (long) (nextSTT - item.endTime);
                    }

                    // For example, start 1000, end 4500 and addTime 700 give a 4200 ms slot.
                    long perfectTime = item.endTime - item.startTime + addTime;
                    // The stored result is copied onto the item only if the saved PCM fits the
                    // slot; with a url but no PCM file the check fails, so the item loads unread.
                    if (checkPCMFileSuitForDubbing(pcm, perfectTime)) {
                        item.readScore = result.score;
                        item.lowScoreWords = result.lowScoreWords;
                        // colorInfo may be null, which leaves readResult unset.
                        if (result.colorInfo != null) {
                            item.readResult = ResultParser.makeSpannable(item.sentence, result.colorInfo);
                        }
                        item.rvc = result.rvc;
                        item.url = result.url;
                    } else {
                        Timber.i("this evaluate result is valid but not suit for dubbing!");
                    }
                } else {
                    Timber.i("evaluate result invalid! uid: %s type: %s voaId: %s paraId: %s idIndex: %s", userId, type, voaId, item.paraID, item.indexID);
                    mDBManager.deleteEvaluateResult(userId, type, voaId, Integer.parseInt(item.paraID), Integer.parseInt(item.indexID));
                }
            }
            retList.add(item);
        }

        return retList;
    }

    private boolean checkPCMFileSuitForDubbing(File pcm, long perfectTime) {
        if (pcm.exists()) {
            // recorded length derived from the PCM file size, allowed to exceed the slot by 100 ms
            double realTime = pcm.length() /
                    (IyuIseManager.getInstance().getChannelCount() *
                            IyuIseManager.getInstance().getSampleRate() *
                            IyuIseManager.getInstance().getPcmEncodingBit() * 1.0);
            // With a 4200 ms slot, 4.25 s of audio (4250 ms) passes and 4.35 s (4350 ms) fails.
            long pcmTime = (long) (realTime * 1000);
            long maxDelay = 100;

            return pcmTime <= (perfectTime + maxDelay);
        }

        return false;
    }
}
