/*
 * Carries four public fields, set together by the constructor, that sendDubbingComment returns as
 * its result; nothing here checks or derives them.
 */
package com.zaldenix.module.headlinetalk.data.model;

public class DubbingCommentResult {
    public int addScore;
    public String filePath;
    public Integer shuoshuoId;
    public String message;

    public DubbingCommentResult(int addScore, String filePath, int shuoshuoId, String message) {
        this.addScore = addScore;
        this.filePath = filePath;
        this.shuoshuoId = shuoshuoId;
        this.message = message;
    }
}
