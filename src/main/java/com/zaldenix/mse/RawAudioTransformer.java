/*
 * Converts the raw PCM recording into the file that gets uploaded.
 */
package com.zaldenix.mse;

import java.io.File;

public interface RawAudioTransformer {
    File transform(File sourceFile,int sampleRate,int channelCount, int encodingBit) throws Exception;
}
