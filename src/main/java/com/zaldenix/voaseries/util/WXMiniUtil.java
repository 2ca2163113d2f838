/*
 * Works with WeChat mini programs through the Tencent OpenSDK: splits a title string, sends a
 * mini-program card to a chat, launches a mini program, and posts a count to a server through
 * OkHttp. send and launch each create an IWXAPI from the weixin_mini_special_key string resource.
 * increaseCount runs asynchronously, and its outcome is only logged.
 */
package com.zaldenix.voaseries.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.zaldenix.voaseries.BuildConfig;
import com.zaldenix.voaseries.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class WXMiniUtil {
    /**
     * One static client serves every increaseCount call, so its connections are reused. Redirects
     * are not followed, so a 3xx reply reaches the callback as the response itself.
     */
    private static OkHttpClient sUglyClient = new OkHttpClient.Builder()
            .followRedirects(false)
            .build();

    /**
     * Runs on an OkHttp worker thread and only logs. Closing the response in onResponse releases
     * its connection, and failures are not retried.
     */
    private static Callback sIncreaseCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Timber.w("increase wxmini count onFailure");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Timber.i("increase wxmini count onResponse with status code: %s", response.code());
            response.close();
        }
    };

    /**
     * Trims the title, then splits it on "##". "Hello##World" gives ("Hello", "World"), and
     * "Hello" or "Hello##" gives ("Hello", "") because split drops trailing empty parts. "a##b##c"
     * has three parts, so a warning is logged and the untrimmed title is returned whole.
     */
    public static Pair<String, String> parseFromTitle(String title) {
        String[] array = title.trim().split("##");

        if (array.length == 1) {
            return new Pair<>(array[0], "");
        }

        if (array.length == 2) {
            return new Pair<>(array[0], array[1]);
        }

        Timber.w("error title format");
        return new Pair<>(title, "");
    }

    /**
     * Only originId is needed to address the mini program. webpageUrl is the page shown in its
     * place when the mini program cannot open, and thumb is passed through as the card's cover
     * bytes.
     */
    public static void send(Context context, String originId, String path, String webpageUrl, byte[] thumb, String title, String description) {
        String wxAppId = context.getString(R.string.weixin_mini_special_key);

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        // 调试包用 2，正式包用 0
        miniProgramObj.miniprogramType = BuildConfig.DEBUG ? 2 : 0;
        miniProgramObj.userName = originId;      // 小程序原始id
        miniProgramObj.path = path;            // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // 小程序消息title
        msg.title = title;
        // 小程序消息desc
        msg.description = description;
        // 小程序消息封面图片
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A random UUID gives each request its own transaction id, so a reply can be matched to
        // the request that caused it.
        req.transaction = UUID.randomUUID().toString();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        api.sendReq(req);
    }

    /**
     * Opens the mini program directly, with no message or card and no chat scene.
     */
    public static void launch(Context context, String originId, String path) {
        String wxAppId = context.getString(R.string.weixin_mini_special_key);

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // 调试包用 2，正式包用 0
        req.miniprogramType = BuildConfig.DEBUG ? 2 : 0;

        api.sendReq(req);
    }

    /**
     * Posts the form fields adId, uid and appId to a fixed endpoint. enqueue returns at once, and
     * the result only reaches sIncreaseCallback.
     */
    public static void increaseCount(String id, int userId, String appId) {
        RequestBody body = new FormBody.Builder()
                .add("adId", id)
                .add("uid", String.valueOf(userId))
                .add("appId", appId)
                .build();

        Request request = new Request.Builder()
                .url("http://dev.learnapp.example/ad.jsp")
                .post(body)
                .build();

        Call call = sUglyClient.newCall(request);
        call.enqueue(sIncreaseCallback);
    }
}
