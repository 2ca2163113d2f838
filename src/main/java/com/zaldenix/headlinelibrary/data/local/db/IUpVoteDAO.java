/*
 * Declares a table of user id and cid pairs, with operations to check, add and remove a pair.
 */
package com.zaldenix.headlinelibrary.data.local.db;

interface IUpVoteDAO {

    String TABLE_NAME = "CommentAgreeCount";

    String USERID = "userid";
    String CID = "cid";

    boolean isClickZAN(String uid, String cid);

    void saveClickZan(String uid, String cid);

    void deleteZan(String uid, String cid);
}
