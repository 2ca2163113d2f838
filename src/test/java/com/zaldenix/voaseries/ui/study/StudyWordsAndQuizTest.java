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
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the article's quiz (the word note of job 4: WordNotePagingTest). */
@RunWith(RobolectricTestRunner.class)
public class StudyWordsAndQuizTest {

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
