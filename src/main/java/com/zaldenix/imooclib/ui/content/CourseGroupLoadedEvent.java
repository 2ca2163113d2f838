/*
 * Carries one pack's course groups, description, purchase flag and pack type text, tagged with the
 * pack id; these are the values CourseGroupAdapter.setData takes.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.model.CourseGroup;
import com.zaldenix.imooclib.data.model.CoursePackDesc;

import java.util.List;

class CourseGroupLoadedEvent {
    public List<CourseGroup> courseGroups;
    public CoursePackDesc description;
    public boolean purchased;
    public int packId;
    public String packTypeDesc;

    public CourseGroupLoadedEvent(int packId, List<CourseGroup> courseGroups,
                                  CoursePackDesc description,
                                  boolean purchased, String packTypeDesc) {
        this.packId = packId;
        this.courseGroups = courseGroups;
        this.description = description;
        this.purchased = purchased;
        this.packTypeDesc = packTypeDesc;
    }
}
