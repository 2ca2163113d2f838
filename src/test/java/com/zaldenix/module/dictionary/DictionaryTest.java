/*
 * Runs DictionaryActivity under Robolectric by typing into the input box, pressing query and
 * reading what the RecyclerView shows. row drains the main looper and lays the list out at a fixed
 * 1080 by 1920, so its children exist to be read. words collects each row's word text, and texts
 * gathers every TextView string under a view. Lookups that need the server answer in their own
 * time, so those steps spin the main looper in 50 ms steps for up to a minute before asserting.
 */
package com.zaldenix.module.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.dictionary.ui.DictionaryActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;
import com.zaldenix.module.wordfavor.WFManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Job 8: a word from the dictionary database that the app installs, with its examples, and one that only the word
 * server knows, which then stands in the history. Job 7's word list: a word added once, and "already there" after.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void looksUpWordsLocallyAndOnTheServerAndAddsOneToTheWordList() {
        StandInServer.startOnce();
        User user = new User();
        user.vipStatus = "0";
        // The uid comes from the clock and falls between 600000 and 699999, so the word list is
        // unlikely to hold "news" from an earlier run when the first add happens.
        user.uid = 600000 + (int) (System.currentTimeMillis() % 100000);
        IyuUserManager.getInstance().setCurrentUser(user);
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.edit_content);
        RecyclerView list = activity.findViewById(R.id.recycler);

        // Typing alone, with no query click, fills the list with the prefix's matches, here
        // exactly word and world.
        input.setText("wor");
        List<String> fuzzy = words(list);
        assertTrue(fuzzy.toString(), fuzzy.size() == 2 && fuzzy.contains("word") && fuzzy.contains("world"));

        input.setText("news");
        activity.findViewById(R.id.text_query).performClick();
        View row = row(list);
        assertTrue(texts(row).toString(), texts(row).contains("n. 新闻；消息"));
        // Expanding adds the example sentences to the same row, so texts is read again after the
        // click.
        row.findViewById(R.id.image_expand).performClick();
        assertTrue(texts(row).toString(), texts(row).toString().contains("I heard the news on the radio."));

        row.findViewById(R.id.image_add).performClick();
        assertEquals("已加入生词本", ShadowToast.getTextOfLatestToast());
        // A second add of the same word gives the already-in-the-list message rather than adding
        // it twice.
        row.findViewById(R.id.image_add).performClick();
        assertEquals("生词本中已有这个词", ShadowToast.getTextOfLatestToast());
        assertTrue(WFManager.isFavor(user.uid, "news"));

        input.setText("solar");
        activity.findViewById(R.id.text_query).performClick();
        // This word comes from the server, so the main looper is idled in 50 ms steps until solar
        // shows or 60 seconds have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!words(list).contains("solar") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(texts(row(list)).toString(), texts(row(list)).contains("adj. 太阳的；太阳能的"));

        // Clearing the input shows the history with the newest first: solar, then news. The words
        // matched by the wor prefix are not in it.
        activity.findViewById(R.id.image_clear).performClick();
        assertEquals("[solar, news]", words(list).toString());
    }

    /** A word that neither the database nor any word server knows ends in a failure message. */
    @Test
    public void saysSoWhenNoSourceKnowsTheWord() {
        StandInServer.startOnce();
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_content)).setText("zebrafinch");
        activity.findViewById(R.id.text_query).performClick();
        // The same bounded wait as above, this time for the failure toast.
        long end = System.currentTimeMillis() + 60000;
        while (!"查询失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles the main looper first so pending adapter updates land. It then measures and lays the
     * list out by hand, because no window draws it. When the list has no rows, getChildAt(0)
     * returns null.
     */
    private static View row(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A height spec of 0 is an UNSPECIFIED spec, so the list may measure as tall as its rows
        // need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static List<String> words(RecyclerView list) {
        row(list);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.text_word)).getText().toString());
        }
        return words;
    }

    /**
     * Walks the views depth-first, so the strings come in layout order. A view that is neither a
     * TextView nor a ViewGroup adds nothing, and hidden TextViews are counted too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
