/*
 * Settings screen for evaluation options, built from the pref_evaluate XML. onCreate inflates the
 * preferences and attaches change callbacks. onPostCreate writes the engine summary from the
 * stored value, and each later engine change refreshes it. Toggling original-audio looping is
 * logged and broadcast as a ChangeEvaluatePlayLoopEvent on the default EventBus, so subscribers
 * learn of it without a direct reference to this screen.
 */
package com.zaldenix.voaseries.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.config.ChangeEvaluatePlayLoopEvent;
import com.zaldenix.voaseries.ui.widget.AppCompatPreferenceActivity;
import com.zaldenix.voaseries.ui.widget.preference.IntValuesListPreference;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 评测界面设置界面.
 */
public class EvaluateSettingActivity extends AppCompatPreferenceActivity {

    private IntValuesListPreference mEvaluateEnginePref;
    private CheckBoxPreference mOriginalPlayLoopPref;

    public static Intent buildIntent(Context context) {
        return new Intent(context, EvaluateSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_evaluate);

        initActionbar();

        // The XML must declare both keys with these preference types, because the results are cast
        // and then used without null checks.
        mEvaluateEnginePref = (IntValuesListPreference) findPreference(getString
                (R.string.evaluate_engine_key));
        mOriginalPlayLoopPref = (CheckBoxPreference) findPreference
                (getString(R.string.evaluate_original_play_loop_key));
        mEvaluateEnginePref.setOnPreferenceChangeListener(this::onEngineChange);
        mOriginalPlayLoopPref.setOnPreferenceChangeListener(this::onPlayLoopChange);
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

        // This runs after onCreate, so the preference already holds its stored value. That value
        // is a numeric string, and a non-numeric one throws NumberFormatException.
        int evaluateEngine = Integer.parseInt(mEvaluateEnginePref.getValue());
        setEvaluateEngineSummary(evaluateEngine);
    }

    private boolean onEngineChange(Preference preference, Object newValue) {
        int evaluateEngine = Integer.parseInt((String) newValue);
        setEvaluateEngineSummary(evaluateEngine);

        // Returning true lets the preference store the new value.
        return true;
    }

    private boolean onPlayLoopChange(Preference preference, Object newValue) {
        boolean playLoop = (boolean) newValue;
        Timber.i("evaluate original play loop new value: %s", playLoop);
        // newValue is the checkbox's new Boolean state, and the event carries the value that is
        // about to be stored.
        EventBus.getDefault().post(new ChangeEvaluatePlayLoopEvent(playLoop));

        return true;
    }

    private void setEvaluateEngineSummary(int value) {
        Timber.i("set evaluate engine summary, value: %s", value);
        // The summary resource is fixed, and the value argument is only logged.
        @StringRes int summaryResId = R.string.default_engine;
        mEvaluateEnginePref.setSummary(summaryResId);
    }
}
