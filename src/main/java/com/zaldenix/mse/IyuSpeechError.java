/*
 * The error handed to listeners, carrying only the message of the underlying failure.
 */
package com.zaldenix.mse;

public class IyuSpeechError extends Throwable {

    public IyuSpeechError(String message) {
        super(message);
    }
}
