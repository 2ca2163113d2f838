/*
 * Stand-in for FlycoTabLayout's CustomTabEntity (not served by any registry): one tab's title and
 * icons, as CommonTabLayout reads them.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
