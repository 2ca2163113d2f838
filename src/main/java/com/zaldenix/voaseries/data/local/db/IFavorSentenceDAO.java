/*
 * Declares the favourite-sentence table name, its column names and the operations on it. The
 * columns form three groups: article details, the sentence's timing and position within its
 * article, and ownership plus sync state. Single-row operations use userId, voaId and startTime as
 * the key. The list queries pick one user's rows by flag or by syncFlag.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.SentenceFavorPart;

import java.util.List;

/**
 * 收藏的美文语句
 */
interface IFavorSentenceDAO {
    String TABLE_NAME = "favor_sentences";
    String COLLECTDATE = "collectDate";
    String CATEGORY = "category";
    String CREATETIME = "createTime";
    String TITLE = "title";
    String SOUND = "sound";
    String SOUNDSENTENCE = "soundSentence";
    String PIC = "pic";
    String TYPE = "type";
    String DESCCN = "descCn";
    String TITLECN = "titleCn";
    String CATEGORYNAME = "categoryName";
    String SENTENCE = "sentence";
    String SENTENCECN = "sentenceCn";
    String READCOUNT = "readCount";
    String SERISE = "series";

    String VOAID = "voaId";
    String STARTTIME = "startTime";
    String ENDTIME = "endTime";
    String PARAID = "paraId";
    String INDEXID = "indexId";

    String USERID = "userId";
    String SYNCFLAG = "syncFlag";
    String FLAG = "flag";

    /**
     * Replaces the whole table, not just the listed user's rows, with the given list.
     */
    void replaceAllSentenceParts(List<SentenceFavorPart> parts);

    void saveSentencePart(SentenceFavorPart part);

    void updateSentencePart(SentenceFavorPart part);

    void updateSentenceParts(List<SentenceFavorPart> parts);

    SentenceFavorPart querySentencePart(int userId, int voaId, double startTime);

    List<SentenceFavorPart> queryAllSentencePartsByFlag(int userId, String flag);

    List<SentenceFavorPart> queryAllSentencePartsBySyncFlag(int userId, String syncFlag);

    boolean querySyncSentencePartExist(String syncFlag);

    void deleteSentencePart(int userId, int voaId, double startTime);
}
