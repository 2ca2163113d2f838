/*
 * Helpers of the content screens: reading records, the device id sent with them, sharing and the
 * subtitles built from a headline's sentences.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.share.ShareObject;
import com.zaldenix.share.SharePlatform;
import com.zaldenix.share.ShareType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {

    /**
     * A record of the headline lessonId, started now.
     */
    public static StudyRecord initialize(String lessonId) {
        StudyRecord record = new StudyRecord();
        record.lessonId = lessonId;
        record.startTime = Constant.SDF.format(new Date());
        record.endTime = "";
        return record;
    }

    /**
     * Ends the record now.
     *
     * @param paraId the paragraph reached, counted from 0
     * @param total  the number of paragraphs
     */
    public static StudyRecord accomplish(StudyRecord record, String lesson, String endFlag, int testMode,
                                         int wordCount, int uid, int paraId, int total) {
        record.endTime = Constant.SDF.format(new Date());
        record.lesson = lesson;
        record.endFlag = endFlag;
        record.testMode = String.valueOf(testMode);
        record.wordCount = wordCount;
        record.uid = uid;
        record.paraId = paraId;
        record.total = total;
        return record;
    }

    /**
     * Words read a second between the record's start and end; a read of under a second counts as
     * one second.
     */
    public static int calculateSpeed(StudyRecord record) {
        try {
            long start = Constant.SDF.parse(record.startTime).getTime();
            long end = Constant.SDF.parse(record.endTime).getTime();
            long seconds = Math.max(1, (end - start) / 1000);
            return (int) (record.wordCount / seconds);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String getMacAddress(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * Credit rule of a share: to a friend (QQ, WeChat, WeChat favourite) 45, to a public place 46.
     */
    public static int getPlatformSRId(String platform) {
        if (SharePlatform.QQ.equals(platform) || SharePlatform.Wechat.equals(platform)
                || SharePlatform.WechatFavorite.equals(platform)) {
            return 45;
        }
        return 46;
    }

    public static void showShare(Context context, String title, String text, String url, String imageUrl,
                                 ShareListener listener) {
        ShareObject object = new ShareObject(title, text, url, imageUrl);
        ShareExecutor.getInstance().oneKeyShare(context, object, ShareType.WEBPAGE, listener);
    }

    /**
     * Opens the app store at the search for the app of this headline type.
     */
    public static void goAppStore(String type, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(type)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One subtitle a sentence, starting at the sentence's time in milliseconds.
     */
    public static List<ChForeignSubtitle> transform(List<HeadlineDetail> details, int mode) {
        List<ChForeignSubtitle> subtitles = new ArrayList<>(details.size());
        for (HeadlineDetail detail : details) {
            long start = 0;
            try {
                start = (long) (Double.parseDouble(detail.timing) * 1000);
            } catch (NumberFormatException | NullPointerException e) {
                // a sentence without time starts at 0
            }
            subtitles.add(new ChForeignSubtitle(start, detail.sentence, detail.sentenceCn, mode));
        }
        return subtitles;
    }
}
