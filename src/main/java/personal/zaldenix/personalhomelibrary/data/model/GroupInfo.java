/*
 * Gson model for a group detail response: the group's own data plus separate lists of hosts and
 * members with their counts. HostInfoBean can also be read from one keyed entry of a raw JSON
 * string through objectFromData. MemberInfoBean is Serializable, so members can be put into
 * Intents or Bundles. isSuccess starts as true.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo {
    /**
     * groupinfo
     * hostnum
     * hostinfo
     * membernum
     * memberinfo
     */



    @SerializedName("groupinfo")
    public GroupInfoBean groupinfo;
    @SerializedName("hostnum")
    public int hostnum;
    @SerializedName("membernum")
    public int membernum;
    @SerializedName("memberinfo")
    public List<MemberInfoBean> memberinfo;
    @SerializedName("hostinfo")
    public List<HostInfoBean> hostinfo;

    /**
     * Starts as true and is changed by Gson only when the JSON carries an "isSuccess" key.
     */
    public boolean isSuccess = true;



    public static class GroupInfoBean {
        @SerializedName("groupid")
        public String groupid;
        /**
         * The JSON key "groupuname" is stored under the name nickName.
         */
        @SerializedName("groupuname")
        public String nickName;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("grouptitle")
        public String grouptitle;
        @SerializedName("groupdesc")
        public String groupdesc;
        @SerializedName("groupimage")
        public String groupimage;
        @SerializedName("status")
        public int status;
        @SerializedName("uid")
        public String uid;
        @SerializedName("notifyflg")
        public int notifyFlg;
    }

     static public class HostInfoBean {
        @SerializedName("groupuimage")
        public String groupuimage;
        @SerializedName("groupuname")
        public String groupuname;
        @SerializedName("uid")
        public int uid;
        @SerializedName("status")
        public int status;

         /**
          * Parses str as a JSON object and takes the value under key as text; for a nested object,
          * getString returns its JSON text. Gson then turns that text into a HostInfoBean. If str
          * is malformed or the key is missing, JSONException is caught and null is returned.
          */
         public static HostInfoBean objectFromData(String str, String key) {

             try {
                 JSONObject jsonObject = new JSONObject(str);
                 return new Gson().fromJson(jsonObject.getString(key), HostInfoBean.class);
             } catch (JSONException e) {
                 e.printStackTrace();
             }

             return null;
         }
    }

    public static class MemberInfoBean implements Serializable{
        @SerializedName("groupuimage")
        public String groupuimage;
        @SerializedName("groupuname")
        public String groupuname;
        @SerializedName("uid")
        public int uid;
        @SerializedName("status")
        public int status;

        /**
         * Not in the JSON, so it stays false after parsing.
         */
        public boolean isDelete;
    }
}
