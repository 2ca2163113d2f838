/*
 * Records microphone PCM to a file and uses a loudness gate to decide when speech has started and
 * ended, then converts the file, uploads it with meta fields and parses the score. startEvaluating
 * builds one RxJava Single with these steps in order: the create block records, the transformer
 * from setRawAudioTransformer converts the file, UploadService posts it, and the JSON reply is
 * mapped to a SentenceResult. The recording loop shares the volatile mIsEvaluating flag with
 * stopEvaluating and cancel, and the flag stays true until the whole pipeline ends. Call
 * setOKHttpClient before setUrl, and call setUrl, setPcmFilePath and setRawAudioTransformer before
 * startEvaluating.
 */
package com.zaldenix.mse;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.toolbox.RxUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class IyuSpeechEvaluator {

    /**
     * A chunk must exceed this loudness, on the 10*log10 scale of calculateVolume, to count as
     * speech rather than noise. It is also subtracted before volume is reported to the listener.
     */
    private static final double DEFAULT_VOLUME_THRESHOLD = 15;

    /**
     * Milliseconds allowed from the start of recording to the first loud chunk; if that time
     * passes without speech, recording stops and the run fails.
     */
    private static final long DEFAULT_VAD_BOS = 5 * 1000;
    /**
     * Milliseconds of quiet after the last loud chunk that end the recording.
     */
    private static final long DEFAULT_VAD_EOS = 1800;

    private static final int DEFAULT_SAMPLE_RATE = 16000;
    /**
     * AudioRecord receives this as its channel configuration and the transformer receives it
     * unchanged; it is not used as a literal channel count, so calculateDuration reads the real
     * count from the AudioRecord instead.
     */
    private static final int DEFAULT_CHANNEL_COUNT = 16;
    /**
     * AudioRecord receives this as its audio format, while calculateDuration multiplies by it as
     * bytes per sample; calculateVolume always reads two-byte samples.
     */
    private static final int DEFAULT_PCM_ENCODING_BIT = 2;

    private long mVADBOS = DEFAULT_VAD_BOS;
    private long mVADEOS = DEFAULT_VAD_EOS;

    private OkHttpClient mClient;

    private String mUrl;

    private int mSampleRate = DEFAULT_SAMPLE_RATE;
    private int mChannelCount = DEFAULT_CHANNEL_COUNT;
    private int mPcmEncodingBit = DEFAULT_PCM_ENCODING_BIT;

    private double mVolumeThreshold = DEFAULT_VOLUME_THRESHOLD;

    private String mPcmFilePath = "";

    /**
     * stopEvaluating, cancel and the result consumers write this flag while the recording loop
     * reads it on another thread, hence volatile; clearing it is what ends the loop.
     */
    private volatile boolean mIsEvaluating = false;

    private UploadService mUploadService;
    private Disposable mDisposable;

    private RawAudioTransformer mRawAudioTransformer;

    /**
     * Posts the begin, volume and end callbacks to the main thread; onResultAccepted and onError
     * are not routed through it.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * The value is in milliseconds and is compared against differences of
     * System.currentTimeMillis.
     */
    public void setVADBOS(int vadbos) {
        mVADBOS = vadbos;
    }

    public long getVADBOS() {
        return mVADBOS;
    }

    public void setVADEOS(int eosTime) {
        mVADEOS = eosTime;
    }

    public long getVADEOS() {
        return mVADEOS;
    }

    /**
     * Only the next setUrl picks this up, because that is where the Retrofit service is built;
     * calling it after setUrl leaves the existing service on the old client.
     */
    public void setOKHttpClient(OkHttpClient okHttpClient) {
        mClient = okHttpClient;
    }

    public void setChannelCount(int mChannelCount) {
        this.mChannelCount = mChannelCount;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public void setPcmEncodingBit(int pcmEncodingBit) {
        this.mPcmEncodingBit = pcmEncodingBit;
    }

    public int getPcmEncodingBit() {
        return mPcmEncodingBit;
    }

    public void setVolumeThreshold(double volumeThreshold) {
        mVolumeThreshold = volumeThreshold;
    }

    public double getVolumeThreshold() {
        return mVolumeThreshold;
    }

    public void setUrl(String url) {
        final HttpUrl httpUrl = HttpUrl.parse(url);
        final String base = httpUrl.resolve("/").toString();

        mUrl = httpUrl.encodedPath().substring(1);

        Timber.i("base: %s, path: %s", base, mUrl);

        mUploadService = createService(base);
    }

    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Must be set before startEvaluating; with the default empty string the run fails with an
     * error.
     */
    public void setPcmFilePath(String pcmFilePath) {
        mPcmFilePath = pcmFilePath;
    }

    public void setRawAudioTransformer(RawAudioTransformer rawAudioTransformer) {
        this.mRawAudioTransformer = rawAudioTransformer;
    }

    /**
     * Creates the default client only when none is set, so a client given earlier through
     * setOKHttpClient is kept.
     */
    private UploadService createService(String url) {
        if (mClient == null) {
            mClient = createDefaultClient();
        }
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(UploadService.class);
    }

    private OkHttpClient createDefaultClient() {
        return new OkHttpClient.Builder()
                .callTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    private double calculateVolume(byte[] buffer) {
        // Average absolute amplitude of the 16-bit little-endian samples,
        // mapped onto a logarithmic scale.
        double volume = 0.0D;
        for (int i = 0; i < buffer.length; i += 2) {
            final int v1 = buffer[i] & 0xFF;
            final int v2 = buffer[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);
            // Values of 0x8000 and above are negative samples, and 0xFFFF - temp gives their
            // magnitude less one. For example, bytes 0x00,0x80 give 0x8000, which becomes 32767,
            // and bytes 0xFF,0xFF give 65535, which becomes 0.
            if (temp >= 0x8000) {
                temp = 0xFFFF - temp;
            }
            volume += Math.abs(temp);
        }

        // Callers pass only non-empty chunks, because reads of 0 bytes are skipped before this is
        // called.
        volume = volume / (buffer.length / 2.0);
        // Adding 1 keeps silence at 0 instead of taking the log of zero. An average magnitude of
        // 99 gives 10*log10(100) = 20, above the default threshold of 15, while 30 gives about
        // 14.9 and is treated as noise.
        volume = 10 * Math.log10(1 + volume);
        return volume;
    }

    /**
     * Divides the file size by bytes per second, which is channels * sample rate * bytes per
     * sample, and rounds half-up to 2 decimals. With 1 channel at 16000 Hz and 2, that is 32000
     * bytes/s, so 48000 bytes give 1.5 s. Channel count and rate come from the AudioRecord, not
     * from the fields.
     */
    public double calculateDuration(File pcmFile, AudioRecord audioRecord, int pcmEncodingBit) {
        final double fileLength = (double) pcmFile.length();

        final double totalByteCountPerSecond = (double) audioRecord.getChannelCount()
                * audioRecord.getSampleRate()
                * pcmEncodingBit;
        double recordTime = fileLength / totalByteCountPerSecond;

        final BigDecimal bigDecimal = new BigDecimal(recordTime).setScale(2, BigDecimal.ROUND_HALF_UP);
        recordTime = bigDecimal.doubleValue();
        return recordTime;
    }

    public void startEvaluating(final IMeta meta, final EvaluatorListener listener) {
        // Set before subscribing so the recording loop below sees true; it stays true through
        // conversion and upload until a result consumer clears it.
        mIsEvaluating = true;

        // Hands any previous run's subscription to RxUtil.dispose before replacing it.
        RxUtil.dispose(mDisposable);
        mDisposable = Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) throws Exception {
                // Validation happens inside the Single, so failures reach the listener through
                // onError rather than being thrown to the caller.
                if (TextUtils.isEmpty(mUrl)) {
                    RxUtil.invokeError(emitter, new Throwable("server url can not be empty!"));
                    return;
                }
                if (TextUtils.isEmpty(mPcmFilePath)) {
                    RxUtil.invokeError(emitter, new Throwable("file path can not be empty!"));
                    return;
                }
                if (mRawAudioTransformer == null) {
                    RxUtil.invokeError(emitter, new Throwable("Raw audio transformer is empty!"));
                    return;
                }

                final File pcmFile = new File(mPcmFilePath);
                // When nothing exists at the path yet, mkdirs creates the parent directories and
                // also an empty directory at the file path itself. The delete below removes that
                // directory, or an earlier recording, so the stream can create a fresh file.
                final boolean isOk = pcmFile.mkdirs();
                if (!isOk) {
                    Timber.v("Directory not created");
                }
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }

                final FileOutputStream os;
                try {
                    os = new FileOutputStream(pcmFile);
                } catch (FileNotFoundException e) {
                    RxUtil.invokeError(emitter, e);
                    return;
                }

                // Each read asks for one minimum-size buffer, so volume is measured and both
                // timeouts are checked once per chunk.
                final int bufferSize = AudioRecord.getMinBufferSize(mSampleRate,
                        mChannelCount, mPcmEncodingBit);
                final AudioRecord audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC
                        , mSampleRate
                        , mChannelCount
                        , mPcmEncodingBit
                        , bufferSize);

                final byte[] audioData = new byte[bufferSize];
                audioRecord.startRecording();

                boolean isValidRecorded = false;
                // startTime drives the wait-for-speech limit and lastRecordTime drives the
                // quiet-tail limit.
                final long startTime = System.currentTimeMillis();
                if (listener != null) {
                    mDelivery.post(listener::onBeginOfSpeech);
                }
                // Because lastRecordTime starts at the start time, the quiet-tail check also runs
                // before any speech; with the defaults, 1800 ms of quiet from the start ends the
                // loop before the 5000 ms VADBOS limit.
                long lastRecordTime = System.currentTimeMillis();
                IOException writeError = null;
                while (mIsEvaluating) {
                    final int record = audioRecord.read(audioData, 0, bufferSize);
                    // An invalid-operation result or an empty read is retried without checking the
                    // timers; any other negative code ends recording.
                    if (AudioRecord.ERROR_INVALID_OPERATION == record || record == 0) {
                        continue;
                    }
                    if (record < 0) {
                        break;
                    }

                    try {
                        // Calculate the current environmental volume
                        final double volume = calculateVolume(Arrays.copyOf(audioData, record));
                        if (listener != null) {
                            mDelivery.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reports loudness relative to the threshold; the int cast
                                    // truncates and the result is clamped at 0. A volume of 20
                                    // with the default 15 reports 5, and 14.9 reports 0.
                                    int mappedVolume = (int) (volume - mVolumeThreshold);
                                    if (mappedVolume < 0) {
                                        mappedVolume = 0;
                                    }
                                    listener.onVolumeChanged(mappedVolume);
                                }
                            });
                        }

                        // Volume filter, aimed to dismiss noise which is lower than the standard value.
                        final boolean isSoundNotNoise = volume > mVolumeThreshold;
                        if (isSoundNotNoise) {
                            lastRecordTime = System.currentTimeMillis();
                        }
                        //在停止录音之前是否有录音
                        if (!isValidRecorded && volume > mVolumeThreshold) {
                            isValidRecorded = true;
                        }
                        //开始说话前等待超时，强制停止录音
                        if (!isValidRecorded && (System.currentTimeMillis() - startTime > mVADBOS)) {
                            Timber.i("recording not start but reached timeout!");
                            break;
                        }
                        //超出了录音尾部静音时间，强制停止录音
                        if (!isSoundNotNoise && System.currentTimeMillis() - lastRecordTime > mVADEOS) {
                            Timber.i("recording end reached timeout!");
                            break;
                        }

                        // Reached only if no stop condition fired, so the chunk that triggers a
                        // timeout is not written; quiet chunks between words are kept.
                        os.write(audioData, 0, record);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write ends the loop, but the error is held until the file and
                        // recorder are closed.
                        writeError = e;
                        break;
                    }
                }

                try {
                    Timber.i("close file output stream & stop audio record");
                    os.close();
                    audioRecord.stop();
                    audioRecord.release();

                    if (listener != null) {
                        // Measured from the closed file, so only the bytes actually written count.
                        final double recordTime = calculateDuration(pcmFile, audioRecord, mPcmEncodingBit);
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEndOfSpeech(recordTime);
                            }
                        });
                    }
                } catch (IOException e) {
                    RxUtil.invokeError(emitter, e);
                    return;
                }

                // A write error takes precedence over the speech check; a recording with no loud
                // chunk fails as invalid and is never uploaded.
                if (writeError != null) {
                    RxUtil.invokeError(emitter, writeError);
                    return;
                }

                if (isValidRecorded) {
                    RxUtil.invokeSuccess(emitter, pcmFile);
                } else {
                    RxUtil.invokeError(emitter, new Throwable("invalid recording"));
                }
            }
        })
                .map(new Function<File, File>() {
                    @Override
                    public File apply(File pcmFile) throws Exception {
                        // Runs after recording ends; the transformer receives the raw
                        // configuration values, including the channel configuration rather than a
                        // count.
                        return mRawAudioTransformer
                                .transform(pcmFile, mSampleRate, mChannelCount, mPcmEncodingBit);
                    }
                })
                .flatMap(new Function<File, SingleSource<JsonObject>>() {
                    @Override
                    public SingleSource<JsonObject> apply(File transformedAudioFile) throws Exception {
                        // 构建上传的音频文件部分
                        final MultipartBody.Part part =
                                MultipartBody.Part.createFormData("file"
                                        , transformedAudioFile.getName()
                                        , RequestBody.create(
                                                MediaType.parse("application/octet-stream")
                                                , transformedAudioFile));

                        final Map<String, String> metaMap = meta.toPostParams();
                        final HashMap<String, RequestBody> bodyMap = new HashMap<>(metaMap.size());
                        for (Map.Entry<String, String> entry : metaMap.entrySet()) {
                            final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), entry.getValue());
                            bodyMap.put(entry.getKey(), requestBody);
                        }

                        // mUrl is the relative path from setUrl, which Retrofit resolves against
                        // the base URL.
                        return mUploadService.upload(mUrl, bodyMap, part);
                    }
                })
                .map(new Function<JsonObject, SentenceResult>() {
                    @Override
                    public SentenceResult apply(JsonObject json) throws Exception {
                        // Two reply shapes are accepted. A wrapper with a result field yields its
                        // data only when result is 1 and otherwise fails with the server message;
                        // any other object is parsed as a bare SentenceResult.
                        if (json.has("result")) {
                            final SpeechResponse bean = GsonUtils.toObject(json.toString(), SpeechResponse.class);
                            if ("1".equals(bean.result)) {
                                return bean.data;
                            }
                            throw new Exception(bean.message);
                        } else {
                            return GsonUtils.toObject(json.toString(), SentenceResult.class);
                        }
                    }
                })
                .compose(RxUtil.applySingleIoScheduler())
                .subscribe(new Consumer<SentenceResult>() {
                    @Override
                    public void accept(SentenceResult sentenceResultBean) throws Exception {
                        // Clearing the flag only here marks the whole run, upload included, as
                        // finished.
                        mIsEvaluating = false;

                        if (listener != null) {
                            listener.onResultAccepted(sentenceResultBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsEvaluating = false;

                        if (listener != null) {
                            // Every failure, from validation to a server rejection, reaches the
                            // listener as an IyuSpeechError that carries only the message.
                            listener.onError(new IyuSpeechError(throwable.getMessage()));
                        }
                    }
                });
    }

    /**
     * Check if the evaluator is working.
     */
    public boolean isEvaluating() {
        return mIsEvaluating;
    }

    /**
     * Ends the recording loop on its next iteration; if speech was heard, the recording still goes
     * through conversion and upload, and the result or error is still delivered.
     */
    public void stopEvaluating() {
        mIsEvaluating = false;
    }

    /**
     * Unlike stopEvaluating, this also hands the subscription to RxUtil.dispose; clearing the flag
     * ends any recording loop that is running.
     */
    public void cancel() {
        RxUtil.dispose(mDisposable);
        mIsEvaluating = false;
    }
}
