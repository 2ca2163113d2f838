/*
 * Private event bus shared by the sign screens, separate from the default EventBus.
 */
package com.zaldenix.voaseries.ui.sign;

import org.greenrobot.eventbus.EventBus;

interface SignBus {
    EventBus BUS = new EventBus();
}
