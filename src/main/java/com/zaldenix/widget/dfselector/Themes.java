/*
 * Enum of preset themes, each wrapping a prebuilt FileTheme made from colors and drawable
 * resources and returned by getTheme. White is its only constant.
 */
package com.zaldenix.widget.dfselector;

import android.graphics.Color;

import com.zaldenix.dfselector.R;

public enum Themes {
    /**
     * The drawable resources after the three colors are passed in FileTheme's constructor order.
     */
    White(new FileTheme(Color.WHITE,       // 背景色
                        0xFF222222,        // 字体色
                        0x99EEEEEE,        // 隐藏提示栏背景色
                        R.drawable.dfs_ic_folder_white_48dp,
                        R.drawable.dfs_ic_folder_open_white_48dp,
                        R.drawable.dfs_ic_description_white_48dp,
                        R.drawable.dfs_ic_album_white_48dp,
                        R.drawable.dfs_ic_theaters_white_48dp,
                        R.drawable.dfs_ic_insert_photo_white_48dp,
                        R.drawable.dfs_ic_insert_drive_file_white_48dp,
                        R.drawable.dfs_ic_close_white_48dp,
                        R.drawable.dfs_divider_white));

    private FileTheme theme;

    Themes(FileTheme theme) {
        this.theme = theme;
    }

    public FileTheme getTheme() {
        return theme;
    }

}
