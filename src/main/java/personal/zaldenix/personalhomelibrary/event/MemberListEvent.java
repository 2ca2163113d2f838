/*
 * Event about member list changes, built around either one position or a list held in positions.
 * Whichever constructor is used leaves the other field at its default, 0 or null, so a receiver
 * must check which one is set. The list passed as uids is stored in positions.
 */
package personal.zaldenix.personalhomelibrary.event;

import java.util.ArrayList;

public class MemberListEvent {
    public int position;
    public ArrayList<Integer> positions;
    public String nickName;
    public boolean isDelete;

    public MemberListEvent(int position, String nickName, boolean isDelete) {
        this.position = position;
        this.nickName = nickName;
        this.isDelete = isDelete;
    }

    public MemberListEvent(ArrayList<Integer> uids, String nickName, boolean isDelete) {
        this.positions = uids;
        this.nickName = nickName;
        this.isDelete = isDelete;
    }
}
