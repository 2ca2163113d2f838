/*
 * Stand-in for androidlame (com.naman14.androidlame), which no registry serves: reads the format and the
 * 16-bit PCM samples of a WAV file.
 */
package com.naman14.androidlame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WaveReader {
    private final File mFile;
    private DataInputStream mIn;
    private int mSampleRate;
    private int mChannels;
    private int mBitsPerSample;
    private long mDataLeft;

    public WaveReader(File file) {
        mFile = file;
    }

    /**
     * Reads the header up to the start of the samples.
     */
    public void openWave() throws IOException {
        mIn = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)));
        if (readTag() != 0x46464952 /* RIFF */) {
            throw new IOException("not a RIFF file: " + mFile);
        }
        readIntLE();
        if (readTag() != 0x45564157 /* WAVE */) {
            throw new IOException("not a WAVE file: " + mFile);
        }
        while (true) {
            int tag = readTag();
            long size = readIntLE() & 0xFFFFFFFFL;
            if (tag == 0x20746d66 /* fmt */) {
                readShortLE();
                mChannels = readShortLE();
                mSampleRate = readIntLE();
                readIntLE();
                readShortLE();
                mBitsPerSample = readShortLE();
                skip(size - 16);
            } else if (tag == 0x61746164 /* data */) {
                mDataLeft = size;
                break;
            } else {
                skip(size);
            }
        }
        if (mBitsPerSample != 16) {
            throw new IOException("only 16-bit PCM is read, not " + mBitsPerSample);
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    /**
     * Reads up to numSamples mono samples.
     *
     * @return the number of samples read, 0 at the end
     */
    public int read(short[] buffer, int numSamples) throws IOException {
        int n = 0;
        while (n < numSamples && mDataLeft >= 2) {
            buffer[n++] = readSample();
        }
        return n;
    }

    /**
     * Reads up to numSamples samples of each of the two channels.
     *
     * @return the number of samples read a channel, 0 at the end
     */
    public int read(short[] left, short[] right, int numSamples) throws IOException {
        int n = 0;
        while (n < numSamples && mDataLeft >= 4) {
            left[n] = readSample();
            right[n++] = readSample();
        }
        return n;
    }

    public void closeWaveFile() throws IOException {
        if (mIn != null) {
            mIn.close();
        }
    }

    private short readSample() throws IOException {
        mDataLeft -= 2;
        try {
            return (short) readShortLE();
        } catch (EOFException e) {
            mDataLeft = 0;
            return 0;
        }
    }

    private int readTag() throws IOException {
        return readIntLE();
    }

    private int readIntLE() throws IOException {
        int b0 = mIn.readUnsignedByte();
        int b1 = mIn.readUnsignedByte();
        int b2 = mIn.readUnsignedByte();
        int b3 = mIn.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private int readShortLE() throws IOException {
        int b0 = mIn.readUnsignedByte();
        int b1 = mIn.readUnsignedByte();
        return (short) (b0 | (b1 << 8));
    }

    private void skip(long n) throws IOException {
        while (n > 0) {
            long skipped = mIn.skip(n);
            if (skipped <= 0) {
                throw new EOFException();
            }
            n -= skipped;
        }
    }
}
