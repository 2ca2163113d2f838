/*
 * Holds the character ranges of a sentence to be shown in red and in green as two lists of
 * PositionPair. Gson reads them under the keys red and green, and the object can be passed through
 * an Android Parcel.
 */
package com.zaldenix.mse.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 用于描述句子中单词的颜色信息
 */
public class ColorInfo implements Parcelable {
    @SerializedName("red")
    public ArrayList<PositionPair> red;
    @SerializedName("green")
    public ArrayList<PositionPair> green;

    public ColorInfo() {
        red = new ArrayList<>();
        green = new ArrayList<>();
    }

    /**
     * Reads red before green, the same order writeToParcel writes them; changing the order on
     * either side would swap the lists.
     */
    protected ColorInfo(Parcel in) {
        red = in.createTypedArrayList(PositionPair.CREATOR);
        green = in.createTypedArrayList(PositionPair.CREATOR);
    }

    public static final Creator<ColorInfo> CREATOR = new Creator<ColorInfo>() {
        @Override
        public ColorInfo createFromParcel(Parcel in) {
            return new ColorInfo(in);
        }

        @Override
        public ColorInfo[] newArray(int size) {
            return new ColorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(red);
        dest.writeTypedList(green);
    }
}
