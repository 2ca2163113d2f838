/*
 * Dictionary entry with UK and US pronunciations, sound references and a definition. It is filled
 * from Gson JSON through the SerializedName keys, from database rows by WordDao, or by the
 * constructors. It travels between Android components as a Parcelable. Writing and reading the
 * Parcel must follow the same field order, or values land in the wrong fields.
 */
package com.zaldenix.module.dictionary.data.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Word implements Parcelable {

    /**
     * A single shared instance whose fields are all null.
     */
    public static final Word EMPTY_WORD = new Word();
    /**
     * Android uses CREATOR to rebuild Words and Word arrays from a Parcel.
     */
    public static final Parcelable.Creator<Word> CREATOR = new Parcelable.Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel source) {
            return new Word(source);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
    @SerializedName("word")
    public String word;
    @SerializedName("pron_uk")
    public String pronUK;
    @SerializedName("pron_us")
    public String pronUS;
    @SerializedName("sound_uk")
    public String soundUK;
    @SerializedName("sound_us")
    public String soundUS;
    @SerializedName("def")
    public String definition;

    public Word() {
    }

    /**
     * Argument order differs from the field and Parcel order, with sound before pron for each
     * accent, so callers must pass values in this order.
     */
    public Word(String word, String soundUK, String pronUK, String soundUS, String pronUS,      String definition) {
        this.word = word;
        this.soundUK = soundUK;
        this.pronUK = pronUK;
        this.soundUS = soundUS;
        this.pronUS = pronUS;
        this.definition = definition;
    }

    /**
     * Reads in the same order writeToParcel writes: word, pronUK, pronUS, soundUK, soundUS,
     * definition.
     */
    protected Word(Parcel in) {
        this.word = in.readString();
        this.pronUK = in.readString();
        this.pronUS = in.readString();
        this.soundUK = in.readString();
        this.soundUS = in.readString();
        this.definition = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.word);
        dest.writeString(this.pronUK);
        dest.writeString(this.pronUS);
        dest.writeString(this.soundUK);
        dest.writeString(this.soundUS);
        dest.writeString(this.definition);
    }

}
