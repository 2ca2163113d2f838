/*
 * Plain holder for the outcome of sending merged audio: an id, a credit count and the audio path.
 */
package com.zaldenix.headlinelibrary.data.model;

public class SendMergeAudioResult {

    public int id;
    public int credit;
    /**
     * 合成音频的路径
     */
    public String path;

    public SendMergeAudioResult(int id, int credit, String path) {
        this.id = id;
        this.credit = credit;
        this.path = path;
    }
}
