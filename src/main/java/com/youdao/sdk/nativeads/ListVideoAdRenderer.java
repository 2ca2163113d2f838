/*
 * Renders list video native ads into views inflated from the binder's layout. It fills title,
 * text, call to action, images and extras, and attaches the response's ListVideoAd to a
 * YoudaoListMediaView. Two maps are keyed weakly by the ad's row view. videoMap is handed to
 * ListVideoTracker, whose visibility callbacks look up the row in the static mediaViewMap and call
 * visible or invisible on its media view. renderAdView fills videoMap before populating the view,
 * and update fills mediaViewMap, so a row is tied to both its video and its player.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.listvideo.ListVideoAd;
import com.youdao.sdk.listvideo.YoudaoListMediaView;
import com.youdao.sdk.other.ListVideoTracker;
import com.youdao.sdk.other.NativeViewHolder;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

public class ListVideoAdRenderer implements YouDaoAdRenderer<NativeResponse> {
    private final ViewBinder mViewBinder;
    /**
     * One holder is created per view and reused when the view is rendered again; weak keys drop
     * the entry once the view is collected.
     */
    private final WeakHashMap<View, NativeViewHolder> mViewHolderMap;
    private ListVideoTracker videoVisibleTracker;
    /**
     * The same map instance is given to ListVideoTracker, so entries added in renderAdView are
     * made in the tracker's map.
     */
    private WeakHashMap<View, ListVideoAd> videoMap = new WeakHashMap();

    /**
     * Static, so it is shared by every renderer instance; it maps a row view to the media view
     * found in it by update. The media view, a child of the row, is held weakly, so the entry
     * does not keep its row from being collected.
     */
    public static WeakHashMap<View, WeakReference<YoudaoListMediaView>> mediaViewMap = new WeakHashMap<>();

    public ListVideoAdRenderer(ViewBinder mViewBinder) {
        this.mViewBinder = mViewBinder;
        mViewHolderMap = new WeakHashMap();
        // Both callbacks ignore the ad argument and act only when update has mapped that row to a
        // media view.
        videoVisibleTracker = new ListVideoTracker(videoMap, new ListVideoTracker.ListVideoListener() {
            @Override
            public void onViewVisible(View v, ListVideoAd mAdVideo) {
                WeakReference<YoudaoListMediaView> mediaViewRef = mediaViewMap.get(v);
                YoudaoListMediaView mediaView = mediaViewRef == null ? null : mediaViewRef.get();
                if (mediaView != null) {
                    mediaView.visible();
                }
            }

            @Override
            public void onViewHidden(View v, ListVideoAd mAdVideo) {
                WeakReference<YoudaoListMediaView> mediaViewRef = mediaViewMap.get(v);
                YoudaoListMediaView mediaView = mediaViewRef == null ? null : mediaViewRef.get();
                if (mediaView != null) {
                    mediaView.invisible();
                }
            }
        });
    }

    private void addTextView(TextView targetView, String targetString) {
        if (targetView == null) {
            YouDaoLog.d("Attempted to add text (" + targetString + ") to null TextView.");
            return;
        }

        // Cleared first, so a reused view never keeps old text when the new string is null.
        targetView.setText(null);
        if (targetString == null) {
            YouDaoLog.d("Attempted to set TextView contents to null.");
        } else {
            targetView.setText(targetString);
        }
    }

    private void populateConvertViewSubViews(View convertView, NativeViewHolder viewHolder,
                                             NativeResponse nativeResponse, ViewBinder viewBinder) {

        // Core fields come first, then extras bound to their own ids.
        update(convertView, viewBinder, nativeResponse);
        updateExtras(convertView, nativeResponse, viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the parent supplies layout parameters only and the caller adds
        // the view.
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    public NativeViewHolder getOrCreateNativeViewHolder(View convertView, ViewBinder viewBinder) {
        NativeViewHolder nativeViewHolder = (NativeViewHolder) this.mViewHolderMap.get(convertView);
        if (nativeViewHolder == null) {
            nativeViewHolder = NativeViewHolder.create(convertView, viewBinder);
            this.mViewHolderMap.put(convertView, nativeViewHolder);
            return nativeViewHolder;
        } else {
            return nativeViewHolder;
        }
    }

    public void update(View convertView, ViewBinder viewBinder, NativeResponse nativeResponse) {
        TextView titleView = (TextView) convertView.findViewById(viewBinder.titleId);
        TextView textView = (TextView) convertView.findViewById(viewBinder.textId);
        TextView callToActionView = (TextView) convertView.findViewById(viewBinder.callToActionId);
        View mainImageView = convertView.findViewById(viewBinder.mainImageId);
        ImageView iconImageView = (ImageView) convertView.findViewById(viewBinder.iconImageId);
        addTextView(titleView, nativeResponse.getTitle());
        addTextView(textView, nativeResponse.getText());
        addTextView(callToActionView, nativeResponse.getCallToAction());
        // The main image loads only if the bound view is an ImageView; any other type is skipped.
        if (mainImageView instanceof ImageView) {
            ImageView mainImage = (ImageView) mainImageView;
            nativeResponse.loadMainImage(mainImage);
        }

        View adMediaView = convertView.findViewById(viewBinder.videoId);
        // Expects the response's video ad to be a ListVideoAd, as the cast requires. The media
        // view mapping is made only when a video is present.
        if (adMediaView instanceof YoudaoListMediaView) {
            ListVideoAd youdaoVideo = (ListVideoAd) nativeResponse.getVideoAd();
            if (youdaoVideo != null) {
                YoudaoListMediaView listMediaView = (YoudaoListMediaView) adMediaView;
                listMediaView.setVideoAd(youdaoVideo);
                mediaViewMap.put(convertView, new WeakReference<>(listMediaView));
            } else {
                ((YoudaoListMediaView) adMediaView).invisible();
                mediaViewMap.remove(convertView);
            }
        }

        nativeResponse.loadIconImage(iconImageView);
    }

    public void updateExtras(View convertView, NativeResponse nativeResponse, ViewBinder viewBinder) {
        // extras maps a response extra key to a view id; each bound view is filled from getExtra
        // or loadExtrasImage for that key.
        Iterator keyIterator = viewBinder.extras.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            View view = convertView.findViewById((Integer) viewBinder.extras.get(key));
            Object value = nativeResponse.getExtra(key);
            // Image views are cleared, then loaded by key; the looked-up value is not used for
            // images.
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                nativeResponse.loadExtrasImage(key, imageView);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Text views are cleared; a non-string extra leaves them empty.
                textView.setText(null);
                if (value instanceof String) {
                    this.addTextView(textView, (String) value);
                }
            } else {
                YouDaoLog.d("View bound to " + key + " should be an instance of TextView or ImageView.");
            }
        }

    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse) {
        NativeViewHolder nativeViewHolder = getOrCreateNativeViewHolder(view, this.mViewBinder);
        if (nativeViewHolder == null) {
            YouDaoLog.d("Could not create NativeViewHolder.");
        } else {
            if (nativeResponse.getVideoAd() != null) {
                // The video is registered for visibility tracking before the subviews are filled.
                this.videoMap.put(view, (ListVideoAd) nativeResponse.getVideoAd());
            } else {
                this.videoMap.remove(view);
            }
            populateConvertViewSubViews(view, nativeViewHolder, nativeResponse, this.mViewBinder);
            view.setVisibility(View.VISIBLE);
        }
    }
}
