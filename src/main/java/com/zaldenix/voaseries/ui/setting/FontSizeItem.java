/*
 * Font size choice with a display name and an sp size, where two items are equal whenever their
 * sizes match and names are ignored.
 */
package com.zaldenix.voaseries.ui.setting;

/**
 * 字体大小列表项.
 */

class FontSizeItem {
    public String name;
    public int size;// 字体大小(sp)

    public FontSizeItem(){
    }

    public FontSizeItem(int attr){
        size = attr;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof FontSizeItem
                && ((FontSizeItem) obj).size == size;
    }
}
