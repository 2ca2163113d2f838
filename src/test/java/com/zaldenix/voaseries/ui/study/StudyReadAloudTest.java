/*
 * Covers the read-aloud tab of the study screen: it opens article 1001 through
 * StudyScreens.openArticle, signs in, opens the evaluation tab and waits for its four sentences.
 * It records the first two sentences, each ending with a success toast. It then checks the second
 * one's score and word colours and plays its recording back. Finally it merges and publishes the
 * two readings, waiting for each toast and for sharing to become enabled.
 */
package com.zaldenix.voaseries.ui.study;

import static com.zaldenix.voaseries.ui.Screen.until;
import static com.zaldenix.voaseries.ui.study.StudyScreens.row;
import static com.zaldenix.voaseries.ui.study.StudyScreens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: read sentences aloud, see their scores word by word, play a recording back, merge and publish them. */
@RunWith(RobolectricTestRunner.class)
public class StudyReadAloudTest {

    @Test
    public void readsScoresPlaysBackMergesAndPublishes() throws Exception {
        // The recording and the merged file need the microphone and storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screen.microphoneHearsATone(true);
        StudyActivity2 activity = StudyScreens.openArticle(1001).get();
        // This must come after openArticle, because openArticle signs everyone out.
        Screen.signedInUser("reader");
        Screen.tap(activity, R.id.text_evaluate);
        // the tab hides its list while it loads the sentences
        assertTrue(until(() -> {
            RecyclerView list = Screen.shown(activity, R.id.recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4;
        }));
        RecyclerView sentences = Screen.shown(activity, R.id.recycler);

        // Two sentences are read, because merging joins the readings made.
        for (int i = 0; i < 2; i++) {
            // Clicking the text selects the row, which shows its record button.
            row(sentences, i).findViewById(R.id.linear_text_container).performClick();
            row(sentences, i).findViewById(R.id.sen_i_read).performClick();
            // Real time passes between start and stop so the recording has length to score.
            Thread.sleep(1500);
            row(sentences, i).findViewById(R.id.sen_i_read).performClick();
            // waitFor never waits less than 60 seconds, so the scoring gets at least a minute.
            assertTrue(waitFor(() -> "评测成功".equals(ShadowToast.getTextOfLatestToast()), 60000));
            // The reset lets the next round wait for its own toast and not the one just seen.
            ShadowToast.reset();
        }
        // the score of the sentence, and its words coloured by their scores
        View read = row(sentences, 1);
        // The row is fetched again after the rounds, so it shows the scored state.
        TextView score = read.findViewById(R.id.sen_read_result);
        // The score text is passed as the message, so a failure shows what was there.
        assertTrue(score.getText().toString(), score.getText().toString().matches("\\d+"));
        CharSequence text = ((TextView) read.findViewById(R.id.sen_en)).getText();
        // The colours come as ForegroundColorSpans on the sentence, one or more when words were
        // scored.
        assertTrue(((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length > 0);
        // the recording plays back
        read.findViewById(R.id.sen_read_button).performClick();
        // The row is laid out again on each poll, since playback may rebind it.
        assertTrue(until(() -> row(sentences, 1).findViewById(R.id.sen_read_playing_container).isShown()));

        // the two readings merged, then published: the credit earned shows and sharing opens
        Screen.tap(activity, R.id.button_merge);
        // The merge must finish before publish is tapped.
        assertTrue(waitFor(() -> "合成完成".equals(ShadowToast.getTextOfLatestToast()), 30000));
        Screen.tap(activity, R.id.button_merge_publish);
        // Publishing earns credit, shown in a toast, and then enables sharing.
        assertTrue(waitFor(() -> "积分 +2".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(Screen.shown(activity, R.id.button_merge_share).isEnabled());
    }
}
