/*
 * Wraps an ad SDK banner view in a FrameLayout and adds a small close label over its top-end
 * corner. The app id and position id come from XML attributes and must be read before the inner
 * BannerView is built, because both are passed to its constructor. Every SDK callback is forwarded
 * to an optional outer listener set by setADListener. Receiving an ad also makes the close label
 * visible. Tapping the label destroys the inner banner and then notifies the CloseDelegate.
 * loadAD, setRefresh and destroy pass straight through to the inner view.
 */
package com.zaldenix.voaseries.ui.study;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.voaseries.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class GDTBanner extends FrameLayout {
    BannerView mGDTBv;
    TextView mCloseTv;

    private CloseDelegate mDelegate;
    private BannerADListener mOutListener;

    /**
     * Both are overwritten by initAttrs, and TypedArray.getString returns null for an attribute
     * missing from the XML, so either can be null when BannerView is built.
     */
    private String mGDTAppID = "";
    private String mPosID = "";

    public GDTBanner(Context context) {
        this(context, null);
    }

    public GDTBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDTBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs has to run first because init hands both ids to the BannerView constructor.
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GDTBanner);
        // attribute order: app id, then position id
        mGDTAppID = ta.getString(0);
        mPosID = ta.getString(1);
        // Once recycled, the TypedArray goes back to the framework's pool and must not be read
        // again.
        ta.recycle();
    }

    private void init(Context context) {
        // Because of the cast, this view can only be created with an Activity context; any other
        // Context throws ClassCastException here.
        mGDTBv = new BannerView((Activity) context, ADSize.BANNER, mGDTAppID, mPosID);

        mGDTBv.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (mOutListener != null) {
                    mOutListener.onNoAD(adError);
                }
            }

            @Override
            public void onADReceiv() {
                // The close label starts GONE and is only shown here, so no close control appears
                // over an empty frame before an ad arrives.
                mCloseTv.setVisibility(VISIBLE);
                if (mOutListener != null) {
                    mOutListener.onADReceiv();
                }
            }

            @Override
            public void onADExposure() {
                if (mOutListener != null) {
                    mOutListener.onADExposure();
                }
            }

            @Override
            public void onADClosed() {
                if (mOutListener != null) {
                    mOutListener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (mOutListener != null) {
                    mOutListener.onADClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                if (mOutListener != null) {
                    mOutListener.onADLeftApplication();
                }
            }

            @Override
            public void onADOpenOverlay() {
                if (mOutListener != null) {
                    mOutListener.onADOpenOverlay();
                }
            }

            @Override
            public void onADCloseOverlay() {
                if (mOutListener != null) {
                    mOutListener.onADCloseOverlay();
                }
            }
        });
        // The banner is added before the close label, and FrameLayout draws later children on top,
        // so the label overlays the banner.
        addView(mGDTBv);

        mCloseTv = new TextView(context);
        // Gravity END with no vertical gravity puts the label at the top-end corner.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        mCloseTv.setLayoutParams(params);

        mCloseTv.setBackgroundColor(Color.parseColor("#ededed"));
        mCloseTv.setGravity(Gravity.CENTER_VERTICAL);

        // A 1dp padding, converted to pixels for the device density.
        int pad = DensityUtil.dp2px(context, 1);
        mCloseTv.setPadding(pad, pad, pad, pad);
        mCloseTv.setTextColor(Color.parseColor("#77000000"));
        mCloseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCloseTv.setText(" 关闭 ");
        mCloseTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner banner is torn down before the delegate hears about it, so the
                // delegate sees an already destroyed ad.
                destroy();
                if (mDelegate != null) {
                    mDelegate.close();
                }
            }
        });
        addView(mCloseTv);

        mCloseTv.setVisibility(GONE);
    }

    public void setCloseDelegate(CloseDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefresh(int interval) {
        mGDTBv.setRefresh(interval);
    }

    /**
     * This only destroys the inner BannerView; this layout and its close label stay in the view
     * hierarchy.
     */
    public void destroy() {
        mGDTBv.destroy();
    }

    public void setADListener(BannerADListener listener) {
        mOutListener = listener;
    }

    public void loadAD() {
        mGDTBv.loadAD();
    }

    /**
     * Called after a tap on the close label, once the inner banner has been destroyed.
     */
    interface CloseDelegate {
        void close();
    }

}
