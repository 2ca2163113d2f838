/*
 * Holds one slide show entry. Gson or SlideDao fills it through the no-argument constructor, and
 * the full constructor sets all six fields at once.
 */
package com.zaldenix.imooclib.data.model;

import com.google.gson.annotations.SerializedName;

public class SlideShowDataBean {

    @SerializedName("id")
    public int id;
    @SerializedName("price")
    public String price;
    @SerializedName("name")
    public String name;
    @SerializedName("pic")
    public String pic;
    /**
     * Kept as a String even though SlideDao looks slides up by an int owner id.
     */
    @SerializedName("ownerid")
    public String ownerId;
    @SerializedName("desc1")
    public String description;

    public SlideShowDataBean() {
    }

    public SlideShowDataBean(int id, String price, String name, String pic, String ownerId, String description) {
        this.id = id;
        this.price = price;
        this.name = name;
        this.pic = pic;
        this.ownerId = ownerId;
        this.description = description;
    }
}
