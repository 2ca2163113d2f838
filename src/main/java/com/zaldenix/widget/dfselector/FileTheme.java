/*
 * Colours and drawable resource ids for one look of the selector. DFAdapter chooses a row icon by
 * file type from the icon ids and colours row names with textColor. It is Parcelable so it can
 * travel inside FileConfig.
 */
package com.zaldenix.widget.dfselector;

import android.os.Parcel;
import android.os.Parcelable;

public class FileTheme implements Parcelable {

    /**
     * backgroundColor, textColor and hitBarBgColor are colour ints; the fields ending in ResId are
     * resource ids.
     */
    public int backgroundColor;
    public int textColor;
    public int hitBarBgColor; // 路径显示栏背景颜色
    public int folderIconResId;
    public int upfolderIconResId;
    public int txtIconResId;
    public int audioIconResId;
    public int videoIconResId;
    public int imageIconResId;
    public int otherIconResId;
    public int unselectIconResId;
    public int dividerResId;

    /**
     * Leaves every field at 0.
     */
    public FileTheme() {
    }

    /**
     * Arguments are positional and follow the field order: background, text and path bar colours,
     * then the folder, up, text, audio, video, image, other and unselect icons, then the divider.
     */
    public FileTheme(int bgcolor, int textColor, int hbcolor, int foldericr, int uficr, int txticr, int audioicr, int videoicr, int imgicr, int othericr, int unsicr, int drid) {
        this.backgroundColor = bgcolor;
        this.textColor = textColor;
        this.hitBarBgColor = hbcolor;
        this.folderIconResId = foldericr;
        this.upfolderIconResId = uficr;
        this.txtIconResId = txticr;
        this.audioIconResId = audioicr;
        this.videoIconResId = videoicr;
        this.imageIconResId = imgicr;
        this.otherIconResId = othericr;
        this.unselectIconResId = unsicr;
        this.dividerResId = drid;
    }

    // ---------------------------------------------------------------------------------------------
    //                              Parcelable
    // ---------------------------------------------------------------------------------------------

    protected FileTheme(Parcel in) {
        // Reads the twelve ints in the order writeToParcel writes them. A new field must be added
        // at the same position in both.
        backgroundColor = in.readInt();
        textColor = in.readInt();
        hitBarBgColor = in.readInt();
        folderIconResId = in.readInt();
        upfolderIconResId = in.readInt();
        txtIconResId = in.readInt();
        audioIconResId = in.readInt();
        videoIconResId = in.readInt();
        imageIconResId = in.readInt();
        otherIconResId = in.readInt();
        unselectIconResId = in.readInt();
        dividerResId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(backgroundColor);
        dest.writeInt(textColor);
        dest.writeInt(hitBarBgColor);
        dest.writeInt(folderIconResId);
        dest.writeInt(upfolderIconResId);
        dest.writeInt(txtIconResId);
        dest.writeInt(audioIconResId);
        dest.writeInt(videoIconResId);
        dest.writeInt(imageIconResId);
        dest.writeInt(otherIconResId);
        dest.writeInt(unselectIconResId);
        dest.writeInt(dividerResId);
    }

    public static final Creator<FileTheme> CREATOR = new Creator<FileTheme>() {
        @Override
        public FileTheme createFromParcel(Parcel in) {
            return new FileTheme(in);
        }

        @Override
        public FileTheme[] newArray(int size) {
            return new FileTheme[size];
        }
    };
}
