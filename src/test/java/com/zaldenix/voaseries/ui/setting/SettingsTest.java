/*
 * Before each test, PreferencesHelper's singleton is cleared by reflection and re-initialised on
 * the current application. The test object then registers itself on the default EventBus, so its
 * four onEvent methods append one short string per config event to mEvents. tapRow and pick drive
 * a PreferenceActivity's list and the AlertDialog it opens as a user would, idling the main looper
 * after each click. The tests compare stored preferences, summaries and values, toasts and the
 * event log. For the alarm they also check an AlarmManager alarm, whose saved intent is used to
 * build BellActivity.
 */
package com.zaldenix.voaseries.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.local.PreferencesHelper;
import com.zaldenix.voaseries.event.config.ChangeEvaluatePlayLoopEvent;
import com.zaldenix.voaseries.event.config.ChangeHighlightTextColorEvent;
import com.zaldenix.voaseries.event.config.ChangeListPlayModeEvent;
import com.zaldenix.voaseries.event.config.ChangePlaySpeedEvent;
import com.zaldenix.voaseries.ui.bell.BellActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The play, subtitle and evaluation settings are stored where the app reads them, and tell the player and scoring. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Config events in arrival order; the first test compares its toString with one exact list.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(ChangeListPlayModeEvent event) {
        mEvents.add("mode " + event.newMode);
    }

    @Subscribe
    public void onEvent(ChangePlaySpeedEvent event) {
        mEvents.add("speed");
    }

    @Subscribe
    public void onEvent(ChangeHighlightTextColorEvent event) {
        // toHexString gives no prefix and no padding, so the opaque red 0xFFF44336 is logged as
        // fff44336.
        mEvents.add("color " + Integer.toHexString(event.color));
    }

    @Subscribe
    public void onEvent(ChangeEvaluatePlayLoopEvent event) {
        mEvents.add("loop " + event.playLoop);
    }

    @Before
    public void listen() throws Exception {
        // the helper outlives the application of an earlier test: point it at this test's settings
        Field instance = PreferencesHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferencesHelper.init(RuntimeEnvironment.getApplication());
        // Registered only after the reset, so events raised by this test's screens land in
        // mEvents; the @After method unregisters it so no earlier test instance stays subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** Taps the row of the preference with that key, as a user does. */
    private static void tapRow(PreferenceActivity activity, int keyId) {
        ListView list = activity.getListView();
        Preference preference = activity.findPreference(activity.getString(keyId));
        // Rows are matched by identity with the preference, so its position is found even when
        // other rows come before it; performItemClick at that position acts as the user's tap.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog that a list preference shows. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is an AlertDialog, which is what a ListPreference shows;
        // position is the index of the entry in its list.
        ListView entries = ((android.app.AlertDialog) dialog).getListView();
        entries.performItemClick(entries.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playModeAndColourAndLoopAreSavedAndSent() {
        PlaySettingActivity play = Robolectric.buildActivity(PlaySettingActivity.class).setup().get();
        tapRow(play, R.string.playing_mode_key);
        // Index 2 of the play-mode entries: the saved mode equals that index and the summary
        // becomes mode_random.
        pick(2);
        assertEquals(2, PreferencesHelper.getInstance().getPlayingMode());
        assertEquals(play.getString(R.string.mode_random),
                play.findPreference(play.getString(R.string.playing_mode_key)).getSummary().toString());

        SubtitleSettingActivity subtitle = Robolectric.buildActivity(SubtitleSettingActivity.class).setup().get();
        RecyclerView colours = subtitle.getListView().getChildAt(0).findViewById(R.id.recycler);
        // Child 1 of the recycler in the first list row is the second colour; clicking its
        // container must store and send that colour.
        colours.getChildAt(1).findViewById(R.id.relative_container).performClick();
        assertEquals(0xFFF44336, PreferencesHelper.getInstance().getSubtitleHighlightColor());

        EvaluateSettingActivity evaluate = Robolectric.buildActivity(EvaluateSettingActivity.class).setup().get();
        tapRow(evaluate, R.string.evaluate_original_play_loop_key);
        assertTrue(PreferencesHelper.getInstance().getEvaluatePlayLoop());

        // The exact order shows that each screen sent one event when its setting changed: mode 2,
        // the red colour, then loop on.
        assertEquals("[mode 2, color fff44336, loop true]", mEvents.toString());
    }

    /** Changing the speed is a VIP's: a user who isn't one is told so, and the speed stays. */
    @Test
    public void speedStaysForAUserWhoIsNotVip() {
        PlaySettingActivity play = Robolectric.buildActivity(PlaySettingActivity.class).setup().get();
        tapRow(play, R.string.playing_speed_key);
        pick(3);
        assertEquals(play.getString(R.string.change_speed_vip_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(1.0f, PreferencesHelper.getInstance().getPlayingSpeed(), 0f);
        assertEquals("1.0", ((ListPreference) play.findPreference(play.getString(R.string.playing_speed_key))).getValue());
        assertFalse(mEvents.contains("speed"));
    }

    /** The alarm, turned on with a bell file and a time, is set for that time and opens the bell screen, which rings. */
    @Test
    public void alarmOpensTheBellAtItsTime() throws Exception {
        java.io.File bell = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "bell.mp3");
        // An empty bell file is created; the media info provider below gives any source a 20000 ms
        // length, so playback has a duration without real audio.
        new java.io.FileOutputStream(bell).close();
        InfoHelper.getInstance().putAlarmBellFileLocation(bell.getAbsolutePath());
        // commit writes the 07:30 time synchronously, so it is stored before the settings screen
        // is built and reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.alarm_bell_time_key), "07:30").commit();
        // Granted before the settings screen is built, so the steps below run with read access
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));

        SoftwareSettingActivity settings = Robolectric.buildActivity(SoftwareSettingActivity.class).setup().get();
        tapRow(settings, R.string.alarm_bell_key);
        assertTrue(((CheckBoxPreference) settings.findPreference(settings.getString(R.string.alarm_bell_key))).isChecked());
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        // Robolectric records alarms set through AlarmManager; the next one is the alarm scheduled
        // by the checkbox tap.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are joined without zero padding, so 07:30 reads as 7:30; the date of the
        // trigger is not checked.
        assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));

        // The PendingIntent's saved intent is the one the system would deliver, so building
        // BellActivity from it acts as the alarm firing.
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        BellActivity screen = Robolectric.buildActivity(BellActivity.class, ring).setup().get();
        assertFalse(screen.isFinishing());
        for (int i = 0; i < 30; i++) { // at each ring the stop button lies wholly on the screen
            android.view.View stop = Robolectric.buildActivity(BellActivity.class, ring).setup().get()
                    .findViewById(R.id.button_close);
            // Each pass builds a new BellActivity from the same intent, and idling lets its layout
            // work run before the margins are read.
            shadowOf(Looper.getMainLooper()).idle();
            android.view.ViewGroup.MarginLayoutParams margins = (android.view.ViewGroup.MarginLayoutParams) stop.getLayoutParams();
            android.util.DisplayMetrics dm = stop.getResources().getDisplayMetrics();
            stop.measure(0, 0); // the button's own size, which the layout squeezes where it runs off the screen
            // The left and top margins are the button's offset, so offset plus measured size must
            // stay within the display: on a 1080 px wide screen, a 200 px button may have a left
            // margin of up to 880.
            assertTrue(margins.leftMargin + stop.getMeasuredWidth() <= dm.widthPixels
                    && margins.topMargin + stop.getMeasuredHeight() <= dm.heightPixels);
        }
    }
}
