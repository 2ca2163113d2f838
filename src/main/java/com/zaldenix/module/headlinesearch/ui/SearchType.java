/*
 * One kind of headline search: the label shown to the user and the type key sent to the server.
 * EMPTY has an empty key, so the search covers every type.
 */
package com.zaldenix.module.headlinesearch.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchType implements Parcelable {

    public static final SearchType EMPTY = new SearchType("", "");

    public final String name;
    public final String value;

    public SearchType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    protected SearchType(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<SearchType> CREATOR = new Creator<SearchType>() {
        @Override
        public SearchType createFromParcel(Parcel in) {
            return new SearchType(in);
        }

        @Override
        public SearchType[] newArray(int size) {
            return new SearchType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
