package com.zaldenix.module.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.zaldenix.module.dictionary.data.DataManager;
import com.zaldenix.module.dictionary.data.local.DicDBManager;
import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/** Looking up a word: in the dictionary database that IyuDic installs, else on the word server. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void findsAWordLocallyAndOneOnlyTheServerKnows() {
        StandInServer.startOnce();
        IyuDic.init(RuntimeEnvironment.getApplication(), "201", "http://api.learnhost.example/words/search.jsp");

        Word news = DicDBManager.getInstance().findWord("news");
        assertEquals("n. 新闻；消息", news.definition);
        assertEquals(2, DicDBManager.getInstance().find("news").size());
        assertTrue(DicDBManager.getInstance().findFuzzy("wor", 10).size() >= 2);

        Pair<Word, List<Example>> solar = DataManager.getInstance().queryWordOld("solar").blockingGet();
        assertEquals("solar", solar.first.word);
        assertEquals(1, solar.second.size());
    }
}
