/*
 * Inflates a layout with a main image, an ad label and a close icon into this ConstraintLayout and
 * keeps references to all three. A tap on the close icon is passed to an optional ActionDelegate,
 * which decides what closing means. Subclasses reuse the views and the protected delegate, and can
 * extend init.
 */
package com.zaldenix.voaseries.ui.study;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaldenix.voaseries.R;

import timber.log.Timber;

public class ImageBanner extends ConstraintLayout {
    ImageView mBannerIv;
    ImageView mCloseIv;
    TextView mAdTv;

    protected ActionDelegate mDelegate;

    public ImageBanner(Context context) {
        super(context);
        init();
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActionDelegate(ActionDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Every constructor calls this, so an override in a subclass runs before that subclass's own
     * field initializers.
     */
    protected void init() {
        // Passing this as the root attaches the layout's views here. If the layout lacks one of
        // the three ids, findViewById returns null and the listener line below throws.
        inflate(getContext(), R.layout.partial_image_banner, this);
        mBannerIv = findViewById(R.id.banner_main_image);
        mCloseIv = findViewById(R.id.image_close);
        mAdTv = findViewById(R.id.text_ad);

        mCloseIv.setOnClickListener(view -> close(view));
    }

    private void close(View view) {
        Timber.i("close clicked");

        if (mDelegate != null) {
            mDelegate.closeBanner(this);
        }
    }

    interface ActionDelegate {
        void closeBanner(ImageBanner banner);
    }
}
