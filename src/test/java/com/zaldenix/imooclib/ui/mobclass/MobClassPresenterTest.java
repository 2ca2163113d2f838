/*
 * Checks MobClassPresenter's loading of the course list against the server that server() starts
 * once for the class. Each test attaches a fresh recording View, calls one presenter method and
 * waits until the matching callback has filled a field. The paging test has to run in order: types
 * first, then the first page with its banner slides, then page 2, then page 3, which finds nothing
 * and ends in a message. The other tests check that one type's packs are kept in IMoocDBManager
 * and that the server's types replace the kept ones.
 */
package com.zaldenix.imooclib.ui.mobclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldenix.imooclib.Await;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.SlideShowDataBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The course list's data: types, the first page with the banner, the next page, and the rule behind each. */
@RunWith(RobolectricTestRunner.class)
public class MobClassPresenterTest {

    /**
     * Runs once before the tests of this class, since all three read from the server.
     */
    @BeforeClass
    public static void server() {
        StandInServer.startOnce();
    }

    @Test
    public void loadsTypesThenPacksPageByPage() {
        View view = new View();
        MobClassPresenter presenter = new MobClassPresenter();
        presenter.attachView(view);

        // Types arrive through onTypeLoaded, so a null view.types means no answer has come yet.
        presenter.loadType(null, new ArrayList<>(Arrays.asList(3)));
        Await.until(() -> view.types != null);
        assertEquals(2, view.types.size());

        // Type -2 with tag class.all and a page size of 20 returns a full first page of 20 rows.
        // The page comes from the server (isLocal is false), and its first row has id 25.
        presenter.getLatestData(-2, "class.all", 20);
        Await.until(() -> view.packs != null);
        assertEquals(3, view.slides.size());
        assertEquals(20, view.packs.size());
        assertFalse(view.isLocal);
        assertEquals(25, view.packs.get(0).getId());

        // Page 2 at size 20 holds the 5 remaining packs, 25 in all across the two pages. The wait
        // is on morePage, so it is tied to this page's answer.
        presenter.loadMore(-2, 2, 20);
        Await.until(() -> view.morePage == 2);
        assertEquals(5, view.more.size());

        // Page 3 has no rows left, so the presenter answers with showMessage instead of another
        // onMoreDataLoaded.
        presenter.loadMore(-2, 3, 20);
        Await.until(() -> view.message != null);
        assertEquals("加载完成", view.message);
    }

    /** The packs of one type only; the list read before is kept on the phone and found by its id. */
    @Test
    public void loadsOneTypeAndKeepsThePacks() {
        View view = new View();
        MobClassPresenter presenter = new MobClassPresenter();
        presenter.attachView(view);
        // Type 2 with tag class.oral returns only that type's 8 packs, and each one is owned by
        // "2".
        presenter.getLatestData(2, "class.oral", 20);
        Await.until(() -> view.packs != null);
        assertEquals(8, view.packs.size());
        for (CoursePackDataBean pack : view.packs) {
            assertEquals("2", pack.getOwnerId());
        }
        // This reads IMoocDBManager directly after the callback, so the packs must already be
        // stored when onLatestDataLoaded has fired. Pick id "5" finds pack 5 of this type.
        CoursePackDataBean kept = com.zaldenix.imooclib.data.local.IMoocDBManager.getInstance()
                .findPackDataByPickId("5");
        assertEquals("口语微课 第5期", kept.getName());
        assertEquals("100", kept.getPrice());
    }

    /** The types that the server sends replace the ones kept on the phone, also when there are as many. */
    @Test
    public void theServersTypesReplaceTheKeptOnes() {
        // Each kept type gets a name no server type has. Finding the server's name at index 1
        // therefore proves the list was replaced, and not kept just because the sizes matched.
        List<CourseTypeDataBean> kept = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            CourseTypeDataBean type = new CourseTypeDataBean();
            type.id = id;
            type.name = "旧类别" + id;
            kept.add(type);
        }
        com.zaldenix.imooclib.data.local.IMoocDBManager.getInstance().insertCoursePackType(kept);
        View view = new View();
        MobClassPresenter presenter = new MobClassPresenter();
        presenter.attachView(view);

        // Both arguments are null here. The answer must still carry the server's names rather than
        // the three seeded above.
        presenter.loadType(null, null);
        Await.until(() -> view.types != null);
        assertEquals("口语", view.types.get(1).name);
    }

    /**
     * Records the last value of each callback. getContext gives the presenter the Robolectric
     * application.
     */
    private static class View implements MobClassMvpView {
        List<CourseTypeDataBean> types;
        List<SlideShowDataBean> slides;
        List<CoursePackDataBean> packs;
        boolean isLocal;
        List<CoursePackDataBean> more;
        int morePage;
        String message;

        @Override
        public void onLoadTypeFail() {
        }

        @Override
        public void onTypeLoaded(List<CourseTypeDataBean> data) {
            types = data;
        }

        @Override
        public void showMessage(String message) {
            this.message = message;
        }

        @Override
        public void setWaitingDialog(boolean show) {
        }

        @Override
        public void finishRefreshLayout(boolean isRefresh) {
        }

        @Override
        public void onLatestDataLoaded(List<SlideShowDataBean> slideList, List<CoursePackDataBean> packList,
                                       boolean isLocal) {
            slides = slideList;
            packs = packList;
            this.isLocal = isLocal;
        }

        @Override
        public void onMoreDataLoaded(List<CoursePackDataBean> data, int pageNumber) {
            more = data;
            morePage = pageNumber;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }
    }
}
