/*
 * The wrapped reply shape; the evaluator returns data only when result equals 1 and otherwise
 * fails with message.
 */
package com.zaldenix.mse;

import com.google.gson.annotations.SerializedName;

class SpeechResponse {
    @SerializedName("result")
    public String result;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public SentenceResult data;
}
