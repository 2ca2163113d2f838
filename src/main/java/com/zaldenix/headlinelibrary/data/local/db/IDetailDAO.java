/*
 * Declares the table and column names for headline detail rows, with operations to save, find and
 * delete them. Rows are found by headline id together with type, and a single row also by
 * paragraph and index ids.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;

import java.util.List;

interface IDetailDAO {

    String TABLE_NAME = "HeadlinesDetail";

    String HEADLINES_ID = "Headlinesid";
    String TYPE = "Type";
    String ID_INDEX = "IdIndex";
    String PARAID = "ParaId";
    String SENTENCE = "Sentence";
    String SENTENCE_CN = "Sentence_cn";
    String TIMING = "Timing";
    String END_TIMING = "EndTiming";

    void saveDetails(List<HeadlineDetail> details);

    List<HeadlineDetail> findDetails(String id, String type);

    HeadlineDetail findDetail(String headlineId, String type, String paraId, String indexId);

    void deleteDetails(String id, String type);
}
