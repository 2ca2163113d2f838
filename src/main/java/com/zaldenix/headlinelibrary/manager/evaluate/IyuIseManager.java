/*
 * Wraps one shared speech evaluator so that a sentence recording can be scored and converted to
 * MP3. startEvaluate first deletes the item's old recordings. It then points the evaluator and its
 * MP3 transformer at that item's PCM, WAV and MP3 paths, builds a SpeechMeta and starts
 * evaluation. The evaluator reports through one inner listener, which forwards each callback to
 * the OnEvaluateListener, if one is set. The evaluator, the transformer and that listener are
 * created once and reused, so every start rebinds them to the new item.
 */
package com.zaldenix.headlinelibrary.manager.evaluate;

import android.media.AudioFormat;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.data.DataManager;
import com.zaldenix.mse.EvaluatorListener;
import com.zaldenix.mse.IyuSpeechError;
import com.zaldenix.mse.IyuSpeechEvaluator;
import com.zaldenix.mse.SentenceResult;
import com.zaldenix.mse.SpeechMeta;
import com.zaldenix.mse.mp3trans.Mp3Transformer;

public class IyuIseManager {

    public interface OnEvaluateListener {
        void onBeginOfSpeech();

        void onEndOfSpeech(double allVolume);

        void onResultAccepted(SentenceResult result);

        void onVolumeChanged(int volume);

        void onError(IyuSpeechError error);
    }

    private static final int SAMPLE_RATE = 16000;

    /**
     * Created eagerly at class load. The constructor, including its call to DataManager for the
     * OkHttp client, therefore runs the first time this class is touched.
     */
    private static IyuIseManager sInstance = new IyuIseManager();

    public static IyuIseManager getInstance() {
        return sInstance;
    }

    /**
     * Records which evaluation URL is currently set. It starts false, matching the URL chosen in
     * the constructor, and lets startEvaluate skip setUrl when the language is unchanged.
     */
    private boolean evalJP = false;

    private IyuSpeechEvaluator mSpeechEvaluator;
    private OnEvaluateListener mEvaluateListener;
    private EvaluatorListenerImpl defEvaluatorListener;

    private Mp3Transformer mMp3Transformer;

    private IyuIseManager() {
        defEvaluatorListener = new EvaluatorListenerImpl();
        mMp3Transformer = new Mp3Transformer();
        mSpeechEvaluator = new IyuSpeechEvaluator();
        mSpeechEvaluator.setOKHttpClient(DataManager.getInstance().okHttpClient());
        mSpeechEvaluator.setUrl(evalJP ?
                "https://ai.zaldenix.cn/jtest/" :
                "https://ai.zaldenix.cn/test/eval/");
        mSpeechEvaluator.setSampleRate(SAMPLE_RATE);
    }

    public void setEvaluateListener(OnEvaluateListener l) {
        mEvaluateListener = l;
    }

    public void startEvaluate(ReadEvaluateItem item, int uid) {

        //再次录制前，丢弃之前的录音文件
        item.clearRecordPCM();
        item.clearRecordWAV();
        item.clearRecordMP3();

        //设置MP3Transformer的WAV和MP3文件路径，用于把录音转码为MP3格式
        mMp3Transformer.wavFilePath = item.getRecordWavPath();
        mMp3Transformer.mp3FilePath = item.getRecordMp3Path();

        //设置麦克风PCM数据的保存路径
        mSpeechEvaluator.setPcmFilePath(item.getRecordPCMPath());

        //设定将PCM数据转码为MP3格式的功能
        mSpeechEvaluator.setRawAudioTransformer(mMp3Transformer);

        // The shared listener has to know the item before any result arrives, because
        // onResultAccepted deletes that item's WAV file.
        defEvaluatorListener.setItem(item);

        // Parentheses, square brackets and hyphens become spaces before scoring. For example,
        // "well-known (now)" becomes "well known  now ".
        String srcStr = item.sentence.replaceAll("[\\(\\)\\[\\]\\-]", " ");

        // paraID and indexID must be decimal integer strings; anything else makes Integer.parseInt
        // throw before evaluation starts.
        SpeechMeta speechMeta = new SpeechMeta(HeadlineType.getTopic(item.type),
                srcStr, uid,
                item.voaid, Integer.parseInt(item.paraID), Integer.parseInt(item.indexID));

        //评测日语时切换到日语评测地址
        boolean newEvalJP = "japanvideos".equals(item.type);
        // setUrl is called only when the item's type switches between "japanvideos" and any other
        // type.
        if (newEvalJP != evalJP) {
            evalJP = newEvalJP;
            mSpeechEvaluator.setUrl(newEvalJP ?
                    "https://ai.zaldenix.cn/jtest/" :
                    "https://ai.zaldenix.cn/test/eval/");
        }

        mSpeechEvaluator.startEvaluating(speechMeta, defEvaluatorListener);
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

    public int getPcmEncodingBit() {
        return mSpeechEvaluator.getPcmEncodingBit();
    }

    public int getChannelCount() {
        // Maps the evaluator's channel constant to a count: CHANNEL_IN_MONO gives 1, and any other
        // value gives 2.
        return mSpeechEvaluator.getChannelCount() == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
    }

    public int getSampleRate() {
        return mSpeechEvaluator.getSampleRate();
    }

    private class EvaluatorListenerImpl implements EvaluatorListener {

        /**
         * Rebound by setItem on each startEvaluate, and null until the first one.
         */
        ReadEvaluateItem item;

        @Override
        public void onError(IyuSpeechError error) {
            // Callbacks are dropped while no outside listener is set.
            if (mEvaluateListener != null) {
                mEvaluateListener.onError(error);
            }
        }

        /**
         * Only the WAV file is removed before the result is forwarded; the item's PCM and MP3
         * files are kept.
         */
        @Override
        public void onResultAccepted(SentenceResult result) {
            //评测结果已返回，不再需要WAV录音文件
            item.clearRecordWAV();

            if (mEvaluateListener != null) {
                mEvaluateListener.onResultAccepted(result);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (mEvaluateListener != null) {
                mEvaluateListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech(double allVolume) {
            if (mEvaluateListener != null) {
                mEvaluateListener.onEndOfSpeech(allVolume);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (mEvaluateListener != null) {
                mEvaluateListener.onVolumeChanged(volume);
            }
        }

        public void setItem(ReadEvaluateItem item) {
            this.item = item;
        }
    }
}
