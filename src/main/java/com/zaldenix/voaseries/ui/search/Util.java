/*
 * Converts search response models into the app's own models. toVoa maps each returned title to a
 * Voa article record. transformSearchSentence turns each returned sentence into a ReadEvaluateItem
 * and attaches any stored evaluation result that still has a local recording or a remote URL. It
 * deletes stored results that have neither and looks up past evaluation counts once per article.
 * Both keep the input order.
 */
package com.zaldenix.voaseries.ui.search;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaldenix.voaseries.data.local.db.DBManager;
import com.zaldenix.voaseries.data.model.SearchSentence;
import com.zaldenix.voaseries.data.model.SearchTitle;
import com.zaldenix.voaseries.data.model.UserEvaluateResult;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.manager.evaluate.ResultParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

class Util {
    static List<Voa> toVoa(List<SearchTitle> searchTitles) {
        List<Voa> voas = new ArrayList<>(searchTitles.size());
        for (SearchTitle title : searchTitles) {
            Voa voa = new Voa();
            voa.voaid = title.voaId;
            // 只保留音频地址中基础路径之后的部分
            voa.sound = title.sound.split("http://static.example/sounds/voa")[1];
            voa.pic = title.pic;
            voa.readcount = title.readCount;
            voa.category = title.category;
            voa.creattime = title.createTime;
            voa.title = title.title;
            voa.title_cn = title.titleCn;
            voas.add(voa);
        }
        return voas;
    }

    /**
     * 将搜索得到的句子转换为跟读评测条目
     */
    static TempTuple transformSearchSentence(DBManager dbManager, int userId, List<SearchSentence> searchSentences,
                                             String recordPath, int orderBase) {
        // Orders run upward from orderBase + 1; for example, orderBase 0 and three sentences give
        // 1, 2, 3.
        Timber.i("transform search sentence");
        List<ReadEvaluateItem> items = new ArrayList<>(searchSentences.size());
        HashMap<ReadEvaluateItem, String> urlMap = new HashMap<>(searchSentences.size());
        SparseIntArray evaluateCountMap = new SparseIntArray();
        for (int i = 1; i <= searchSentences.size(); ++i) {
            SearchSentence sentence = searchSentences.get(i - 1);
            ReadEvaluateItem item = from(sentence, i + orderBase, recordPath);
            // 添加评测结果
            UserEvaluateResult result = dbManager.findEvaluateResult(userId, item.voaid,
                    Integer.parseInt(item.paraID), Integer.parseInt(item.indexID));
            // paraID and indexID were built from ints in from(), so parsing them back cannot fail
            // on format.
            if (result != null) {
                File mp3File = new File(item.getSavingMP3Path());
                // A result is dropped only when both the local mp3 and the uploaded URL are
                // missing; either one alone keeps it.
                if (!mp3File.exists() && TextUtils.isEmpty(result.url)) {
                    Timber.i("evaluate result invalid! uid: %s voaId: %s paraId: %s idIndex: %s", userId, item.voaid, item.paraID, item.indexID);
                    dbManager.deleteEvaluateResult(userId, item.voaid, Integer.parseInt(item.paraID), Integer.parseInt(item.indexID));
                } else {
                    Timber.i("evaluate result valid! uid: %s voaId: %s paraId: %s idIndex: %s", userId, item.voaid, item.paraID, item.indexID);
                    item.readScore = result.score;
                    item.lowScoreWords = result.lowScoreWords;
                    // Without color info, readResult stays unset and only the score, word list,
                    // rvc and URL are applied.
                    if (result.colorInfo != null) {
                        item.readResult = ResultParser.makeSpannable(item.sentence, result.colorInfo);
                    }
                    item.rvc = result.rvc;
                    item.url = result.url;
                }
            }
            items.add(item);
            urlMap.put(item, sentence.sound);
            // Queries the database once per distinct voaId; five sentences from two articles make
            // two count lookups.
            if (evaluateCountMap.indexOfKey(item.voaid) < 0) {
                int evaluateCount = dbManager.findEvaluateCount(userId, item.voaid);
                Timber.i("item voaid: %s, evaluate count: %s", item.voaid, evaluateCount);
                evaluateCountMap.put(item.voaid, evaluateCount);
            } else {
                Timber.i("the evaluate count for %s is already set, value: %s", item.voaid, evaluateCountMap.get(item.voaid));
            }
        }
        return new TempTuple(items, urlMap, evaluateCountMap);
    }

    private static ReadEvaluateItem from(SearchSentence sentence, int order, String recordPath) {
        ReadEvaluateItem item = new ReadEvaluateItem();
        item.order = order;
        item.voaid = sentence.voaId;
        item.sentence = sentence.sentence;
        item.sentenceCN = sentence.sentenceCn;
        item.paraID = String.valueOf(sentence.paraId);
        item.indexID = String.valueOf(sentence.indexId);
        // Converts seconds to milliseconds and truncates any fraction: a begin of 2.5 gives 2500,
        // and 1.2345 gives 1234.
        item.startTime = (long) (sentence.begin * 1000.0);
        item.endTime = (long) (sentence.end * 1000.0);
        item.recordDir = recordPath;
        return item;
    }
}
