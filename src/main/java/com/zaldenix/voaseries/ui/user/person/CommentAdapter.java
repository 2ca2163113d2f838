/*
 * Declares an empty public class with no members or supertype.
 */
package com.zaldenix.voaseries.ui.user.person;

public class CommentAdapter {
}
