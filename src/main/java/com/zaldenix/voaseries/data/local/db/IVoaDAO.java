/*
 * Declares the article table, whose column names are capitalised as the table defines them, and
 * the article queries. These cover saving a list and paging by start page or by category. They
 * also load older articles relative to a given id and fetch by a single id or a list of ids. The
 * two time-order variants are deprecated.
 */
package com.zaldenix.voaseries.data.local.db;

import com.zaldenix.voaseries.data.model.Voa;

import java.util.List;

interface IVoaDAO {
    String TABLE_NAME = "voa";
    String VOAID = "VoaId";
    String SOUND = "Sound";
    String DESCCN = "DescCn";
    String TITLE = "Title";
    String TITLECN = "Title_cn";
    String PIC = "Pic";
    String URL = "Url";
    String READCOUNT = "Readcount";
    String CATEGORY = "Category";
    String TEXTS = "Texts";
    String HOTFLAG = "HotFlg";
    String CREATTIME = "CreatTime";

    void saveData(List<Voa> voas);

    // 根据页面加载
    List<Voa> findOlderArticles(int firstVoaId, int startPage);

    //根据分类加载
    List<Voa> findOlderArticlesByCategory(int category, int firstVoaId, int startPage);

    //根据时间顺序
    @Deprecated
    List<Voa> findOlderArticlesInTimeOrder(int voaId, int startPage);

    //根据分类时间顺序
    @Deprecated
    List<Voa> findOlderArticlesByCategoryInTimeOrder(int category, int voaId, int startPage);

    List<Voa> findDataByCategory(int category, int startPage);

    List<Voa> findDataInIds(List<Integer> voaIds);

    /**
     * Unlike the startPage methods above, these take an explicit page size.
     */
    List<Voa> findDataByPage(int page, int pageSize);
    List<Voa> findDataByPageAndCategory(int page, int pageSize, int category);

    Voa findDataById(int voaId);
}
