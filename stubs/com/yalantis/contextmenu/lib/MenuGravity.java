/*
 * Stand-in for yalantis context-menu (com.yalantis.contextmenu.lib): the side of the screen the menu stands on.
 */
package com.yalantis.contextmenu.lib;

public enum MenuGravity {
    START, END
}
