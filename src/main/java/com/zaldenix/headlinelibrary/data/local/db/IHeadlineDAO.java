/*
 * Declares the table and column names for headline rows and the operations that HeadlineDAO
 * implements over them. HeadlineDAO uses these constants both to build its SQL and to map Headline
 * fields in and out, so renaming one changes both.
 */
package com.zaldenix.headlinelibrary.data.local.db;

import com.zaldenix.headlinelibrary.data.model.Headline;

import java.util.List;

interface IHeadlineDAO {

    String TABLE_NAME = "HeadlinesList";

    String HEADLINES_ID = "Headlinesid";
    String CATEGORY = "Category";
    String CREATETIME = "CreateTime";
    String DESC_CN = "DescCn";
    String FLAG = "Flag";
    String PIC_STRING = "PicString";
    String READ_COUNT = "ReadCount";
    String SOUND = "Sound";
    String SOURCE = "Source";
    String TYPE = "Type";
    String CATEGORYNAME = "CategoryName";
    String TITLE = "Title";
    String TITLE_CN = "Title_cn";
    String HOTFLG = "hotflg";

    void saveHeadline(Headline headline);

    void saveHeadlines(List<Headline> headlines);

    void deleteHeadline(String id, String type);

    void updateHeadline(String id, String type, Headline headline);

    List<Headline> queryHeadlinesByType(String type);

    List<Headline> queryHeadlinesByCategory(String category);

    Headline queryHeadline(String headlineId, String type);

    List<Headline> queryAllHeadlines();

    /**
     * In HeadlineDAO a category of 0 means no category filter, and size caps the number of rows
     * returned.
     */
    List<Headline> queryHeadlineByTypeAndCategory(String type, int size, int category);

    /**
     * In the paged queries count is the page size and offset is the number of rows to skip, in
     * newest-first order.
     */
    List<Headline> queryByPage(int count, int offset);

    List<Headline> queryHeadlinesByPageAndCate(String category, int count, int offset);

    List<Headline> queryHeadlineByPageAndTypes(List<String> types, int count, int offset);

    List<Headline> queryHeadlinesByPageAndType(String type, int count, int offset);
}
