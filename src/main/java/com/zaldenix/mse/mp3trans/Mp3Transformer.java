/*
 * Turns a raw PCM recording into an MP3. First the WAV file and the PCM file go to
 * MergeHelper.merge. Next a WavWriter, built from the converted channel count, sample rate and bit
 * depth, writes a header to that WAV file. Last, LameHelper.compress encodes the WAV to the
 * configured MP3 path. Both public path fields must be set before transform is called.
 */
package com.zaldenix.mse.mp3trans;

import android.media.AudioFormat;
import android.text.TextUtils;

import com.zaldenix.module.toolbox.MergeHelper;
import com.zaldenix.mse.RawAudioTransformer;

import java.io.File;

/**
 * Mp3转换器
 */
public class Mp3Transformer implements RawAudioTransformer {
    public String wavFilePath;
    public String mp3FilePath;

    @Override
    public File transform(File rawPcmFile, int sampleRateInHz, int channelCount, int pcmEncodingBit) throws Exception {
        if (TextUtils.isEmpty(mp3FilePath) || TextUtils.isEmpty(wavFilePath)) {
            throw new NullPointerException("mp3 or wav file path is empty!");
        }
        // -1 marks an unset sample rate; any other value, including zero, is passed through.
        if (sampleRateInHz == -1) {
            throw new Exception("sample rate is not set!");
        }

        File wavFile = new File(wavFilePath);
        MergeHelper.merge(wavFile, rawPcmFile);
        //生成wav文件
        WavWriter wavWriter = new WavWriter(wavFile,
                (short) getChannelCountValue(channelCount),
                sampleRateInHz,
                (short) getPcmEncodingBitValue(pcmEncodingBit));
        wavWriter.writeHeader();

        // 压缩生成mp3文件
        File mp3File = new File(mp3FilePath);
        LameHelper.compress(wavFile, mp3File);
        return mp3File;
    }

    /**
     * Maps an AudioFormat channel mask to a count: only CHANNEL_IN_STEREO gives 2, and every other
     * value, including CHANNEL_IN_MONO, gives 1.
     */
    private int getChannelCountValue(int channelCountType) {
        int channelCount;
        switch (channelCountType) {
            case AudioFormat.CHANNEL_IN_STEREO:
                channelCount = 2;
                break;
            default:
                //单声道
                channelCount = 1;
                break;
        }
        return channelCount;
    }

    /**
     * 注意16Bit有符号有大小端的区别
     */
    private int getPcmEncodingBitValue(int encoding) {
        int encodingBit;
        // Only ENCODING_PCM_8BIT yields 8; every other encoding constant falls through to 16.
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                encodingBit = 8;
                break;
            case AudioFormat.ENCODING_PCM_16BIT:
            default:
                //16位有符号数（有符号的大小端存在区别）
                encodingBit = 16;
                break;
        }
        return encodingBit;
    }
}
