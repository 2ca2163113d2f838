/*
 * Presents a three-column grid of share targets built from two resource arrays paired by index. A
 * tap on a target sends the configured Shareable as a web link to the matching Umeng platform. The
 * caller must pass an Activity context and must call setShareStuff before the user taps a target.
 * Title and description may be set before or after show, because onCreate reapplies the stored
 * values once the views exist. Each tap first dismisses the dialog, then checks that the QQ or
 * WeChat client is installed where that target needs it, showing a toast otherwise; share results
 * go to the optional UMShareListener.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.Shareable;
import com.zaldenix.voaseries.data.model.WXMINIShareable;
import com.zaldenix.voaseries.util.PhoneUtil;
import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.voaseries.util.WXMiniUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareDialog extends Dialog {
    /**
     * Kept so that values set before onCreate can be applied once the text views exist; empty by
     * default.
     */
    String mShareTitle = "";
    String mShareDescription = "";

    TextView mShareTitleTv;
    TextView mDescriptionTv;
    RecyclerView mRecyclerView;
    /**
     * Every ShareAction is built by casting this to Activity, so the dialog must be created with
     * an Activity.
     */
    Context mContext;
    private Shareable mShareStuff;
    /**
     * Passed as the callback to every ShareAction in onClick; it may stay null.
     */
    private UMShareListener mPlatformActionListener;

    public ShareDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext=context;
        // The back key cancels the dialog, but taps outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // A fully transparent window background, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        mShareTitleTv = findViewById(R.id.text_share_title);
        mDescriptionTv = findViewById(R.id.text_share_description);
        mRecyclerView = findViewById(R.id.recycler);
        findViewById(R.id.image_cancel).setOnClickListener(this::clickCancel);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final ShareAdapter adapter = new ShareAdapter();
        mRecyclerView.setAdapter(adapter);
        // The rows are read from the resource arrays once, when the dialog is first created.
        adapter.setData(buildData());

        // Reapplies anything set through the setters before the views were looked up.
        setShareTitle(mShareTitle);
        setShareDescription(mShareDescription);
        // Logs which client apps are installed; the result does not change the grid.
        Timber.i("weixin exist: %s, qq exist: %s, qzone exist: %s",
                PhoneUtil.isWeixinAvilible(getContext()),
                PhoneUtil.isQQClientAvailable(getContext()),
                PhoneUtil.isQZoneAvailable(getContext()));
    }


    /**
     * Always stores the value, but updates the text view only when the view exists and the value
     * is non-null, so a null leaves the layout's text in place.
     */
    public ShareDialog setShareTitle(String content) {
        mShareTitle = content;
        if (content != null && mShareTitleTv != null) {
            mShareTitleTv.setText(content);
        }
        return this;
    }

    public ShareDialog setShareDescription(String content) {
        mShareDescription = content;
        if (content != null && mDescriptionTv != null) {
            mDescriptionTv.setText(content);
        }
        return this;
    }

    public ShareDialog setPlatformActionListener(UMShareListener listener) {
        mPlatformActionListener = listener;
        return this;
    }

    public ShareDialog setShareStuff(Shareable stuff) {
        mShareStuff = stuff;
        return this;
    }

    /**
     * Pairs icon i with name i. The icon array sets the count, so the names array needs at least
     * as many entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private List<SharePlatform> buildData() {
        int []imageIds = ResourcesUtil.fromTypedArray(getContext(), R.array.share_platform_icons);
        String[] titles = getContext().getResources().getStringArray(R.array.share_platform_names);

        List<SharePlatform> platforms = new ArrayList<>(imageIds.length);
        for (int i = 0; i < imageIds.length; i++) {
            platforms.add(new SharePlatform(titles[i], imageIds[i]));
        }

        return platforms;
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener set on the dialog fires here just as
     * it does for the back key.
     */
    void clickCancel(View view) {
        cancel();
    }

    /**
     * The grid adapter; setData replaces the whole list and redraws every cell.
     */
    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {
        private List<SharePlatform> mData = new ArrayList<>();

        public void setData(List<SharePlatform> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_platform, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareHolder holder, int position) {
            holder.setItem(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ShareHolder extends RecyclerView.ViewHolder {
            private SharePlatform sharePlatform;
            ImageView mIconIv;
            TextView mTitleTv;

            public ShareHolder(View itemView) {
                super(itemView);

                mIconIv = itemView.findViewById(R.id.image_icon);
                mTitleTv = itemView.findViewById(R.id.text_title);
                // The click target is the item's container view, so the whole cell, icon and
                // label, responds to taps.
                itemView.findViewById(R.id.linear_container).setOnClickListener(this::onClick);
            }

            /**
             * Remembers the bound platform so that onClick acts on whatever this recycled cell
             * currently shows.
             */
            public void setItem(SharePlatform sharePlatform) {
                this.sharePlatform = sharePlatform;

                mIconIv.setImageResource(sharePlatform.imageId);
                mTitleTv.setText(sharePlatform.title);
            }

            /**
             * Builds one web share from the Shareable (URL, title, short text and a thumbnail
             * image), then picks the target by comparing the cell's icon resource id with the
             * known platform icons. An icon that matches none of them only closes the dialog.
             * mShareStuff is read without a null check, so it must be set before any tap.
             */
            void onClick(View view) {
                ShareDialog.this.dismiss();
                UMWeb umWeb = new UMWeb(mShareStuff.getShareUrl());
                umWeb.setTitle(mShareStuff.getShareTitle(itemView.getContext()));
                umWeb.setDescription(mShareStuff.getShareShortText(itemView.getContext()));
                umWeb.setThumb(new UMImage(view.getContext(), mShareStuff.getShareImageUrl()));
                // Sharing to QQ needs the QQ client; without it, a toast explains why nothing was
                // sent.
                if (sharePlatform.imageId == R.drawable.ic_platform_qq) {
                    if (PhoneUtil.isQQClientAvailable(getContext()))
                        new ShareAction((Activity) mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.QQ).setCallback(mPlatformActionListener).share();
                    else {
                        dismiss();
                        ToastFactory.showShort(getContext(), R.string.qq_not_found_no_share);
                    }
                } else if (sharePlatform.imageId == R.drawable.ic_platform_qzone) {
                    // QZone is also reached through the QQ client, so it uses the same check and
                    // the same message.
                    if (PhoneUtil.isQQClientAvailable(getContext()))
                        new ShareAction((Activity) mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.QZONE).setCallback(mPlatformActionListener).share();
                    else {
                        dismiss();
                        ToastFactory.showShort(getContext(), R.string.qq_not_found_no_share);
                    }
                } else if (sharePlatform.imageId == R.drawable.ic_platform_weixin) {
                    if (PhoneUtil.isWeixinAvilible(getContext())) {
                        boolean wxMINI = !TextUtils.isEmpty("");
                        boolean sendWxmini = false;

                        WXMINIShareable wxminiStuff = null;

                        // The mini-program form is used only when wxMINI is true, the Shareable
                        // also implements WXMINIShareable, and it supplies a non-empty path; in
                        // every other case the plain web link is sent.
                        if (wxMINI && mShareStuff instanceof WXMINIShareable) {
                            wxminiStuff = (WXMINIShareable) mShareStuff;

                            String path = wxminiStuff.getWXMINIPath();

                            if (!TextUtils.isEmpty(path))
                                sendWxmini = true;
                        }

                        if (sendWxmini) {
                            // The mini-program share takes its URL, image, title and description
                            // from the Shareable, plus its mini-program path.
                            final UMMin umMin = new UMMin(wxminiStuff.getShareUrl());
                            UMImage image = new UMImage(mContext, wxminiStuff.getShareImageUrl());
                            umMin.setThumb(image);
                            umMin.setTitle(wxminiStuff.getShareTitle(getContext()));
                            umMin.setDescription(wxminiStuff.getWXMINIDescription());
                            umMin.setPath(wxminiStuff.getWXMINIPath());


                            /*设置微信小程序的用户名*/
                            umMin.setUserName("");
                            new ShareAction((Activity)mContext).withMedia(umMin)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(mPlatformActionListener).share();
                        } else
                            new ShareAction((Activity) mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mPlatformActionListener).share();
                    } else {
                        dismiss();
                        ToastFactory.showShort(getContext(), R.string.weixin_not_found_no_share);
                    }
                } else if (sharePlatform.imageId == R.drawable.ic_platform_weixin_moment) {
                    // Moments and favourites send the same web link and differ only in the target
                    // platform.
                    if (PhoneUtil.isWeixinAvilible(getContext()))
                        new ShareAction((Activity)mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mPlatformActionListener).share();
                    else {
                        dismiss();
                        ToastFactory.showShort(getContext(), R.string.weixin_not_found_no_share);
                    }
                } else if (sharePlatform.imageId == R.drawable.ic_platform_weixin_favor) {
                    if (PhoneUtil.isWeixinAvilible(getContext()))
                        new ShareAction((Activity)mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(mPlatformActionListener).share();
                    else {
                        dismiss();
                        ToastFactory.showShort(getContext(), R.string.weixin_not_found_no_share);
                    }
                } else if (sharePlatform.imageId == R.drawable.ic_platform_weibo) {
                    // Weibo is sent without any client check, unlike the other targets.
                    new ShareAction((Activity)mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.SINA).setCallback(mPlatformActionListener).share();
                }
            }

            /**
             * Loads the share image as a bitmap through Glide, turns it into JPEG bytes with the
             * transcoder below, and when the bytes arrive passes the path, URL, bytes, title and
             * description to WXMiniUtil.send.
             */
            private void sendWXMINI(WXMINIShareable wxminiStuff) {
                Glide.with(getContext())
                        .load(wxminiStuff.getShareImageUrl())
                        .asBitmap()
                        .transcode(new ResourceTranscoder<Bitmap, byte[]>() {
                            private byte[] compressBitmap(Bitmap bitmap, int quality) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                                return baos.toByteArray();
                            }

                            @Override
                            public Resource<byte[]> transcode(Resource<Bitmap> toTranscode) {
                                Bitmap bitmap = toTranscode.get();

                                int quality = 90;
                                byte[] bytes = null;
                                int byteSize = 0;//Bitmap byte size
                                // 128 << 10 is 131072 bytes.
                                final int maxBytes = 128 << 10;//128k

                                // Starts at quality 90 and lowers it by 5 on each pass until the
                                // result fits in maxBytes or quality reaches 20; byteSize == 0
                                // forces the first pass. The last quality tried is 25, so at most
                                // 14 passes run. For example, 150 KB at quality 90 followed by 120
                                // KB at 85 stops after two passes. If even quality 25 is too
                                // large, those oversized bytes are returned.
                                while (quality > 20 && (byteSize == 0 || byteSize > maxBytes)) {
                                    bytes = compressBitmap(bitmap, quality);
                                    byteSize = bytes.length;

                                    Timber.i("thumb quality: %s, size: %s, max: %s", quality, byteSize, maxBytes);

                                    quality -= 5;
                                }

                                // The source bitmap resource is released once the bytes exist;
                                // only the byte array is passed on.
                                toTranscode.recycle();

                                return new BytesResource(bytes);
                            }

                            @Override
                            public String getId() {
                                return "voa-series-wxmini-compress";
                            }
                        }, byte[].class)
                        .into(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                WXMiniUtil.send(getContext(),
                                        "",
                                        wxminiStuff.getWXMINIPath(),
                                        wxminiStuff.getShareUrl(),
                                        resource,
                                        wxminiStuff.getShareTitle(getContext()),
                                        wxminiStuff.getWXMINIDescription());
                            }
                        });
            }
        }
    }

    /**
     * One grid cell, holding a display name and an icon resource id; onClick also uses the icon id
     * to choose the share target.
     */
    private static class SharePlatform {
        public String title;
        public int imageId;

        public SharePlatform(String title, int imageId) {
            this.title = title;
            this.imageId = imageId;
        }
    }
}
