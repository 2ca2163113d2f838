/*
 * Drives ContentPresenter against the server that StandInServer.startOnce starts, with the nested
 * View recording each callback so a test can wait for a field to become non-null and then assert
 * on it. The first test works through pack 5 in order: it loads the info, checks purchases with
 * that info, then tries to buy. The second test only loads pack 1 to see that it has a PDF.
 */
package com.zaldenix.imooclib.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldenix.imooclib.Await;
import com.zaldenix.imooclib.data.local.IMoocDBManager;
import com.zaldenix.imooclib.data.model.BuyRecord;
import com.zaldenix.imooclib.data.model.CoursePackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/** A course pack's page: its lessons and PDF, and the purchase check that keeps its paid lessons shut. */
@RunWith(RobolectricTestRunner.class)
public class ContentPresenterTest {

    @Test
    public void paidPackStaysUnboughtAndBuyingIsRefused() {
        StandInServer.startOnce();
        View view = new View();
        ContentPresenter presenter = new ContentPresenter(IMoocDBManager.getInstance());
        presenter.attachView(view);

        // Nothing comes back from this call. The result lands in view.info through
        // onCoursePackInfoLoaded, so every assertion below first waits for that field.
        presenter.getCoursePackInfo(5, false);
        Await.until(() -> view.info != null);
        assertEquals("100", view.info.description.price);
        assertEquals(2, view.info.courseGroups.size());
        assertEquals(2, view.info.courseGroups.get(1).courses.size());
        assertTrue(view.info.courseGroups.get(1).courses.get(1).cost > 0);
        assertFalse(view.info.hasPDF());

        // This reuses the info loaded above, so it can only run after the first wait. User "7" has
        // bought nothing here, so the record list arrives empty rather than null.
        presenter.getCoursePurchaseInfo("7", 5, view.info);
        Await.until(() -> view.records != null);
        assertTrue(view.records.isEmpty());

        // The refusal arrives only through onPurchaseFail. view.amount staying null shows that
        // onPurchaseSucceed never ran.
        presenter.purchaseCourse(100, "7", 5);
        Await.until(() -> view.failed != null);
        assertEquals("余额不足", view.failed);
        assertNull(view.amount);
    }

    @Test
    public void firstPackHasAPdf() {
        StandInServer.startOnce();
        View view = new View();
        ContentPresenter presenter = new ContentPresenter(IMoocDBManager.getInstance());
        presenter.attachView(view);
        presenter.getCoursePackInfo(1, false);
        Await.until(() -> view.info != null);
        assertTrue(view.info.hasPDF());
    }


    /**
     * Keeps the last value each callback delivered. The fields start null and the tests read null
     * as "not answered yet", so each View serves a single test.
     */
    private static class View implements ContentMvpView {
        CoursePackInfo info;
        List<BuyRecord> records;
        String failed;
        String amount;

        @Override
        public void onCoursePackInfoLoaded(int packId, CoursePackInfo info) {
            this.info = info;
        }

        @Override
        public void onBuyRecordsLoaded(List<BuyRecord> records, int packId, CoursePackInfo info) {
            this.records = records;
        }

        @Override
        public void onStarCountsLoaded(int userCount, int starCount) {
        }

        @Override
        public void onPurchaseSucceed(String amount) {
            this.amount = amount;
        }

        @Override
        public void onPurchaseFail(String message) {
            failed = message;
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showMessage(int resId) {
        }
    }
}
