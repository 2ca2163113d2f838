package com.zaldenix.voaseries.ui.study;

import static com.zaldenix.voaseries.ui.Screen.shown;
import static com.zaldenix.voaseries.ui.Screen.tap;
import static com.zaldenix.voaseries.ui.Screen.until;
import static com.zaldenix.voaseries.ui.study.StudyScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.user.User;
import com.zaldenix.module.wordfavor.WFManager;
import com.zaldenix.textpage.TextPage;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.study.av.SubtitleView;
import com.zaldenix.voaseries.ui.vocabulary.WordNoteActivity;
import com.zaldenix.voaseries.ui.widget.dialog.WordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 4: the article's words, a word of its text looked up and kept in the word note (its paging:
 * WordNotePagingTest); job 5: the article's quiz. */
@RunWith(RobolectricTestRunner.class)
public class StudyWordsAndQuizTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void looksUpAWordOfTheTextAndKeepsItInTheWordNote() {
        StudyActivity2 activity = StudyScreens.openArticle(1001).get();
        User user = Screen.signedInUser("words");
        tap(activity, R.id.text_words);
        RecyclerView list = shown(activity, R.id.recycler_words);
        // the rows come in the order their look-ups end, not the article's
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(Arrays.asList(((TextView) row(list, 0).findViewById(R.id.text_word)).getText().toString(),
                ((TextView) row(list, 1).findViewById(R.id.text_word)).getText().toString())
                .containsAll(Arrays.asList("solar", "save")));
        tap(activity, R.id.text_content);
        SubtitleView subtitles = shown(activity, R.id.video_subtitle_view);
        assertTrue(until(() -> textPage(subtitles, "solar") != null));
        TextPage page = textPage(subtitles, "solar");
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        page.layout(0, 0, 720, page.getMeasuredHeight());
        Layout layout = page.getLayout();
        int offset = page.getText().toString().indexOf("solar") + 2;
        float x = layout.getPrimaryHorizontal(offset) + page.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + page.getTotalPaddingTop() + 2;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        WordDialog dialog = (WordDialog) ShadowDialog.getLatestDialog();
        assertTrue(until(() -> "adj. 太阳的；太阳能的".equals(
                ((TextView) dialog.findViewById(R.id.text_definition)).getText().toString())));
        dialog.findViewById(R.id.image_add).performClick();
        assertTrue(WFManager.isFavor(user.uid, "solar"));

        WordNoteActivity note = Robolectric.buildActivity(WordNoteActivity.class,
                WordNoteActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView words = note.findViewById(R.id.recycler);
        assertTrue(until(() -> words.getAdapter().getItemCount() == 1));
        View row = row(words, 0);
        assertEquals("solar", ((TextView) row.findViewById(R.id.text_word)).getText().toString());
        row.findViewById(R.id.text_delete).performClick();
        assertTrue(until(() -> words.getAdapter().getItemCount() == 0));
        assertFalse(WFManager.isFavor(user.uid, "solar"));
    }

    private static TextPage textPage(ViewGroup group, String word) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextPage && ((TextPage) group.getChildAt(i)).getLayout() != null
                    && ((TextPage) group.getChildAt(i)).getText().toString().contains(word)) {
                return (TextPage) group.getChildAt(i);
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                TextPage found = textPage((ViewGroup) group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void answersTheQuizAndShowsTheRightAnswers() {
        StudyActivity2 activity = StudyScreens.openArticle(1001).get();
        Screen.signedInUser("quiz");
        tap(activity, R.id.text_exercise);
        assertTrue(until(() -> shown(activity, R.id.text_begin) != null));
        tap(activity, R.id.text_begin);
        assertTrue(until(() -> shown(activity, R.id.text_question) != null));
        assertEquals("What do the lamps use to charge?",
                ((TextView) shown(activity, R.id.text_question)).getText().toString());
        assertEquals("The sun", ((TextView) shown(activity, R.id.answer_b_text)).getText().toString());
        tap(activity, R.id.answer_a);
        tap(activity, R.id.button_submit);

        assertEquals(": 0%", ((TextView) shown(activity, R.id.right_rate_value)).getText().toString());
        RecyclerView right = shown(activity, R.id.recycler_right_answer);
        RecyclerView mine = shown(activity, R.id.recycler_user_answer);
        assertTrue(((TextView) row(right, 0).findViewById(R.id.text_answer)).getText().toString().contains("B"));
        assertTrue(((TextView) row(mine, 0).findViewById(R.id.text_answer)).getText().toString().contains("A"));
    }
}
