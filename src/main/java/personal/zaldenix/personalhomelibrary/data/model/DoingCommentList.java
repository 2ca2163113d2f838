/*
 * Groups the comments on one doing with the list of its agree (like) entries.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import java.util.List;

public class DoingCommentList {
    public List<DoingComment> doingCommentList;
    public List<DoingAgreeItem> doingAgreeList;
}
