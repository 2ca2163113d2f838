/*
 * Presenter for the headline content screen that runs data and database requests through RxJava
 * and hands each result to the attached ContentMvpView, showing a message string resource on
 * failure. Each request kind keeps its own Disposable, and starting a new request of that kind
 * first disposes the pending one. addCredit and getBannerAdInfo share mDisposable, so either
 * cancels the other, and the three PDF steps share mPDFDisposable. The PDF steps are chained
 * through the view: the credit check and deduction results go to view callbacks, which choose
 * whether to run the next step. Every callback checks isViewAttached, so results arriving after
 * detach are dropped.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.local.db.HLDBManager;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.data.model.UserBasicInfo;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.headlinelibrary.event.HeadlineStudiedEvent;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * The type parameter lets a subclass bind a more specific ContentMvpView while reusing these
 * request methods through getMvpView().
 */
class ContentPresenter<T extends ContentMvpView> extends BasePresenter<T> {
    protected final DataManager mDataManager;
    /**
     * Shared by addCredit and getBannerAdInfo; whichever starts last disposes the other's pending
     * request.
     */
    protected Disposable mDisposable;
    protected final HLDBManager mHLDBManager;
    protected final DetailLoadHelper mDetailHelper;
    protected Disposable mDetailDisposable;
    protected Disposable mUploadDisposable;
    protected Disposable mPDFDisposable;
    protected Disposable mWordDisposable;

    public ContentPresenter() {
        mDataManager = DataManager.getInstance();
        mHLDBManager = HLDBManager.getInstance();
        mDetailHelper = new DetailLoadHelper();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing here stops these requests from calling back after the view is gone;
        // RxUtil.dispose receives several disposables at once, some of which may not have been
        // assigned yet.
        RxUtil.dispose(mDisposable, mDetailDisposable, mUploadDisposable, mPDFDisposable,
                mWordDisposable);
    }

