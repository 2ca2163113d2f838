/*
 * Parcelable, Gson-mapped content item that can come from several feeds: the id key accepts four
 * JSON spellings and createTime accepts two. Parcel writing and reading mirror each other field by
 * field. getType folds feed-specific type strings into a smaller set of groups. Identity is the
 * pair of id and type, used by both equals and getDownloadTag.
 */
package com.zaldenix.headlinelibrary.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 资源对象， 多类型，
 */
public class Headline implements Parcelable {

    /**
     * Gson accepts whichever of Id, NewsId, VoaId or BbcId is present; if several appear, the last
     * one read wins.
     */
    @SerializedName(value = "Id", alternate = {"NewsId", "VoaId", "BbcId"})
    public String id; //2942
    @SerializedName("Type")
    public String type; //news
    @SerializedName("DescCn")
    public String description; //中文摘要
    @SerializedName("Category")
    public String categoryCode;

    @SerializedName("Title_cn")
    public String titleCn; //中文标题
    @SerializedName(value = "CreateTime", alternate = "CreatTime")
    public String createTime; // 2017-10-08 20:50:54
    @SerializedName("Title")
    public String title;
    @SerializedName("CategoryName")
    public String categoryName; // 中文名称
    @SerializedName("Sound")
    public String sound; //mp3的地址
    @SerializedName("Pic")
    public String pic;
    @SerializedName("Flag")
    public String flag;
    @SerializedName("Source")
    public String source = ""; //视频资源的来源，可空

    @SerializedName("ReadCount")
    public String readCount;
    @SerializedName("Texts")
    public int textS;
    @SerializedName("HotFlg")
    public String hotFlg;

    public int getIdInt() {
        // Throws NumberFormatException when id is null, is not a plain integer, or lies outside
        // the int range.
        return Integer.parseInt(id);
    }

    /**
     * 固定的难度设置
     */
    public int getDifficulty() {
        // Returns the same constant for every item; no field affects it.
        return 5;
    }

    public Headline() {
    }

    /**
     * Read order must match writeToParcel exactly, because moving any line shifts every later
     * value into the wrong field.
     */
    protected Headline(Parcel in) {
        type = in.readString();
        description = in.readString();
        categoryCode = in.readString();
        titleCn = in.readString();
        createTime = in.readString();
        title = in.readString();
        categoryName = in.readString();
        sound = in.readString();
        id = in.readString();
        pic = in.readString();
        flag = in.readString();
        source = in.readString();
        readCount = in.readString();
        textS = in.readInt();
        hotFlg = in.readString();
    }

    public static final Creator<Headline> CREATOR = new Creator<Headline>() {
        @Override
        public Headline createFromParcel(Parcel in) {
            return new Headline(in);
        }

        @Override
        public Headline[] newArray(int size) {
            return new Headline[size];
        }
    };

    public String getPic() {
        // Substitutes a fixed placeholder address when pic is null or empty, so callers never
        // receive an empty image string.
        return TextUtils.isEmpty(pic) ? "http://www.acv.com" : pic;
    }

    public String getDownloadTag() {
        // Concatenates type and id with no separator, e.g. type "voa" and id "2942" give
        // "voa2942"; a null part becomes the text "null".
        return type + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that the Parcel constructor reads back.
        dest.writeString(type);
        dest.writeString(description);
        dest.writeString(categoryCode);
        dest.writeString(titleCn);
        dest.writeString(createTime);
        dest.writeString(title);
        dest.writeString(categoryName);
        dest.writeString(sound);
        dest.writeString(id);
        dest.writeString(pic);
        dest.writeString(flag);
        dest.writeString(source);
        dest.writeString(readCount);
        dest.writeInt(textS);
        dest.writeString(hotFlg);
    }

    public String getType() {
        // Throws NullPointerException when type is null, because switching on a String
        // dereferences it.
        switch (type) {
            // Several video and audio feeds collapse to "voa", and "bbcwordvideo" yields "bbc";
            // unknown types pass through unchanged.
            case "csvoa":
            case "meiyu":
            case "topvideos":
            case "voa":
            case "voavideo":
                return "voa";
            case "ted":
                return "ted";
            case "bbc":
            case "bbcwordvideo":
                return "bbc";
            case "japanvideos":
                return "japanvideos";
            case "news":
                return "news";
            default:
                return type;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof Headline)) {
            return false;
        }
        // Compares id and type only. Throws NullPointerException if the other item's id is null,
        // or if its type is null once the ids match.
        return obj == this ||
                (((Headline) obj).id.equals(this.id) && ((Headline) obj).type.equals(this.type));
    }
}
