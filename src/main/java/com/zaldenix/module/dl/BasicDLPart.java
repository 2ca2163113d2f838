/*
 * One saved download record, a row of the BasicDLPartHeadlinesList table (see PartDAO).
 */
package com.zaldenix.module.dl;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BasicDLPart {
    private String id;
    private String type;
    private String category;
    private String categoryName;
    private String createTime;
    private String pic;
    private String titleCn;
    private String title;
    private String insertFrom;
    private String other1;
    private String other2;
    private String other3;
    /**
     * the tag of the record's download task in DLManager
     */
    private String downTag;
}
