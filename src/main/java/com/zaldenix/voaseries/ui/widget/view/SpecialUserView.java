/*
 * Shows a user avatar as either a remote image loaded by Glide or a one-character text badge, plus
 * an optional VIP badge. The constructors read the text badge's size from XML attributes first,
 * then inflate the layout and apply that size. initArray must run before init. Callers fill a
 * LoadOption through its chained setters and pass it to loadImage, which picks the mode and sets
 * which views are visible.
 */
package com.zaldenix.voaseries.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.ui.widget.GlideRoundTransform;
import com.zaldenix.voaseries.util.StringUtil;

public class SpecialUserView extends ConstraintLayout {
    ImageView mUserIv;
    TextView mUserImageTv;
    ImageView mVipIv;

    protected float mTextImageTextSize;

    /**
     * Holds the settings for one loadImage call. Fields not set keep Java defaults: false, 0 or
     * null.
     */
    public static class LoadOption {
        public boolean isVip;
        public boolean useTextImage;
        public String imageUrl;
        public String username;
        @DrawableRes
        public int placeHolderId;
        @DrawableRes
        public int errorResId;
        public int userId;

        public LoadOption isVip(boolean val) {
            isVip = val;
            return this;
        }

        public LoadOption errorResId(@DrawableRes int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public LoadOption placeHolderId(@DrawableRes int placeHolderId) {
            this.placeHolderId = placeHolderId;
            return this;
        }

        public LoadOption imageUrl(String url) {
            imageUrl = url;
            return this;
        }

        public LoadOption useTextImage(boolean use) {
            useTextImage = use;
            return this;
        }

        public LoadOption username(String username) {
            this.username = username;
            return this;
        }

        public LoadOption userId(int id) {
            userId = id;
            return this;
        }
    }

    public SpecialUserView(Context context) {
        this(context, null);
    }

    public SpecialUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initArray must come first, because init applies mTextImageTextSize to the inflated text
        // view.
        initArray(context, attrs);
        init(context);
    }

    /**
     * An override can supply another layout, but it must still contain image_user, text_user_image
     * and image_vip, because init looks these up.
     */
    public int getLayoutId() {
        return R.layout.partial_special_user;
    }

    public void initArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecialUserView);

        // The 14sp default is converted to pixels with the display's scaled density, so a scaled
        // density of 2.0 gives 28px.
        float defualtTextImageTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                14,
                context.getResources().getDisplayMetrics());
        // getDimension returns the attribute already converted to pixels.
        mTextImageTextSize = typedArray.getDimension(R.styleable.SpecialUserView_sv_textImage_textSize, defualtTextImageTextSize);

        // The TypedArray is recycled once read, and only the pixel value is kept.
        typedArray.recycle();
    }

    public void init(Context context) {
        inflate(context, getLayoutId(), this);

        mUserIv = findViewById(R.id.image_user);
        mUserImageTv = findViewById(R.id.text_user_image);
        mVipIv = findViewById(R.id.image_vip);

        // the size is already in pixels
        mUserImageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextImageTextSize);
    }

    public void loadImage(LoadOption option) {
        if (option.useTextImage) {
            mUserIv.setVisibility(View.GONE);
            mUserImageTv.setVisibility(View.VISIBLE);

            // With no username the numeric id is used instead, so a userId of 42 gives the string
            // "42".
            String username = TextUtils.isEmpty(option.username) ? String.valueOf(option.userId) : option.username;
            String first = StringUtil.getFirst(username);
            // The badge is blue when the first character passes StringUtil.isEnglishChar and green
            // otherwise.
            if (StringUtil.isEnglishChar(first)) {
                mUserImageTv.setBackgroundResource(R.drawable.rank_blue);
            } else {
                mUserImageTv.setBackgroundResource(R.drawable.rank_green);
            }

            mUserImageTv.setText(first);
        } else {
            mUserImageTv.setVisibility(View.GONE);
            mUserIv.setVisibility(View.VISIBLE);

            // The corner radius is half the smaller measured side, so an 80x60 view gives 30. It
            // is 0 if the view has not been measured yet.
            float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2f;
            Glide.with(getContext())
                    .load(option.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(option.placeHolderId)
                    .error(option.errorResId)
                    .transform(new GlideRoundTransform(getContext(), radius))
                    .into(mUserIv);
        }

        // The VIP badge follows option.isVip in both modes.
        mVipIv.setVisibility(option.isVip ? View.VISIBLE : View.GONE);
    }
}
