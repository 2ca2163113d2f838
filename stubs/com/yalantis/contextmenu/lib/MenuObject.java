/*
 * Stand-in for yalantis context-menu (com.yalantis.contextmenu.lib), which no registry serves: one entry of the
 * menu, a title and an optional icon resource.
 */
package com.yalantis.contextmenu.lib;

public class MenuObject {
    public String title;
    public int resource;

    public MenuObject(String title) {
        this.title = title;
    }
}
