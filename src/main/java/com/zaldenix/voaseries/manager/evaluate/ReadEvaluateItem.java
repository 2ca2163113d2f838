/*
 * Holds one sentence to read aloud with its translation, score, timing and recording locations,
 * and serves it to the player and share features. Fresh recording files sit directly in recordDir,
 * while files kept for playback and sending sit in a per-voaid subfolder; both are named from
 * paraID and indexID. getPlayableUrl prefers the kept MP3, then the remote url. Whether rvc is set
 * decides between sendable and shareable.
 */
package com.zaldenix.voaseries.manager.evaluate;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zaldenix.play.Playable;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.Shareable;
import com.zaldenix.voaseries.manager.account.AccountManager;

import java.io.File;

public class ReadEvaluateItem implements Playable, Shareable {

    /**
     * Sentinel stored in endTime and tested only by isPlayToTheEnd; being negative, it makes
     * getDuration return 0.
     */
    public final static long TO_THE_END = -233;

    public String sentence;
    public String sentenceCN;
    public String url;
    public String paraID;
    public String indexID;
    public String lowScoreWords;
    public int readScore = -1;
    public SpannableStringBuilder readResult;

    public int voaid;
    public int order;

    public String recordDir;

    public long startTime;
    public long endTime;

    public ReadVoiceComment rvc;
    public String picUrl;

    public long getDuration() {
        // Yields 0 unless the range is valid, e.g. 1200 to 3500 gives 2300, while a startTime of
        // -1 or an endTime of TO_THE_END gives 0.
        return (startTime >= 0 && endTime > startTime) ? (endTime - startTime) : 0;
    }

    public boolean isPlayToTheEnd() {
        return endTime == TO_THE_END;
    }

    public boolean isRead() {
        // readScore starts at -1, so an item counts as read only after a score of 0 or more is set
        // and either a local result or a remote url exists.
        return readScore >= 0 && (readResult != null || !TextUtils.isEmpty(url));
    }

    public String getSavingDirPath() {
        // recordDir is joined with no separator, so it must end with one; with "/r/", voaid 12,
        // paraID "3" and indexID "5" the saving MP3 is "/r/12/ugs-3-5.mp3" and the recording MP3
        // is "/r/ugs-3-5.mp3".
        return recordDir + voaid + "/";
    }

    public String getSavingPCMPath() {
        return getSavingDirPath() + "ugs-" + paraID + "-" + indexID + ".pcm";
    }

    public String getSavingMP3Path() {
        return getSavingDirPath() + "ugs-" + paraID + "-" + indexID + ".mp3";
    }

    public String getRecordPCMPath() {
        return recordDir + "ugs-" + paraID + "-" + indexID + ".pcm";
    }

    public String getRecordWavPath() {
        return recordDir + "ugs-" + paraID + "-" + indexID + ".wav";
    }

    public String getRecordMp3Path() {
        return recordDir + "ugs-" + paraID + "-" + indexID + ".mp3";
    }

    public void clearRecordPCM() {
        File pcm = new File(getRecordPCMPath());
        if (pcm.exists()) {
            pcm.delete();
        }
    }

    public void clearRecordWAV() {
        File wav = new File(getRecordWavPath());
        if (wav.exists()) {
            wav.delete();
        }
    }

    public void clearRecordMP3() {
        File mp3 = new File(getRecordMp3Path());
        if (mp3.exists()) {
            mp3.delete();
        }
    }

    public boolean hasPlayableFile() {
        File mp3File = new File(getSavingMP3Path());
        return mp3File.exists();
    }

    public boolean isSendable() {
        // True only while no comment record exists; once rvc is set the item stops being sendable
        // and becomes shareable.
        return hasPlayableFile() && rvc == null;
    }

    public boolean isShareable() {
        return rvc != null;
    }

    @Override
    public void refreshPlayableUrl() {

    }

    public String getFullUrl() {
        return "http://media.example/voa/" + url;
    }

    @Override
    public String getPlayableUrl() {
        String mp3File = getSavingMP3Path();
        if (new File(mp3File).exists()) {
            return mp3File;
        } else if (!TextUtils.isEmpty(url)) {
            return getFullUrl();
        } else {
            return mp3File; // No url or local file.
        }
    }

    @Override
    public String getShareUrl() {
        if (rvc != null) {
            // The link carries rvc.id and, when the item has a url, appends it as the addr
            // parameter.
            String url = "http://media.example/voa/play.jsp?id=" + rvc.id + "&appid=YOUR_APP_ID&apptype=voavideo";
            if (!TextUtils.isEmpty(this.url)) {
                url += "&addr=" + this.url;
            }
            return url;
        } else {
            return "";
        }
    }

    @Override
    public String getShareImageUrl() {
        return picUrl;
    }

    @Override
    public String getShareAudioUrl() {
        if (rvc != null) {
            return "http://media.example/voa/" + rvc.shuoshuo;
        } else {
            return "";
        }
    }

    @Override
    public String getShareTitle(Context context) {
        String u = "";
        // The username is wrapped in brackets, or left empty when none is set, then formatted
        // together with readScore into the share hint resource.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUsername())) {
            u = "[" + AccountManager.getInstance().getUsername() + "]";
        }
        return context.getString(R.string.evaluate_score_share_hint, u, readScore);
    }

    @Override
    public String getShareLongText(Context context) {
        return sentence + " " + sentenceCN;
    }

    @Override
    public String getShareShortText(Context context) {
        return sentence;
    }
}
