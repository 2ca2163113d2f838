/*
 * Exercises NativeRecyclerAdapter, which wraps a content adapter and slots ads from an IAdSource
 * into the places a ClientPositioning names, mapping positions between the two numberings. Two
 * tests feed it sources through the wrappers below: Recording forwards a real SpinNative request
 * and keeps its failure, while Serving answers every load at once. Two more tests check
 * UrlEncryptor's query text and that NativeResponse.clear leaves a view with no click listener.
 */
package com.zaldenix.sdk.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youdao.sdk.other.UrlEncryptor;
import com.zaldenix.sdk.data.iyu.IyuNativeAd;
import com.zaldenix.sdk.data.iyu.IyuNativeAdInfo;
import com.zaldenix.sdk.data.spin.SpinNative;
import com.zaldenix.sdk.data.spin.SpinRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import standin.server.StandInServer;

/** The news list's ads: the wrapper places what its source serves, and shows the list alone when none is served. */
@RunWith(RobolectricTestRunner.class)
public class NativeRecyclerAdapterTest {

    @Test
    public void aSpinRequestWithNoAdLeavesTheListAsItIs() throws Exception {
        StandInServer.startOnce();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Twelve content rows; with no ad served, every position should map to itself.
        NativeRecyclerAdapter adapter = new NativeRecyclerAdapter(activity, new Items(12), positioning());
        Recording source = new Recording(new SpinNative(activity, "YOUR_SPIN_TOKEN",
                new SpinRequest(new SpinRequest.MustPart("1", 1, 128, 80, "app", "pkg", "1", "", "ua", "", "", "", "",
                        1, 720, 1280, 320, 2.0, 1, 1, 0, 116.3, 39.9)), new OkHttpClient()));
        adapter.setAdSource(source);
        adapter.registerAdRenderer(new Renderer());

        adapter.loadAds();
        // The answer may arrive off the main thread, so the loop runs the main looper and sleeps
        // until Recording sees a failure or 60 seconds pass.
        long end = System.currentTimeMillis() + 60000;
        while (source.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(NativeErrorCode.EMPTY_AD_RESPONSE, source.failure);
        assertEquals(12, adapter.getItemCount());
        // With no ad placed, content position 5 keeps its place.
        assertEquals(5, adapter.getAdjustedPosition(5));
    }

    @Test
    public void placesServedAdsAtTheFixedThenRepeatingPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeRecyclerAdapter adapter = new NativeRecyclerAdapter(activity, new Items(10), positioning());
        adapter.setAdSource(new Serving(activity));
        adapter.registerAdRenderer(new Renderer());

        // Serving calls back inside doLoadWork, and idling the main looper lets any work the
        // adapter posted run before the checks.
        adapter.loadAds();
        shadowOf(Looper.getMainLooper()).idle();

        // ads at 2, 7 and 12: the last lies right after the tenth item
        assertEquals(13, adapter.getItemCount());
        // Ad rows report view type 100 and content rows 0.
        assertEquals(100, adapter.getItemViewType(2));
        assertEquals(100, adapter.getItemViewType(7));
        assertEquals(0, adapter.getItemViewType(3));
        // Original positions subtract the ads before them. Row 3 follows one ad (at 2), so it is
        // item 2; row 8 follows two ads (2 and 7), so it is item 6. getAdjustedPosition goes the
        // other way.
        assertEquals(2, adapter.getOriginalPosition(3));
        assertEquals(6, adapter.getOriginalPosition(8));
        assertEquals(3, adapter.getAdjustedPosition(2));
        assertEquals(8, adapter.getAdjustedPosition(6));
    }

    @Test
    public void anUnencryptedAdQueryStillMakesAUrlThatReadsBackTheSameText() throws Exception {
        String query = UrlEncryptor.getEncriptedQuery("id=1&q=a b");
        // java.net.URI rejects or unescapes some characters in a query, so equality here means the
        // encoded text plus "&ydet=2" passes through a URL unchanged.
        assertEquals(UrlEncryptor.base64EncodeReversed("id=1&q=a b".getBytes("utf-8")) + "&ydet=2",
                new URI("http://ads.example/p?" + query).getQuery());
    }

    @Test
    public void clearingAnAdsViewTakesOffItsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // clear must leave the view with no click listener, whatever prepare set on it.
        NativeResponse response = new NativeResponse(activity, new IyuNativeAd(new IyuNativeAdInfo()), null);
        View view = new View(activity);
        response.prepare(view);

        response.clear(view);

        assertFalse(view.hasOnClickListeners());
    }

    private static NativeAdPositioning.ClientPositioning positioning() {
        // A fixed slot at 2, then one every 5 positions after it, which gives 2, 7 and 12 in the
        // placement test.
        return new NativeAdPositioning.ClientPositioning().addFixedPosition(2).enableRepeatingPositions(5);
    }

    /**
     * A content adapter with a fixed count whose rows are TextViews reading "item N".
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Renders any ad as a TextView showing its title.
     */
    private static class Renderer implements IAdRenderer<NativeResponse> {
        @Override
        public View createAdView(Context context, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        public void renderAdView(View view, NativeResponse nativeAd, int renderPosition) {
            ((TextView) view).setText(nativeAd.getTitle());
        }
    }

    /** Passes a source's answers on and keeps its failure. */
    private static class Recording implements IAdSource {
        private final IAdSource source;
        /**
         * Null until the wrapped source reports a failure; the first test polls it.
         */
        NativeErrorCode failure;

        Recording(IAdSource source) {
            this.source = source;
        }

        @Override
        public void setNativeNetworkListener(NativeNetworkListener listener) {
            // The wrapping listener records the failure before passing it on, so the failure is
            // set by the time the adapter hears of it.
            source.setNativeNetworkListener(new NativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeResponse nativeResponse) {
                    listener.onNativeLoad(nativeResponse);
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    failure = errorCode;
                    listener.onNativeFail(errorCode);
                }
            });
        }

        /**
         * Only loading and destroy reach the wrapped source; the other calls do nothing.
         */
        @Override public void doLoadWork(Object... params) { source.doLoadWork(params); }
        @Override public void setMultiAdRenderer(NativeMultiAdRenderer renderer) { }
        @Override public void setNativeEventListener(NativeEventListener listener) { }
        @Override public void setStreamAd(boolean isStreamAd) { }
        @Override public int getLastBrandRequest() { return 0; }
        @Override public void destroy() { source.destroy(); }
    }

    /** Serves an ad at once on every load. */
    private static class Serving implements IAdSource {
        private final Context context;
        private NativeNetworkListener listener;

        Serving(Context context) {
            this.context = context;
        }

        @Override
        public void setNativeNetworkListener(NativeNetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void doLoadWork(Object... params) {
            // Calls the listener directly, so setNativeNetworkListener must come before doLoadWork
            // or the listener is null. The ad is an empty AbsNativeAd subclass.
            listener.onNativeLoad(new NativeResponse(context, new AbsNativeAd() {
            }, null));
        }

        @Override public void setMultiAdRenderer(NativeMultiAdRenderer renderer) { }
        @Override public void setNativeEventListener(NativeEventListener listener) { }
        @Override public void setStreamAd(boolean isStreamAd) { }
        @Override public int getLastBrandRequest() { return 0; }
        @Override public void destroy() { }
    }
}
