/*
 * The word note of the signed-in user. The words added or removed on this phone since the last
 * sync (WFManager's unsynced rows) are sent to the server first, then the note is read back from
 * the server a page at a time. Removing a word removes it on the server and on the phone.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import android.util.Pair;

import com.zaldenix.module.mvp.BasePresenter;
import com.zaldenix.module.toolbox.RxUtil;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.Word;

import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

class WordNotePresenter extends BasePresenter<WordNoteMvpView> {
    private final DataManager mDataManager = DataManager.getInstance();
    /**
     * Only the running load is held, so that a new load can cancel it.
     */
    private Disposable mLoadDisposable;

    void load(final int uid, final int page, int pageCount) {
        // Cancelling the previous load keeps a stale page from arriving after a newer request, for
        // example a refresh made while page 3 is loading.
        RxUtil.dispose(mLoadDisposable);
        // Only page 1 syncs first, so words added or removed on the phone reach the server before
        // the list is read; later pages read directly.
        Completable sync = page == 1 ? syncLocalChanges(uid) : Completable.complete();
        // andThen starts the read only after the sync completes; if the sync fails, the read never
        // runs and the error branch shows the load failure.
        mLoadDisposable = sync.andThen(mDataManager.getNoteWords(uid, page, pageCount))
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(result -> {
                    if (isViewAttached()) {
                        getMvpView().setRefreshing(false);
                        getMvpView().onWordsLoaded(result.first, result.second, page);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().setRefreshing(false);
                        getMvpView().showMessage(R.string.word_note_load_failed);
                    }
                });
    }

    void remove(final int uid, final Word word) {
        mDataManager.deleteWords(uid, Collections.singletonList(word.key))
                .compose(RxUtil.applyCompletableIoScheduler())
                .subscribe(() -> {
                    // The local row is deleted only after the server delete succeeds; on failure
                    // nothing changes on the phone.
                    WFManager.deleteFavor(uid, word.key);
                    if (isViewAttached()) {
                        getMvpView().onWordRemoved(word);
                    }
                }, throwable -> {
                    Timber.e(throwable);
                    if (isViewAttached()) {
                        getMvpView().showMessage(R.string.word_note_remove_failed);
                    }
                });
    }

    private Completable syncLocalChanges(final int uid) {
        // defer reads the unsynced words when the chain is subscribed, not when load builds it, so
        // each load sees the current rows.
        return Completable.defer(() -> {
            Pair<List<String>, List<String>> unsynced = WFManager.loadUnsyncWords(uid);
            final List<String> added = unsynced.first;
            final List<String> removed = unsynced.second;
            // An empty list skips the network call entirely.
            Completable insert = added.isEmpty() ? Completable.complete()
                    : mDataManager.insertWords(uid, added)
                    .doOnComplete(() -> WFManager.updateFavors(uid, added, 1, 1));
            Completable delete = removed.isEmpty() ? Completable.complete()
                    : mDataManager.deleteWords(uid, removed).doOnComplete(() -> {
                        for (String word : removed) {
                            WFManager.deleteFavor(uid, word);
                        }
                    });
            // Inserts run before deletes, and if the insert fails the delete is not attempted.
            return insert.andThen(delete);
        });
    }
}
