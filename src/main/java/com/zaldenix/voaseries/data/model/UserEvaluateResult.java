/*
 * Per-sentence evaluation result, built from a server record or filled in directly.
 */
package com.zaldenix.voaseries.data.model;

import com.zaldenix.mse.parse.ColorInfo;

public class UserEvaluateResult {
    public int userId;//用户id
    public int voaId;//课程id
    public int paraId;//段落id
    public int indexId;//句子id
    public int score;//评测分数
    public String lowScoreWords;//评测的低分词
    public String url;//录音地址

    public ColorInfo colorInfo;
    public ReadVoiceComment rvc;

    /**
     * The record score is scaled by 20 and truncated, so 3.7 becomes 74. lowScoreWords, colorInfo
     * and rvc are not set here and stay null.
     */
    public static UserEvaluateResult from(ServerEvaluateRecord record) {
        UserEvaluateResult uer = new UserEvaluateResult();
        uer.userId = record.userId;
        uer.voaId = record.lessonId;
        uer.paraId = record.paraId;
        uer.indexId = record.idIndex;
        uer.score = (int) (record.score * 20.0);
        uer.url = record.url;
        return uer;
    }

    /**
     * Joins the paragraph and sentence ids, so paraId 2 and indexId 5 give "2-5". voaId and userId
     * are not part of the key.
     */
    public String getKey() {
        return paraId + "-" + indexId;
    }
}
