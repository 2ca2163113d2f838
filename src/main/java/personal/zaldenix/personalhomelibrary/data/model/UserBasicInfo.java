/*
 * Profile summary built from values passed to the constructor. The String fields start as "", but
 * null arguments replace those defaults.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class UserBasicInfo {
    public String gender = "", text = "", distance = "", userName = "", bio = "", nickName = "";
    public int credit, follower, following, allThumbUp, vipStatus, relation, doings, views;

    /**
     * The parameters come in a different order from the fields. The name argument goes into
     * userName, and vipStatus and nickName are near the end.
     */
    public UserBasicInfo(int credit, int follower, int following, int relation, int doings, int views, String gender, String text, String distance, String name, String bio, int vipStatus, String nickName, int allThumbUp) {
        this.credit = credit;
        this.follower = follower;
        this.following = following;
        this.relation = relation;
        this.doings = doings;
        this.views = views;
        this.gender = gender;
        this.text = text;
        this.distance = distance;
        this.userName = name;
        this.bio = bio;
        this.nickName = nickName;
        this.vipStatus = vipStatus;
        this.allThumbUp = allThumbUp;
    }

    public String getBio() {
        return bio;
    }
}
