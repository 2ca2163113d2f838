/*
 * Contract and column names for the groupUserInfo table, which holds an integer status per user
 * within a group; DBHelper builds the table from these names.
 */
package personal.zaldenix.personalhomelibrary.data.local;

public interface GroupUserInfoIDAO {

    String TABLE_NAME = "groupUserInfo";

    //用户id
    String USER_ID = "user_id";

    //群id
    String GROUP_ID = "group_id";
    //用户状态
    String STATUES = "user_statues";


    void setInfo(int userId,int groupId,int statues);

    int getInfo(int userId,int groupId);
}
