/*
 * Process-wide facade over the personal database: init builds a DBHelper, opens one writable
 * connection and shares it among the three DAOs, and each interface method forwards to the
 * matching DAO. Callers must run init, normally through PersonalHome.init, before getInstance,
 * which otherwise throws NullPointerException.
 */
package personal.zaldenix.personalhomelibrary.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class HLDBManager implements IUpVoteStudyDAO, IChatUserNameDAO, GroupUserInfoIDAO {

    private final UpVoteStudyDAO upVoteStudyDAO;

    private final ChatUserNameDAO chatUserNameDAO;

    private final GroupUserInfoDAO groupUserInfoDAO;

    private static HLDBManager sInstance;

    /**
     * Only the first call creates the instance; later calls, even with another context, change
     * nothing.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new HLDBManager(appContext);
        }
    }

    public static HLDBManager getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("not init");
        } else {
            return sInstance;
        }
    }

    private HLDBManager(Context context) {
        DBHelper helper = new DBHelper(context);
        // Opening the writable database here runs onCreate or onUpgrade, so schema setup happens
        // during init, before any DAO is built.
        SQLiteDatabase db = helper.getWritableDatabase();

        upVoteStudyDAO = new UpVoteStudyDAO(db);
        chatUserNameDAO = new ChatUserNameDAO(db);
        groupUserInfoDAO = new GroupUserInfoDAO(db);
    }


    @Override
    public boolean findUpVoteRecord(String commentId, int uid) {
        return upVoteStudyDAO.findUpVoteRecord(commentId, uid);
    }

    @Override
    public void saveUpVoteRecord(String commentId, int uid) {
        upVoteStudyDAO.saveUpVoteRecord(commentId, uid);
    }

    @Override
    public String getUserName(int userId) {
        return chatUserNameDAO.getUserName(userId);
    }

    @Override
    public int getGroupId(int userId, int userIdOwn) {
        return chatUserNameDAO.getGroupId(userId, userIdOwn);
    }

    @Override
    public void setGroupId(int userId, int userIdOwn, int groupId) {
        chatUserNameDAO.setGroupId(userId, userIdOwn, groupId);
    }

    @Override
    public void setUserName(int userId, String userName, int groupId) {
        chatUserNameDAO.setUserName(userId, userName, groupId);
    }


    @Override
    public void setInfo(int userId, int groupId, int statues) {
        groupUserInfoDAO.setInfo(userId, groupId, statues);
    }

    @Override
    public int getInfo(int userId, int groupId) {
        return groupUserInfoDAO.getInfo(userId, groupId);
    }
}
