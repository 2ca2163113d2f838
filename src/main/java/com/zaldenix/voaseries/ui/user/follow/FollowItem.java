/*
 * Turns the server's Follower and Following records into one shape the adapter can show. It takes
 * the follower's uid and username, or the followed user's followuid and fusername. Each factory
 * keeps the input order and presizes its output, and a null list fails at size().
 */
package com.zaldenix.voaseries.ui.user.follow;

import com.zaldenix.voaseries.data.model.Follower;
import com.zaldenix.voaseries.data.model.Following;

import java.util.ArrayList;
import java.util.List;

class FollowItem {

    public int userId;
    public String username;
    public boolean isVip;

    static List<FollowItem> fromFollower(List<Follower> followers) {
        List<FollowItem> items = new ArrayList<>(followers.size());
        for (Follower follower : followers) {
            items.add(new FollowItem(follower.uid, follower.username, follower.isVip()));
        }
        return items;
    }

    static List<FollowItem> fromFollowing(List<Following> followings) {
        List<FollowItem> items = new ArrayList<>(followings.size());
        for (Following following : followings) {
            items.add(new FollowItem(following.followuid, following.fusername, following.isVip()));
        }
        return items;
    }

    public FollowItem(int userId, String username, boolean isVip) {
        this.userId = userId;
        this.username = username;
        this.isVip = isVip;
    }
}
