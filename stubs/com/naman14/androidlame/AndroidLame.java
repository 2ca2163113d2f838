/*
 * Stand-in for androidlame (com.naman14.androidlame), whose native LAME build no registry serves: an MP3
 * encoder of 16-bit PCM, doing the work with jump3r (de.sciss:jump3r), a Java port of LAME. Its modules are
 * joined here as jump3r's own LameEncoder joins them; that class needs javax.sound, which Android lacks.
 */
package com.naman14.androidlame;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class AndroidLame {
    private final Lame mLame = new Lame();
    private final LameGlobalFlags mFlags;
    private int[] mLeft = new int[0];
    private int[] mRight = new int[0];

    AndroidLame(LameBuilder builder) {
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets presets = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        Parse parse = new Parse();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        mLame.setModules(ga, bs, presets, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        presets.setModules(mLame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, mLame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(mLame, bs, ver);
        new GetAudio().setModules(parse, mpg);
        parse.setModules(ver, id3, presets);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        mFlags = mLame.lame_init();
        mFlags.num_channels = builder.outChannels;
        mFlags.in_samplerate = builder.inSampleRate;
        mFlags.brate = builder.outBitrate;
        mFlags.quality = builder.quality;
        if (builder.outChannels == 1 || builder.mode == LameBuilder.Mode.MONO) {
            mFlags.mode = MPEGMode.MONO;
        } else if (builder.mode == LameBuilder.Mode.STEREO) {
            mFlags.mode = MPEGMode.STEREO;
        } else if (builder.mode == LameBuilder.Mode.JSTEREO) {
            mFlags.mode = MPEGMode.JOINT_STEREO;
        }
        mFlags.VBR = builder.vbrMode == LameBuilder.VbrMode.VBR_OFF ? VbrMode.vbr_off : VbrMode.vbr_default;
        id3.id3tag_init(mFlags);
        mFlags.write_id3tag_automatic = false;
        if (mLame.lame_init_params(mFlags) < 0) {
            throw new IllegalArgumentException("LAME refused the settings");
        }
    }

    /**
     * Encodes samples of the left and right channel (the same array twice for mono) into mp3buf.
     *
     * @return the number of MP3 bytes written
     */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (mLeft.length < samples) {
            mLeft = new int[samples];
            mRight = new int[samples];
        }
        for (int i = 0; i < samples; i++) {
            mLeft[i] = bufferLeft[i] << 16;
            mRight[i] = bufferRight[i] << 16;
        }
        return mLame.lame_encode_buffer_int(mFlags, mLeft, mRight, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Writes the last MP3 frames into mp3buf.
     *
     * @return the number of MP3 bytes written
     */
    public int flush(byte[] mp3buf) {
        return mLame.lame_encode_flush(mFlags, mp3buf, 0, mp3buf.length);
    }

    /**
     * Frees the encoder.
     */
    public void close() {
        mLame.lame_close(mFlags);
    }
}
