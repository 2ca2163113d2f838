/*
 * Stand-in for the Youdao ad SDK's image loader: it fetches each URL over HTTP on a background
 * thread and decodes it, then reports all bitmaps, or a failure, on the main thread.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageService {
    public interface ImageServiceListener {
        void onSuccess(Map<String, Bitmap> bitmaps);

        void onFail();
    }

    public static void get(Context context, final List<String> urls, final ImageServiceListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Map<String, Bitmap> bitmaps = new HashMap<>();
            for (String url : urls) {
                Bitmap bitmap = load(url);
                if (bitmap == null) {
                    main.post(listener::onFail);
                    return;
                }
                bitmaps.put(url, bitmap);
            }
            main.post(() -> listener.onSuccess(bitmaps));
        }, "ImageService").start();
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
