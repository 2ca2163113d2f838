/*
 * The bar under the sentence list of the evaluation page: "merge" joins the user's sentence
 * recordings into one reading of the whole text (done on the server), which can then be played,
 * published to the rank, and once published shared.
 */
package com.zaldenix.headlinelibrary.ui.content.eval;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldenix.headlinelibrary.R;
import com.zaldenix.play.Player;

import java.io.File;

/**
 * The owner calls reset, setAudio, setResponse and setPublish to move through the steps: nothing
 * merged, merged, then published. Each step enables only the buttons that step allows.
 */
public class AudioMergerView extends LinearLayout {

    interface ActionListener {
        /**
         * Stops the sentence players and the evaluation before the merged reading plays.
         */
        void stopOtherJob();

        void onMerge();

        /**
         * @param audioFile the merged audio when it is a local file, else null
         */
        void onPublish(File audioFile, MergeAudioMeta metaData);

        void onShare(MergeAudioResponse response);
    }

    private final Button mMergeBtn;
    private final Button mPlayBtn;
    private final Button mPublishBtn;
    private final Button mShareBtn;

    private ActionListener mListener;
    private Player mPlayer;
    /**
     * When false, the share button stays hidden even after publishing.
     */
    private boolean enableShare = true;
    /**
     * Address of the merged audio; togglePlay does nothing while it is null.
     */
    private String mAudioUrl;
    private MergeAudioMeta mMeta;
    private MergeAudioResponse mResponse;

    public AudioMergerView(Context context) {
        this(context, null);
    }

    public AudioMergerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.headline_layout_audio_merger, this, true);
        mMergeBtn = findViewById(R.id.button_merge);
        mPlayBtn = findViewById(R.id.button_merge_play);
        mPublishBtn = findViewById(R.id.button_merge_publish);
        mShareBtn = findViewById(R.id.button_merge_share);
        mMergeBtn.setOnClickListener(v -> {
            if (mListener != null) {
                // The merged reading is paused before a new merge is asked for.
                stopPlay();
                mListener.onMerge();
            }
        });
        mPlayBtn.setOnClickListener(v -> togglePlay());
        mPublishBtn.setOnClickListener(v -> {
            if (mListener != null && mMeta != null) {
                // The merged audio is on the server, so no local file is passed.
                mListener.onPublish(null, mMeta);
            }
        });
        mShareBtn.setOnClickListener(v -> {
            if (mListener != null && mResponse != null) {
                mListener.onShare(mResponse);
            }
        });
        // Starts with play, publish and share disabled.
        reset();
    }

    void setActionListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Only hides the share button; calling it with true later does not show it again.
     */
    void setEnableShare(boolean enable) {
        enableShare = enable;
        if (!enable) {
            mShareBtn.setVisibility(GONE);
        }
    }

    /**
     * Back to nothing merged.
     */
    void reset() {
        stopPlay();
        mAudioUrl = null;
        mMeta = null;
        mResponse = null;
        mPlayBtn.setEnabled(false);
        mPublishBtn.setEnabled(false);
        mShareBtn.setEnabled(false);
    }

    /**
     * After a merge, play and publish are enabled. Share stays off until setResponse reports a
     * publish.
     */
    void setAudio(String url, MergeAudioMeta meta) {
        mAudioUrl = url;
        mMeta = meta;
        mResponse = null;
        mPlayBtn.setEnabled(true);
        mPublishBtn.setEnabled(true);
        mShareBtn.setEnabled(false);
    }

    void setPublish(boolean enable) {
        // Publish can only be enabled once merge metadata exists.
        mPublishBtn.setEnabled(enable && mMeta != null);
    }

    void setResponse(MergeAudioResponse response) {
        // Once published, publish is disabled, and share is enabled unless sharing was turned off.
        mResponse = response;
        mPublishBtn.setEnabled(false);
        mShareBtn.setEnabled(enableShare);
    }

    void stopPlay() {
        // Pauses rather than releases, so the same player can be used again. The label goes back
        // to "play" even if nothing was playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayBtn.setText(R.string.headline_merge_play);
    }

    void destroy() {
        if (mPlayer != null) {
            // Releases the player; a later togglePlay creates a new one.
            mPlayer.stopAndRelease();
            mPlayer = null;
        }
    }

    private void togglePlay() {
        if (mAudioUrl == null) {
            return;
        }
        // A tap while playing pauses playback.
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlay();
            return;
        }
        if (mListener != null) {
            // Other audio work is stopped first, so only one thing plays.
            mListener.stopOtherJob();
        }
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        mPlayer.startToPlay(mAudioUrl);
        mPlayBtn.setText(R.string.headline_merge_pause);
    }
}
