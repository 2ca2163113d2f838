/*
 * One sentence of a lesson as a read-aloud item, holding its text, translation, timing, score and
 * the locations of the user's recording. Two path families come from recordDir, type, voaid,
 * paraID and indexID. The flat record paths are used while IyuIseManager records and converts. The
 * per-lesson saving paths hold the MP3 whose presence decides whether the item is playable and
 * sendable. Playback prefers the saved local MP3 and falls back to the uploaded recording; sharing
 * needs rvc to be set.
 */
package com.zaldenix.headlinelibrary.manager.evaluate;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.Playable;

import java.io.File;

public class ReadEvaluateItem implements Playable {

    /**
     * Sentinel endTime checked by isPlayToTheEnd. getDuration returns 0 for it, because it is
     * below any non-negative startTime.
     */
    public static final long TO_THE_END = -233;
    public String sentence;
    public String sentenceCN;
    public String indexID;
    public String paraID;
    public String type;
    public int voaid;
    public String url;
    public String picUrl;
    public SpannableStringBuilder readResult;
    public String lowScoreWords;
    public int order;
    /**
     * -1 means not scored yet; isRead needs a value of 0 or more.
     */
    public int readScore = -1;

    //录音文件所在的文件夹
    public String recordDir;

    public ReadVoiceComment rvc;
    public long startTime;
    public long endTime;

    public long getDuration() {
        // For example, startTime 1000 and endTime 3500 give 2500. A negative startTime, or an
        // endTime not after startTime, gives 0.
        if (startTime >= 0 && endTime > startTime) {
            return endTime - startTime;
        } else {
            return 0;
        }
    }

    public boolean isPlayToTheEnd() {
        return endTime == TO_THE_END;
    }

    public boolean isRead() {
        return readScore >= 0 && (readResult != null || !TextUtils.isEmpty(url));
    }

    public String getSavingDirPath() {
        // recordDir is joined without a separator, so it must end in one. For example, recordDir
        // "/r/", type "cn" and voaid 1000 give "/r/cn/1000/".
        return recordDir + type + "/" + voaid + "/";
    }

    // /mnt/.../savingDir/hl-ugs-1-1.pcm
    public String getSavingPCMPath() {
        return getSavingDirPath() + "hl-ugs-" + paraID + "-" + indexID + ".pcm";
    }

    // /mnt/.../savingDir/hl-ugs-1-1.mp3
    public String getSavingMP3Path() {
        return getSavingDirPath() + "hl-ugs-" + paraID + "-" + indexID + ".mp3";
    }


    //===========================内部==========================

    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.pcm
    public String getRecordPCMPath() {
        // These sit flat in recordDir with type and voaid in the file name, while the saving paths
        // put type and voaid in folders.
        return recordDir + "hl-ugs-" + type + "-" + voaid + "-" + paraID + "-" + indexID + ".pcm";
    }

    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.wav
    public String getRecordWavPath() {
        return recordDir + "hl-ugs-" + type + "-" + voaid + "-" + paraID + "-" + indexID + ".wav";
    }

    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.mp3
    public String getRecordMp3Path() {
        return recordDir + "hl-ugs-" + type + "-" + voaid + "-" + paraID + "-" + indexID + ".mp3";
    }


    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.pcm
    public void clearRecordPCM() {
        // Only the record files are deleted here, never the saved copies under getSavingDirPath.
        File file = new File(getRecordPCMPath());
        if (file.exists()) {
            file.delete();
        }
    }

    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.wav
    public void clearRecordWAV() {
        File file = new File(getRecordWavPath());
        if (file.exists()) {
            file.delete();
        }
    }

    // /mnt/.../some_record_dir/hl-ugs-cn-1000-10-3.mp3
    public void clearRecordMP3() {
        File file = new File(getRecordMp3Path());
        if (file.exists()) {
            file.delete();
        }
    }

    public boolean hasPlayableFile() {
        File file = new File(getSavingMP3Path());
        return file.exists();
    }

    public boolean isSendable() {
        // Sendable means a saved MP3 exists and no rvc is attached yet. Once rvc is set, the item
        // counts as shareable instead.
        return hasPlayableFile() && rvc == null;
    }

    public boolean isShareable() {
        return rvc != null;
    }

    public String getFullUrl() {
        return "http://userspeech.zaldenix.cn/voa/" + url;
    }

    @Override
    public String getPlayableUrl() {
        String srcPath = getSavingMP3Path();
        File file = new File(srcPath);
        // The saved local MP3 is preferred over the uploaded copy. The local path is also returned
        // when neither exists, so callers may get the path of a missing file.
        if (file.exists()) {
            return srcPath;
        } else {
            if (!TextUtils.isEmpty(url)) {//检查远程录音
                return getFullUrl();
            } else {//没有本地也没有远程录音时，返回本地路径
                return srcPath;
            }
        }
    }

    @Override
    public void refreshPlayableUrl() {
        //do nothing
    }

    public String getShareUrl() {
        // Returns an empty string rather than null when there is no rvc or no type. The addr
        // parameter is appended only when url is non-empty.
        if (rvc == null || TextUtils.isEmpty(type)) {
            return "";
        }
        String url = "http://voa.zaldenix.cn/voa/play.jsp?"
                + "id=" + rvc.id + "&appid=" + IHeadlineManager.appId + "&apptype=" + type;
        if (!TextUtils.isEmpty(this.url)) {
            url += "&addr=" + this.url;
        }
        return url;
    }

    public String getShareImageUrl() {
        return picUrl;
    }

    public String getShareAudioUrl() {
        return rvc != null ? "http://userspeech.zaldenix.cn/voa/" + rvc.shuoshuo : "";
    }

    public String getShareTitle(Context context) {
        // The username is wrapped in square brackets, or left empty when there is none. It is then
        // formatted with readScore into the share string resource.
        String userName = TextUtils.isEmpty(IyuUserManager.getInstance().getUsername()) ? ""
                : ("[" + IyuUserManager.getInstance().getUsername() + "]");

        return context.getString(R.string.headline_evaluate_score_share_hint, userName, readScore);
    }

    public String getShareLongText(Context context) {
        return sentence + " " + sentenceCN;
    }

    public String getShareShortText(Context context) {
        return sentence;
    }

}
