/*
 * Holds one EventBus instance, separate from the default bus, which this package's fragments
 * share.
 */
package com.zaldenix.imooclib.ui.content;

import org.greenrobot.eventbus.EventBus;

interface InfoBusHolder {
    EventBus INFO_BUS = new EventBus();
}
