/*
 * Event payload pairing a user id with a flag for following that user.
 */
package personal.zaldenix.personalhomelibrary.event;

public class FollowEvent {
    public int userId;
    public boolean isFollow;

    public FollowEvent(int uId, boolean isF) {
        userId = uId;
        isFollow = isF;
    }

}
