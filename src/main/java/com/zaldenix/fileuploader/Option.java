package com.zaldenix.fileuploader;

/**
 * Settings of one upload.
 */
public class Option {
    /**
     * connect, write and read timeout, in milliseconds
     */
    public int timeout = 30 * 1000;
}
