/*
 * Receives one evaluation's events: speech start, end with a duration in seconds, volume, the
 * scored result or an error.
 */
package com.zaldenix.mse;

public interface EvaluatorListener {
    void onBeginOfSpeech();

    void onEndOfSpeech(double duration);

    void onError(IyuSpeechError error);

    void onResultAccepted(SentenceResult sentenceResultBean);

    void onVolumeChanged(int orignalValue);
}
