/*
 * Reports impression and click trackers to the server, holding them back while the device is
 * offline. Online impressions collect in the shared static nativeResponses list, and the first one
 * arms a delayed flush that sends the whole batch in one request. Offline impressions and clicks
 * are stored in preferences as a bracketed, comma-separated list, and later replayed through
 * recordImpression(context, false) and recordCacheClick. Each impression entry is the ad's first
 * impression tracker, then SEPARATOR, then a yyyyMMddHHmmss timestamp. All access goes through the
 * lazily created singleton.
 */
package com.zaldenix.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaldenix.sdk.other.NetworkUtil;
import com.zaldenix.sdk.other.PrefUtil;
import com.zaldenix.sdk.other.UserAgentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class BrandTrackerMgr {
    private static BrandTrackerMgr instance;
    /**
     * Static but filled by the instance. It also serves as the lock guarding itself and
     * isRecordImpression.
     */
    public static List<NativeResponse> nativeResponses;
    public static final String SEPARATOR = "#@$";
    public static final String AD_IMPRESSION = "impression";
    public static final String AD_CLICK = "click";
    /**
     * Delay before the batched flush. It is passed to Handler.postDelayed, so it is in
     * milliseconds.
     */
    public static final int MEMORY_CACHE_TIME = 200;
    /**
     * True while a flush is posted but has not yet run, which keeps a burst of impressions down to
     * one scheduled request.
     */
    protected boolean isRecordImpression = false;

    private BrandTrackerMgr() {
        nativeResponses = new ArrayList<NativeResponse>();
    }

    public synchronized static BrandTrackerMgr getInstance() {
        if (instance == null) {
            instance = new BrandTrackerMgr();
        }
        return instance;
    }

    public void brandRecordImpression(NativeResponse nativeResponse, final Context context) {
        // Without a connection the impression goes to the preference cache instead of memory, and
        // no flush is scheduled.
        if (!NetworkUtil.isConnected(context)) {
            cacheImpression(nativeResponse, context);
        } else {
            synchronized (nativeResponses) {
                addNativeResponsetoImpressionMemory(nativeResponse);
                if (!isRecordImpression) {
                    isRecordImpression = true;
                    // The Handler binds to the calling thread's Looper, so this branch needs a
                    // thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordImpression(context,true);
                        }
                    }, MEMORY_CACHE_TIME);
                }
            }
        }
    }


    public void cacheImpression(NativeResponse nativeResponse, final Context context) {
        // Only the first tracker in the set's iteration order is kept; the response's other
        // impression trackers are not stored.
        String impressionCaches = nativeResponse.getImpressionTrackers().iterator().next()+SEPARATOR+getTimeStamp();
        cacheImpressioninPreference(context, impressionCaches);
    }

    private void addNativeResponsetoImpressionMemory(NativeResponse nativeResponse) {
        nativeResponses.add(nativeResponse);
    }

    /**
     * Example: with "[a, b]" stored and newItem c, temp is "a, b", the list becomes [c, a, b], and
     * "[c, a, b]" is saved, so the newest entry comes first. This relies on List.toString writing
     * brackets around the items and ", " between them.
     */
    public void cacheImpressioninPreference(Context context, String newItem) {
        String jsonString = PrefUtil.getBrandAdInfo(context, AD_IMPRESSION);
        String temp = "";
        if (!TextUtils.isEmpty(jsonString)) {
            temp = jsonString.substring(1, jsonString.length() - 1);
        }
        List<String> s = new ArrayList();
        s.add(newItem);
        if (!TextUtils.isEmpty(temp)) {
            Collections.addAll(s, temp.split(", "));
        }
        PrefUtil.putBrandAdInfo(context, AD_IMPRESSION, s.toString());
    }

    public List<String> getImpressionCache(Context context, boolean isRealcall) {
        // For in-memory entries the timestamp is taken now, at flush time, not when the impression
        // was added.
        if(isRealcall){
            List<String> real  = new ArrayList<>();
            synchronized (nativeResponses) {
                for (NativeResponse nativeResponse :
                        BrandTrackerMgr.nativeResponses) {
                    String impressionCaches = nativeResponse.getImpressionTrackers().iterator().next()+ SEPARATOR+getTimeStamp();
                    real.add(impressionCaches);
                }
                return real;
            }
        }
        String jsonString = PrefUtil.getBrandAdInfo(context, AD_IMPRESSION);
        String temp = "";
        if (!TextUtils.isEmpty(jsonString)) {
            temp = jsonString.substring(1, jsonString.length() - 1);
        }
        // Arrays.asList gives a fixed-size list, so callers must not add to or remove from this
        // result.
        return TextUtils.isEmpty(temp) ? new ArrayList<String>() : Arrays.asList(temp.split(", "));
    }

    public void recordImpression(Context context, boolean isRealrequest) {
        // The entries are read before the memory list is cleared and isRecordImpression is reset,
        // so the next brandRecordImpression schedules a fresh flush.
        List<String> s = getImpressionCache(context,isRealrequest);
        synchronized (nativeResponses) {
            if (isRealrequest) {
                nativeResponses.clear();
                isRecordImpression = false;
            }
        }
        if (s.size() > 0) {
            //有广告上报
            ImpTrackerWrapper wrapper = new ImpTrackerWrapper(s);
            HashMap<String, String> params = new HashMap<>();
            // The batch goes in the "s" parameter as the JSON text from ImpTrackerWrapper.toJson, sent
            // to the address returned by getUrl().
            params.put("s", wrapper.toJson());
            // Memory batches and preference batches go through different UserAgentUtil calls; the
            // preference path uses the call named for clearing impressions.
            if(isRealrequest){
                UserAgentUtil.hitWithParams(wrapper.getUrl(),context,params);
            }else {
                UserAgentUtil.hitWithParamsAndClearImpressions(wrapper.getUrl(), context, params);
            }
        }
    }

    public void clearImpressionCache(Context context){
        // Stores null under the impression key. Later reads treat that as an empty cache, because
        // TextUtils.isEmpty(null) is true.
        PrefUtil.putBrandAdInfo(context,AD_IMPRESSION, null);
    }

    /**
     * Unlike impressions, clicks are appended at the end, and an empty clickTracker is dropped.
     * The storage format is the same bracketed list.
     */
    public void cacheClick(String clickTracker, Context context) {
        String jsonString = PrefUtil.getBrandAdInfo(context, AD_CLICK);
        String temp = "";
        List<String> s = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            temp = jsonString.substring(1, jsonString.length() - 1);
            Collections.addAll(s, temp.split(", "));
        }
        if (!TextUtils.isEmpty(clickTracker)) {
            s.add(clickTracker);
        }
        PrefUtil.putBrandAdInfo(context, AD_CLICK, s.toString());
    }

    public List<String> getClickCache(Context context) {
        String jsonString = PrefUtil.getBrandAdInfo(context, AD_CLICK);
        List<String> s;
        if (TextUtils.isEmpty(jsonString)) {
            s = new ArrayList<>();
        } else {
            s = Arrays.asList(jsonString.substring(1, jsonString.length() - 1).split(", "));
        }
        // The cache is cleared before the list is returned, so each cached click is handed out
        // once, even if sending it fails later.
        clearClickCache(context);
        return s;
    }

    public void clearClickCache(Context context) {
        PrefUtil.putBrandAdInfo(context, AD_CLICK, null);
    }

    public void brandRecordClick(List<String> urls, Context context) {
        try {
            // Connectivity is checked for each URL, so one batch can be split between direct hits
            // and the cache. Any exception ends the loop and is only logged.
            for (String url : urls) {
                if (!NetworkUtil.isConnected(context)) {
                    getInstance().cacheClick(url, context);
                } else {
                    UserAgentUtil.hit(url, context);
                }
            }
        } catch (Exception e) {
            Timber.e("Failed to report ClickTracker to server");
            Timber.e(e);
        }
    }

    public void recordCacheClick(Context context) {
        List<String> s = getClickCache(context);
        for (String url : s) {
            UserAgentUtil.hit(url, context);
        }
    }

    private String getTimeStamp() {
        // A new formatter is built on each call. It gives 14 digits in the device's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date());
    }

}
