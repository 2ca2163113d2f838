/*
 * Gson-mapped record whose fields keep the keys listed above unchanged. status is an int code, but
 * handler is kept as text, so an unhandled "0" must be compared as a string.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * "uid":"用户id",
 * "username":"用户名称",
 * "userimage":"用户头像"，
 * "msg":"操作消息备注，多数为空吗，申请例外为申请介绍消息",
 * "updatetime":"报名时间"，
 * "status":"当前状态：0默认。1待审核，2已审核，3已拒绝",
 * "handler":"处理管理员uid，0为尚未处理",
 * "handletype":"处理方式：加入，离开",
 * "reason":"处理原因",
 * "groupid":"申请记录从属群，",
 * "adminname":"操作者名称",
 * "adminimage":"操作者头像"
 */

public class NoticeBean {

    @SerializedName("uid")
    public int uid;
    @SerializedName("username")
    public String username;
    @SerializedName("userimage")
    public String userimage;
    @SerializedName("msg")
    public String msg;
    /**
     * Held as a long so large timestamp values fit without overflow.
     */
    @SerializedName("updatetime")
    public long updatetime;
    @SerializedName("status")
    public int status;
    @SerializedName("handler")
    public String handler;
    @SerializedName("handletype")
    public String handletype;
    @SerializedName("reason")
    public String reason;
    @SerializedName("groupid")
    public int groupid;
    @SerializedName("adminname")
    public String adminname;
    @SerializedName("adminimage")
    public String adminimage;



}
