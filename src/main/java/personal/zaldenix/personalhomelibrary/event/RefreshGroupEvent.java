/*
 * Event payload carrying a group's id together with its name, description and image string, all
 * set in one constructor so receivers get the full set at once.
 */
package personal.zaldenix.personalhomelibrary.event;

public class RefreshGroupEvent {
    public int groupId;
    public String groupName;
    public String groupDesc;
    public String groupImg;

    public RefreshGroupEvent(int groupId, String groupName, String groupDesc, String groupImg) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupDesc = groupDesc;
        this.groupImg = groupImg;
    }
}
