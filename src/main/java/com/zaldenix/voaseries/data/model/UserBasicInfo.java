/*
 * Plain holder for a user's public profile counters and texts, all set at once by the constructor.
 */
package com.zaldenix.voaseries.data.model;

public class UserBasicInfo {

    public int credit;//用户积分

    public int follower; //粉丝数

    public int following;//关注数

    public int relation;//关系

    public int doings;//动态总数

    public int views;//浏览数

    public int money; //爱语币数(分)

    public String gender = "";//性别

    public String text = "";//签名

    public String distance = "";//距离

    public String nickname = "";//昵称

    public int amount;

    /**
     * The argument order differs from the field order: gender, text and distance come before
     * money. Positional mix-ups therefore compile silently.
     */
    public UserBasicInfo(int credit, int follower, int following, int relation, int doings, int views, String gender, String text, String distance, int money, String nickname, int amount) {

        this.credit = credit;
        this.follower = follower;
        this.following = following;
        this.relation = relation;
        this.doings = doings;
        this.views = views;
        this.gender = gender;
        this.text = text;
        this.distance = distance;
        this.money = money;
        this.nickname = nickname;
        this.amount = amount;
    }

    /**
     * money is in hundredths, for example 150 returns 1.5.
     */
    public float getMoney() {
        return money * 0.01f;
    }
}
