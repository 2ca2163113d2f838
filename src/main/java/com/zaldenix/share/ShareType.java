/*
 * Content kinds accepted by the share calls; the Umeng backend logs and drops any other string.
 */
package com.zaldenix.share;

public interface ShareType {

    String WEBPAGE = "webpage";
    String IMAGE = "image";
    String TEXT = "text";

}
