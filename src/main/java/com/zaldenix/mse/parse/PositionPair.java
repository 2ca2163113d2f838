/*
 * Holds a word's span in a sentence as start and end offsets, read from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package com.zaldenix.mse.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 单词在句子中的位置：[start, end)
 */
public class PositionPair implements Parcelable {
    @SerializedName("start")
    public int start;
    @SerializedName("end")
    public int end;

    public PositionPair(int start, int end) {
        this.start = start;
        this.end = end;
    }

    protected PositionPair(Parcel in) {
        // Fields are read in the order writeToParcel writes them, start then end, so the two
        // methods must change together.
        start = in.readInt();
        end = in.readInt();
    }

    public static final Creator<PositionPair> CREATOR = new Creator<PositionPair>() {
        @Override
        public PositionPair createFromParcel(Parcel in) {
            return new PositionPair(in);
        }

        @Override
        public PositionPair[] newArray(int size) {
            return new PositionPair[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
    }
}
