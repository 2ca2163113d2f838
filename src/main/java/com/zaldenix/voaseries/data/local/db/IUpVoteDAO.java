/*
 * Declares a table of comment id and user id pairs, with saving a pair and checking whether one
 * exists.
 */
package com.zaldenix.voaseries.data.local.db;

interface IUpVoteDAO {
    String TABLE_NAME = "commentoncomment";
    String COMMENTID = "commentid";
    String UID = "uid";

    void saveUpVoteRecord(String id, int userId);

    boolean findUpVoteRecord(String id, int userId);
}
