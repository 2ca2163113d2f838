/*
 * Reads and writes the chatName table, which holds one row per chatted user id with that user's
 * display name, an owner id and a group id. setUserName inserts or replaces a whole row with owner
 * id 0, and setGroupId then updates the group and owner columns of the existing row matched by
 * user id alone. Reads return an empty string or 0 when no row matches.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.text.MessageFormat;

import timber.log.Timber;

/**
 * 专门处理当前聊天用户昵称。
 */
public class ChatUserNameDAO implements IChatUserNameDAO {

    private final SQLiteDatabase db;

    ChatUserNameDAO(SQLiteDatabase database) {
        db = database;
    }

    @Override
    public String getUserName(int userId) {
        String res = "";
        String sql = "select * from chatName where user_id = ? ";
        String[] args = {String.valueOf(userId)};
        @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor != null) {
            // user_id is the primary key, so at most one row matches; the loop would keep the last
            // row if there were more.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    res = cursor.getString(cursor.getColumnIndex(USER_NAME));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return res;
        }
        return "";
    }

    @Override
    public int getGroupId(int userId,int userIdOwn){
        int res = 0;
        // Both ids must match, so a row still holding owner 0 from setUserName is found only when
        // userIdOwn is 0.
        String sql ="select * from chatName where user_id = ?  and user_id_own= ?";
        String args[] = {String.valueOf(userId),String.valueOf(userIdOwn)};
        @SuppressLint("Recycle")
        Cursor cursor = db.rawQuery(sql,args);
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                do {
                    res = cursor.getInt(cursor.getColumnIndex(GROUP_ID));
                }while (cursor.moveToNext());
            } cursor.close();
            return res;
        }
        return 0;
    }

    @Override
    public void setGroupId(int userId,int userIdOwn, int groupId) {
        // User id 0 is ignored; if no row for userId exists yet, the update changes nothing and no
        // row is created.
        if (userId != 0) {
            Timber.e(MessageFormat.format("{0}", groupId));
            ContentValues values = new ContentValues();
            values.put(GROUP_ID, groupId);
            values.put(USER_ID_OWN,userIdOwn);
        String whereClause = USER_ID + " =? ";
            String[] whereArgs = {String.valueOf(userId)};
            Pair<String, String[]> p = new Pair<>(whereClause, whereArgs);
            db.update(TABLE_NAME, values, p.first, p.second);

        }
    }

    @Override
    public void setUserName(int userId, String userName,int group_id) {
        // Null or empty names and user id 0 are skipped; replace deletes any row with the same
        // user_id first, which resets user_id_own to 0 and overwrites the stored group id.
        if (userName != null && !userName.isEmpty() && userId != 0) {
            Timber.e(userName);
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(USER_ID_OWN,0);
            values.put(USER_NAME, userName);
            values.put(GROUP_ID,group_id);
            db.replace(TABLE_NAME, null, values);
        }
    }
}
