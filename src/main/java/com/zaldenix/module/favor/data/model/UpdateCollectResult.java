/*
 * One collect update's outcome: whether it succeeded, plus the type value the server sent back.
 */
package com.zaldenix.module.favor.data.model;

public class UpdateCollectResult {

    public boolean isSuccessful;
    public String type;

    public UpdateCollectResult(boolean isSuccessful, String type) {
        this.isSuccessful = isSuccessful;
        this.type = type;
    }
}
