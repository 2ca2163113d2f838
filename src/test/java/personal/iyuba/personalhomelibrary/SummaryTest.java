/*
 * Records half an hour of listening for a new user on the test server with a direct HTTP call,
 * then opens the summary screen for the listening card only. It waits for the report title and the
 * recorded word count, 321. It switches the card to the week and checks that exactly one
 * CardFragment is attached and that its period argument is W. Finally it opens the details screen
 * from the intent the detail click queued, and that screen must list the lesson.
 */
package personal.iyuba.personalhomelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.newUser;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.signIn;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.texts;
import static personal.iyuba.personalhomelibrary.PersonalTestSupport.until;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import personal.iyuba.personalhomelibrary.ui.studySummary.CardFragment;
import personal.iyuba.personalhomelibrary.ui.studySummary.SumDetailActivity;
import personal.iyuba.personalhomelibrary.ui.studySummary.SummaryActivity;
import personal.iyuba.presonalhomelibrary.R;

/** Job 7: the listening card sums the user's listening records; its details list them. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Test
    public void showsTheListeningCardAndItsDetails() throws Exception {
        int me = newUser("learner");
        signIn(me);
        // half an hour of listening, recorded where the headline part records it
        new OkHttpClient().newCall(new Request.Builder().url("http://daxue.service.example/ecollege/updateStudyRecordNew.jsp"
                + "?uid=" + me + "&BeginTime=2024-05-06%2010:00:00&EndTime=2024-05-06%2010:30:00&Lesson=VOA%20Special"
                + "&LessonId=7&EndFlg=1&TestWords=321&TestMode=1&TestNumber=1").build()).execute().close();

        // The record above was sent with execute, which blocks, so it is on the server before this
        // screen loads; its TestWords of 321 is the number the card must show.
        Application app = RuntimeEnvironment.getApplication();
        Activity summary = Robolectric.buildActivity(SummaryActivity.class,
                SummaryActivity.getIntent(app, new String[]{"听力"})).setup().get();
        assertTrue(texts(summary), until(() -> texts(summary).contains("听力学习报告") && texts(summary).contains("321")));

        // the week label: the card is made again for the week, not the day's card put back
        summary.findViewById(R.id.tv_weeK).performClick();
        // 321 must show again after the switch, so the week card is built from the same record.
        assertTrue(texts(summary), until(() -> texts(summary).contains("321")));
        // Collects the period argument of every attached CardFragment; a lone W means the day's
        // card was replaced, not kept beside the week's.
        List<String> periods = new ArrayList<>();
        for (Fragment card : ((FragmentActivity) summary).getSupportFragmentManager().getFragments()) {
            if (card instanceof CardFragment) {
                periods.add(card.getArguments().getString(CardFragment.TIME_TYPE));
            }
        }
        assertEquals(Collections.singletonList("W"), periods);

        summary.findViewById(R.id.tv_detail).performClick();
        // The details activity is built from the intent the click queued, since Robolectric does
        // not launch it.
        Activity details = Robolectric.buildActivity(SumDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertTrue(texts(details), until(() -> texts(details).contains("VOA Special")));
    }
}
