/*
 * Holds the class service's reply shapes; Gson fills each from the JSON keys in its SerializedName
 * annotations, and parse() turns it into an RxJava Single or Completable. Success is an integer
 * result or ResultCode of 1. Any other value, including the default 0 when the key is missing,
 * becomes an error. A list payload that arrives null is replaced by an empty ArrayList before
 * emission. GetCoursePackInfo instead copies its flat fields into a CoursePackDesc and nests that
 * in a CoursePackInfo together with the teacher and course groups.
 */
package com.zaldenix.imooclib.data.remote;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.zaldenix.imooclib.data.model.CourseGroup;
import com.zaldenix.imooclib.data.model.CoursePackDataBean;
import com.zaldenix.imooclib.data.model.CoursePackDesc;
import com.zaldenix.imooclib.data.model.CoursePackInfo;
import com.zaldenix.imooclib.data.model.CourseTypeDataBean;
import com.zaldenix.imooclib.data.model.MbText;
import com.zaldenix.imooclib.data.model.Teacher;
import com.zaldenix.module.toolbox.CompletableParser;
import com.zaldenix.module.toolbox.SingleParser;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface ClassResponse {

    class GetCoursePacks implements SingleParser<Pair<List<CoursePackDataBean>, Integer>> {

        @Override
        public Single<Pair<List<CoursePackDataBean>, Integer>> parse() {
            // result is a primitive int, so a reply without the key leaves it at 0 and lands in
            // the error branch.
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                // The page number paired with the list is currentPage as the server sent it; a
                // reply with currentPage 3 and no data emits an empty list with 3.
                return Single.just(new Pair<>(data, currentPage));
            } else {
                return Single.error(new Throwable("get course pack failed!"));
            }
        }

        @SerializedName("result")
        public int result;
        @SerializedName("uid")
        public int uid;
        @SerializedName("appid")
        public int appid;
        @SerializedName("firstPage")
        public int firstPage;
        @SerializedName("prevPage")
        public int prevPage;
        @SerializedName("nextPage")
        public int nextPage;
        @SerializedName("lastPage")
        public int lastPage;
        @SerializedName("currentPage")
        public int currentPage;
        @SerializedName("data")
        public List<CoursePackDataBean> data;
    }

    class GetCourseType implements SingleParser<List<CourseTypeDataBean>> {

        @Override
        public Single<List<CourseTypeDataBean>> parse() {
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable("get course type data failed!"));
            }
        }

        @SerializedName("result")
        public int result;
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<CourseTypeDataBean> data;
    }

    class IncreaseReadCount implements CompletableParser {

        @Override
        public Completable parse() {
            // Only the capitalised ResultCode key is read here, unlike the lowercase result key of
            // the other replies; a reply carrying only result would parse as 0 and fail.
            if (resultCode == 1) {
                return Completable.complete();
            } else {
                return Completable.error(new Throwable("increase read count failed!"));
            }
        }

        @SerializedName("ResultCode")
        public int resultCode;
    }

    class GetCoursePackInfo implements SingleParser<CoursePackInfo> {

        @Override
        public Single<CoursePackInfo> parse() {
            if (result == 1) {
                // Copies the top-level descriptive fields one at a time, so any new field added to
                // CoursePackDesc stays unset unless it is also copied here.
                CoursePackDesc courseGroupDesc = new CoursePackDesc();
                courseGroupDesc.qq = qq;
                courseGroupDesc.ownerId = ownerId;
                courseGroupDesc.condition = condition;
                courseGroupDesc.price = price;
                courseGroupDesc.name = name;
                courseGroupDesc.detail = detail;
                courseGroupDesc.viewCount = viewCount;
                courseGroupDesc.id = id;
                courseGroupDesc.realPrice = realPrice;
                courseGroupDesc.description = description;

                CoursePackInfo coursePackInfo = new CoursePackInfo();
                // Unlike the list replies, data is not replaced when null, so courseGroups can be
                // null if the reply has no data key.
                coursePackInfo.courseGroups = data;
                coursePackInfo.teacher = teacher;
                coursePackInfo.description = courseGroupDesc;

                return Single.just(coursePackInfo);
            } else {
                // This Throwable has no message, unlike the failures in this file that name their
                // request.
                return Single.error(new Throwable());
            }
        }

        @SerializedName("result")
        public int result;
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("price")
        public String price;
        @SerializedName("desc")
        public String description;
        @SerializedName("condition")
        public String condition;
        @SerializedName("detail")
        public String detail;
        @SerializedName("qq")
        public String qq;
        @SerializedName("ownerid")
        public String ownerId;
        @SerializedName("realprice")
        public String realPrice;
        @SerializedName("viewCount")
        public int viewCount;
        @SerializedName("teacher")
        public Teacher teacher;
        @SerializedName("btnum")
        public int courseGroupNumber;
        @SerializedName("data")
        public List<CourseGroup> data;
    }

    class GetMbTexts implements SingleParser<List<MbText>> {

        @Override
        public Single<List<MbText>> parse() {
            if (result == 1) {
                if (data == null) {
                    data = new ArrayList<>();
                }
                return Single.just(data);
            } else {
                return Single.error(new Throwable());
            }
        }

        @SerializedName("result")
        public int result;
        @SerializedName("titleid")
        public int titleId;
        @SerializedName("total")
        public int total;
        @SerializedName("data")
        public List<MbText> data;
    }
}
