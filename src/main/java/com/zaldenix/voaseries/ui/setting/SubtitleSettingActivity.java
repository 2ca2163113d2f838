/*
 * Shows the subtitle preference screen and broadcasts each accepted change to the highlight color
 * or font size over the default EventBus, so listeners elsewhere can restyle subtitles without
 * rereading preferences. onCreate loads the preference XML, builds the night-mode helper from the
 * window manager and registers this activity as the change listener for both custom preferences.
 * onResume re-applies night mode and finish tears it down.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.config.ChangeHighlightTextColorEvent;
import com.zaldenix.voaseries.event.config.ChangeTextSizeEvent;
import com.zaldenix.voaseries.ui.base.NightModeManager;
import com.zaldenix.voaseries.ui.widget.AppCompatPreferenceActivity;

import org.greenrobot.eventbus.EventBus;

public class SubtitleSettingActivity extends AppCompatPreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    private WindowManager mWindowManager;
    private NightModeManager nightModeManager;

    private HighlightColorPreference mHighlightColorPref;
    private FontSizePreference mFontSizePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below, or both lookups find nothing; the casts
        // assume the XML declares these keys with these custom preference types.
        addPreferencesFromResource(R.xml.pref_subtitle_setting);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        nightModeManager = new NightModeManager(mWindowManager, this);

        initActionbar();

        mHighlightColorPref = (HighlightColorPreference) findPreference(getString
                (R.string.subtitle_highlight_color_key));
        mHighlightColorPref.setOnPreferenceChangeListener(this);
        mFontSizePref = (FontSizePreference) findPreference(getString(R.string.subtitle_font_size_key));
        mFontSizePref.setOnPreferenceChangeListener(this);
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
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a mode change made while this screen was in the background is
        // applied on return.
        nightModeManager.checkMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }

        // Returns true for every item, not only home, so no selection falls through to the
        // superclass.
        return true;
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish on every path that calls finish, including the up button handler
        // above.
        nightModeManager.remove();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mHighlightColorPref) {
            // Both custom preferences are assumed to deliver an Integer; any other type throws
            // ClassCastException here. Returning true below lets the framework keep the new value.
            int newColor = (Integer) newValue;
            EventBus.getDefault().post(new ChangeHighlightTextColorEvent(newColor));
        } else if (preference == mFontSizePref) {
            int newSize = (Integer) newValue;
            EventBus.getDefault().post(new ChangeTextSizeEvent(newSize));
        }

        return true;
    }

}
