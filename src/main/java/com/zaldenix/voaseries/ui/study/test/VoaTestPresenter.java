/*
 * Loads the exam questions for one voa, shuffles them and caps them at a requested count, then
 * drives the view's loading, exam and no-data states; it also saves finished test records locally,
 * announces the change, uploads them and credits the user. Only the load subscription is kept in
 * mDisposable, which is disposed before each new load and on detach so an older request cannot
 * overwrite newer results. Every callback checks isViewAttached because results can arrive after
 * the view has gone. The submit chain is not stored, so detachView does not cancel a running
 * upload.
 */
package com.zaldenix.voaseries.ui.study.test;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.TestRecord;
import com.zaldenix.voaseries.data.model.VoaExam;
import com.zaldenix.voaseries.event.StudyDataUpdatedEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class VoaTestPresenter extends BasePresenter<VoaTestMvpView>{

	private final DataManager mDataManager = DataManager.getInstance();
	private final DBManager mDBManager = DBManager.getInstance();
	private Disposable mDisposable;

	@Override
	public void detachView() {
		super.detachView();
		RxUtil.dispose(mDisposable);
	}

	public void getExam(int voaId, int number){

		// Cancels any earlier load so only the latest getExam call reaches the view.
		RxUtil.dispose(mDisposable);

		mDisposable = mDataManager.getExam(voaId)
				.map(new Function<List<VoaExam>, List<VoaExam>>() {
					@Override
					public List<VoaExam> apply(List<VoaExam> voaTests) throws Exception {
						// Collections.shuffle reorders the list it is given, so the questions are
						// copied first and the list from the data layer keeps its order.
						List<VoaExam> exams = new ArrayList<>(voaTests);

						Collections.shuffle(exams, new Random());

						// Example: 12 questions with number 5 gives the first 5 of the shuffled
						// copy; with number 20 all 12 are returned; with number 0 an empty list is
						// returned.
						if(exams.size() > number){
							return exams.subList(0,number);
						}

						return exams;
					}
				})
				.compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
					@Override
					public void accept(Disposable disposable) throws Exception {
						if(isViewAttached()){
							getMvpView().setLoading(true);
						}
					}
				}))
				.subscribe(new Consumer<List<VoaExam>>() {
					@Override
					public void accept(List<VoaExam> voaExams) throws Exception {
						if(isViewAttached()){
							getMvpView().setLoading(false);

							// An empty result, whether from no questions or from number 0, shows
							// the no-data view instead of the exam.
							if(voaExams.size() > 0){
								getMvpView().setNoDataView(false);
								getMvpView().setExamView(true);
								getMvpView().onExamLoaded(voaExams);
							}else{
								getMvpView().setExamView(false);
								getMvpView().setNoDataView(true);
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// A failed load is logged and shown the same way as an empty result.
						Timber.e(throwable);
						if(isViewAttached()){
							getMvpView().setLoading(false);
							getMvpView().setExamView(false);
							getMvpView().setNoDataView(true);
						}
					}
				});
	}

	public void submitTestRecord(int userId, List<TestRecord> records, String deviceId){
		Timber.i("try submit userId: %s test records(%s) to db and server",
				userId, records.size());
		// An empty list is still logged but causes no database write, event or upload.
		if(records.size() == 0)
			return;

		// The order matters: the local save runs first, the StudyDataUpdatedEvent is posted only
		// after it completes, and andThen starts the upload only after that, so a failing save
		// skips both the event and the upload.
		Completable.create(new CompletableOnSubscribe() {
			@Override

			public void subscribe(CompletableEmitter emitter) throws Exception {
				mDBManager.saveTestRecords(userId, records, true);
				RxUtil.invokeComplete(emitter);
			}
		})
				.doOnComplete(new Action() {
					@Override
					public void run() throws Exception {
						EventBus.getDefault().post(new StudyDataUpdatedEvent());
					}
				})
				.andThen(mDataManager.uploadTestRecord(userId, records, deviceId))
				.compose(RxUtil.applySingleIoScheduler())
				.subscribe(new Consumer<Integer>() {
					@Override
					public void accept(Integer credit) throws Exception {
						// The server's reply is the credit earned; only a positive value is added
						// to the current account and shown in a toast, while zero or less is
						// ignored.
						if(credit > 0){
							AccountManager.getInstance().addCurrentUserCredit(credit);
							if(isViewAttached()){
								getMvpView().showToast("您获得了" + credit + "积分");
							}
						}
					}
				},
				Timber::e);
	}
}
