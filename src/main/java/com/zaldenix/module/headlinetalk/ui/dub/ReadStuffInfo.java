/*
 * Holds one timed reading segment: its order, start and end time in milliseconds, a url, the local
 * recording path and a duration. It is Parcelable so a list of segments can travel in Intent
 * extras. It is Comparable by order so that list can be sorted into playback order.
 */
package com.zaldenix.module.headlinetalk.ui.dub;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ReadStuffInfo implements Parcelable, Comparable<ReadStuffInfo> {
    public int order;
    public long startTime;
    public long endTime;
    public String url;
    public String mp3Path;
    public double duration;

    public ReadStuffInfo(int order, long startTime, long endTime, String url, String mp3Path, double duration) {
        this.order = order;
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.mp3Path = mp3Path;
        this.duration = duration;
    }

    public String getStartTimeInFormat() {
        // Gives seconds with one decimal, so 1500 becomes 1.5; the default locale picks the
        // decimal separator.
        return String.format("%.1f", startTime / 1000.0);
    }

    public String getEndTimeInFormat() {
        return String.format("%.1f", endTime / 1000.0);
    }

    public String getDurationInFormat() {
        // The duration is formatted as stored, without the division by 1000 used for the two
        // times.
        return String.format("%.1f", duration);
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * needs the same change in both places.
     */
    protected ReadStuffInfo(Parcel in) {
        order = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        url = in.readString();
        mp3Path = in.readString();
        duration = in.readDouble();
    }

    public static final Creator<ReadStuffInfo> CREATOR = new Creator<ReadStuffInfo>() {
        @Override
        public ReadStuffInfo createFromParcel(Parcel in) {
            return new ReadStuffInfo(in);
        }

        @Override
        public ReadStuffInfo[] newArray(int size) {
            return new ReadStuffInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(order);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(url);
        parcel.writeString(mp3Path);
        parcel.writeDouble(duration);
    }

    @Override
    public int compareTo(@NonNull ReadStuffInfo o) {
        // Compares by order alone, so two segments with the same order compare as equal.
        return Integer.compare(this.order, o.order);
    }

    @Override
    public String toString() {
        return "ReadStuffInfo{" +
                "order=" + order +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", url='" + url + '\'' +
                ", mp3Path='" + mp3Path + '\'' +
                ", duration=" + duration +
                '}';
    }
}
