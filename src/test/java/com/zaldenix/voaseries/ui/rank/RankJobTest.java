/*
 * Posts a sticky PlayItemEvent carrying article 1003 before RankFragment and InfoFragment2 are
 * added to a bare activity, so both fragments can read the article once created. The test waits
 * for the info abstract and for the my-rank text to read as none. It then uploads a 30-second voa
 * study record for the signed-in user, builds RankActivity, opens the listen rank and waits for
 * that time to read as 30 seconds.
 */
package com.zaldenix.voaseries.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.model.StudyRecord;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.PlayItemEvent;
import com.zaldenix.voaseries.ui.Screen;
import com.zaldenix.voaseries.ui.study.info.InfoFragment2;
import com.zaldenix.voaseries.ui.study.rank.RankFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.server.StandInServer;

/** Job 7: an article's info and its readers' rank on the study screen; the rank screens by type, with time listened. */
@RunWith(RobolectricTestRunner.class)
public class RankJobTest {

    @Test
    public void showsArticleInfoItsRankAndTheRankOfAType() {
        StandInServer.startOnce();
        User user = Screen.signedInUser("rk");
        Voa voa = new Voa();
        voa.voaid = 1003;
        voa.desccn = "船上的图书馆";
        // Sticky, so fragments that register with EventBus after this post still receive the
        // event.
        EventBus.getDefault().postSticky(new PlayItemEvent<>(voa));
        AppCompatActivity study = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds both fragments synchronously, so their views exist for the lookups that
        // follow.
        study.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RankFragment.newInstance())
                .add(android.R.id.content, InfoFragment2.newInstance()).commitNow();
        assertTrue(Screen.until(() -> ((TextView) Screen.shown(study, R.id.text_abstract)).length() > 0));
        assertEquals("船上的图书馆", ((TextView) Screen.shown(study, R.id.text_abstract)).getText().toString());
        TextView myRank = study.findViewById(R.id.text_my_rank);
        String none = study.getString(R.string.study_rank_mine_none);
        assertTrue(Screen.until(() -> none.contentEquals(myRank.getText())));

        StudyRecord record = new StudyRecord();
        record.uid = user.uid;
        record.Lesson = "voa";
        long now = System.currentTimeMillis();
        // Both times are formatted with the app's own GLOBAL_SDF; the 30000 ms gap between them is
        // what the rank screen must later show as 30 seconds.
        record.BeginTime = CommonConstant.GLOBAL_SDF.format(new Date(now - 30000));
        record.EndTime = CommonConstant.GLOBAL_SDF.format(new Date(now));
        // blockingGet waits for the upload to finish before the rank screen asks for its data.
        DataManager.getInstance().uploadStudyRecord(record, "").blockingGet();

        AppCompatActivity ranks = Robolectric.buildActivity(RankActivity.class).setup().get();
        TextView listen = Screen.shown(ranks, R.id.text_listen_abstract);
        assertTrue(Screen.until(() -> listen.length() > 0));
        Screen.tap(ranks, R.id.listen_container);
        assertTrue(Screen.until(() -> Screen.shown(ranks, R.id.text_today) != null));
        TextView seconds = ranks.findViewById(R.id.text_current_info_two);
        assertTrue(Screen.until(() -> "30秒".contentEquals(seconds.getText())));
    }
}
