/*
 * Pulls the signed-in user's evaluation and listening records from the server and writes them into
 * the local database. update reads the user id and runs both sync methods together. On success it
 * posts a HeadlineRecordEvent on the default EventBus and then calls the callback. Each sync
 * method only builds a Completable: nothing is fetched until it is subscribed, so direct callers
 * of those methods must subscribe themselves. Both methods share the DataManager and HLDBManager
 * singletons held in fields.
 */
package com.zaldenix.headlinelibrary.data.record;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.RecordListen;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;
import com.zaldenix.headlinelibrary.event.HeadlineRecordEvent;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.IyuUserManager;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 更新最新的听力测试记录和评测记录
 */

public class RecordUpdate {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final RecordUpdate sInstance = new RecordUpdate();
    private final DataManager mDataManager = DataManager.getInstance();
    private final HLDBManager mHLDBManager = HLDBManager.getInstance();

    public static RecordUpdate getInstance() {
        return sInstance;
    }

    private RecordUpdate() {}


    /**
     * Fetches the evaluation records for uid with the "all" filter and passes the whole list to
     * the database in one call. The Completable completes once the save returns, and an exception
     * thrown while fetching or saving becomes its error.
     */
    public Completable syncEvaluateRecords(int uid) {
        return mDataManager
                .getEvaluateRecord(uid, "all")
                .flatMapCompletable(new Function<List<UserEvaluateResult>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(List<UserEvaluateResult> userEvaluateResults) throws Exception {
                        mHLDBManager.saveEvaluateResults(userEvaluateResults, false);
                        return Completable.complete();
                    }
                });
    }

    /**
     * Fetches the listening records for uid with the "all" filter and merges them into the
     * database one record at a time.
     */
    public Completable syncListenRecords(int uid) {
        return mDataManager
                .getListenRecordReal(uid, "all")
                .flatMapCompletable(new Function<List<RecordListen>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(List<RecordListen> records) throws Exception {
                        for (RecordListen data : records) {
                            // Records whose Lesson is not a headline type are skipped and never
                            // written.
                            if (!HeadlineType.isHeadline(data.Lesson)) {
                                continue;
                            }
                            Timber.d("RecordListen" + data.LessonId + data.Lesson);
                            int dbNum = mHLDBManager.findRecordListen(String.valueOf(uid), String.valueOf(data.LessonId), data.Lesson);
                            // Writes only when the server reports a nonzero test count that is
                            // greater than the local count, so a local count is never lowered. For
                            // example, server 5 and local 3 saves 5, while server 5 with local 5,
                            // or a server count of 0, saves nothing.
                            if (data.TestNumber != 0 && dbNum < data.TestNumber) {
                                mHLDBManager.saveRecord(String.valueOf(uid), String.valueOf(data.LessonId), data.Lesson, data.TestNumber, data.TestNumber, data.getEndFlag());
                            }
                        }
                        return Completable.complete();
                    }
                });
    }

    public void update(final UpdateCallback callback) {
        int uid = IyuUserManager.getInstance().getUserId();
        // mergeArray subscribes to both syncs and completes only after both have completed; the
        // first error from either one ends the whole update with that error.
        Completable
                .mergeArray(syncEvaluateRecords(uid), syncListenRecords(uid))
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The event is posted before the callback runs. The callback must be
                        // non-null, because both the success branch and the error branch call it.
                        EventBus.getDefault().post(new HeadlineRecordEvent());
                        callback.updateSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        callback.updateError();
                    }
                });
    }

    /**
     * Callers can instead subscribe to the HeadlineRecordEvent, which is posted on every
     * successful update.
     */
    @Deprecated
    public interface UpdateCallback {
        void updateSuccess();
        void updateError();
    }
}
