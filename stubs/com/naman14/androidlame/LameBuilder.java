/*
 * Stand-in for androidlame (com.naman14.androidlame), whose native LAME build no registry serves: the
 * settings of an encoder. AndroidLame encodes with jump3r, a Java port of LAME that Maven Central serves.
 */
package com.naman14.androidlame;

public class LameBuilder {
    public enum Mode {
        STEREO, JSTEREO, MONO, DEFAULT
    }

    public enum VbrMode {
        VBR_OFF, VBR_DEFAULT
    }

    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;
    Mode mode = Mode.DEFAULT;
    VbrMode vbrMode = VbrMode.VBR_OFF;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public LameBuilder setVbrMode(VbrMode vbrMode) {
        this.vbrMode = vbrMode;
        return this;
    }

    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
