/*
 * Event payload holding just one group id for its receivers.
 */
package personal.zaldenix.personalhomelibrary.event;

public class RefreshLogoutEvent {

    public int groupId;

    public RefreshLogoutEvent(int groupId) {
        this.groupId = groupId;
    }
}
