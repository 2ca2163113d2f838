/*
 * Event wrapping one BaseResp object from the imported opensdk library.
 */
package com.zaldenix.voaseries.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXResponseEvent {
    public BaseResp response;

    public WXResponseEvent(BaseResp response) {
        this.response = response;
    }
}
