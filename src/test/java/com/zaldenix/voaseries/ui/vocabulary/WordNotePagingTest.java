/*
 * Checks WordNotePresenter against a recording view. It saves 25 favorite words on the phone for a
 * fresh uid, then loads pages of 20. It expects the phone's unsynced words to be sent before the
 * first page, pages of 20 and 5 with a total of 25, server definitions, and a removal that drops
 * the total to 24. Presenter callbacks arrive through the main looper, so await pumps it. Each
 * load appends one page, so the page count also counts the loads.
 */
package com.zaldenix.voaseries.ui.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.voaseries.data.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The word note: words kept on the phone reach the server first, then the note comes back a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class WordNotePagingTest {

    @Test
    public void localWordsAreSentThenPagedAndRemoved() {
        StandInServer.startOnce();
        // The uid falls in 900000..989999 and changes with the clock, so each run gets a different
        // uid.
        int uid = 900000 + (int) (System.currentTimeMillis() % 90000);
        for (int i = 0; i < 24; i++) {
            WFManager.saveFavor(uid, "word" + i);
        }
        WFManager.saveFavor(uid, "solar");
        WFManager.saveFavor(uid, "river");
        // "river" is saved and then removed, so it must not count: 24 numbered words plus "solar"
        // give the 25 checked below.
        WFManager.removeFavor(uid, "river");
        View view = new View();
        WordNotePresenter presenter = new WordNotePresenter();
        presenter.attachView(view);

        presenter.load(uid, 1, 20);
        await(() -> view.pages.size() == 1);
        assertEquals(25, view.total);
        assertEquals(20, view.pages.get(0).size());
        // The first load already emptied the phone's list of unsynced words.
        assertTrue(WFManager.loadUnsyncWords(uid).first.isEmpty());

        presenter.load(uid, 2, 20);
        await(() -> view.pages.size() == 2);
        // Page 2 holds the rest: 25 - 20 = 5.
        assertEquals(5, view.pages.get(1).size());
        Word solar = null;
        // Both pages are searched because the order of words is not asserted. If "solar" is
        // missing, the next line throws and fails the test.
        for (List<Word> page : view.pages) {
            for (Word word : page) {
                if ("solar".equals(word.key)) {
                    solar = word;
                }
            }
        }
        assertEquals("adj. 太阳的；太阳能的", solar.def);
        assertTrue(solar.hasAudioUrl());

        presenter.remove(uid, solar);
        await(() -> view.removed != null);
        // Removing the word also clears it on the phone.
        assertFalse(WFManager.isFavor(uid, "solar"));
        presenter.load(uid, 1, 20);
        // This is the third onWordsLoaded call, so three pages are recorded; the total is 25 - 1 =
        // 24.
        await(() -> view.pages.size() == 3);
        assertEquals(24, view.total);
    }

    /**
     * Polls for up to 60 s. Each round idles the main looper to run posted callbacks and sleeps 20
     * ms so background work can advance. An interrupt becomes a test failure.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Records what the presenter reports. setRefreshing is ignored, and any message fails the
     * test.
     */
    private static class View implements WordNoteMvpView {
        final List<List<Word>> pages = new ArrayList<>();
        int total;
        Word removed;

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onWordsLoaded(List<Word> words, int total, int page) {
            // Pages are kept in arrival order, and total holds the latest value reported.
            pages.add(words);
            this.total = total;
        }

        @Override
        public void onWordRemoved(Word word) {
            removed = word;
        }

        @Override
        public void showMessage(int resId) {
            throw new AssertionError("message " + resId);
        }
    }
}