    public void addCredit(final int srId, final int userId, final int id) {
        RxUtil.dispose(mDisposable);
        // The arguments are passed to DataManager in the order userId, id, srId, which differs
        // from this method's own parameter order; the returned pair is forwarded unchanged as
        // first and second.
        mDisposable = mDataManager.addCredit(userId, id, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(pair -> {
                    if (isViewAttached()) {
                        getMvpView().onAddCreditFinish(pair.first, pair.second);
                    }
                }, Timber::e);
    }

    public void getHeadlineDetail(final String type, final String id) {
        RxUtil.dispose(mDetailDisposable);
        // The detail comes from DetailLoadHelper, which tries the local database before the
        // server. The subscribe hook shows the waiting dialog, and both the success and error
        // branches hide it so it never stays open.
        mDetailDisposable = mDetailHelper.getDetail(type, id)
                .compose(RxUtil.applySingleIoSchedulerWith(
                        disposable -> {
                            if (isViewAttached()) {
                                getMvpView().setWaitingDialog(true);
                            }
                        }
                ))
                .subscribe(
                        details -> {
                            if (isViewAttached()) {
                                getMvpView().setWaitingDialog(false);
                                getMvpView().onDetailsLoaded(details);
                            }
                        }, throwable -> {
                            Timber.e(throwable);
                            if (isViewAttached()) {
                                getMvpView().setWaitingDialog(false);
                                getMvpView().showMessage(R.string.headline_loading_failed);
                            }
                        }
                );
    }

    public void getBannerAdInfo() {
        RxUtil.dispose(mDisposable);
        mDisposable = mDataManager.getBannerAdInfo()
                .map(complexAdInfo -> {
                    // Prepends a fixed base address to the relative picUrl, mutating the emitted
                    // object in place before it reaches the view.
                    complexAdInfo.picUrl = "http://static3.media.example/dev/" + complexAdInfo.picUrl;
                    return complexAdInfo;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(
                        complexAdInfo -> {
                            if (isViewAttached()) {
                                getMvpView().onBannerAdInfoLoaded(complexAdInfo);
                            }
                        }, throwable -> {
                            Timber.e(throwable);
                            if (isViewAttached()) {
                                getMvpView().onLoadBannerFailed();
                            }
                        }
                );
    }

    /**
     * Runs synchronously on the caller's thread because it queries and writes the database
     * directly. The stored count is the number of paragraphs already finished. It is only raised,
     * never lowered, and an event is posted only when it rises.
     */
    public void saveStudyRecord(StudyRecord record) {
        int dbNum = mHLDBManager.findRecordListen(String.valueOf(record.uid),
                record.lessonId, record.lesson);
        boolean isEnd = false;
        // isEnd reflects the count after this save; for example, with total 10, stored 9
        // and paraId 9, the new count is 10 and isEnd is saved as true.
        if (record.paraId + 1 == record.total) {
            isEnd = true;
        }
        int finishPara = 0;
        // paraId is zero-based, so finishing paragraph 3 means four paragraphs done. When paraId
        // is not below total, finishPara stays 0 and nothing is saved.
        if (record.paraId < record.total) {
            finishPara = record.paraId + 1;
        }
        // Example: total 10, stored 2, paraId 3 gives finishPara 4; since 2 < 4 the record is
        // saved as 4 and HeadlineStudiedEvent is posted. Replaying an earlier paragraph leaves the
        // stored count as it is.
        if (dbNum < finishPara) {
            Timber.i("进度保存" + finishPara + "总数" + record.total + "数据库" + dbNum);
            mHLDBManager.saveRecord(String.valueOf(record.uid),
                    record.lessonId, record.lesson, finishPara, record.total, isEnd);
            EventBus.getDefault().post(new HeadlineStudiedEvent(record.lessonId));
        }
    }

    public void getPDFInfo(Headline headline, int isEnglish) {
        RxUtil.dispose(mPDFDisposable);
        mPDFDisposable = mDataManager.getPDF(headline.type, headline.id, isEnglish)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(pdfPath -> {
                    if (isViewAttached()) {
                        getMvpView().onPDFPathLoaded(headline, pdfPath);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.headline_get_pdf_failed);
                    }
                });
    }

    /**
     * First of the PDF steps: only reads the user's credit and never deducts it. A pass is
     * reported to the view, which decides whether to call deductCreditThenGetPDF.
     */
    public void checkUserCreditThenGetPDFInfo(int userId, Headline headline, int isEnglish) {
        RxUtil.dispose(mPDFDisposable);
        mPDFDisposable = mDataManager.getUserBasicInfo(userId)
                .map(userBasicInfo -> userBasicInfo.credit)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(
                        credit -> {
                            if (isViewAttached()) {
                                // A credit equal to IHeadlineManager.pdfCredit passes; for
                                // example, if pdfCredit were 20, a credit of 20 passes and 19
                                // shows the not-enough message.
                                if (credit < IHeadlineManager.pdfCredit) {
                                    getMvpView().showMessage(R.string.headline_credit_not_enough);
                                } else {
                                    getMvpView().onCheckCreditThenGetPDFPassed(userId, headline, isEnglish);
                                }
                            }
                        }, throwable -> {
                            Timber.e(throwable);
                            if (isViewAttached()) {
                                getMvpView().showMessage(R.string.headline_server_buzy);
                            }
                        }
                );
    }

    public void deductCreditThenGetPDF(int userId, Headline headline, int isEnglish) {
        RxUtil.dispose(mPDFDisposable);
        // headline.id must parse as an int; parseInt runs on the calling thread before any
        // subscription, so a parse failure is thrown to the caller rather than reaching the error
        // branch below.
        mPDFDisposable = mDataManager.deductCredit(userId, Integer.parseInt(headline.id))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(
                        pair -> {
                            if (isViewAttached()) {
                                getMvpView().onDeductCreditFinished(headline, isEnglish, pair.first, pair.second);
                            }
                        }, throwable -> {
                            Timber.e(throwable);
                            if (isViewAttached()) {
                                getMvpView().showMessage(R.string.headline_deduct_credit_failed);
                            }
                        }
                );
    }

    public void getWord(String wordStr) {
        RxUtil.dispose(mWordDisposable);
        mWordDisposable = mDataManager.getWord(wordStr)
                .map(word -> {
                    // A null word or an empty definition is turned into an error, so the user sees
                    // the no-definition message and the word card is hidden instead of showing an
                    // empty card.
                    if (word == null || TextUtils.isEmpty(word.def)) {
                        throw new Exception("word definition not found");
                    }
                    return word;
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(word -> {
                    if (isViewAttached()) {
                        getMvpView().onWordFound(word);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.headline_word_no_definition);
                        getMvpView().hideWordCard();
                    }
                });
    }

    public void addWordToCollection(String wordStr, int userId) {
        List<String> words = new ArrayList<>();
        words.add(wordStr);

        // The subscription is not stored, so it is never disposed by detachView or by a later
        // call, and repeated calls all run. The attach checks keep results from reaching a
        // detached view, and both outcomes close the word card.
        mDataManager.insertWords(userId, words)
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(
                        () -> {
                            if (isViewAttached()) {
                                getMvpView().showMessage(R.string.headline_word_add_success);
                                getMvpView().hideWordCard();
                            }
                        }, throwable -> {
                            Timber.e(throwable);
                            if (isViewAttached()) {
                                getMvpView().showMessage(R.string.headline_word_add_failed);
                                getMvpView().hideWordCard();
                            }
                        }
                );
    }
}
