/*
 * The bar under the sentence list of the read-aloud page: "merge" joins the user's sentence
 * recordings into one reading of the whole article (on the server, or locally from the recorded
 * files), which can then be played, published to the rank, and once published shared.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldenix.play.Player;
import com.zaldenix.voaseries.R;

import java.io.File;

public class AudioMergerView extends LinearLayout {

    interface ActionListener {
        /**
         * Stops the sentence players and the evaluation before the merged reading plays.
         */
        void stopOtherJob();

        void onMerge();

        /**
         * @param audioFile the merged audio when it was merged locally, else null (the server
         *                  holds it under the meta's mergeUrl)
         */
        void onPublish(File audioFile, MergeAudioMeta metaData);

        void onShare(MergeAudioResponse response);
    }

    private final Button mPlayBtn;
    private final Button mPublishBtn;
    private final Button mShareBtn;

    private ActionListener mListener;
    private Player mPlayer;
    private boolean mEnableShare = true;
    private String mAudioPath;
    private MergeAudioMeta mMeta;
    private MergeAudioResponse mResponse;

    public AudioMergerView(Context context) {
        this(context, null);
    }

    public AudioMergerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_audio_merger, this, true);
        mPlayBtn = findViewById(R.id.button_merge_play);
        mPublishBtn = findViewById(R.id.button_merge_publish);
        mShareBtn = findViewById(R.id.button_merge_share);
        findViewById(R.id.button_merge).setOnClickListener(v -> {
            if (mListener != null) {
                stopPlay();
                mListener.onMerge();
            }
        });
        mPlayBtn.setOnClickListener(v -> togglePlay());
        mPublishBtn.setOnClickListener(v -> {
            if (mListener != null && mMeta != null) {
                mListener.onPublish(mMeta.mergeUrl == null ? new File(mAudioPath) : null, mMeta);
            }
        });
        mShareBtn.setOnClickListener(v -> {
            if (mListener != null && mResponse != null) {
                mListener.onShare(mResponse);
            }
        });
        reset();
    }

    void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    void setEnableShare(boolean enable) {
        mEnableShare = enable;
        mShareBtn.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Back to nothing merged.
     */
    void reset() {
        stopPlay();
        mAudioPath = null;
        mMeta = null;
        mResponse = null;
        mPlayBtn.setEnabled(false);
        mPublishBtn.setEnabled(false);
        mShareBtn.setEnabled(false);
    }

    void setAudio(String path, MergeAudioMeta meta) {
        stopPlay();
        mAudioPath = path;
        mMeta = meta;
        mResponse = null;
        mPlayBtn.setEnabled(true);
        mPublishBtn.setEnabled(true);
        mShareBtn.setEnabled(false);
    }

    void setPublish(boolean enable) {
        mPublishBtn.setEnabled(enable && mMeta != null);
    }

    void setResponse(MergeAudioResponse response) {
        mResponse = response;
        mPublishBtn.setEnabled(false);
        mShareBtn.setEnabled(mEnableShare);
    }

    void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayBtn.setText(R.string.merge_play);
    }

    void destroy() {
        if (mPlayer != null) {
            mPlayer.stopAndRelease();
            mPlayer = null;
        }
    }

    private void togglePlay() {
        if (mAudioPath == null) {
            return;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlay();
            return;
        }
        if (mListener != null) {
            mListener.stopOtherJob();
        }
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        mPlayer.startToPlay(mAudioPath);
        mPlayBtn.setText(R.string.merge_pause);
    }
}
