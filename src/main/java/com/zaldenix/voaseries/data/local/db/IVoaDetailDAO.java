/*
 * Declares the table of per-sentence article details, each with start and end times, a paragraph
 * id and image fields. Its operations save details for one article or in a batch keyed by article
 * id, and look up a detail for a time returned paired with a Double. They also list, query and
 * delete by article.
 */
package com.zaldenix.voaseries.data.local.db;

import android.util.Pair;

import com.zaldenix.voaseries.data.model.VoaDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

interface IVoaDetailDAO {
    String TABLE_NAME = "voadetail";
    String VOAID = "VoaId";
    String IDINDEX = "IdIndex";
    String SENTENCE = "Sentence";
    String SENTENCECN = "Sentence_cn";
    String STARTTIME = "startTime";
    String ENDTIME = "endtime";
    String IMGPATH = "ImgPath";
    String PARAID = "ParaId";
    String IMGWORDS = "ImgWords";

    void saveDetails(List<VoaDetail> details);

    void saveDetailsInBatch(HashMap<Integer, List<VoaDetail>> detailsByVoaId);

    Pair<VoaDetail, Double> findDetailCheckEndTime(int voaId, double time);

    List<VoaDetail> findDetails(int voaId);

    HashSet<String> queryExistDetailVoaIds(HashSet<String> words);

    void deleteDetail(int voaId);
}
