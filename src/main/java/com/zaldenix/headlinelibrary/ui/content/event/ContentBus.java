/*
 * Shared EventBus instance that the content screens post to and subscribe on.
 */
package com.zaldenix.headlinelibrary.ui.content.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 内容界面EventBus,用来发送事件
 */

public interface ContentBus {
    EventBus BUS = new EventBus();
}
