/*
 * Loads one page of the current user's study records of a chosen kind (listening, test, word,
 * sentence evaluation or reading) from DataManager, converts each record to SumListenDetail, and
 * hands the list to the view. All loaders share one Disposable: each call disposes the previous
 * request first, so only the latest request can reach the view, and detachView disposes it as
 * well. On success the view first learns whether to keep paging, then receives the rows; on
 * failure the error is logged and a fixed load-failed message is shown. The user id is read from
 * PersonalManager at the moment of each call.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.DataManager;
import personal.zaldenix.personalhomelibrary.data.model.SumEvaluateDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumListenDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumReadDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumTestDetail;
import personal.zaldenix.personalhomelibrary.data.model.SumWordDetail;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;

import timber.log.Timber;

public class SumDetailPresenter extends BasePresenter<SumDetailMvpView> {
    private final DataManager mDataManager;
    /**
     * The single in-flight request shared by every loader; replaced on each call and disposed in
     * detachView.
     */
    private Disposable mDisposable;

    public SumDetailPresenter() {
        mDataManager = DataManager.getInstance();
    }

    @Override
    public void detachView() {
        // Disposing before super.detachView keeps a pending request from calling back after the
        // view is gone.
        RxUtil.dispose(mDisposable);
        super.detachView();
    }

    /**
     * 听力明细
     *
     * @param page
     * @param pageNum
     */
    public void getListenDetail(final int page, final int pageNum) {
        // Cancels any request still running, even one of a different kind, so a slow older page
        // cannot arrive after a newer one.
        RxUtil.dispose(mDisposable);
        // The page size goes before the page number in this call; the last argument is passed as
        // the constant 1.
        mDisposable = mDataManager.getSumListenDetail(PersonalManager.getInstance().getUserId(), pageNum, page, 1)
                .compose(RxUtil.<List<SumListenDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<SumListenDetail>>() {
                    @Override
                    public void accept(List<SumListenDetail> result) throws Exception {
                        // The result can arrive after the view has detached; it is then dropped
                        // without any callback.
                        if (isViewAttached()) {
                            // A short page marks the end: with pageNum 20, 13 rows give false and
                            // 20 rows give true, so a last page that is exactly full costs one
                            // more request that comes back short. An empty list also gives false
                            // when pageNum is positive.
                            if (result.size() < pageNum) {
                                getMvpView().setRecyclerEndless(false);
                            } else {
                                getMvpView().setRecyclerEndless(true);
                            }
                            getMvpView().getListenDetail(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Logged whether or not the view is still attached; only the message needs
                        // the view.
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });

    }

    /**
     * 考试记录明细
     *
     * @param page
     * @param pageNum
     */
    public void getTestDetail(final int page, final int pageNum,int testMode) {
        RxUtil.dispose(mDisposable);
        // testMode is passed through unchanged; the rows are mapped by resetDataTest before
        // delivery.
        mDisposable = mDataManager.getSumTestDetail(PersonalManager.getInstance().getUserId(), pageNum, page,testMode)
                .compose(RxUtil.<List<SumTestDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<SumTestDetail>>() {
                    @Override
                    public void accept(List<SumTestDetail> result) throws Exception {
                        if (isViewAttached()) {
                            if (result.size() < pageNum) {
                                getMvpView().setRecyclerEndless(false);
                            } else {
                                getMvpView().setRecyclerEndless(true);
                            }
                            // Every record kind is delivered through getListenDetail, so the view
                            // has one callback for all of them.
                            getMvpView().getListenDetail(resetDataTest(result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });

    }

    /**
     * 单词汇总明细
     *
     * @param page
     * @param pageNum
     */
    public void getWordDetail(final int page, final int pageNum,String wordFilter) {
        RxUtil.dispose(mDisposable);
        // Unlike the listening call, page comes before pageNum here, and wordFilter is passed
        // through unchanged.
        mDisposable = mDataManager.getSumWordDetail(PersonalManager.getInstance().getUserId(), page, pageNum,wordFilter)
                .compose(RxUtil.<List<SumWordDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<SumWordDetail>>() {
                    @Override
                    public void accept(List<SumWordDetail> result) throws Exception {
                        if (isViewAttached()) {
                            if (result.size() < pageNum) {
                                getMvpView().setRecyclerEndless(false);
                            } else {
                                getMvpView().setRecyclerEndless(true);
                            }
                            getMvpView().getListenDetail(resetDataWord(result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * 句子评测明细
     *
     * @param lastId
     * @param pageNum
     */
    public void getEvaDetail(final int lastId, final int pageNum, String appType) {
        final int uid = PersonalManager.getInstance().getUserId();
        RxUtil.dispose(mDisposable);
        // Paged from lastId rather than a page number; pageNum is still the size that decides
        // whether more pages exist.
        mDisposable = mDataManager.getSumEvaluateDetail(uid, appType, lastId, pageNum)
                .compose(RxUtil.<List<SumEvaluateDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<SumEvaluateDetail>>() {
                    @Override
                    public void accept(List<SumEvaluateDetail> result) throws Exception {
                        if (isViewAttached()) {
                            if (result.size() < pageNum) {
                                getMvpView().setRecyclerEndless(false);
                            } else {
                                getMvpView().setRecyclerEndless(true);
                            }
                            getMvpView().getListenDetail(resetData(result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * 阅读明细
     *
     * @param pageNum
     * @param pageSize
     */
    public void getReadDetail(final int pageNum, final int pageSize) {
        RxUtil.dispose(mDisposable);
        // Here pageNum is the page index and pageSize the row count, so the end check compares
        // against pageSize; DataManager takes the size before the index.
        mDisposable = mDataManager.getSumReadDetail(PersonalManager.getInstance().getUserId(), pageSize, pageNum)
                .compose(RxUtil.<List<SumReadDetail>>applySingleIoScheduler())
                .subscribe(new Consumer<List<SumReadDetail>>() {
                    @Override
                    public void accept(List<SumReadDetail> result) throws Exception {
                        if (isViewAttached()) {
                            if (result.size() < pageSize) {
                                getMvpView().setRecyclerEndless(false);
                            } else {
                                getMvpView().setRecyclerEndless(true);
                            }
                            getMvpView().getListenDetail(resetDataRead(result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                        if (isViewAttached()) {
                            getMvpView().showMessage("加载数据失败，请稍后再试!");
                        }
                    }
                });
    }

    /**
     * 重新匹配数据
     *
     * @param result
     * @return
     */
    private List<SumListenDetail> resetData(List<SumEvaluateDetail> result) {
        // Maps evaluation records into the adapter's row type: the sentence becomes the title,
        // newsType the lesson and createTime the end time, with score and idIndex copied for the
        // columns the speaking layout (type 1) shows. An empty input gives an empty list.
        List<SumListenDetail> readDetials = new ArrayList<>();
        for (SumEvaluateDetail read : result) {
            SumListenDetail sumRead = new SumListenDetail();
            sumRead.EndTime = read.createTime;
            sumRead.Title = read.sentence;
            sumRead.Lesson = read.newsType;
            sumRead.LessonId = read.newsId;
            sumRead.id = read.id;
            sumRead.score = read.score;
            sumRead.idIndex = read.idIndex;
            readDetials.add(sumRead);
        }
        return readDetials;
    }

    /**
     * 重新匹配考试记录的字段
     *
     * @param result
     * @return
     */
    private List<SumListenDetail> resetDataTest(List<SumTestDetail> result) {
        // Fills what the test layout (type 3) reads: idIndex from TestNumber, testScore, the
        // lesson from getType and the test time as end time; the user's answer goes into Title.
        List<SumListenDetail> readDetials = new ArrayList<>();
        for (SumTestDetail read : result) {
            SumListenDetail sumRead = new SumListenDetail();
            sumRead.EndTime = read.TestTime;
            sumRead.Title = read.UserAnswer;
            sumRead.Lesson = read.getType();
            sumRead.LessonId = read.LessonId;
            sumRead.idIndex = read.TestNumber;
            sumRead.testScore = read.getTestScore();
            readDetials.add(sumRead);
        }
        return readDetials;
    }

    /**
     * 重新匹配单词明细的字段
     *
     * @param result
     * @return
     */
    private List<SumListenDetail> resetDataWord(List<SumWordDetail> result) {
        List<SumListenDetail> readDetials = new ArrayList<>();
        for (SumWordDetail read : result) {
            SumListenDetail sumRead = new SumListenDetail();
            // Sets only the fields the word layout (type 2) shows, plus TestId as LessonId; Title
            // stays unset, and the answer goes to userAnswer, which that layout centres in the
            // title column.
            sumRead.EndTime = read.UpdateTime;
            sumRead.userAnswer = read.UserAnswer;
            sumRead.Lesson = read.Lesson;
            sumRead.ScoreWord = read.Score;
            sumRead.LessonId = read.TestId;
            readDetials.add(sumRead);
        }
        return readDetials;
    }

    /**
     * 重新匹配阅读的字段
     *
     * @param result
     * @return
     */
    private List<SumListenDetail> resetDataRead(List<SumReadDetail> result) {
        List<SumListenDetail> readDetials = new ArrayList<>();
        for (SumReadDetail read : result) {
            SumListenDetail sumRead = new SumListenDetail();
            // No Lesson is set here, so the reading layout (type 5) shows Title in the lesson
            // column; wordCount, wpm and time fill the next three columns, and timeCount is copied
            // as well.
            sumRead.EndTime = read.time;
            sumRead.wordCount = read.wordCount;
            sumRead.wpm = read.wpm;
            sumRead.timeCount = read.timeCount;
            sumRead.Title = read.title;
            readDetials.add(sumRead);
        }
        return readDetials;
    }
}
