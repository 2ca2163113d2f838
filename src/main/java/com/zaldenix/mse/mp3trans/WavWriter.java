/*
 * Turns a raw PCM file into a WAV file in place. writeHeader writes a 44-byte RIFF header and then
 * copies the file's bytes into a sibling .tmp file, deletes the original and renames the copy to
 * the original name. The header's sizes come from the file's length at the moment of the call, so
 * all samples must already be written.
 */
package com.zaldenix.mse.mp3trans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 给原始 PCM 文件加上 44 字节的 WAV 文件头，使之成为 wav 文件
 */
public class WavWriter {
    private static final int HEADER_SIZE = 44;

    private final File mFile;
    private final short mChannels;
    private final int mSampleRate;
    private final short mBitsPerSample;

    public WavWriter(File pcmFile, short channels, int sampleRate) {
        this(pcmFile, channels, sampleRate, (short) 16);
    }

    public WavWriter(File pcmFile, short channels, int sampleRate, short bitsPerSample) {
        mFile = pcmFile;
        mChannels = channels;
        mSampleRate = sampleRate;
        mBitsPerSample = bitsPerSample;
    }

    /**
     * 在文件的 PCM 数据之前写入文件头
     */
    public void writeHeader() throws IOException {
        long dataSize = mFile.length();
        File temp = new File(mFile.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(mFile); OutputStream out = new FileOutputStream(temp)) {
            out.write(header(dataSize));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!mFile.delete() || !temp.renameTo(mFile)) {
            throw new IOException("can't replace " + mFile);
        }
    }

    private byte[] header(long dataSize) {
        // Bytes per sample frame, for example 2 channels × 16 bits / 8 = 4, which at 44100 Hz
        // gives a byte rate of 176400 on the next line.
        int blockAlign = mChannels * mBitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the data plus the remaining 36
        // header bytes.
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataSize + HEADER_SIZE - 8));
        b.put(new byte[]{'W', 'A', 'V', 'E'});
        // The fmt chunk body is 16 bytes long, and format tag 1 means uncompressed PCM.
        b.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort(mChannels);
        b.putInt(mSampleRate).putInt(mSampleRate * blockAlign).putShort((short) blockAlign).putShort(mBitsPerSample);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataSize);
        return b.array();
    }

    /**
     * writeHeader 已写完整个文件，这里没有要释放的资源
     */
    public void close() {
    }
}
