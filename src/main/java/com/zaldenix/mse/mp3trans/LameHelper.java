/*
 * Encodes a WAV recording into a constant-bitrate MP3 file using the androidlame LAME bindings.
 * compress opens the WAV with WaveReader and builds a LAME encoder that matches the file's sample
 * rate and channel count. It then reads PCM samples in chunks of CHUNK_SIZE and writes each
 * encoded block to a buffered file stream. Once the input runs out, the encoder is flushed. Nested
 * finally blocks close the encoder before the WAV reader.
 */
package com.zaldenix.mse.mp3trans;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * 将wave文件压缩为mp3文件
 */
public class LameHelper {
    /**
     * Number of samples requested per read for each channel; it also sizes the two PCM buffers.
     */
    private static final int CHUNK_SIZE = 8192;
    private static final int OUTPUT_STREAM_BUFFER = 8192;

    /**
     * @param rawFile 原始录音文件，必须是wav文件
     * @param outputFile 输出文件，mp3
     * @throws IOException 读写异常
     */
    public static void compress(File rawFile, File outputFile) throws IOException {

        long start = System.currentTimeMillis();
        WaveReader wavReader = new WaveReader(rawFile);
        try {
            wavReader.openWave();

            // The output channel count is copied from the WAV, and VBR is off so the bitrate stays
            // constant. Quality 5 is a middle setting on LAME's scale from 0 (best) to 9
            // (fastest).
            AndroidLame androidLame = new LameBuilder()
                    .setInSampleRate(wavReader.getSampleRate())
                    .setOutChannels(wavReader.getChannels())
                    .setMode(LameBuilder.Mode.DEFAULT)
                    .setVbrMode(LameBuilder.VbrMode.VBR_OFF)
                    .setQuality(5)
                    .build();

            try {
                OutputStream outputStream = new BufferedOutputStream(
                        new FileOutputStream(outputFile),
                        OUTPUT_STREAM_BUFFER);
                short[] buffer_l = new short[CHUNK_SIZE];
                short[] buffer_r = new short[CHUNK_SIZE];

                // LAME needs an output buffer of at least 1.25 × samples + 7200 bytes. Samples is
                // taken here as twice the chunk, 16384, so the buffer is 1.25 × 16384 + 7200 =
                // 27680 bytes.
                double d = buffer_l.length * 2;
                byte[] mp3buf = new byte[(int) (1.25 * d + 7200)];
                int bytesRead;
                int outputMp3buf;
                int channels = wavReader.getChannels();
                Timber.i("wav channel count : %s", channels);
                switch (channels) {
                    case 1: {
                        // Mono input passes the same buffer as both left and right channel. The
                        // loop ends when read returns zero or less.
                        while ((bytesRead = wavReader.read(buffer_l, CHUNK_SIZE)) > 0) {
                            outputMp3buf = androidLame.encode(buffer_l, buffer_l, bytesRead, mp3buf);
                            if (outputMp3buf > 0) {
                                outputStream.write(mp3buf, 0, outputMp3buf);
                            }
                        }
                        break;
                    }
                    case 2: {
                        while ((bytesRead = wavReader.read(buffer_l, buffer_r, CHUNK_SIZE)) > 0) {
                            outputMp3buf = androidLame.encode(buffer_l, buffer_r, bytesRead, mp3buf);
                            if (outputMp3buf > 0) {
                                outputStream.write(mp3buf, 0, outputMp3buf);
                            }
                        }
                        break;
                    }
                    default:
                        throw new IOException("channel count incorrect.");
                }

                // flush emits the frames LAME still holds internally; without it the end of the
                // audio would be missing from the file.
                outputMp3buf = androidLame.flush(mp3buf);
                Timber.i("output mp3 buf : %s", outputMp3buf);
                if (outputMp3buf > 0) {
                    outputStream.write(mp3buf, 0, outputMp3buf);
                }
                // Closing writes out whatever the BufferedOutputStream still holds.
                outputStream.close();
            } finally {
                androidLame.close();
            }
        } finally {
            wavReader.closeWaveFile();
        }

        Timber.d("lame compress cost: %s", System.currentTimeMillis() - start);
    }
}
