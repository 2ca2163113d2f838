/*
 * Holds an id, a credit value and a path returned after sending merged audio.
 */
package com.zaldenix.voaseries.data.model;

public class SendMergeAudioResult {
    public int id;
    public int credit;
    public String path;

    public SendMergeAudioResult(int id, int credit, String path) {
        this.id = id;
        this.credit = credit;
        this.path = path;
    }
}
