/*
 * Stand-in for ExoMedia's VideoView (com.devbrackets): a view that plays one video through
 * Android's MediaPlayer on a TextureView, with ExoMedia's listeners and a controls overlay.
 * Only the members the app calls. start() before the video is prepared starts it once prepared.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

import timber.log.Timber;

public class VideoView extends RelativeLayout {

    private MediaPlayer mPlayer;
    private Surface mSurface;
    private Uri mUri;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private float mVolume = 1f;

    private VideoControls mControls;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnSeekCompletionListener mSeekCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(textureView, lp);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setControls(VideoControls controls) {
        if (mControls != null) {
            mControls.onDetachedFromView(this);
            removeView(mControls);
        }
        mControls = controls;
        if (controls != null) {
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controls.onAttachedToView(this);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        mSeekCompletionListener = listener;
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        releasePlayer();
        mUri = uri;
        if (uri == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            updateControls(false);
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared();
            }
            if (mPlayWhenReady) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            updateControls(false);
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion();
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mSeekCompletionListener != null) {
                mSeekCompletionListener.onSeekComplete();
            }
        });
        // Errors are only logged and the controls set to not playing, while ExoMedia's VideoView
        // hands them to a listener set with setOnErrorListener, which this stub does not have.
        // Returning true tells MediaPlayer the error is handled, so it does not go on to call the
        // completion listener as well.
        player.setOnErrorListener((mp, what, extra) -> {
            Timber.w("video error %s/%s: %s", what, extra, uri);
            updateControls(false);
            return true;
        });
        try {
            player.setDataSource(getContext(), uri);
            player.setVolume(mVolume, mVolume);
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Timber.w(e, "can't open video %s", uri);
        }
    }

    public void start() {
        mPlayWhenReady = true;
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            updateControls(true);
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        updateControls(false);
    }

    /**
     * Opens the current video again from its start; the prepared listener is told once more.
     */
    public boolean restart() {
        if (mUri == null) {
            return false;
        }
        setVideoURI(mUri);
        mPlayWhenReady = true;
        return true;
    }

    public void stopPlayback() {
        mPlayWhenReady = false;
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
        updateControls(false);
    }

    public void release() {
        releasePlayer();
        mUri = null;
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(long milliSeconds) {
        if (mPrepared) {
            mPlayer.seekTo((int) milliSeconds);
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    private void releasePlayer() {
        mPrepared = false;
        mPlayWhenReady = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        updateControls(false);
    }

    private void updateControls(boolean playing) {
        if (mControls != null) {
            mControls.updatePlaybackState(playing);
        }
    }
}
