/*
 * Contract and column names for the chatName table, which holds a display name, an owner id and a
 * group id per user id; DBHelper and ChatUserNameDAO both build their SQL from these constants.
 */
package personal.zaldenix.personalhomelibrary.data.local;

interface IChatUserNameDAO {
    //表名
    String TABLE_NAME = "chatName";

    String USER_ID = "user_id";

    //拥有者id
    String USER_ID_OWN = "user_id_own";
    //名字
    String USER_NAME = "user_name";
    //群聊id
    String GROUP_ID = "group_id";

    String getUserName(int userId);

    int getGroupId(int userId, int userIdOwn);

    void setGroupId(int userId, int userIdOwn, int groupId);

    void setUserName(int userId, String userName, int groupId);
}
