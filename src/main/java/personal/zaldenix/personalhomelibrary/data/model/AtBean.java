/*
 * Pairs a mentioned user's display name with their numeric id.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class AtBean {
    public String atName;
    public int atId;

    public AtBean(String atName, int atId) {
        this.atName = atName;
        this.atId = atId;
    }

}
