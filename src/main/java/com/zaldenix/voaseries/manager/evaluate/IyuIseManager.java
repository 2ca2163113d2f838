/*
 * Runs spoken-sentence evaluation through one shared IyuSpeechEvaluator and reports its events per
 * ReadEvaluateItem. The eager singleton configures the evaluator once with DataManager's HTTP
 * client, an endpoint and a 16000 sample rate. startEvaluate deletes the item's old recording
 * files, points the evaluator and its Mp3Transformer at that item's paths, binds the item to one
 * reused EvaluatorListenerImpl, then starts with a SpeechMeta. The listener relays each callback,
 * tagged with the bound item, to the OnEvaluateListener set last.
 */
package com.zaldenix.voaseries.manager.evaluate;

import com.zaldenix.mse.EvaluatorListener;
import com.zaldenix.mse.IyuSpeechError;
import com.zaldenix.mse.IyuSpeechEvaluator;
import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.SpeechMeta;
import com.zaldenix.mse.mp3trans.Mp3Transformer;
import com.zaldenix.voaseries.data.DataManager;

public class IyuIseManager {

    private final static int SAMPLE_RATE = 16000;

    /**
     * Created during class initialization, so DataManager.getInstance().getClient() must already
     * work the first time this class is touched.
     */
    private static IyuIseManager sInstance = new IyuIseManager();

    public static IyuIseManager getInstance() {
        return sInstance;
    }

    /**
     * One listener instance serves every evaluation; startEvaluate rebinds its item, so callbacks
     * arriving after a newer start are reported against the newer item.
     */
    private EvaluatorListenerImpl defEvaluatorListener = new EvaluatorListenerImpl();

    private Mp3Transformer mMp3Transformer = new Mp3Transformer();
    private IyuSpeechEvaluator mSpeechEvaluator = new IyuSpeechEvaluator();

    /**
     * May stay null; each relay in EvaluatorListenerImpl checks it, and events are then not
     * reported.
     */
    private OnEvaluateListener mEvaluateListener;

    private IyuIseManager() {
        mSpeechEvaluator.setOKHttpClient(DataManager.getInstance().getClient());
        mSpeechEvaluator.setUrl("http://eval.example/test/eval/");
        mSpeechEvaluator.setSampleRate(SAMPLE_RATE);
    }


    public void setEvaluateListener(OnEvaluateListener l) {
        mEvaluateListener = l;
    }

    public void startEvaluate(ReadEvaluateItem item, int userId) {
        // 如果之前的文件没有删除，删除文件
        item.clearRecordPCM();
        item.clearRecordWAV();
        item.clearRecordMP3();

        // The shared transformer's paths are overwritten on each call, so it only ever works on
        // the latest item's files.
        mMp3Transformer.wavFilePath = item.getRecordWavPath();
        mMp3Transformer.mp3FilePath = item.getRecordMp3Path();
        mSpeechEvaluator.setPcmFilePath(item.getRecordPCMPath());
        mSpeechEvaluator.setRawAudioTransformer(mMp3Transformer);
        defEvaluatorListener.setItem(item);

        String regex = "[\\(\\)\\[\\]\\-]";
        // Each parenthesis, square bracket and hyphen becomes a space, e.g. "well-known (sic)"
        // becomes "well known  sic "; letters and other punctuation pass through.
        String fSentence = item.sentence.replaceAll(regex, " ");

        // paraID and indexID are parsed here, so both must hold decimal integers or
        // Integer.parseInt throws NumberFormatException before evaluation starts.
        SpeechMeta meta = new SpeechMeta(
                "voa",
                fSentence,
                userId,
                item.voaid,
                Integer.parseInt(item.paraID),
                Integer.parseInt(item.indexID));

        mSpeechEvaluator.startEvaluating(meta, defEvaluatorListener);
    }

    public boolean isEvaluating() {
        return mSpeechEvaluator.isEvaluating();
    }

    public void stopEvaluating() {
        mSpeechEvaluator.stopEvaluating();
    }

    public void cancelEvaluate() {
        mSpeechEvaluator.cancel();
    }

    private class EvaluatorListenerImpl implements EvaluatorListener {

        ReadEvaluateItem item;

        @Override
        public void onError(IyuSpeechError error) {
            if (mEvaluateListener != null && item != null) {
                mEvaluateListener.onError(item, error);
            }
        }

        @Override
        public void onResultAccepted(SentenceResult result) {
            // The WAV is deleted even when no OnEvaluateListener is set, while the PCM and MP3
            // files stay.
            if (item != null) {
                item.clearRecordWAV(); // 录音文件的处理结束，删除wav文件
                if (mEvaluateListener != null) {
                    mEvaluateListener.onResultAccepted(item, result);
                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (mEvaluateListener != null && item != null) {
                mEvaluateListener.onBeginOfSpeech(item);
            }
        }

        @Override
        public void onEndOfSpeech(double duration) {
            if (mEvaluateListener != null && item != null) {
                mEvaluateListener.onEndOfSpeech(item);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (mEvaluateListener != null && item != null) {
                mEvaluateListener.onVolumeChanged(item, volume);
            }
        }

        public void setItem(ReadEvaluateItem item) {
            this.item = item;
        }
    }

    public interface OnEvaluateListener {
        void onError(ReadEvaluateItem item, IyuSpeechError error);

        void onResultAccepted(ReadEvaluateItem item, SentenceResult result);

        void onBeginOfSpeech(ReadEvaluateItem item);

        void onEndOfSpeech(ReadEvaluateItem item);

        void onVolumeChanged(ReadEvaluateItem item, int volume);
    }
}
