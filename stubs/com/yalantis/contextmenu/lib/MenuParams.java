/*
 * Stand-in for yalantis context-menu (com.yalantis.contextmenu.lib): how the menu looks. Each entry is
 * actionBarSize high; the menu starts below the status bar when isFitsSystemWindow; a tap outside closes it
 * when isClosableOutside.
 */
package com.yalantis.contextmenu.lib;

import java.util.ArrayList;
import java.util.List;

public class MenuParams {
    public int actionBarSize;
    public boolean isFitsSystemWindow;
    public List<MenuObject> menuObjects = new ArrayList<>();
    public boolean isClosableOutside;
    public long animationDuration;
    public MenuGravity gravity = MenuGravity.END;
}
