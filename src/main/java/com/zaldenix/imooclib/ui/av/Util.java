/*
 * Static helpers for the player pages: initialize opens a study record and accomplish closes it,
 * and both stamp the current time through one shared formatter. The rest format play times, share
 * a page, show a closing dialog and unpack a courseware zip.
 */
package com.zaldenix.imooclib.ui.av;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.StudyRecord;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareObject;
import com.zaldenix.share.ShareType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 播放页（视频、PPT、原文）共用：学习记录、时间显示、分享、出错提示、解压课件
 */
class Util {

    /**
     * Gives 24-hour time to the second; both record methods use it, so start and end share one
     * format.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 开始一条学习记录
     */
    static StudyRecord initialize(int lessonId, String lesson, int uid) {
        StudyRecord record = new StudyRecord();
        record.lessonId = lessonId;
        record.lesson = lesson;
        record.uid = uid;
        record.startTime = SDF.format(new Date());
        // endTime stays empty and endFlag unset until accomplish fills both.
        record.endTime = "";
        return record;
    }

    /**
     * 结束学习记录，endFlag："1" 学完，"0" 中途停止
     */
    static StudyRecord accomplish(StudyRecord record, String endFlag) {
        // Changes the record passed in and returns that same record.
        record.endTime = SDF.format(new Date());
        record.endFlag = endFlag;
        return record;
    }

    static String getMacAddress(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID becomes an empty string, so callers never receive null.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * 毫秒转 分:秒
     */
    static String formatTime(long millis) {
        // Milliseconds are dropped and minutes do not wrap at an hour: 3725000 ms is 3725 s,
        // printed 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    static void showShare(Context context, String title, String titleUrl, String imageUrl, String text,
                          String url, String siteUrl) {
        // Only title, text, url and imageUrl reach the share, which is sent as a webpage with no
        // callback.
        ShareObject object = new ShareObject(title, text, url, imageUrl);
        ShareExecutor.getInstance().oneKeyShare(context, object, ShareType.WEBPAGE, null);
    }

    /**
     * 提示后关闭页面
     */
    static void showFinishDialog(final Activity activity, String title, String message) {
        // The dialog is not cancelable, so only OK closes it, and OK also finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> activity.finish())
                .show();
    }

    /**
     * 把课件压缩包解压到 dir
     */
    static void upzip(File zip, String dir) throws IOException {
        File root = new File(dir);
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // An entry such as ../a.txt resolves outside dir by canonical path and makes the
                // call throw; files written before it stay on disk.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because a file entry may come with no
                // directory entry before it.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
