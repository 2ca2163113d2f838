/*
 * Plain holder for a user's profile counts and text fields, all set through the one constructor.
 * The "" initializers are overwritten there, so null arguments leave null fields.
 */
package com.zaldenix.headlinelibrary.data.model;

public class UserBasicInfo {

    public int credit;
    public int follower;
    public int following;
    public int relation;
    public int doings;
    public int views;
    public String gender = "";
    public String text = "";
    public String distance = "";

    public UserBasicInfo(int credit, int follower, int following, int relation, int doings, int views, String gender, String text, String distance) {
        this.credit = credit;
        this.follower = follower;
        this.following = following;
        this.relation = relation;
        this.doings = doings;
        this.views = views;
        this.gender = gender;
        this.text = text;
        this.distance = distance;
    }
}
