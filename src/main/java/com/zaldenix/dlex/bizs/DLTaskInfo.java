package com.zaldenix.dlex.bizs;

import com.zaldenix.dlex.interfaces.IDListener;

import java.io.File;

/**
 * One download task: where it comes from, where it goes and how far it got. DLManager keeps it and
 * saves it, so it can be looked up by its tag after the app restarts.
 * <p>
 * state: -1 error, 0 preparing, 1 waiting in the queue, 2 connecting, 3 downloading, 4 stopped,
 * 5 finished.
 */
public class DLTaskInfo {
    static final int STATE_ERROR = -1;
    static final int STATE_PREPARE = 0;
    static final int STATE_WAIT = 1;
    static final int STATE_CONNECT = 2;
    static final int STATE_DOWNLOADING = 3;
    static final int STATE_STOP = 4;
    static final int STATE_FINISH = 5;

    /**
     * the key the task is looked up by; the url when none is given
     */
    public String tag;
    public String originalUrl;
    /**
     * the url the file came from at last, after redirects
     */
    public String realUrl;
    public String filePath;
    public String fileName;
    public String category;
    public volatile int state = STATE_PREPARE;
    public volatile int totalBytes;
    public volatile int currentBytes;

    /**
     * the size of the pieces a large file may be fetched in; DLManager fetches a file in one stream and
     * resumes it where it stopped, so the task only keeps it
     */
    public int chunkSize;

    volatile IDListener listener;
    volatile boolean stopRequested;
    volatile boolean canceled;

    public void initalizeUrl(String url) {
        originalUrl = url;
        realUrl = url;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setDListener(IDListener listener) {
        this.listener = listener;
    }

    public int getCurrentPercentage() {
        return totalBytes > 0 ? (int) (currentBytes * 100L / totalBytes) : 0;
    }

    public File getDownloadFile() {
        return new File(filePath, fileName);
    }

    public boolean isFileExist() {
        return filePath != null && fileName != null && getDownloadFile().exists();
    }

    public boolean isCompleted() {
        return state == STATE_FINISH;
    }
}
