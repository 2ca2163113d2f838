/*
 * Wraps the app's default SharedPreferences with typed getters and setters for user settings.
 * Keys, and most defaults, come from string, bool and integer resources, resolved on every call
 * through the Resources captured at construction. Renaming a key resource therefore moves the
 * setting to a new entry, and the old value is no longer read. Numeric defaults kept as string
 * resources are parsed on every read, so a malformed default string throws NumberFormatException.
 * init must run before getInstance, which throws NullPointerException otherwise; repeated init
 * calls keep the first instance.
 */
package com.zaldenix.voaseries.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.zaldenix.voaseries.R;

/**
 * Preference助手，方便存取Preference
 */
public class PreferencesHelper {
    private static PreferencesHelper sInstance;

    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new PreferencesHelper(appContext);
        }
    }

    public static PreferencesHelper getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("PreferenceHelper is not initialized yet");
        }
        return sInstance;
    }

    private final SharedPreferences mPref;
    private final Resources mResources;

    private PreferencesHelper(Context context) {
        // The default preferences file is shared by any code that uses getDefaultSharedPreferences
        // with the same package.
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        mResources = context.getResources();
    }

    /**
     * Removes every entry in the default preferences file, not only the keys this class names.
     * Afterwards each getter returns its resource default.
     */
    public void clear() {
        mPref.edit().clear().apply();
    }

    public boolean has(String key) {
        return mPref.contains(key);
    }

    /**
     * Resolves a string resource id to the key name first. For example,
     * has(R.string.night_mode_key) checks the night-mode key.
     */
    public boolean has(int res) {
        return has(mResources.getString(res));
    }

    /**
     * These raw accessors take the key name itself and the caller's default. Reading a key stored
     * with a different type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }

    /**
     * 评测引擎类型
     *
     * @param type 评测类型
     */
    public void putEvaluateEngineType(int type) {
        // The key is looked up from a string resource on each write, so puts and gets always agree
        // as long as they use the same resource.
        mPref.edit()
                .putInt(mResources.getString(R.string.evaluate_engine_key), type)
                .apply();
    }

    /**
     * 评测引擎类型
     */
    public int getEvaluateEngineType() {
        // When the key is absent, the default string resource is parsed with Integer.parseInt on
        // each call. For example, a default resource of "1" yields 1.
        return mPref.getInt(mResources.getString(R.string.evaluate_engine_key),
                Integer.parseInt(mResources.getString(R.string.evaluate_engine_default_value)));
    }

    /**
     * 是否在进行评测时进行循环播放
     */
    public void putEvaluatePlayLoop(boolean loop) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.evaluate_original_play_loop_key), loop)
                .apply();
    }

    /**
     * 是否在进行评测时进行循环播放
     *
     * @return false单次播放，true单句循环
     */
    public boolean getEvaluatePlayLoop() {
        // Boolean defaults come straight from bool resources, so no parsing is involved for
        // boolean settings.
        return mPref.getBoolean(mResources.getString(R.string.evaluate_original_play_loop_key),
                mResources.getBoolean(R.bool.evaluate_original_play_loop_default_value));
    }

    /**
     * App语言（设置项）
     *
     * @param language 语言
     */
    public void putAppLanguage(String language) {
        mPref.edit()
                .putString(mResources.getString(R.string.app_language_key), language)
                .apply();
    }

    /**
     * @see #putAppLanguage(String)
     */
    public String getAppLanguage() {
        // The default language is taken as-is from a string resource; no parsing is needed.
        return mPref.getString(mResources.getString(R.string.app_language_key),
                mResources.getString(R.string.app_language_default_value));
    }

    /**
     * 播放器类型
     *
     * @param type 播放器类型
     */
    public void putPlayerType(int type) {
        mPref.edit().putInt(mResources.getString(R.string.player_type_key), type).apply();
    }

    /**
     * 播放器类型
     */
    public int getPlayerType() {
        // Follows the same absent-key rule as the engine type: the string default is parsed to an
        // int.
        return mPref.getInt(mResources.getString(R.string.player_type_key),
                Integer.parseInt(mResources.getString(R.string.player_type_default_value)));
    }

    /**
     * 播放模式
     */
    public void putPlayingMode(int mode) {
        mPref.edit().putInt(mResources.getString(R.string.playing_mode_key), mode).apply();
    }

    /**
     * 播放模式
     */
    public int getPlayingMode() {
        // The playing mode default is likewise a string resource parsed to an int when the key is
        // missing.
        return mPref.getInt(mResources.getString(R.string.playing_mode_key),
                Integer.parseInt(mResources.getString(R.string.playing_mode_default_value)));
    }

    /**
     * 播放速度
     */
    public void putPlayingSpeed(float speed) {
        // Stored as a float, so reading the same key with getInt would throw ClassCastException.
        mPref.edit().putFloat(mResources.getString(R.string.playing_speed_key), speed).apply();
    }

    /**
     * 播放速度
     */
    public float getPlayingSpeed() {
        // The default string resource is parsed with Float.parseFloat. For example, a resource of
        // "1.0" gives 1.0f.
        return mPref.getFloat(mResources.getString(R.string.playing_speed_key),
                Float.parseFloat(mResources.getString(R.string.playing_speed_default_value)));
    }

    /**
     * 插入耳机时是否自动播放
     */
    public void putPlugInAutoPlay(boolean plugInAutoPlay) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.plug_in_auto_play_key), plugInAutoPlay)
                .apply();
    }

    /**
     * 插入耳机时是否自动播放
     *
     * @return true 会自动
     */
    public boolean getPlugInAutoPlay() {
        // Returns the bool resource default until putPlugInAutoPlay has written a value.
        return mPref.getBoolean(mResources.getString(R.string.plug_in_auto_play_key),
                mResources.getBoolean(R.bool.plug_in_auto_play_default_value));
    }

    /**
     * 拔掉耳机时，是否自动暂停
     */
    public void putPullOutAutoPause(boolean pullOutAutoPause) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.pull_out_auto_pause_key), pullOutAutoPause)
                .apply();
    }

    /**
     * 拔掉耳机时，是否自动暂停
     *
     * @return true 会自动
     */
    public boolean getPullOutAutoPause() {
        // Independent of the plug-in setting. The two flags live under separate keys and can be
        // combined freely.
        return mPref.getBoolean(mResources.getString(R.string.pull_out_auto_pause_key),
                mResources.getBoolean(R.bool.pull_out_auto_pause_default_value));
    }

    /**
     * 播放或学习界面是否显示中文
     */
    public void putShowChinese(boolean showChinese) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.show_chinese_key), showChinese)
                .apply();
    }

    /**
     * 播放或学习界面是否显示中文
     *
     * @return true 显示
     */
    public boolean getShowChinese() {
        // The default comes from a bool resource, so it can differ between resource
        // configurations.
        return mPref.getBoolean(mResources.getString(R.string.show_chinese_key),
                mResources.getBoolean(R.bool.show_chinese_default_value));
    }

    /**
     * 字幕滚动是否同步
     *
     * @param synchronizedScrolling 是否同步（跟随）
     */
    public void putSynchronizedScrolling(boolean synchronizedScrolling) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.synchronized_scrolling_key), synchronizedScrolling)
                .apply();
    }

    /**
     * 字幕滚动是否同步
     *
     * @return true同步（跟随）
     */
    public boolean getSynchronizedScrolling() {
        // Like the other boolean settings, the absent-key value is read from a bool resource.
        return mPref.getBoolean(mResources.getString(R.string.synchronized_scrolling_key),
                mResources.getBoolean(R.bool.synchronized_scrolling_default_value));
    }

    /**
     * 使屏幕常亮
     *
     * @param keepScreenOn 是否常亮
     */
    public void putKeepScreenOn(boolean keepScreenOn) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.keep_screen_on_key), keepScreenOn)
                .apply();
    }

    /**
     * 使屏幕常亮
     *
     * @return true 常亮
     */
    public boolean getKeepScreenOn() {
        // Only stores the flag; applying it to a window is up to callers.
        return mPref.getBoolean(mResources.getString(R.string.keep_screen_on_key),
                mResources.getBoolean(R.bool.keep_screen_on_default_value));
    }

    public void putLongPressMode(int mode) {
        mPref.edit().putInt(mResources.getString(R.string.long_press_key), mode).apply();
    }

    /**
     * Long-press mode has no integer resource default; its string default is parsed with
     * Integer.parseInt.
     */
    public int getLongPressMode() {
        return mPref.getInt(mResources.getString(R.string.long_press_key),
                Integer.parseInt(mResources.getString(R.string.long_press_default_value)));
    }

    /**
     * 字幕高亮颜色
     *
     * @param color 颜色值
     */
    public void putSubtitleHighlightColor(int color) {
        mPref.edit()
                .putInt(mResources.getString(R.string.subtitle_highlight_color_key), color)
                .apply();
    }

    /**
     * 字幕高亮颜色
     *
     * @return 颜色值
     */
    public int getSubtitleHighlightColor() {
        // The color is stored as a plain int, with the default read from an integer resource.
        return mPref.getInt(mResources.getString(R.string.subtitle_highlight_color_key),
                mResources.getInteger(R.integer.subtitle_highlight_color_default_value));
    }

    /**
     * 字幕字体大小
     *
     * @param textSize 字体大小
     */
    public void putSubtitleTextSize(int textSize) {
        mPref.edit()
                .putInt(mResources.getString(R.string.subtitle_font_size_key), textSize)
                .apply();
    }

    /**
     * 字幕字体大小
     *
     * @return 字体大小
     */
    public int getSubtitleTextSize() {
        // The text size default also comes from an integer resource rather than a parsed string.
        return mPref.getInt(mResources.getString(R.string.subtitle_font_size_key),
                mResources.getInteger(R.integer.subtitle_font_size_default_value));
    }

    /**
     * 是否提示用户用流量下载
     */
    public void putMobileDataDownloadHint(boolean mobileDataDownloadHint) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.mobile_data_download_hint_key), mobileDataDownloadHint)
                .apply();
    }

    /**
     * 是否提示用户用流量下载
     *
     * @return true 提示
     */
    public boolean getMobileDataDownloadHint() {
        // The default comes from a bool resource until the user stores a choice.
        return mPref.getBoolean(mResources.getString(R.string.mobile_data_download_hint_key),
                mResources.getBoolean(R.bool.mobile_data_download_hint_default_value));
    }

    /**
     * 是否显示完成学习的提示
     */
    public void putStudyAccomplishHint(boolean studyAccomplishHint) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.study_accomplish_hint_key), studyAccomplishHint)
                .apply();
    }

    /**
     * 是否显示完成学习的提示
     *
     * @return true 显示提示
     */
    public boolean getStudyAccomplishHint() {
        // Returns the bool resource default when the key has never been written.
        return mPref.getBoolean(mResources.getString(R.string.study_accomplish_hint_key),
                mResources.getBoolean(R.bool.study_accomplish_hint_default_value));
    }

    public void putNightMode(boolean nightMode) {
        mPref.edit().putBoolean(mResources.getString(R.string.night_mode_key), nightMode).apply();
    }

    /**
     * Same pattern as the other boolean settings, with the default taken from a bool resource.
     */
    public boolean getNightMode() {
        return mPref.getBoolean(mResources.getString(R.string.night_mode_key),
                mResources.getBoolean(R.bool.night_mode_default_value));
    }

    /**
     * 设置存放媒体文件的SD卡路径
     *
     * @param path 路径
     */
    public void putMediaSavingPath(String path) {
        mPref.edit()
                .putString(mResources.getString(R.string.media_saving_path_key), path)
                .apply();
    }

    /**
     * 获取存放媒体文件的SD卡路径
     *
     * @return 路径，未设置时为空串
     */
    public String getMediaSavingPath() {
        // The default is a literal empty string, not a resource value.
        return mPref.getString(mResources.getString(R.string.media_saving_path_key), "");
    }

    /**
     * 是否自动登录
     */
    public void putAutoSignIn(boolean autoSignIn) {
        mPref.edit()
                .putBoolean(mResources.getString(R.string.auto_sign_in_key), autoSignIn)
                .apply();
    }

    /**
     * 是否自动登录
     *
     * @return true 自动
     */
    public boolean getAutoSignIn() {
        // Reads the bool resource default until putAutoSignIn has stored a value.
        return mPref.getBoolean(mResources.getString(R.string.auto_sign_in_key),
                mResources.getBoolean(R.bool.auto_sign_in_default_value));
    }

    /**
     * 自动登录有效时间
     *
     * @param date 有效时间
     */
    public void putAutoSignInValidityDate(int date) {
        mPref.edit()
                .putInt(mResources.getString(R.string.auto_sign_in_validity_date_key), date)
                .apply();
    }

    /**
     * 获取自动登录时间
     *
     * @return 过期时间
     */
    public int getAutoSignInValidityDate() {
        // Stored as an int. The absent-key default is parsed from a string resource with
        // Integer.parseInt.
        return mPref.getInt(mResources.getString(R.string.auto_sign_in_validity_date_key),
                Integer.parseInt(mResources.getString(R.string.auto_sign_in_validity_date_default_value)));
    }
}
