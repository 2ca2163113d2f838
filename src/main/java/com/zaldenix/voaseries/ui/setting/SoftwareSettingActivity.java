/*
 * Hosts the app's software settings screen: language, night mode, sleep timer, a daily alarm bell,
 * media save path, cache clearing, auto sign-in validity, and account unregistration. onCreate
 * inflates the preference XML, looks up each preference by its string key, and routes changes to
 * onPreferenceChange and clicks to the private click methods. Slow work such as clearing caches
 * and checking passwords goes to SoftwarePresenter, which reports back through the SoftwareMvpView
 * callbacks at the end of the class. The presenter must be attached in onPostCreate before any of
 * those callbacks fire, and it is detached in onDestroy.
 */
package com.zaldenix.voaseries.ui.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.data.mem.PathHelper;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.event.SleepEvent;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.NightModeManager;
import com.zaldenix.voaseries.ui.bell.BellActivity;
import com.zaldenix.voaseries.ui.main.MainActivity;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import com.zaldenix.voaseries.ui.user.shop.VipCenterActivity;
import com.zaldenix.voaseries.ui.widget.AppCompatPreferenceActivity;
import com.zaldenix.voaseries.ui.widget.preference.IntValuesListPreference;
import com.zaldenix.voaseries.ui.widget.preference.StringPreference;
import com.zaldenix.voaseries.util.FileSizeUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.dfselector.FileConfig;
import com.zaldenix.widget.dfselector.FileSelectorDialog;
import com.zaldenix.widget.dfselector.OnSelectResultListener;
import com.zaldenix.widget.wd.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Acts as its own OnPreferenceChangeListener, so one onPreferenceChange method handles every
 * preference whose value changes; preferences that only react to clicks use lambdas instead.
 */
