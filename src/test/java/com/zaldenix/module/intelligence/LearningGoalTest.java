/*
 * Sets a target level on LearningGoalActivity, then opens the learning, test and word result
 * screens and waits for their summary texts. Each user gets a uid from the clock so that each run
 * works on its own records. uploadCetRecord writes study records through DataManager and blocks
 * until the answer comes, so the result screens that follow have data. The order matters: the goal
 * is committed before a second activity reads it back, and the records are uploaded before the
 * result screens load.
 */
package com.zaldenix.module.intelligence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weigan.loopview.LoopView;
import com.zaldenix.imooclib.Await;
import com.zaldenix.imooclib.data.DataManager;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.module.intelligence.ui.LearnResultActivity;
import com.zaldenix.module.intelligence.ui.LearningGoalActivity;
import com.zaldenix.module.intelligence.ui.TestResultActivity;
import com.zaldenix.module.intelligence.ui.WordResultActivity;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.module.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Job 5: a learning goal set and kept, and the learning, test and word results of a user who studied a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LearningGoalTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setsAGoalAndShowsTheResults() {
        StandInServer.startOnce();
        User user = new User();
        // The uid comes from the clock, between 9100 and 9899.
        user.uid = 9100 + (int) (System.currentTimeMillis() % 800);
        user.name = "learner";
        user.vipStatus = "0";
        IyuUserManager.getInstance().setCurrentUser(user, false);

        LearningGoalActivity goal = Robolectric.buildActivity(LearningGoalActivity.class,
                LearningGoalActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Waits until the loaded level has shown before the picker is opened.
        Await.until(() -> text(goal, R.id.text_target_eng_level).equals("初中"));
        goal.findViewById(R.id.relative_target_eng_level_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView)).setCurrentPosition(4);
        picker.findViewById(R.id.round_text_confirm).performClick();
        assertEquals("六级", text(goal, R.id.text_target_eng_level));
        goal.findViewById(R.id.button_commit).performClick();
        Await.until(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh activity reads the goal back, so the level it shows has to come from what the
        // commit stored, not from the first screen.
        LearningGoalActivity again = Robolectric.buildActivity(LearningGoalActivity.class,
                LearningGoalActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        Await.until(() -> text(again, R.id.text_target_eng_level).equals("六级"));

        // The record ends half an hour after its fixed 10:00 start, which appears in the learning
        // conclusion as 0.5.
        assertTrue(uploadCetRecord(user.uid, "2024-05-01 10:30:00"));

        LearnResultActivity learned = Robolectric.buildActivity(LearnResultActivity.class,
                LearnResultActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        Await.until(() -> text(learned, R.id.intel_conclusion).contains("0.5"));
        // Switching to the listening tab counts this one lesson as one article.
        learned.findViewById(R.id.text_listen).performClick();
        Await.until(() -> text(learned, R.id.text_article).equals("1篇"));

        TestResultActivity tested = Robolectric.buildActivity(TestResultActivity.class,
                TestResultActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        // No test was taken, so the count of tests is zero, and the word result below likewise
        // reports no words mastered.
        Await.until(() -> text(tested, R.id.intel_conclusion).startsWith("共测试0次"));

        WordResultActivity words = Robolectric.buildActivity(WordResultActivity.class,
                WordResultActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        Await.until(() -> text(words, R.id.intel_conclusion).equals("已掌握0个单词"));
    }

    /** Next from a full last page finds no more: the last page's rows stay and next is switched off. */
    @Test
    public void keepsAFullLastPageWhenNextFindsNoMore() {
        StandInServer.startOnce();
        User user = new User();
        // The uid comes from the clock, between 9900 and 9989.
        user.uid = 9900 + (int) (System.currentTimeMillis() % 90);
        IyuUserManager.getInstance().setCurrentUser(user, false);
        // Sixteen records for one user. The count is still 16 after next, so they all sit on the
        // page loaded first.
        for (int i = 0; i < 16; i++) {
            uploadCetRecord(user.uid, "2024-05-01 10:01:00");
        }
        LearnResultActivity learned = Robolectric.buildActivity(LearnResultActivity.class,
                LearnResultActivity.buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = learned.findViewById(R.id.recycler);
        // Next must be enabled before it is clicked, which it is only once the first page has
        // loaded.
        Await.until(() -> learned.findViewById(R.id.text_next).isEnabled());
        learned.findViewById(R.id.text_next).performClick();
        // text_end turning enabled shows that the answer to next has been handled.
        Await.until(() -> learned.findViewById(R.id.text_end).isEnabled());
        assertEquals(16, list.getAdapter().getItemCount());
        assertFalse(learned.findViewById(R.id.text_next).isEnabled());
    }

    /** Uploads a finished listening record of lesson 102 (class.cet) begun at 10:00; true when the server took it. */
    private static boolean uploadCetRecord(int uid, String endTime) {
        StudyRecord record = new StudyRecord();
        record.uid = uid;
        record.lessonId = 102;
        record.lesson = "class.cet";
        record.startTime = "2024-05-01 10:00:00";
        record.endTime = endTime;
        record.endFlag = "1";
        // blockingGet waits on the calling thread, so the record exists before any result screen
        // asks for it. first is the success flag of the returned pair.
        return DataManager.getInstance().uploadStudyRecord(record, "device").blockingGet().first;
    }
}
