/*
 * Settings screen for playback options, built from the pref_play XML. onCreate makes the activity
 * the change listener for every list and checkbox preference. onPostCreate writes the initial
 * summaries for play mode and long-press mode, and onPreferenceChange turns each change into an
 * event on the default EventBus. A NightModeManager tied to the window is checked on every resume
 * and removed when the activity finishes. The speed option depends on the account's VIP status,
 * and the subtitle entry opens SubtitleSettingActivity.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.zaldenix.headlinelibrary.IHeadline;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.ChangeLongPressModeEvent;
import com.zaldenix.voaseries.event.ChangePlayerTypeEvent;
import com.zaldenix.voaseries.event.config.ChangeListPlayModeEvent;
import com.zaldenix.voaseries.event.config.ChangePlaySpeedEvent;
import com.zaldenix.voaseries.event.config.ChangeShowChineseEvent;
import com.zaldenix.voaseries.event.config.ChangeSubtitleSyncScrollEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.NightModeManager;
import com.zaldenix.voaseries.ui.widget.AppCompatPreferenceActivity;
import com.zaldenix.voaseries.ui.widget.preference.FloatValuesListPreference;
import com.zaldenix.voaseries.ui.widget.preference.IntValuesListPreference;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放界面设置界面.
 */
public class PlaySettingActivity extends AppCompatPreferenceActivity
        implements Preference.OnPreferenceChangeListener{

    /**
     * onPreferenceChange picks its branch by comparing identity against these fields, so each one
     * must hold the instance returned by findPreference.
     */
    private IntValuesListPreference mPlayerTypePref;
    private IntValuesListPreference mPlayModePref;
    private FloatValuesListPreference mPlaySpeedPref;
    private IntValuesListPreference mLongPressModePref;
    private CheckBoxPreference mSyncScrollPref;
    private CheckBoxPreference mShowChinesePref;

    private NightModeManager nightModeManager;
    private WindowManager mWindowManager;

    public static Intent buildIntent(Context context) {
        return new Intent(context, PlaySettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_play);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        nightModeManager = new NightModeManager(mWindowManager, this);

        initActionbar();

        mPlayerTypePref = (IntValuesListPreference) findPreference
                (getString(R.string.player_type_key));
        // Player type and speed may be absent from the XML and are null-checked, while the other
        // preferences are assumed to be present.
        if (mPlayerTypePref != null){
            mPlayerTypePref.setOnPreferenceChangeListener(this);
        }

        mPlayModePref = (IntValuesListPreference) findPreference
                (getString(R.string.playing_mode_key));
        mPlayModePref.setOnPreferenceChangeListener(this);

        mPlaySpeedPref = (FloatValuesListPreference) findPreference
                (getString(R.string.playing_speed_key));
        if (mPlaySpeedPref != null){
            mPlaySpeedPref.setOnPreferenceChangeListener(this);
        }

        mLongPressModePref = (IntValuesListPreference) findPreference
                (getString(R.string.long_press_key));
        mLongPressModePref.setOnPreferenceChangeListener(this);

        mSyncScrollPref = (CheckBoxPreference) findPreference
                (getString(R.string.synchronized_scrolling_key));
        mSyncScrollPref.setOnPreferenceChangeListener(this);

        mShowChinesePref = (CheckBoxPreference) findPreference
                (getString(R.string.show_chinese_key));
        mShowChinesePref.setOnPreferenceChangeListener(this);

        // The subtitle entry stores no value and only launches another screen when clicked.
        findPreference(getString(R.string.subtitle_display_key))
                .setOnPreferenceClickListener(this::clickSubtitle);
    }

    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This runs after onCreate, so stored values are already loaded. Both are numeric strings
        // parsed with Integer.valueOf.
        int playMode = Integer.valueOf(mPlayModePref.getValue());
        setPlayModeSummary(playMode);

        int longPressMode = Integer.valueOf(mLongPressModePref.getValue());
        setLongPressSummary(longPressMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than only at creation, so the check repeats each time the
        // screen returns to the front.
        nightModeManager.checkMode();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue arrives as a String for the list preferences and as a Boolean for the
        // checkboxes.
        if (preference == mPlayerTypePref){
            int newType = Integer.valueOf((String) newValue);
            EventBus.getDefault().post(new ChangePlayerTypeEvent(newType));
        } else if(preference == mPlayModePref) {
            int newPlayMode = Integer.valueOf((String) newValue);

            // Only modes 0 to 4 update the summary and post ChangeListPlayModeEvent.
            if(isPlayModeLegal(newPlayMode)) {
                setPlayModeSummary(newPlayMode);
                EventBus.getDefault().post(new ChangeListPlayModeEvent(newPlayMode));
            }
        } else if(preference == mLongPressModePref) {
            int newMode = Integer.valueOf((String) newValue);
            setLongPressSummary(newMode);
            // The long-press mode goes to IHeadline before the event is posted, so both the
            // headline library and the bus subscribers receive it.
            IHeadline.setListPlayMode(newMode);
            EventBus.getDefault().post(new ChangeLongPressModeEvent(newMode));
        } else if (preference == mPlaySpeedPref) {
            // Non-VIP accounts get a toast and false, which keeps the stored speed unchanged. For
            // VIP accounts the new speed is parsed as a float, for example "1.5" to 1.5f, and
            // posted.
            if (!AccountManager.getInstance().isVip()){
                ToastFactory.showShort(this, R.string.change_speed_vip_hint);
                return false;
            } else {
                float newPlaySpeed = Float.valueOf((String) newValue);
                EventBus.getDefault().post(new ChangePlaySpeedEvent(newPlaySpeed));
            }
        } else if (preference == mSyncScrollPref){
            EventBus.getDefault().post(new ChangeSubtitleSyncScrollEvent((boolean) newValue));
        } else if (preference == mShowChinesePref){
            EventBus.getDefault().post(new ChangeShowChineseEvent((boolean) newValue));
        }

        // True lets every other change be stored, including branches that posted nothing.
        return true;
    }

    private boolean clickSubtitle(Preference preference){
        startActivity(new Intent(this, SubtitleSettingActivity.class));

        // Returning false marks the click as not consumed, which leaves the preference's default
        // click handling in place after the launch.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen. True is returned for every item, so no menu
        // selection reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Removal follows super.finish, so it runs on every path that closes the screen through
        // finish, including the up arrow.
        nightModeManager.remove();
    }

    // legal play modes are 0 (single loop) through 4 (single)
    private boolean isPlayModeLegal(int playmode) {
        return playmode >= 0
                && playmode <= 4;
    }

    private void setPlayModeSummary(int playmode) {
        // The cases are not in numeric order: 0 is single loop, 1 sequence, 2 random, 3 sequence
        // loop and 4 single. Any other value leaves the summary unchanged.
        switch (playmode){
            case 0:
                mPlayModePref.setSummary(R.string.mode_single_loop);
                break;
            case 3:
                mPlayModePref.setSummary(R.string.mode_sequence_loop);
                break;
            case 2:
                mPlayModePref.setSummary(R.string.mode_random);
                break;
            case 4:
                mPlayModePref.setSummary(R.string.mode_single);
                break;
            case 1:
                mPlayModePref.setSummary(R.string.mode_sequence);
                break;
        }
    }

    private void setLongPressSummary(int mode) {
        // 0 shows paragraph jump and 1 shows menu selection, while other values leave the summary
        // as it was.
        switch (mode){
            case 0:
                mLongPressModePref.setSummary(R.string.paragraph_jump);
                break;
            case 1:
                mLongPressModePref.setSummary(R.string.menu_selection);
                break;
        }
    }
}
