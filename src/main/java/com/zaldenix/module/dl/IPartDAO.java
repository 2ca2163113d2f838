/*
 * Defines the column names of the download-record table and the operations on it.
 * CREATE_PART_TABLE builds the schema from these constants, while upgrade3 writes the same names
 * out literally, so both must change together. Update, delete and the single-record query identify
 * a record by id and type together, matching the table's two-column primary key.
 */
package com.zaldenix.module.dl;

import java.util.List;

@SuppressWarnings("WeakerAccess")
interface IPartDAO {
    String TABLE_NAME = "BasicDLPartHeadlinesList";

    String ID = "Id";
    String TYPE = "Type";
    String CATEGORY = "Category";
    String CATEGORYNAME = "CategoryName";
    String CREATETIME = "CreateTime";
    String PIC = "Pic";
    String TITLE_CN = "Title_cn";
    String TITLE = "Title";
    String INSERTFROM = "InsertFrom";
    String OTHER1 = "Other1";
    String OTHER2 = "Other2";
    String OTHER3 = "Other3";
    /**
     * Holds the key used to look up a record's download task; for rows migrated by upgrade3 it is
     * type followed by id.
     */
    String DOWNTAG = "Downtag";

    void insertBasicHDsDLPart(BasicDLPart part);

    void insertBasicHDsDLPart(List<BasicDLPart> parts);

    void deleteBasicHDsDLPart(String id, String type);

    void updateBasicHDsDLPart(String id, String type, BasicDLPart part);

    BasicDLPart queryBasicHDsDLPart(String id, String type);

    List<BasicDLPart> queryAllBasicHDsDLPart();

    List<BasicDLPart> queryBasicHDsDLPartByCategory(String category);

    List<BasicDLPart> queryBasicHDsDLPartByType(String type);

    List<BasicDLPart> queryByPage(int pageSize, int pageKey);

    List<BasicDLPart> queryBasicHDsDLPartByPageAndCate(String category, int pageSize, int pageKey);

    List<BasicDLPart> queryBasicHDsDLPartByPageAndType(String type, int pageSize, int pageKey);
}
