/*
 * Holds one course pack from a course list, filled by Gson, which matches each JSON key given in
 * @SerializedName to its field. The fields are public, and the getters and setters only read or
 * write them with no checks, so both ways of access see the same values.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 课程套餐（课程列表的一项）
 */
public class CoursePackDataBean {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    /**
     * The JSON key desc is stored in description, which getDesc and setDesc read and write under
     * the shorter name.
     */
    @SerializedName("desc")
    public String description;
    /**
     * Both prices are kept as the text received; nothing here parses or compares them.
     */
    @SerializedName("price")
    public String price;
    @SerializedName("realprice")
    public String realPrice;
    @SerializedName("ownerid")
    public String ownerId;
    @SerializedName("pic")
    public String pic;
    /**
     * If a number key is missing, Gson leaves the field at 0; a missing text key leaves null.
     */
    @SerializedName("classNum")
    public int classNum;
    @SerializedName("viewCount")
    public int viewCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
