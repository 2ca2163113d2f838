/*
 * Declares the evaluation-result table name, its column names and the operations on it. A row is
 * addressed by user, article, paragraph and index ids. The replace flag on the save methods
 * chooses between overwriting a clashing row and keeping the stored one, while colorInfo and rvc
 * hold JSON text.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.ReadVoiceComment;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;

import java.util.Collection;
import java.util.HashMap;

interface IEvaluateResultDAO {
    String TABLE_NAME = "evaluate_results";
    String UID = "uid";
    String VOAID = "voaId";
    String PARAID = "paraId";
    String INDEXID = "indexId";
    String SCORE = "score";
    String LOWSCOREWORDS = "lowScoreWords";
    String COLORINFO = "colorInfo";
    String RVC = "rvc";
    String URL = "url";

    void saveEvaluateResults(Collection<UserEvaluateResult> results, boolean replace);

    void saveEvaluateResult(UserEvaluateResult result, boolean replace);

    void deleteEvaluateResult(int userId, int voaId, int paraId, int indexId);

    void updateEvaluateRVC(int UserId, int voaId, int paraId, int indexId,
                           ReadVoiceComment rvc);

    HashMap<String, UserEvaluateResult> findEvaluateResult(int userId, int voaId);

    UserEvaluateResult findEvaluateResult(int userId, int voaId, int paraId, int indexId);

    int findEvaluateCount(int userId, int voaId);
}
