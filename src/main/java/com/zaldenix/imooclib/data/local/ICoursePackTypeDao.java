/*
 * Names the CoursePackType table and its columns, and declares the bulk upsert, wipe and lookups
 * that CoursePackTypeDao implements; the id lookup returns null when no row matches.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.CourseTypeDataBean;

import java.util.List;

interface ICoursePackTypeDao {
    String TABLE_NAME = "CoursePackType";
    String ID = "id";
    String DESC = "desc";
    String CONDITION = "condition";
    String NAME = "name";
    String TYPE = "type";
    String DESTINATION = "destination";

    void insertCoursePackType(List<CourseTypeDataBean> courses);

    void deleteCoursePackTypeData();

    List<CourseTypeDataBean> findAllCoursePackType();

    CourseTypeDataBean findCoursePackTypeById(int id);
}
