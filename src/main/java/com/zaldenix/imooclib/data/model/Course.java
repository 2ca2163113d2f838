/*
 * Holds one course parsed by Gson and passed between Android components as a Parcelable. It builds
 * download tags from a pack id and its own id, and getIdFromDownloadTag reads both ids back out.
 * It also sizes video download chunks from the total time in seconds and reports which materials
 * exist from "1" flags.
 */
package com.zaldenix.imooclib.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.annotations.SerializedName;

public class Course implements Parcelable {

    public static final String DOWNLOAD_PPT_CATEGORY = "imooc_course_ppt";
    public static final String DOWNLOAD_VIDEO_CATEGORY = "imooc_course_video";
    public static final String DOWNLOAD_TEXT_CATEGORY = "imooc_course_text";

    /**
     * Splits the tag on underscores and reads parts 2 and 4. For "imooc_packId_3_course_15_ppt"
     * that gives pack 3 and course 15. A tag in another shape throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    public static Pair<Integer, Integer> getIdFromDownloadTag(String tag) {
        String[] stuff = tag.split("_");
        int packId = Integer.parseInt(stuff[2]);
        int courseId = Integer.parseInt(stuff[4]);

        return new Pair<>(packId, courseId);
    }

    @SerializedName("titleName")
    public String name;
    @SerializedName("cost")
    public double cost;
    @SerializedName("totaltime")
    public String time;
    @SerializedName("ppt")
    public String ppt;
    @SerializedName("lesson")
    public String lesson;
    @SerializedName("id")
    public int id;
    @SerializedName("video")
    public String video;
    @SerializedName("istest")
    public String test;
    @SerializedName("isbook")
    public String book;
    @SerializedName("istext")
    public String text;

    public Course(){}

    /**
     * Fields are read in the same order writeToParcel writes them. The two methods must change
     * together.
     */
    protected Course(Parcel in) {
        name = in.readString();
        cost = in.readDouble();
        time = in.readString();
        ppt = in.readString();
        lesson = in.readString();
        id = in.readInt();
        video = in.readString();
        test = in.readString();
        book = in.readString();
        text = in.readString();
    }

    public String getPPTDownloadTag(int packId) {
        return "imooc_packId_" + packId + "_course_" + id + "_ppt";
    }

    public String getVideoDownloadTag(int packId) {
        return "imooc_packId_" + packId + "_course_" + id + "_video";
    }

    public String getTextDownloadTag(int packId) {
        return "imooc_packId_" + packId + "_course_" + id + "_text";
    }

    /**
     * Joins name, id, ppt and video with no separator between them.
     */
    public String oldDownloadTag() {
        return name + id + ppt + video;
    }

    /**
     * Gives 10 MiB plus 10 MiB for every two whole minutes past four. A time of "900" is 15
     * minutes, so n = (15 - 4) / 2 = 5 and the result is 60 MiB. Anything under 360 seconds gives
     * 10 MiB. A null or non-numeric time also falls back to 10 MiB.
     */
    public int getVideoChunkSize() {
        try {
            int seconds = Integer.parseInt(time);
            int minutes = seconds / 60;
            int n = minutes > 4 ? (minutes - 4) / 2 : 0;

            return (n + 1) * 10 * 1024 * 1024;
        } catch (Exception e) {
            return 10 * 1024 * 1024;
        }
    }

    /**
     * Only the exact string "1" counts as present. Null or any other value gives false.
     */
    public boolean hasPPT() {
        return "1".equals(ppt);
    }

    public boolean hasVideo() {
        return "1".equals(video);
    }

    public boolean hasText() {
        return "1".equals(text);
    }

    public boolean hasBook() {
        return "1".equals(book);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(cost);
        dest.writeString(time);
        dest.writeString(ppt);
        dest.writeString(lesson);
        dest.writeInt(id);
        dest.writeString(video);
        dest.writeString(test);
        dest.writeString(book);
        dest.writeString(text);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
