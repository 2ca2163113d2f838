/*
 * Decides by file extension whether a file is listed, using extNames either as an allow list or as
 * a deny list. It is Parcelable so it can travel inside FileConfig.
 */
package com.zaldenix.widget.dfselector;

import android.os.Parcel;
import android.os.Parcelable;

public class FileNameFilter implements Parcelable {

    /*
        filtPostively
        为 true 时， extNames 是必须匹配的列表
        为 false 时， extNames 是必须排除的列表
        extNames  文件拓展名列表，
     */
    public boolean filtPostively;
    public String[] extNames;

    public FileNameFilter(String[] extNames, boolean filtPostively) {
        this.extNames = extNames;
        this.filtPostively = filtPostively;
    }

    protected FileNameFilter(Parcel in) {
        filtPostively = in.readByte() != 0;
        extNames = in.createStringArray();
    }

    public boolean filtFileName(String fileExtName) {
        // A name with no extension arrives here as null. It passes a deny list and fails an allow
        // list.
        if (fileExtName == null) return !filtPostively;
        if (filtPostively) {
            // Matching is exact and case-sensitive: with {"png"}, "png" passes and "PNG" does not.
            for (String ext : extNames) {
                if (ext.equals(fileExtName)) return true;
            }
            return false;
        } else {
            // Deny list: any match rejects the file, otherwise it passes.
            for (String ext : extNames) {
                if (ext.equals(fileExtName)) return false;
            }
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (filtPostively ? 1 : 0));
        dest.writeStringArray(extNames);
    }

    public static final Creator<FileNameFilter> CREATOR = new Creator<FileNameFilter>() {
        @Override
        public FileNameFilter createFromParcel(Parcel in) {
            return new FileNameFilter(in);
        }

        @Override
        public FileNameFilter[] newArray(int size) {
            return new FileNameFilter[size];
        }
    };
}
