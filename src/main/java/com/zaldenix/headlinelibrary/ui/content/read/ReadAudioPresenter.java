/*
 * Loads the screen's rows by zipping the user's recordings from DataManager with the article's
 * sentences from DetailLoadHelper. Each recording takes its text and display index from its
 * matching sentence, and the sorted list goes to the attached view. The presenter also requests
 * credit after a share. Each request keeps its Disposable, so a repeat call cancels the previous
 * one and detachView cancels both. Every view call is guarded by isViewAttached because results
 * may arrive after the view has detached.
 */
package com.zaldenix.headlinelibrary.ui.content.read;

import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.headlinelibrary.ui.content.DetailLoadHelper;
import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.user.IyuUserManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * MVP Presenter
 *
 */

class ReadAudioPresenter extends BasePresenter<ReadAudioMvpView> {

    private final DataManager mDataManager;
    private final DetailLoadHelper mDetailHelper;

    /**
     * mDisposable holds the data load and mCreditDisposable the credit request; each is replaced
     * on the next call of its own method.
     */
    private Disposable mDisposable;
    private Disposable mCreditDisposable;

    public ReadAudioPresenter() {
        mDataManager = DataManager.getInstance();
        mDetailHelper = new DetailLoadHelper();
    }

    @Override
    public void detachView() {
        super.detachView();

        RxUtil.dispose(mDisposable, mCreditDisposable);
    }

    /**
     * Disposing first means only the latest call's result reaches the view. The type argument is
     * passed both to getReadAudioData and to getDetail, and id selects the article in both.
     */
    public void getData(int uid, String topic, String shuoshuoType, String type, String id, final String title) {
        RxUtil.dispose(mDisposable);

        // zip waits for both sources and fails if either one fails, so a failed sentence load also
        // turns the whole screen into the error toast.
        mDisposable = Single.zip(mDataManager.getReadAudioData(uid, topic, shuoshuoType, type, id),
                mDetailHelper.getDetail(type, id),
                Pair::create)
                .map(new Function<Pair<List<ReadAudioBean>, List<HeadlineDetail>>, List<ReadAudioBean>>() {
                    @Override
                    public List<ReadAudioBean> apply(Pair<List<ReadAudioBean>, List<HeadlineDetail>> pair) throws Exception {

                        List<ReadAudioBean> readAudioBeans = pair.first;
                        List<HeadlineDetail> details = pair.second;

                        List<ReadAudioBean> listData = new ArrayList<>();

                        // An empty recording list skips matching and yields an empty list, which
                        // the activity reports with a no-data toast.
                        if(readAudioBeans.size() > 0) {

                            for (int i = 0; i < readAudioBeans.size(); i++) {
                                ReadAudioBean dataBean = readAudioBeans.get(i);

                                // A recording matches the first sentence whose paraId and idIndex
                                // both equal its own values in string form. For example, a bean
                                // with paraid 2 and idIndex 1 that matches the third detail (j =
                                // 2) gets that sentence and realIndex 3. Unmatched beans keep
                                // their existing content and realIndex.
                                for (int j = 0; j < details.size(); j++) {
                                    HeadlineDetail articleDetail = details.get(j);
                                    if(String.valueOf(dataBean.getParaid()).equals(articleDetail.paraId)
                                            && String.valueOf(dataBean.getIdIndex()).equals(articleDetail.idIndex)) {

                                        // matched sentence: take its text and its 1-based position
                                        dataBean.setContent(articleDetail.sentence);
                                        dataBean.setRealIndex(j + 1);

                                        break;
                                    }
                                }

                                // A row still without text falls back to the article title, so no
                                // row shows empty text.
                                if(TextUtils.isEmpty(dataBean.getContent()))
                                    dataBean.setContent(title);

                                listData.add(dataBean);
                            }

                            // The order comes from ReadAudioBean's own comparison.
                            Collections.sort(listData);
                        }

                        return listData;
                    }
                })
                .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (isViewAttached())
                            getMvpView().setWaitDialog(true);
                    }
                }))
                .subscribe(new Consumer<List<ReadAudioBean>>() {
                    @Override
                    public void accept(List<ReadAudioBean> readAudioBeans) throws Exception {
                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().onReadAudioDataLoaded(readAudioBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged even when the view has already gone.
                        Timber.e(throwable);

                        if (isViewAttached()) {
                            getMvpView().setWaitDialog(false);
                            getMvpView().showToast(getMvpView().getContext().getString(R.string.headline_loading_failed));
                        }
                    }
                });
    }

    /**
     * The arguments are reordered for DataManager, which takes dataBeanId before srId.
     */
    public void addCredit(int uid, int srId, int dataBeanId) {
        RxUtil.dispose(mCreditDisposable);

        mCreditDisposable = mDataManager.addCredit(uid, dataBeanId, srId)
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                    @Override
                    public void accept(Pair<Integer, Integer> pair) throws Exception {
                        int creditChange = pair.first;
                        int totalCredit = pair.second;

                        Timber.i("add credit finish, change: %s, total: %s", creditChange, totalCredit);

                        // pair.first is the change and pair.second the new total. Only a positive
                        // change updates the stored credit and shows a hint; for example, change 5
                        // and total 105 fill the hint string's two placeholders in that order.
                        if (creditChange > 0) {
                            IyuUserManager.getInstance().updateUserCredit(totalCredit);

                            if (isViewAttached()) {
                                String msg = getMvpView().getContext()
                                        .getString(R.string.headline_add_credit_hint, creditChange, totalCredit);
                                getMvpView().showToast(msg);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable);
                    }
                });
    }
}
