/*
 * Carries whether Chinese text should now be shown, as one boolean.
 */
package com.zaldenix.voaseries.event.config;

/**
 * 改变中文显示event
 */

public class ChangeShowChineseEvent {

    public boolean isShowChinese;

    public ChangeShowChineseEvent(boolean isShowChinese) {
        this.isShowChinese = isShowChinese;
    }
}