public class SoftwareSettingActivity extends AppCompatPreferenceActivity
        implements SoftwareMvpView, Preference.OnPreferenceChangeListener {

    /**
     * Persistent app info: the alarm bell file location and the saved user, username and password
     * that unregistration clears.
     */
    private InfoHelper mInfoHelper;
    /**
     * Supplies the Glide cache directory whose size is shown in the picture cache summary.
     */
    private PathHelper mPathHelper;

    /**
     * Created at the end of onCreate and attached in onPostCreate, so click handlers that call it
     * can only run once it is attached.
     */
    private SoftwarePresenter mPresenter;

    /**
     * Applies night or day mode through the WindowManager; it is re-checked in onResume and
     * removed in finish.
     */
    private NightModeManager nightModeManager;

    public static Intent buildIntent(Context context){
        return new Intent(context, SoftwareSettingActivity.class);
    }

    private ListPreference mLanguagePref;
    private CheckBoxPreference mNightModePref;
    private CheckBoxPreference mSleepModePref;
    private EditTextPreference mSleepTimePref;
    private CheckBoxPreference mAlarmBellPref;
    private StringPreference mAlarmBellTimePref;
    private StringPreference mSavePathPref;
    private Preference mPictureCachePref,mMediaCachePref;
    private IntValuesListPreference mAutoSignInValidityDatePref;
    private Preference mUnregisterPref;
    /**
     * Shown and hidden only when the presenter calls setWaitDialog; its text is set through
     * setWaitDialogContent.
     */
    WaitDialog mWaitDialog;

    /**
     * Shows the up arrow so that the android.R.id.home case in onOptionsItemSelected can close the
     * screen.
     */
    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    private WindowManager mWindowManager;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below, because the preferences only exist once
        // the XML is inflated.
        addPreferencesFromResource(R.xml.pref_software);

        mInfoHelper = InfoHelper.getInstance();
        mPathHelper = PathHelper.getInstance();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        nightModeManager = new NightModeManager(mWindowManager, this);

        initActionbar();

        // Each lookup is cast to the type declared in pref_software; a key or type mismatch there
        // fails here with a null or a ClassCastException.
        mLanguagePref = (ListPreference) findPreference(getString(R.string.app_language_key));
        mLanguagePref.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.high_speed_download_key)).setOnPreferenceClickListener(
                preference -> clickHSDownload(preference));

        mNightModePref = (CheckBoxPreference) findPreference(getString(R.string.night_mode_key));
        mNightModePref.setOnPreferenceChangeListener(this);

        mSleepModePref = (CheckBoxPreference) findPreference(getString(R.string.sleep_mode_key));
        mSleepModePref.setOnPreferenceChangeListener(this);

        mSleepTimePref = (EditTextPreference) findPreference(getString(R.string.sleep_time_key));
        mSleepTimePref.setOnPreferenceChangeListener(this);

        mAlarmBellPref = (CheckBoxPreference) findPreference(getString(R.string.alarm_bell_key));
        mAlarmBellPref.setOnPreferenceChangeListener(this);

        mAlarmBellTimePref = (StringPreference) findPreference(getString(R.string.alarm_bell_time_key));
        mAlarmBellTimePref.setOnPreferenceClickListener(
                preference -> clickAlarmBellTime(preference));

        findPreference(getString(R.string.playing_functionality_key)).setOnPreferenceClickListener(
                preference -> clickPlaySetting(preference));

        mSavePathPref = (StringPreference) findPreference(getString(R.string.media_saving_path_key));
        mSavePathPref.setOnPreferenceClickListener(
                preference -> clickChangeSavePath(preference));

        mPictureCachePref = findPreference(getString(R.string.picture_cache_size_key));
        mPictureCachePref.setOnPreferenceClickListener(
                preference -> clickClearPictureCache(preference));

        mMediaCachePref = findPreference(getString(R.string.media_cache_size_key));
        mMediaCachePref.setOnPreferenceClickListener(
                preference -> clickClearMediaCache(preference));

        mAutoSignInValidityDatePref = (IntValuesListPreference) findPreference(
                getString(R.string.auto_sign_in_validity_date_key));
        mAutoSignInValidityDatePref.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.evaluate_functionality_key)).setOnPreferenceClickListener(
                preference -> clickEvaluateSetting(preference));

        mUnregisterPref = findPreference(getString(R.string.unregister_key));
        mUnregisterPref.setOnPreferenceClickListener(
                preference -> clickUnregister(preference));

        mWaitDialog = new WaitDialog(this);

        // Not attached yet; attachView happens in onPostCreate.
        mPresenter = new SoftwarePresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaches the presenter before the summaries are filled, so results it reports back have
        // a view to update.
        mPresenter.attachView(this);
        // Summaries are filled here from stored values, not in the XML, because each one is
        // computed: a path, a cache size, or formatted text.
        mSavePathPref.setSummary(mSavePathPref.getValue());
        mPictureCachePref.setSummary(getPictureCacheSize());
        mMediaCachePref.setSummary(getDownloadedMediaFileSize());
        setBellTimeSummary(mAlarmBellTimePref.getValue());
        // The stored value is parsed as an int, so it must always be a numeric string; a missing
        // or non-numeric value throws here.
        setAutoSignInValidityDateSummary(Integer.parseInt(mAutoSignInValidityDatePref.getValue()));
        // Only a formally signed-in account can be unregistered; temporary or signed-out users see
        // the item disabled.
        mUnregisterPref.setEnabled(AccountManager.getInstance().checkFormalUserSignIn());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current night or day mode every time the screen returns to the
        // foreground.
        nightModeManager.checkMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the night mode overlay after the activity is finished so it does not stay
        // attached to the window.
        nightModeManager.remove();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mLanguagePref) {
            // Sets the new locale as the JVM default and on this activity's resources, then
            // restarts MainActivity with CLEAR_TOP and finishes. Screens already on the stack are
            // cleared and rebuilt with the new strings.
            String language = (String) newValue;
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, null);
            Intent intent = MainActivity.buildIntent(this, false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else if (preference == mAutoSignInValidityDatePref) {
            // The list stores its entries as strings, so the chosen value is parsed to an int only
            // to build the summary text.
            int days = Integer.parseInt((String) newValue);
            setAutoSignInValidityDateSummary(days);
            return true;
        } else if (preference == mNightModePref) {
            boolean nightMode = (Boolean) newValue;
            if (nightMode) {
                nightModeManager.night();
            } else {
                nightModeManager.day();
            }
            return true;
        } else if (preference == mSleepModePref) {
            boolean sleep = (Boolean) newValue;
            if (sleep) {
                // Turning sleep mode on while the stored time is "0" restores the default time, so
                // the timer never starts with a zero length.
                if ("0".equals(mSleepTimePref.getText())) {
                    mSleepTimePref.setText(getString(R.string.sleep_time_default_value));
                }
            } else {
                // Turning sleep mode off writes "0" as the time and posts SleepEvent(true, 0) to
                // any subscriber.
                mSleepTimePref.setText(String.valueOf(0));
                EventBus.getDefault().post(new SleepEvent(true, 0));
            }
            return true;
        } else if (preference == mSleepTimePref) {
            String string = (String) newValue;
            try {
                // Trims the text before parsing, so " 30 " is accepted as 30 and sets the summary
                // and posts SleepEvent(false, 30). "0", "-5" or "abc" show a toast and return
                // false, so the bad text is not saved.
                int value = Integer.parseInt(string.trim());
                if (value > 0) {
                    mSleepTimePref.setSummary(getString(R.string.sleep_time_tips, value));
                    EventBus.getDefault().post(new SleepEvent(false, value));
                    return true;
                }
                ToastFactory.showShort(this, R.string.sleep_time_input_incorrect);
            } catch (NumberFormatException e) {
                Timber.e(e);
                ToastFactory.showShort(this, R.string.sleep_time_input_incorrect);
            }
            return false;
        } else if (preference == mAlarmBellPref) {
            boolean set = (Boolean) newValue;
            // Turning the alarm on is refused, with the checkbox left unchecked, when no bell file
            // location is stored.
            if (set) {
                // check that a bell file is set.
                String bellFilePath = mInfoHelper.getAlarmBellFileLocation();
                Timber.i("bell file path : %s", bellFilePath);
                if (TextUtils.isEmpty(bellFilePath)) {
                    showNoBellFileHint();
                    return false;
                }
                // make the time and register the alarm.
                Pair<Integer, Integer> time = makeTime(mAlarmBellTimePref.getValue());
                int hour = time.first;
                int minute = time.second;
                // makeTime returns (-1, -1) for an empty or unreadable stored time. The checkbox
                // is then still accepted, but no alarm is set until a time is picked through
                // clickAlarmBellTime.
                if (hour >= 0 && minute >= 0) {
                    // Any existing alarm is cancelled before a new one is registered, so only one
                    // daily alarm stays scheduled.
                    unregisterBell();
                    registerBell(bellFilePath, hour, minute);
                } else {
                    Timber.i("time is neither set nor set correctly");
                }
            } else {
                // Turning the alarm off clears the stored time and resets the summary to its
                // default text, then cancels the scheduled alarm.
                String timeStr = "";
                mAlarmBellTimePref.setValue(timeStr);
                setBellTimeSummary(timeStr);
                unregisterBell();
            }
            return true;
        }
        return true;
    }

    /**
     * There are three outcomes: signed-in VIP users only get a hint toast, signed-in non-VIP users
     * get a dialog leading to the VIP center, and signed-out users go straight to sign-in.
     */
    private boolean clickHSDownload(Preference preference) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            if (AccountManager.getInstance().isVip()) {
                ToastFactory.showShort(this, R.string.high_speed_download_vip_hint);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.high_speed_download_tips)
                        .setPositiveButton(R.string.alert_btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // Sign-in is checked again when OK is tapped, because the
                                        // account state may have changed while the dialog was
                                        // open.
                                        if (AccountManager.getInstance().checkUserSignIn()) {
                                            startActivity(VipCenterActivity.buildIntent(
                                                    SoftwareSettingActivity.this));
                                        } else {
                                            startActivity(SignInUpActivity.buildIntent(
                                                    SoftwareSettingActivity.this, 1));
                                        }
                                    }
                                })
                        .create().show();
            }
        } else {
            startActivity(SignInUpActivity.buildIntent(this, 1));
        }
        return true;
    }

    /**
     * After a time is confirmed in WakeupDialog, the time is stored only if a bell file exists.
     * Example: 7 and 5 become "07:05", which is saved, shown in the summary, and scheduled right
     * away.
     */
    private boolean clickAlarmBellTime(Preference preference) {
        WakeupDialog wakeupDialog = new WakeupDialog(this);
        wakeupDialog.setOnConfirmListener(new WakeupDialog.OnConfirmListener() {

            @Override
            public void onConfirm(int hour, int minute) {
                String bellFilePath = mInfoHelper.getAlarmBellFileLocation();
                if (TextUtils.isEmpty(bellFilePath)) {
                    showNoBellFileHint();
                } else {
                    String timeStr = String.format(Locale.CHINA, "%02d:%02d", hour, minute);
                    mAlarmBellTimePref.setValue(timeStr);
                    setBellTimeSummary(timeStr);
                    unregisterBell();
                    registerBell(bellFilePath, hour, minute);
                }
            }
        });
        wakeupDialog.show();
        return true;
    }

    private boolean clickPlaySetting(Preference preference) {
        startActivity(new Intent(this, PlaySettingActivity.class));
        return true;
    }

    private boolean clickEvaluateSetting(Preference preference) {
        startActivity(EvaluateSettingActivity.buildIntent(this));
        return true;
    }

    /**
     * Opens a directory picker rooted at external storage. Only a result of exactly one path
     * replaces the save path, so an empty result leaves it unchanged.
     */
    private boolean clickChangeSavePath(Preference preference) {
        FileConfig fileConfig = new FileConfig();
        fileConfig.title = getString(R.string.select_directory);
        fileConfig.multiModel = false;
        fileConfig.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileConfig.startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        fileConfig.selectType = 10;
        FileSelectorDialog fileSelectorDialog = new FileSelectorDialog(this);
        fileSelectorDialog
                .setFileConfig(fileConfig)
                .setOnSelectResultListener(new OnSelectResultListener() {
                    @Override
                    public void onResult(ArrayList<String> paths) {
                        if (paths.size() == 1) {
                            String newPath = paths.get(0);
                            mSavePathPref.setValue(newPath);
                            mSavePathPref.setSummary(newPath);
                        }
                    }
                });
        fileSelectorDialog.show();
        return true;
    }

    private boolean clickClearPictureCache(Preference preference) {
        // The presenter clears the Glide cache and calls resetPictureCacheSummary when done; the
        // summary is not changed here.
        mPresenter.clearPictureCache(Glide.get(getApplicationContext()));
        return true;
    }

    /**
     * Media files are deleted only after the warning dialog is confirmed; the presenter then calls
     * resetMediaCacheSummary.
     */
    private boolean clickClearMediaCache(Preference preference) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.alert)
                .setMessage(R.string.clear_media_cache_warning)
                .setPositiveButton(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mPresenter.clearMediaCache();
                    }
                })
                .setNeutralButton(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create().show();
        return true;
    }

    /**
     * Temporary users are sent to log in rather than unregister. Formal users enter their
     * password, and the presenter checks it and calls onCheckPasswordForUnregisterPassed on
     * success.
     */
    private boolean clickUnregister(Preference preference) {
        if (AccountManager.getInstance().checkUserSignIn()) {
            final User currentUser = AccountManager.getInstance().getCurrentUser();
            if (currentUser.isTempUser()) {
                new AlertDialog.Builder(SoftwareSettingActivity.this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.temp_account_hint)
                        .setPositiveButton(R.string.main_me_go_login,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(SignInUpActivity.buildIntent(
                                                SoftwareSettingActivity.this, SignInUpActivity.OPTION_SIGN_IN));
                                    }
                                })
                        .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else {
                CheckPasswordDialog dialog = new CheckPasswordDialog(this);
                dialog.setOnConfirmListener(new CheckPasswordDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String password) {
                        mPresenter.checkPasswordForUnregister(currentUser.name, password);
                    }
                });
                dialog.show();
            }
        } else {
            startActivity(SignInUpActivity.buildIntent(SoftwareSettingActivity.this, SignInUpActivity.OPTION_SIGN_IN));
        }
        return true;
    }

    /**
     * Measures the Glide cache folder on disk. A size of 0 shows the "no cache" text instead of a
     * formatted "0" size.
     */
    private String getPictureCacheSize() {
        File glideCacheDirectory = new File(mPathHelper.getGlideCache());
        long glideCacheSize = FileSizeUtils.getFolderSize(glideCacheDirectory);
        if (glideCacheSize == 0) {
            return getString(R.string.no_cache);
        } else {
            return FileSizeUtils.formatFileSize(glideCacheSize);
        }
    }

    /**
     * Sums the recorded totalBytes of the finished VOA download tasks whose file still exists on
     * disk. Tasks whose files were deleted outside the download manager are skipped.
     */
    private String getDownloadedMediaFileSize() {
        long totalSize = 0;
        // 5: finished download tasks
        List<DLTaskInfo> voaTasks = DLManager.getInstance().getDLTaskInfosByCategoryAndState(
                Voa.getDownloadCategory(), 5);
        for (DLTaskInfo task : voaTasks) {
            if (task.isFileExist()) {
                totalSize += task.totalBytes;
            }
        }
        if (totalSize == 0) {
            return getString(R.string.no_cache);
        } else {
            return FileSizeUtils.formatFileSize(totalSize);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every menu item is treated as handled; only the home item does
        // anything, which is closing the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Parses "HH:mm" into hour and minute, with (-1, -1) meaning no usable time. Examples: "07:30"
     * gives (7, 30), while "" or "7", which has no minute part and makes values[1] throw, give
     * (-1, -1).
     */
    private Pair<Integer, Integer> makeTime(String str) {
        if (TextUtils.isEmpty(str)) {
            return new Pair<>(-1, -1);
        }
        try {
            String[] values = str.split(":");
            int hour = Integer.parseInt(values[0]);
            int minute = Integer.parseInt(values[1]);
            return new Pair<>(hour, minute);
        } catch (Exception e) {
            Timber.e(e);
        }
        return new Pair<>(-1, -1);
    }

    /**
     * Tells the user that a bell file must be chosen first; the OK button has no listener and
     * simply closes the dialog.
     */
    private void showNoBellFileHint() {
        new AlertDialog.Builder(SoftwareSettingActivity.this)
                .setTitle(R.string.alert)
                .setMessage(R.string.alarm_bell_not_set_tips)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    private void setAutoSignInValidityDateSummary(int days) {
        Timber.i("set auto sign in validity date summary, value: %s", days);
        String summaryInfo = getString(R.string.auto_sign_in_validity_date_summary_info, days);
        mAutoSignInValidityDatePref.setSummary(summaryInfo);
    }

    private void setBellTimeSummary(String str) {
        Timber.i("set bell time summary, str: %s", str);
        // An empty time string restores the generic summary; otherwise the stored "HH:mm" text is
        // placed into the alarm time template.
        if (TextUtils.isEmpty(str)) {
            mAlarmBellTimePref.setSummary(R.string.alarm_bell_time_summary);
        } else {
            mAlarmBellTimePref.setSummary(getString(R.string.alarm_bell_time_info, str));
        }
    }

    /**
     * Builds a PendingIntent with the same target and request code 0 as registerBell so that
     * AlarmManager.cancel finds the scheduled alarm. PendingIntent matching does not compare
     * intent extras.
     */
    private void unregisterBell() {
        Intent i = BellActivity.buildIntent(this, "");
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * Schedules the first alarm at the next occurrence of hour:minute, then repeats it every 24
     * hours. Example: at 21:00 a 07:30 alarm would fall earlier today, so 24 hours are added and
     * it first fires at 07:30 tomorrow.
     */
    private void registerBell(String bellFilePath, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + 24 * 60 * 60 * 1000);
        }
        Intent i = BellActivity.buildIntent(this, bellFilePath);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // newest bell file path is the one delivered.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                24 * 60 * 60 * 1000, pi);
    }

    @Override
    public void showMessage(int messageResId) {
        ToastFactory.showShort(this, messageResId);
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void resetPictureCacheSummary() {
        // Called by the presenter after the picture cache is cleared, so the size is not measured
        // again.
        mPictureCachePref.setSummary(R.string.no_cache);
    }

    @Override
    public void resetMediaCacheSummary() {
        mMediaCachePref.setSummary(R.string.no_cache);
    }

    @Override
    public void setWaitDialogContent(int contentResId) {
        // The presenter passes a string resource, which is resolved here before being set on the
        // dialog.
        mWaitDialog.setContent(getString(contentResId));
    }

    @Override
    public void setWaitDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onCheckPasswordForUnregisterPassed(final String username, final String password) {
        new AlertDialog.Builder(SoftwareSettingActivity.this)
                .setTitle(R.string.hint)
                .setMessage(R.string.unregister_hint_content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(
                        R.string.go_unregister,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                mPresenter.unregister(username, password);
                            }
                        })
                .create()
                .show();
    }

    @Override
    public void onUnregisterAccomplished(final String unregisteredUsername) {
        // Signs out first, then removes stored sign-in data only where it belongs to the
        // unregistered account, so data saved for a different user is kept.
        AccountManager.getInstance().logout();
        String serializedUserInfo = mInfoHelper.getSerializedUser();
        if (!TextUtils.isEmpty(serializedUserInfo)) {
            // Deserializes the saved user only to compare its name; the entry is cleared only when
            // the name matches.
            User user = GsonUtils.toObject(serializedUserInfo, User.class);
            if (unregisteredUsername.equals(user.name)) {
                mInfoHelper.putSerializedUser("");
            }
        }
        // The saved username and password are cleared together when the username matches, so a
        // stale password is never left without its username.
        String serializedUsername = mInfoHelper.getSavedUsername();
        if (unregisteredUsername.equals(serializedUsername)) {
            mInfoHelper.putSavedUsername("");
            mInfoHelper.putSavedPassword("");
        }
        ToastFactory.showShort(this, getString(R.string.unregister_accomplished, unregisteredUsername));
        // Disables the item because no formal user is signed in any more, matching the check made
        // in onPostCreate.
        mUnregisterPref.setEnabled(false);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
