/*
 * Carries a pack's description and teacher to DescriptionFragment, tagged with the pack id that
 * the fragment compares against its argument.
 */
package com.zaldenix.imooclib.ui.content;

import com.zaldenix.imooclib.data.model.CoursePackDesc;
import com.zaldenix.imooclib.data.model.Teacher;

class DescriptionStuffLoadedEvent {
    public Teacher teacher;
    public CoursePackDesc description;
    public int packId;

    public DescriptionStuffLoadedEvent(int packId, CoursePackDesc description, Teacher teacher) {
        this.packId = packId;
        this.description = description;
        this.teacher = teacher;
    }
}
