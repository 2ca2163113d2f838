/*
 * The screen WeChat opens after a payment (com.zaldenix.VoaVideo.wxapi.WXPayEntryActivity): it
 * hands WeChat's intent to the open SDK, posts the response as a WXResponseEvent (the pay screen
 * shows its result) and closes.
 */
package com.zaldenix.voaseries.ui.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.event.WXResponseEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class TheWXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the same app id resource on every create; handle() depends on it being set
        // first.
        mWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest delivery before it is handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not accept closes the screen with no event posted.
        if (!mWXAPI.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are ignored apart from closing.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.i("weixin response, type: %s, errCode: %s", resp.getType(), resp.errCode);
        // The payment result reaches listeners only through this event; the response object is
        // passed unchanged.
        EventBus.getDefault().post(new WXResponseEvent(resp));
        finish();
    }
}
