/*
 * Records AMR-NB voice from the microphone while the button is held. ACTION_DOWN starts a
 * MediaRecorder writing to a new cache file. ACTION_UP or ACTION_CANCEL stops it, then either
 * hands the path and length in whole seconds to the listener or deletes the file. mRecorder,
 * mFilePath and mStartTime carry a single recording from press to release, and finishRecording
 * returns at once when no recorder is live.
 */
package personal.iyuba.personalhomelibrary.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;

import timber.log.Timber;

/**
 * 聊天的“按住 说话”：按下开始录音，松开结束并回调录音文件和秒数；手指滑出按钮松开则作废，不到 1 秒也作废
 */
public class RecordButton extends AppCompatButton {

    /**
     * Called on release with the kept file's path and its length in seconds, rounded down.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    /**
     * Recordings shorter than this, measured in milliseconds, are deleted instead of reported.
     */
    private static final long MIN_LENGTH_MS = 1000;

    private OnFinishedRecordListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText("松开 结束");
                startRecording();
                // Returning true for DOWN is what makes the view receive the later MOVE and UP
                // events of the same gesture.
                return true;
            case MotionEvent.ACTION_UP:
                setText("按住 说话");
                // The release point is relative to the button. Outside its bounds means the user
                // slid away, and the recording is dropped.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecording(inside);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setText("按住 说话");
                // A cancelled gesture, for example one taken over by a parent, always discards the
                // recording.
                finishRecording(false);
                return true;
            default:
                // MOVE and other actions are consumed without effect, so the slide-out test
                // happens only at release.
                return true;
        }
    }

    private void startRecording() {
        // Uses the external cache when it exists and the internal cache otherwise.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        mFilePath = new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        // The clock starts before prepare and start, so the measured length includes setup time.
        mStartTime = SystemClock.elapsedRealtime();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Changing it throws IllegalStateException.
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Timber.e(e);
            releaseRecorder();
        }
    }

    private void finishRecording(boolean keep) {
        if (mRecorder == null) return;
        // A 2.7 s hold gives 2700, which is kept and reported as 2. A 0.8 s hold gives 800, which
        // is below 1000, so the file is deleted.
        long length = SystemClock.elapsedRealtime() - mStartTime;
        try {
            // stop throws RuntimeException when no valid audio was captured, as on a very short
            // press, and the result is then discarded.
            mRecorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        // The recorder is released before the listener runs, so the file is finished when it is
        // handed over.
        releaseRecorder();
        if (keep && length >= MIN_LENGTH_MS) {
            if (mListener != null) {
                mListener.onFinishedRecord(mFilePath, (int) (length / 1000));
            }
        } else {
            // Removes a file that is too short, slid off or failed. File.delete returns false
            // without throwing if it is absent.
            new File(mFilePath).delete();
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
