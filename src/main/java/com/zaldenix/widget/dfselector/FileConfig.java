/*
 * Holds every option the selector screens take and carries them across Activity and fragment
 * boundaries as a Parcelable. The no-argument constructor gives the defaults. The Parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package com.zaldenix.widget.dfselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件选择配置
 *
 * 一些配置说明：
 * showHiddenFiles 是否显示隐藏文件
 * multiModel 是否是多选模式
 * title 文件选择器标题（只在二选一模式生效）
 * uptoName 列表根目录位置显示名称
 * rootPath 文件选择器根目录
 * startPath 首次进入的目录 （注意，此目录必须是 rootPath 的子级或者 rootPath 本身）
 * selectType 文件类型选择
 * actionBarMode true - 通过上方ActionBar选择模式 false - 通过下方选择模式
 */
public class FileConfig implements Parcelable {

    /**
     * Used as the key for the config in an Intent extra and in fragment arguments.
     */
    public static final String TAG = FileConfig.class.getSimpleName();

    public boolean showHiddenFiles; //是否显示隐藏文件
    public FileTheme theme; //文件树主题

    public FileNameFilter filter; //文件名过滤（用于控制文件显示）
    public String title; //文件选择器标题（只在二选一模式生效）
    public String uptoName; //列表根目录位置显示名称
    public String rootPath; //文件选择器根目录
    public String startPath; //首次进入的目录 （注意，此目录必须是 rootPath 的子级或者 rootPath 本身）
    public boolean multiModel; //是否是多选模式
    public int selectType; //文件类型选择
    public boolean actionBarMode; //使用顶部ActionBar还是在底部

    /**
     * Defaults: root and start path both "/", no filter, single selection of files only, and
     * actions in the ActionBar.
     */
    public FileConfig() {
        showHiddenFiles = false;
        theme = Themes.White.getTheme();
        filter = null;
        title = "";
        // Display name of the up entry that getFileList adds to every directory other than
        // rootPath.
        uptoName = "..";
        rootPath = "/";
        startPath = "/";
        multiModel = false;
        selectType = FileType.FILE;
        actionBarMode = true;
    }
    // ---------------------------------------------------------------------------------------------
    //                              Parcelable
    // ---------------------------------------------------------------------------------------------

    protected FileConfig(Parcel in) {
        showHiddenFiles = in.readByte() != 0;
        // theme and filter are nested Parcelables, each written through its own writeToParcel.
        theme = in.readParcelable(FileTheme.class.getClassLoader());
        filter = in.readParcelable(FileNameFilter.class.getClassLoader());
        title = in.readString();
        uptoName = in.readString();
        rootPath = in.readString();
        startPath = in.readString();
        multiModel = in.readByte() != 0;
        selectType = in.readInt();
        actionBarMode = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, and any nonzero byte reads back as true.
        dest.writeByte((byte) (showHiddenFiles ? 1 : 0));
        dest.writeParcelable(theme, flags);
        dest.writeParcelable(filter, flags);
        dest.writeString(title);
        dest.writeString(uptoName);
        dest.writeString(rootPath);
        dest.writeString(startPath);
        dest.writeByte((byte) (multiModel ? 1 : 0));
        dest.writeInt(selectType);
        dest.writeByte((byte) (actionBarMode ? 1 : 0));
    }

    public static final Parcelable.Creator<FileConfig> CREATOR = new Parcelable.Creator<FileConfig>() {
        @Override
        public FileConfig createFromParcel(Parcel in) {
            return new FileConfig(in);
        }

        @Override
        public FileConfig[] newArray(int size) {
            return new FileConfig[size];
        }
    };
}
