package com.zaldenix.voaseries.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.data.model.Voa;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/** The news tab's titles and signing up and in, through DataManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerJobsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.startOnce();
    }

    @Test
    public void listsTheTitlesOfACategoryAndItsSecondPage() {
        DataManager dataManager = DataManager.getInstance();
        // category 2 (健康) holds articles 1010, 1006, 1002, 996 and 992; three a page, newest first
        List<Voa> first = dataManager.getTitles(0, 1, 3, 2).blockingGet();
        assertEquals(3, first.size());
        assertEquals("Drinking Enough Water", first.get(0).title);
        assertEquals("Sleep and Memory", first.get(1).title);

        // The first page ends at 1002, so this page holds 996 and 992; asking after 992 finds
        // nothing left.
        List<Voa> second = dataManager.getTitles(first.get(2).voaid, 1, 3, 2).blockingGet();
        assertEquals(2, second.size());
        assertEquals(996, second.get(0).voaid);
        assertEquals(2, second.get(0).category);
        assertTrue(dataManager.getTitles(second.get(1).voaid, 1, 3, 2).blockingGet().isEmpty());
    }

    @Test
    public void signsUpThenInAndIsRefusedAWrongPassword() {
        DataManager dataManager = DataManager.getInstance();
        // The clock suffix gives each run a new name, so the first sign-up should get "111" rather
        // than "112".
        String name = "reader" + System.currentTimeMillis() % 1000000;

        assertEquals("111", dataManager.registerEmail(name, "secret1", name + "@mail.example").blockingGet());
        assertEquals("112", dataManager.registerEmail(name, "secret1", "other@mail.example").blockingGet());

        Pair<String, User> in = dataManager.login(name, "secret1", "0", "0").blockingGet();
        assertEquals(name, in.second.name);

        // A wrong password comes back as a message in first, with no user in second.
        Pair<String, User> refused = dataManager.login(name, "secret2", "0", "0").blockingGet();
        assertEquals("用户名密码不匹配", refused.first);
        assertNull(refused.second);
    }
}
