/*
 * Holds a user's sex, age, identity, city and province, read by Gson and passed between Android
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR lets Android rebuild instances from a parcel.
 */
package com.zaldenix.voaseries.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户简要信息
 */
public class SimpleInfo implements Parcelable {

    /**
     * Defaults to 1, so the value stays 1 when the no-argument constructor is used and the JSON
     * has no sex key.
     */
    @SerializedName("sex")
    public int sex = 1;

    @SerializedName("age")
    public String age;

    @SerializedName("identity")
    public String identity;

    @SerializedName("city")
    public String city;

    @SerializedName("province")
    public String province;

    public SimpleInfo() {
    }

    /**
     * The arguments come as province, then city, then identity, unlike the order used in
     * parceling, so callers must pass them in this order.
     */
    public SimpleInfo(int sex, String age, String province, String city, String identity) {
        this.sex = sex;
        this.age = age;
        this.identity = identity;
        this.city = city;
        this.province = province;
    }

    @Override
    public String toString() {
        return "SimpleInfo{" +
                "sex=" + sex +
                ", age='" + age + '\'' +
                ", identity='" + identity + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    /**
     * Must read sex, age, identity, city and province in the same order as writeToParcel.
     * Reordering either side shifts every later value into the wrong field.
     */
    protected SimpleInfo(Parcel in) {
        sex = in.readInt();
        age = in.readString();
        identity = in.readString();
        city = in.readString();
        province = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sex);
        dest.writeString(age);
        dest.writeString(identity);
        dest.writeString(city);
        dest.writeString(province);
    }

    public static final Creator<SimpleInfo> CREATOR = new Creator<SimpleInfo>() {
        @Override
        public SimpleInfo createFromParcel(Parcel in) {
            return new SimpleInfo(in);
        }

        @Override
        public SimpleInfo[] newArray(int size) {
            return new SimpleInfo[size];
        }
    };
}
