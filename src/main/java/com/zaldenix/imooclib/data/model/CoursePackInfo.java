/*
 * Bundles a pack's course groups, description and teacher from one JSON object.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoursePackInfo {

    @SerializedName("course_groups")
    public List<CourseGroup> courseGroups;
    @SerializedName("description")
    public CoursePackDesc description;
    @SerializedName("teacher")
    public Teacher teacher;

    /**
     * Returns true at the first course whose isbook flag is "1". A null group or course list
     * throws NullPointerException.
     */
    public boolean hasPDF() {
        for (CourseGroup courseGroup : courseGroups)
            for (Course course : courseGroup.courses)
                if (course.hasBook()) return true;

        return false;
    }
}
