/*
 * Opens the personal.db SQLite file and defines its three tables: comment upvotes keyed by comment
 * and user, chat names keyed by user id, and group membership status keyed by user and group. A
 * fresh install runs onCreate with the current schema, while an existing file goes through
 * onUpgrade. Column names come from the DAO interfaces, so the SQL here and the DAO queries share
 * one set of names.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldenix.module.toolbox.DBUtil;

import timber.log.Timber;

final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "personal.db";

    /**
     * Raising this runs onUpgrade on devices holding an older file, so each raise needs a matching
     * step in the switch there.
     */
    private static final int DB_VERSION = 6;

    private static final String CREATE_COMMENT_UPVOTE =
            "create table if not exists " + IUpVoteStudyDAO.TABLE_NAME + " ("
                    + IUpVoteStudyDAO.COMMENTID + " int(10) not null,"
                    + IUpVoteStudyDAO.UID + " char(10) not null,"
                    + "primary key(" + IUpVoteStudyDAO.COMMENTID + "," + IUpVoteStudyDAO.UID + ")"
            + ")";

    private static final String CREATE_CHAT_NAME =
            "create table if not exists " + IChatUserNameDAO.TABLE_NAME + " ("
                    + IChatUserNameDAO.USER_ID + " int(10) not null,"
                    + IChatUserNameDAO.USER_ID_OWN + " integer not null,"
                    + IChatUserNameDAO.USER_NAME + " char(10) not null,"
                    + IChatUserNameDAO.GROUP_ID + " int(10) not null,"
                    + "primary key(" + IChatUserNameDAO.USER_ID + ")"
                    + ")";

    private static final String CREATE_GROUP_USER =
            "create table if not exists " + GroupUserInfoIDAO.TABLE_NAME + " ("
                    + GroupUserInfoIDAO.USER_ID + " int(10) not null,"
                    + GroupUserInfoIDAO.STATUES + " char(10) not null,"
                    + GroupUserInfoIDAO.GROUP_ID + " int(10) not null,"
                    + "primary key(" + GroupUserInfoIDAO.USER_ID + "," + GroupUserInfoIDAO.GROUP_ID + ")"
                    + ")";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_COMMENT_UPVOTE);
        db.execSQL(CREATE_CHAT_NAME);
        db.execSQL(CREATE_GROUP_USER);
        Timber.i("personal db on create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 逐级升级，case 之间有意贯穿
        switch (oldVersion) {
            // Entering at any version from 2 on runs every later step in order; for example an old
            // version 3 file gets the group table, the owner column check and the drop. Old
            // versions below 2 match no case, so only the log line runs.
            case 2:
                db.execSQL(CREATE_CHAT_NAME);
            case 3:
                db.execSQL(CREATE_GROUP_USER);
            case 4:

                // The column check avoids a duplicate-column failure when the chat table was
                // already created with user_id_own by the version 2 step.
                if (!DBUtil.isColumnExist(db, IChatUserNameDAO.TABLE_NAME, IChatUserNameDAO.USER_ID_OWN)) {
                    db.execSQL("alter table " + IChatUserNameDAO.TABLE_NAME + " add column " + IChatUserNameDAO.USER_ID_OWN + " integer");
                }
            case 5:
                // Removes a table this schema no longer defines; break ends the cascade at the
                // current version.
                db.execSQL("drop table if exists university");
                break;
        }
        Timber.i("personal home library db on upgrade. old version: %s new version: %s",
                oldVersion, newVersion);
    }
}
