/*
 * Contract for favorites storage, met by PartDAO and by BasicFavorDBManager, which forwards every
 * call to it. The constants name the table and its columns, so SQL and content values built from
 * them stay in step. Most lookups are scoped to one user id, and a single favorite is picked out
 * by its id, user and type together.
 */
package com.zaldenix.module.favor.data.local;

import com.zaldenix.module.favor.data.model.BasicFavorPart;

import java.util.List;

interface IPartDAO {

    /**
     * Column names below are used both for writing rows and for reading them back; changing one
     * requires the stored schema to match.
     */
    String TABLE_NAME = "BasicFavorPartHeadlinesList";
    String ID = "Id";
    String TYPE = "Type";
    String CATEGORY = "Category";
    String CATEGORYNAME = "CategoryName";
    String PIC = "Pic";
    String TITLE = "Title";
    String TITLE_CN = "Title_cn";
    String CREATETIME = "CreateTime";
    String SOUND = "Sound";
    String FLAG = "Flag";
    String SERISEID = "SeriesId";
    String COLLECTTIME = "CollectTime";
    String USERID = "UserId";
    String SOURCE = "Source";
    String INSERTFROM = "InsertFrom";
    String OTHER1 = "Other1";
    String OTHER2 = "Other2";
    String OTHER3 = "Other3";
    /**
     * Sync flag column; querySyncFavorPartExist and queryAllSyznBasicHDsFavorPart filter on it.
     */
    String SYNFLG = "Synflg";

    void saveBasicHDsFavorPart(BasicFavorPart part);

    void insertBasicHDsFavorPart(List<BasicFavorPart> parts);

    void replaceAllFavorPart(List<BasicFavorPart> parts);

    /**
     * The three arguments together pick out one favorite.
     */
    void deleteBasicHDsFavorPart(String id, String uid, String type);

    void updateBasicHDsFavorPart(BasicFavorPart part);

    void updateBasicHDsFavorPart(List<BasicFavorPart> parts);

    BasicFavorPart queryBasicHDsFavorPart(String id, String uid, String type);

    boolean querySyncFavorPartExist(String synflg);

    List<BasicFavorPart> queryAllBasicHDsFavorPart(String user);

    List<BasicFavorPart> queryAllBasicHDsFavorPart(String user, String insertFrom);

    List<BasicFavorPart> queryAllSyznBasicHDsFavorPart(String user, String Synflg);

    List<BasicFavorPart> queryBasicHDsFavorPartByCategory(String user, String category);

    List<BasicFavorPart> queryBasicHDsFavorPartByType(String user, String type);

    /**
     * Paged reads take a page size and the number of rows to skip.
     */
    List<BasicFavorPart> queryBasicHDsFavorPartByPage(String user, int count, int offset);

    List<BasicFavorPart> queryBasicHDsFavorPartByPage(String user, String insertFrom, int count, int offset);

    List<BasicFavorPart> queryBasicHDsFavorPartByPageAndCate(String user, String category, int count, int offset);

    List<BasicFavorPart> queryBasicHDsFavorPartByPageAndType(String user, String type, int count, int offset);
}
