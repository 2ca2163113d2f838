/*
 * Unannotated holder that Gson fills by field name, including the int notifyFlg.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class NotifyBean {

    public String state;
    public String username;
    public String userId;
    public String groupId;
    public String error;
    public int notifyFlg;
}
