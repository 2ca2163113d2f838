/*
 * Contract for the course pack table. Its constants name the CoursePack table and the columns used
 * by both the DBHelper schema and CoursePackDao. Its methods cover bulk and single upsert, wiping
 * the table, and reads by owner, page or id.
 */
package com.zaldenix.imooclib.data.local;

import com.zaldenix.imooclib.data.model.CoursePackDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程套餐
 */
interface ICoursePackDao {
    String TABLE_NAME = "CoursePack";
    String DESC = "desc";
    String NAME = "name";
    String ID = "id";
    String PRICE = "price";
    /**
     * Declared integer in the schema, yet CoursePackDao reads it back as a String.
     */
    String OWNERID = "ownerid";
    String PICURL = "picUrl";
    String CLASSNUM = "classNum";
    String REALPRICE = "realprice";
    String VIEWCOUNT = "viewCount";

    void insertCoursePacks(List<CoursePackDataBean> courses);

    void insertCoursePack(CoursePackDataBean courses);

    void deleteCoursePackData();

    ArrayList<CoursePackDataBean> findAllCoursePack();

    ArrayList<CoursePackDataBean> findDataByOwnerId(int ownerId);

    /**
     * count is the page size and offset is the number of rows skipped.
     */
    ArrayList<CoursePackDataBean> findDataByPage(int count, int offset);

    ArrayList<CoursePackDataBean> findDataByPage(int count, int offset, String ownerId);

    CoursePackDataBean findPackDataByPickId(String id);
}
