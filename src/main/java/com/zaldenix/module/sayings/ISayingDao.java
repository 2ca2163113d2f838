/*
 * Table and column names shared by the schema, the DAO and the parser.
 */
package com.zaldenix.module.sayings;

interface ISayingDao {
    String TABLE_NAME = "sayings";

    String ID = "id";
    String ENGLISH = "english";
    String CHINESE = "chinese";

    Sayings findRandom();
}
