/*
 * Loads and deletes downloaded course packs with RxJava through RxUtil's scheduler transformers
 * and reports to a DownloadMvpView. Both operations read the download manager's tasks in three
 * course categories with the same state value and group them by the pack id taken from each task's
 * tag. load turns the groups into one row per pack joined with the pack's database record, and
 * delete cancels every task of the chosen packs. Each operation keeps its own Disposable, replaced
 * on every new call and released in detachView.
 */
package com.zaldenix.imooclib.ui.download;

import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.Course;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DownloadPresenter extends BasePresenter<DownloadMvpView> {

    private final DLManager mDLManager;
    private final IMoocDBManager mDBManager;

    @Nullable
    private Disposable mLoadDisposable;
    @Nullable private Disposable mDeleteDisposable;

    public DownloadPresenter() {
        mDLManager = DLManager.getInstance();
        mDBManager = IMoocDBManager.getInstance();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxUtil.dispose(mLoadDisposable, mDeleteDisposable);
    }

    public void load() {
        // Dropping the earlier load first means only the latest request can deliver rows.
        RxUtil.dispose(mLoadDisposable);
        
        mLoadDisposable = loadData()
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<List<Pair<CoursePackDataBean, DLTaskInfo>>>() {
                    @Override
                    public void accept(List<Pair<CoursePackDataBean, DLTaskInfo>> pairs) throws Exception {
                        // The view may be gone when the result arrives, so it is checked before
                        // use; errors are only logged and the shown list stays as it was.
                        if (isViewAttached())
                            getMvpView().onPacksLoaded(pairs);
                    }
                }, e -> {
                    Timber.e(e);
                });
    }

    private Single<List<Pair<CoursePackDataBean, DLTaskInfo>>> loadData() {

        return Single.create(new SingleOnSubscribe<List<Pair<CoursePackDataBean, DLTaskInfo>>>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<List<Pair<CoursePackDataBean, DLTaskInfo>>> emitter) throws Exception {
                List<DLTaskInfo> theTasks = new ArrayList<>();
                List<DLTaskInfo> pptTasks = mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_ppt", 5);
                List<DLTaskInfo> videoTasks = mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_video", 5);
                List<DLTaskInfo> textTasks = mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_text", 5);
                theTasks.addAll(pptTasks);
                theTasks.addAll(videoTasks);
                theTasks.addAll(textTasks);

                // one entry per course pack, keyed by pack id
                SparseArray<Pair<CoursePackDataBean, DLTaskInfo>> map = new SparseArray<>();
                // Only the first task seen for a pack is kept in its pair; tasks are visited as
                // ppt, video, then text, so a pack with both a ppt and a video task keeps the ppt
                // one.
                for (DLTaskInfo task : theTasks) {
                    Pair<Integer, Integer> pair = Course.getIdFromDownloadTag(task.tag);
                    int packId = pair.first;
                    Pair<CoursePackDataBean, DLTaskInfo> item = map.get(packId);
                    if (item == null) {
                        // The database lookup runs once per distinct pack, not once per task.
                        CoursePackDataBean pack = mDBManager.findPackDataByPickId(String.valueOf(packId));
                        item = new Pair<>(pack, task);
                        map.put(packId, item);
                    }
                }

                List<Pair<CoursePackDataBean, DLTaskInfo>> packs = new ArrayList<>(map.size());
                // SparseArray keeps its keys in ascending order, so rows come out sorted by pack
                // id: tasks for packs 7, 3, 7 give two rows, pack 3 then pack 7.
                for (int i = 0; i < map.size(); i++) {
                    int key = map.keyAt(i);
                    packs.add(map.get(key));
                }
                emitter.onSuccess(packs);
            }
        });
    }

    public void delete(List<Pair<CoursePackDataBean, DLTaskInfo>> selected) {
        // Disposing the previous delete means only the latest one reports its outcome.
        RxUtil.dispose(mDeleteDisposable);

        mDeleteDisposable = deleteTasks(selected)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(new Action() {
                               @Override
                               public void run() throws Exception {
                                   // The outcome is shown as a message only while the view is
                                   // attached; on failure the error is logged as well.
                                   if (isViewAttached()) {
                                       getMvpView().showMessage("删除成功!");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.e(throwable);
                                if (isViewAttached()) {
                                    getMvpView().showMessage("删除时出现问题，请稍后再试!");
                                }
                            }
                        });
    }

    private Completable deleteTasks(final List<Pair<CoursePackDataBean, DLTaskInfo>> selected) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(@NonNull CompletableEmitter emitter) throws Exception {
                // The full task list is read again because each selected row carries only one task
                // of its pack; matching on pack id then reaches that pack's tasks in every
                // category.
                List<DLTaskInfo> theTasks = new ArrayList<>();
                theTasks.addAll(mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_ppt", 5));
                theTasks.addAll(mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_video", 5));
                theTasks.addAll(mDLManager.getDLTaskInfosByCategoryAndState("imooc_course_text", 5));
                for (Pair<CoursePackDataBean, DLTaskInfo> pair : selected) {
                    // Every task with the same pack id as a selected row is cancelled, so the work
                    // grows with selected packs times tasks; an empty selection cancels nothing
                    // and still completes.
                    int packId = Course.getIdFromDownloadTag(pair.second.tag).first;
                    for (DLTaskInfo task : theTasks) {
                        if (Course.getIdFromDownloadTag(task.tag).first == packId) {
                            mDLManager.cancelTask(task);
                        }
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
