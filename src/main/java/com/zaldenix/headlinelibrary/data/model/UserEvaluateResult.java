/*
 * In-memory evaluation result built from a stored RecordEvaluate by from. It also carries a
 * comment, low-score words, colour info and paraId-independent fields that from leaves unset.
 * getKey gives its paragraph-sentence map key.
 */
package com.zaldenix.headlinelibrary.data.model;

import com.zaldenix.mse.parse.ColorInfo;

/**
 * 用户评测结果，含分数、句子索引
 */

public class UserEvaluateResult {

    /**
     * 句子索引
     */
    public int indexId;
    public int score;
    public String topic;
    public int userId;
    public int voaId;
    /**
     * 段落号
     */
    public int paraId;
    /**
     * 上传读音评语
     */
    public ReadVoiceComment rvc;
    public String url;
    /**
     * 低分词
     */
    public String lowScoreWords;
    /**
     * 保存的颜色设置
     */
    public ColorInfo colorInfo;

    public static UserEvaluateResult from(RecordEvaluate record) {
        UserEvaluateResult uer = new UserEvaluateResult();

        uer.userId = record.userId;
        uer.topic = record.topic;
        uer.voaId = record.lessonId;
        uer.paraId = record.paraId;
        uer.indexId = record.idIndex;
        // Scales the score and truncates toward zero, e.g. 3.47 becomes 69.4 and then 69.
        uer.score = (int) (record.score * 20);
        uer.url = record.url;
        return uer;
    }

    /**
     * 获取
     * HashMap集合的key
     */
    public String getKey() {
        // Joins paragraph and sentence index with a dash, e.g. paraId 2 and indexId 5 give "2-5".
        return paraId + "-" + indexId;
    }
}
