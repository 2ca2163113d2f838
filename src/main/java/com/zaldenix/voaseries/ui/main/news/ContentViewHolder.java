/*
 * Holds the views of one ad card and fills them from a native ad response. build resolves the
 * views of both card variants once, through the binder's ids. setContent then shows the one-span
 * or two-span card by span, sets the title and loads the main image with rounded edges.
 */
package com.zaldenix.voaseries.ui.main.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.sdk.nativeads.NativeResponse;
import com.zaldenix.voaseries.ui.widget.RoundEdgeTransform;

import timber.log.Timber;

public class ContentViewHolder {
    private CardView mSpan1Container;
    private TextView mSpan1TitleTv;
    private ImageView mSpan1MainIv;
    private CardView mSpan2Container;
    private TextView mSpan2TitleTv;
    private ImageView mSpan2MainIv;

    private ContentViewHolder() {
    }

    /**
     * Returns null instead of a holder when a resolved view has the wrong type. The layout must
     * contain both containers, since setContent changes the visibility of both.
     */
    public static ContentViewHolder build(View view, ContentViewBinder viewBinder) {
        ContentViewHolder viewHolder = new ContentViewHolder();
        try {
            viewHolder.mSpan1Container = view.findViewById(viewBinder.span1ContainerId);
            viewHolder.mSpan1TitleTv = view.findViewById(viewBinder.span1TitleId);
            viewHolder.mSpan1MainIv = view.findViewById(viewBinder.span1MainImageId);
            viewHolder.mSpan2Container = view.findViewById(viewBinder.span2ContainerId);
            viewHolder.mSpan2TitleTv = view.findViewById(viewBinder.span2TitleId);
            viewHolder.mSpan2MainIv = view.findViewById(viewBinder.span2MainImageId);
        } catch (ClassCastException exception) {
            Timber.e("Could not cast View from id in NativeViewBinder to expected View type");
            Timber.e(exception);
            return null;
        }
        return viewHolder;
    }

    public void setContent(NativeResponse nativeResponse, int span) {
        Timber.i("set content, span: %s", span);
        TextView titleTv;
        ImageView mainIv;
        RoundEdgeTransform.Edge edge;
        // Only a span of exactly 2 selects the wide card, with its left edge rounded. Every other
        // span, 1 included, uses the narrow card rounded on top, the same rule NewsAdapter uses
        // for news items.
        if (span == 2) {
            mSpan1Container.setVisibility(View.GONE);
            mSpan2Container.setVisibility(View.VISIBLE);
            titleTv = mSpan2TitleTv;
            mainIv = mSpan2MainIv;
            edge = RoundEdgeTransform.Edge.LEFT;
        } else {
            mSpan2Container.setVisibility(View.GONE);
            mSpan1Container.setVisibility(View.VISIBLE);
            titleTv = mSpan1TitleTv;
            mainIv = mSpan1MainIv;
            edge = RoundEdgeTransform.Edge.TOP;
        }

        setTextToTextView(titleTv, nativeResponse.getTitle());
        // The image is cached on disk from its source but skipped in memory, and corners on the
        // chosen edge are rounded with radius 8.
        Glide.with(mainIv.getContext())
                .load(nativeResponse.getMainImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .transform(new RoundEdgeTransform(mainIv.getContext(), 8, edge))
                .into(mainIv);
    }

    // 设置文案
    private void setTextToTextView(TextView textView, String text) {
        if (textView == null) {
            Timber.w("Attempted to add text (%s) to null TextView.", text);
            return;
        }

        // Clearing first keeps a reused view from showing the previous ad's title when the new
        // title is null.
        textView.setText(null);
        if (text == null) {
            Timber.w("Attempted to set TextView contents to null.");
        } else {
            textView.setText(text);
        }
    }
}
