/*
 * Declares the table and column names for stored evaluation results and the operations on them.
 * Results are looked up by user id, lesson id and paragraph id; a single result is also looked up
 * by index and sentence ids. The rvc column and updateEvaluateRVC attach a ReadVoiceComment to a
 * result that is already stored. A paragraph's results can also be counted or returned together in
 * a map.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import com.zaldenix.headlinelibrary.data.model.ReadVoiceComment;
import com.zaldenix.headlinelibrary.data.model.UserEvaluateResult;

import java.util.Collection;
import java.util.HashMap;

interface IEvaluateResultDAO {

    String TABLE_NAME = "evaluate_results";

    String ID = "id";
    String UID = "uid";
    String TOPIC = "topic";
    String PARAID = "paraId";
    String INDEXID = "indexId";
    String SCORE = "score";
    String URL = "url";
    String COLORINFO = "colorInfo";
    String LOWSCOREWORDS = "lowScoreWords";
    String RVC = "rvc";

    void saveEvaluateResult(UserEvaluateResult evaluateResult, boolean replace);

    void saveEvaluateResults(Collection<UserEvaluateResult> evaluateResults, boolean replace);

    void updateEvaluateRVC(int uid, String lessonId, int paraId, int indexId, int sentenceId, ReadVoiceComment rvc);

    UserEvaluateResult findEvaluateResult(int uid, String lessonId, int paraId, int indexId, int sentenceId);

    HashMap<String, UserEvaluateResult> findEvaluateResult(int uid, String lessonId, int paraId);

    int findEvaluateCount(int uid, String id, int paraId);

    void deleteEvaluateResult(int uid, String lessonId, int paraId, int indexId, int sentenceId);
}
