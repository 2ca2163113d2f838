/*
 * Renders native ad responses into ad views for a grid list. createAdView inflates the binder's
 * layout. renderAdView finds or builds a holder for that view, asks the span lookup how wide the
 * slot is and fills the matching card. Holders are cached per view in a weak map, so a recycled
 * view reuses its resolved children, and the entry goes away once the view is collected.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaldenix.sdk.nativeads.IAdRenderer;
import com.zaldenix.sdk.nativeads.NativeResponse;

import java.util.WeakHashMap;

import timber.log.Timber;

public class ContentAdRenderer implements IAdRenderer<NativeResponse> {
    private final ContentViewBinder mViewBinder;
    private final GridLayoutManager.SpanSizeLookup mSpanChecker;
    private final WeakHashMap<View, ContentViewHolder> mViewHolderMap;

    public ContentAdRenderer(ContentViewBinder viewBinder,
                             GridLayoutManager.SpanSizeLookup spanChecker) {
        mViewBinder = viewBinder;
        mSpanChecker = spanChecker;
        mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, NativeResponse nativeResponse, int position) {
        Timber.i("render ad view");
        // A failed build leaves null in the map, so the next render of the same view tries to
        // build again.
        ContentViewHolder viewHolder = getOrCreateNativeViewHolder(view, mViewBinder);
        if (viewHolder != null) {
            // The span comes from the shared lookup at the position the ad adapter passes in: 2
            // selects the wide card, and any other value selects the narrow one.
            int span = mSpanChecker.getSpanSize(position);
            viewHolder.setContent(nativeResponse, span);
            view.setVisibility(View.VISIBLE);
        } else {
            Timber.i("Could not create NativeViewHolder.");
        }
    }

    private ContentViewHolder getOrCreateNativeViewHolder(View view, ContentViewBinder viewBinder) {
        ContentViewHolder viewHolder = mViewHolderMap.get(view);
        if (viewHolder == null) {
            viewHolder = ContentViewHolder.build(view, viewBinder);
            mViewHolderMap.put(view, viewHolder);
        }
        return viewHolder;
    }

}
