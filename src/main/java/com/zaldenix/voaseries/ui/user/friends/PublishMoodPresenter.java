/*
 * Runs the two ways of posting a mood as RxJava chains and reports back to the attached
 * PublishMoodMvpView. uploadMood may first compress the picture and then uploads text with the
 * picture file; sendMood posts text alone. Both share mDisposable, so starting either one disposes
 * whatever send is still running. Both disable the send button when subscribed and restore it on
 * success or error.
 */
package com.zaldenix.voaseries.ui.user.friends;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import personal.iyuba.personalhomelibrary.utils.SaveImage;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

import timber.log.Timber;

public class PublishMoodPresenter extends BasePresenter<PublishMoodMvpView> {
  private final DataManager mDataManager;
  /**
   * The single in-flight send; replaced by each new send and disposed on detach so no callbacks
   * fire afterwards.
   */
  private Disposable mDisposable;

  public PublishMoodPresenter() {
    mDataManager = DataManager.getInstance();
  }

  @Override
  public void detachView() {
    super.detachView();
    RxUtil.dispose(mDisposable);
  }

  /**
   * srcPicFile null means targetFile is already small enough and is uploaded directly; otherwise
   * srcPicFile is compressed into targetFile first.
   */
  public void uploadMood(int userId, final String content, final File srcPicFile,
                         final File targetFile) {
    RxUtil.dispose(mDisposable);

    Single<File> sf;
    if (srcPicFile != null) {
      // Compression runs only when the chain is subscribed, not when uploadMood is called. The
      // isDisposed check skips emitting if the send was cancelled during compression.
      sf = Single.create(new SingleOnSubscribe<File>() {
        @Override
        public void subscribe(SingleEmitter<File> emitter) throws Exception {
          long start = System.currentTimeMillis();
          SaveImage.compress(srcPicFile, targetFile);
          Timber.i("compress cost: %s", System.currentTimeMillis() - start);
          if (!emitter.isDisposed()) {
            emitter.onSuccess(targetFile);
          }
        }
      });
    } else {
      sf = Single.just(targetFile);
    }

    mDisposable = sf
        .flatMapCompletable(new Function<File, CompletableSource>() {
          @Override
          public CompletableSource apply(File picFile) throws Exception {
            // The file emitted above, either the compressed target or the original, becomes the
            // upload's picture.
            return mDataManager.uploadMood(userId, content, picFile);
          }
        })
        .compose(RxUtil.applyCompletableIoSchedulerWith(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            // Runs when subscription starts, so the button is disabled before any compression or
            // network work begins.
            if (isViewAttached()) {
              getMvpView().setSendButton(false);
              getMvpView().setSendProgressBar(true);
            }
          }
        }))
        .subscribe(new Action() {
          @Override
          public void run() throws Exception {
            // Each callback checks attachment because the activity may have been destroyed while
            // the upload ran.
            if (isViewAttached()) {
              getMvpView().showMessage(R.string.upload_succeed);
              getMvpView().setSendProgressBar(false);
              getMvpView().setSendButton(true);
              // The button is re-enabled before the view is told to finish.
              getMvpView().onSendMoodSuccess();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // On failure the button comes back, so the user can retry with the same text and
            // picture.
            Timber.e(throwable);
            if (isViewAttached()) {
              getMvpView().showMessage(R.string.upload_error);
              getMvpView().setSendProgressBar(false);
              getMvpView().setSendButton(true);
            }
          }
        });
  }

  /**
   * Text-only path. The result pair is only logged, as credit and doId, and is not passed to the
   * view.
   */
  public void sendMood(final int uid, String username, final String content) {
    RxUtil.dispose(mDisposable);
    mDisposable = mDataManager.sendMood(uid, username, content)
        .compose(RxUtil.applySingleIoSchedulerWith(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            if (isViewAttached()) {
              getMvpView().setSendButton(false);
              getMvpView().setSendProgressBar(true);
            }
          }
        }))
        .subscribe(new Consumer<Pair<Integer, Integer>>() {
          @Override
          public void accept(Pair<Integer, Integer> pair) throws Exception {
            Timber.i("credit: %s doId: %s", pair.first, pair.second);
            if (isViewAttached()) {
              getMvpView().showMessage(R.string.upload_succeed);
              getMvpView().setSendProgressBar(false);
              getMvpView().setSendButton(true);
              getMvpView().onSendMoodSuccess();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            Timber.e(throwable);
            if (isViewAttached()) {
              getMvpView().showMessage(R.string.upload_error);
              getMvpView().setSendProgressBar(false);
              getMvpView().setSendButton(true);
            }
          }
        });
  }

}
