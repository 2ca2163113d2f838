/*
 * Supplies ads from the Spin source for a non-VIP news grid. buildWorkAdapter wraps the news
 * adapter in a native ad adapter with a fixed first slot and repeating slots, and attaches a Spin
 * source that carries one app and device request. init then registers the content renderer and
 * puts the wrapper on the list. Every later call casts the adapter back to NativeRecyclerAdapter,
 * so buildWorkAdapter must run first and its result must be what is passed in, or a
 * ClassCastException follows.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.sdk.data.spin.SpinNative;
import com.zaldenix.sdk.data.spin.SpinRequest;
import com.zaldenix.sdk.nativeads.NativeAdPositioning;
import com.zaldenix.sdk.nativeads.NativeRecyclerAdapter;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.DataManager;
import com.zaldenix.voaseries.data.sys.LocationHelper;
import com.zaldenix.voaseries.util.SpinAdUtil;
import com.youdao.sdk.common.OAIDHelper;

import java.util.UUID;

import timber.log.Timber;

final class ContentSpinStrategy extends ContentNonVipStrategy {
    // spin 分配的 token
    private static final String SPIN_TOKEN = "YOUR_SPIN_TOKEN";

    /**
     * Shared with the renderer, so an ad card gets the same span the grid gives its position.
     */
    private GridLayoutManager.SpanSizeLookup mSpanChecker;
    private int mStart;
    private int mInterval;
    private Context mContext;

    public ContentSpinStrategy(GridLayoutManager.SpanSizeLookup spanChecker,
                               int start, int interval, Context context) {
        mSpanChecker = spanChecker;
        mStart = start;
        mInterval = interval;
        mContext = context;
    }

    @Override
    public RecyclerView.Adapter buildWorkAdapter(Context context, RecyclerView.Adapter originalAdapter) {
        NativeAdPositioning.ClientPositioning clientPositioning = new NativeAdPositioning.ClientPositioning();
        clientPositioning.addFixedPosition(mStart);
        clientPositioning.enableRepeatingPositions(mInterval);
        NativeRecyclerAdapter nativeAdapter = new NativeRecyclerAdapter(context, originalAdapter, clientPositioning);
        // The request is built once here, so its id, IP and location stay fixed for this adapter;
        // the Spin source uses mContext, not the context argument.
        SpinNative adSource = new SpinNative(mContext, SPIN_TOKEN, buildSpinRequest(), DataManager.getInstance().getClient());
        nativeAdapter.setAdSource(adSource);
        nativeAdapter.setAdViewTypeMax(56);
        return nativeAdapter;
    }

    @Override
    public void init(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter) {
        NativeRecyclerAdapter nativeAdapter = ((NativeRecyclerAdapter) workAdapter);
        ContentViewBinder viewBinder = new ContentViewBinder
                .Builder(R.layout.item_news_ad)
                .span1ContainerId(R.id.span1_card)
                .span1TitleId(R.id.text_title_span1)
                .span1MainImageId(R.id.image_main_span1)
                .span2ContainerId(R.id.span2_card)
                .span2TitleId(R.id.text_title_span2)
                .span2MainImageId(R.id.image_main_span2)
                .build();
        ContentAdRenderer adRender = new ContentAdRenderer(viewBinder, mSpanChecker);
        nativeAdapter.registerAdRenderer(adRender);
        // The list shows the wrapper, not the original adapter, so the positions it reports count
        // ad slots and must be converted with getOriginalAdapterPosition.
        workRecyclerView.setAdapter(workAdapter);
    }

    /**
     * Maps a wrapper position, which counts ad slots, back to the news item index;
     * getAdjustAdapterPosition does the reverse.
     */
    @Override
    public int getOriginalAdapterPosition(RecyclerView.Adapter workAdapter, int adapterPosition) {
        NativeRecyclerAdapter nativeAdapter = (NativeRecyclerAdapter) workAdapter;
        return nativeAdapter.getOriginalPosition(adapterPosition);
    }

    @Override
    public int getAdjustAdapterPosition(RecyclerView.Adapter workAdapter, int originalPosition) {
        NativeRecyclerAdapter nativeAdapter = (NativeRecyclerAdapter) workAdapter;
        return nativeAdapter.getAdjustedPosition(originalPosition);
    }

    @Override
    public void loadAd(RecyclerView.Adapter workAdapter) {
        NativeRecyclerAdapter nativeAdapter = (NativeRecyclerAdapter) workAdapter;
        nativeAdapter.loadAds();
    }

    @Override
    public void refreshAd(RecyclerView workRecyclerView, RecyclerView.Adapter workAdapter) {
        NativeRecyclerAdapter nativeAdapter = (NativeRecyclerAdapter) workAdapter;
        nativeAdapter.refreshAds();
    }

    /**
     * Gathers app, device, network and location fields into the mandatory part of a Spin request,
     * under a fresh random request id each time.
     */
    private SpinRequest buildSpinRequest() {
        // must part 开始
        // 请求 id
        String id = UUID.randomUUID().toString();
        // 广告位 id
        int slotId = 1720021377;
        // 广告位 width
        int slotWidth = DensityUtil.dp2px(mContext, 128);
        // 广告位 height
        int slotHeight = DensityUtil.dp2px(mContext, 80);
        // 应用名称
        String appName = "VOA英语视频";
        // 应用包名
        String appPkg = mContext.getPackageName();
        // 应用版本号
        String appVer = "2.9.4";
        // User Agent
        WebView webView = new WebView(mContext);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        // IMEI 号码
        String imei = SpinAdUtil.getIMEI(mContext);
        // 安卓 10 以及以上的唯一标识
        String oaid = OAIDHelper.getInstance().getOAID();
        // isEmpty is also true for null, so a missing OAID is sent as an empty string instead of
        // null.
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        // androidId
        String androidId = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // mac
        String mac = SpinAdUtil.getMac(mContext);
        // 横竖屏 1-竖屏; 2-横屏
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Reading the metrics needs mContext to be an Activity; any other Context throws a
        // ClassCastException here.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 屏幕宽
        int width = metric.widthPixels;
        // 屏幕高
        int height = metric.heightPixels;
        // 设备像素密度
        int ppi = metric.densityDpi;
        // 屏幕密度
        double actualWidth = metric.density;
        // 设备联网类型, 1-wifi
        int connectType = SpinAdUtil.getNetWorkConnectionType(mContext);
        // The IP source follows the connection type: 1 (Wi-Fi) uses the local address, and every
        // other value uses the mobile one.
        String ip = "";
        if (connectType == 1) {
            // 手机ip
            ip = SpinAdUtil.getLocalIpAddress(mContext);
        } else {
            ip = SpinAdUtil.getMobileIpAddress();
        }
        // 设备类型，1-手机，2-平板
        int deviceType = SpinAdUtil.isPad(mContext) ? 2 : 1;
        // 运营商
        int carrier = SpinAdUtil.getSubscriptionOperatorType(mContext);
        // 纬度，默认使用中国北京纬度
        double lat = 39.9918;
        // 经度，默认使用中国北京经度
        double lon = 116.3235;
        // Without fine location permission the default coordinates above are sent unchanged; with
        // it, both are replaced by LocationHelper's pair.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Pair<Double, Double> latAndLon = LocationHelper.getInstance().getLocation();
            lat = latAndLon.first;
            lon = latAndLon.second;
        }
        // MustPart takes longitude before latitude, so the argument order matters. Orientation
        // goes in as the raw Configuration value, where portrait is 1 and landscape is 2, the same
        // codes as the comment above.
        SpinRequest.MustPart mustPart = new SpinRequest.MustPart(id, slotId, slotWidth,
                slotHeight, appName, appPkg, appVer, ip, userAgent, imei, oaid, androidId, mac,
                orientation, width, height, ppi, actualWidth, connectType, deviceType, carrier, lon, lat);
        Timber.i("spin request must part: %s", mustPart);
        return new SpinRequest(mustPart);
    }
}
