/*
 * Exercises BasicFavorDBManager and WFManager directly, with no server. Rows are written through
 * the save methods and read back through the same queries the screens use. part builds a voa
 * headline row for user "7" with a given id, flag, synflg and collect time. The tests query
 * favoured rows with flag "1" and rows waiting to be pushed with synflg "0".
 */
package com.zaldenix.module.favor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.wordfavor.WFManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The local favourite stores the favourite and word-list screens rest on: what is listed, and what a sync pushes. */
@RunWith(RobolectricTestRunner.class)
public class FavorRulesTest {

    private static BasicFavorPart part(String id, String flag, String synflg, String time) {
        BasicFavorPart part = new BasicFavorPart();
        part.setId(id);
        part.setUserId("7");
        part.setType("voa");
        part.setFlag(flag);
        part.setSynflg(synflg);
        part.setCollectTime(time);
        part.setSeriesId("0");
        return part;
    }

    @Test
    public void listsFavouredHeadlinesNewestFirstAndPushesLocalChanges() {
        BasicFavorDBManager db = BasicFavorDBManager.getInstance();
        // Rows 1 and 2 are favoured and row 3 is not. Rows 2 and 3 carry synflg 0, so those two
        // are the ones waiting to be pushed.
        db.saveBasicHDsFavorPart(part("1", "1", "1", "2024-03-01 08:00:00"));
        db.saveBasicHDsFavorPart(part("2", "1", "0", "2024-03-02 08:00:00"));
        db.saveBasicHDsFavorPart(part("3", "0", "0", "2024-03-03 08:00:00"));
        // the same headline again replaces its row; a part without user is not kept
        db.saveBasicHDsFavorPart(part("2", "1", "0", "2024-03-04 08:00:00"));
        BasicFavorPart noUser = part("4", "1", "0", "2024-03-05 08:00:00");
        noUser.setUserId(null);
        db.saveBasicHDsFavorPart(noUser);

        // Flag 1 for user 7 leaves rows 1 and 2, since row 3 has flag 0 and row 4 has no user. Row
        // 2 comes first because its second save gave it the latest collect time.
        List<BasicFavorPart> favoured = db.queryAllBasicHDsFavorPart("7", "1");
        assertEquals("2", favoured.get(0).getId());
        assertEquals(2, favoured.size());
        // Rows 2 and 3 are both found, row 3 included although its flag is 0, so the flag does not
        // filter this query.
        List<BasicFavorPart> toPush = db.queryAllSyznBasicHDsFavorPart("7", "0");
        assertEquals(2, toPush.size());
        assertTrue(db.querySyncFavorPartExist("0"));
        // Page 1 with size 1 returns row 1, the older favoured row, not row 2, which heads the
        // full list.
        assertEquals(1, db.queryBasicHDsFavorPartByPage("7", "1", 1, 1).size());
        assertEquals("1", db.queryBasicHDsFavorPartByPage("7", "1", 1, 1).get(0).getId());

        // Replacing with one synced row drops every earlier row, so no row with synflg 0 is left.
        db.replaceAllFavorPart(Arrays.asList(part("5", "1", "1", "2024-03-06 08:00:00")));
        assertNull(db.queryBasicHDsFavorPart("2", "7", "voa"));
        assertFalse(db.querySyncFavorPartExist("0"));
    }

    @Test
    public void keepsWordListChangesUntilTheyAreSynced() {
        // User 9 adds two words and removes one. solar stays as a pending add and river as a
        // pending removal, which loadUnsyncWords returns as first and second.
        WFManager.saveFavors(9, Arrays.asList("river", "solar"));
        WFManager.removeFavor(9, "river");
        assertFalse(WFManager.isFavor(9, "river"));
        assertTrue(WFManager.isFavor(9, "solar"));

        Pair<List<String>, List<String>> unsynced = WFManager.loadUnsyncWords(9);
        assertEquals(Arrays.asList("solar"), unsynced.first);
        assertEquals(Arrays.asList("river"), unsynced.second);

        // After replaceFavor the pending adds are gone and only the given list is favoured, so
        // solar no longer is.
        WFManager.replaceFavor(9, Arrays.asList("habit"));
        assertTrue(WFManager.loadUnsyncWords(9).first.isEmpty());
        assertTrue(WFManager.isFavor(9, "habit"));
        assertFalse(WFManager.isFavor(9, "solar"));
    }
}
