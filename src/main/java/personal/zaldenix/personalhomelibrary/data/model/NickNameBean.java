/*
 * Plain holder of string fields with no annotations, so Gson matches JSON keys by the field names
 * as written.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class NickNameBean {

    public String state;
    public String useruid;
    public String groupid;
    public String error;
    public String adminuid;
    public String adminname;
    public String groupimage;
    public String grouptitle;
    public String adminimage;
}
