/*
 * Checked exception with a fixed message and no cause attached.
 */
package com.zaldenix.module.favor.data.model;

public class PushPartialFailException extends Exception {

    public PushPartialFailException() {
        super("Part of the push operation failed!");
    }
}
