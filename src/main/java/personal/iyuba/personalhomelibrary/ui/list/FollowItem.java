/*
 * Turns follower and following records, which share no common type, into one flat item holding a
 * user id, name and VIP flag, so a single list adapter can show either kind; each converter maps
 * its records one by one into a new list in the same order.
 */
package personal.iyuba.personalhomelibrary.ui.list;

import java.util.ArrayList;
import java.util.List;

import personal.zaldenix.personalhomelibrary.data.model.Follower;
import personal.zaldenix.personalhomelibrary.data.model.Following;

/**
 * Class Note:
 * 关注/粉丝界面中的item
 * 因为Follower和Following尽管内容差不多，但是不是父子关系，所以这里需要分开，然后每次转化过来
 */
public class FollowItem {

    public int userId;
    public String username;
    public boolean isVip;

    /**
     * The result is a new ArrayList sized to the input, which the adapter may later append to; an
     * empty input yields an empty list.
     */
    public static List<FollowItem> fromFollower(List<Follower> followers){
        List<FollowItem> result = new ArrayList<>(followers.size());
        for (Follower follower : followers) {
            FollowItem item = new FollowItem(follower.uid, follower.username, follower.isVip());
            result.add(item);
        }
        return result;
    }

    static List<FollowItem> fromFollowing(List<Following> followingList){
        List<FollowItem> result = new ArrayList<>(followingList.size());
        for (Following following : followingList) {
            FollowItem item = new FollowItem(following.followuid, following.fusername, following.isVip());
            result.add(item);
        }
        return result;
    }

    public FollowItem(int userId, String username, boolean isVip) {
        this.userId = userId;
        this.username = username;
        this.isVip = isVip;
    }
}
