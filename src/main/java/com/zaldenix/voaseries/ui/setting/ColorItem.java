/*
 * Equality and the hash use only the color, so two items with the same color but different names
 * count as the same item.
 */
package com.zaldenix.voaseries.ui.setting;

/**
 * 字幕颜色列表项：名称和颜色值，颜色相同即视为同一项.
 */
class ColorItem {
    public String name;
    public int color;

    public ColorItem() {
    }

    public ColorItem(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorItem && ((ColorItem) obj).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}
