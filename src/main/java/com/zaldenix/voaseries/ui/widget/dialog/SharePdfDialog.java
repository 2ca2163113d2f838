/*
 * Shows a ready-made link with buttons to copy it or send it to QQ or WeChat as a web share. The
 * caller sets the link and title, and optionally a picture URL, through setShareStuff before show,
 * because onCreate copies the link into its text view only once. Both send buttons require an
 * Activity context and do nothing when the link is empty.
 */
package com.zaldenix.voaseries.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldenix.voaseries.R;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * “分享PDF文件”
 */
public class SharePdfDialog extends Dialog {
    private Context mContext;
    private String mLink;
    private String mTitle;
    private String mPicUrl;
    TextView mQQTv;
    TextView mDescriptionTv;
    TextView mLinkTv;

    public SharePdfDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        // Neither the back key nor outside taps close the dialog; only the close image does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SharePdfDialog setShareStuff(String linkUrl, String title, String picUrl) {
        mLink = linkUrl;
        mTitle = title;
        mPicUrl = picUrl;
        return this;
    }

    /**
     * Leaves mPicUrl as it was previously set, or null if it was never set.
     */
    public SharePdfDialog setShareStuff(String linkUrl, String title) {
        mLink = linkUrl;
        mTitle = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_pdf);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width window whose height
        // fits its content.
        getWindow().setLayout(-1, -2);
        mQQTv = findViewById(R.id.text_send_qq);
        mDescriptionTv = findViewById(R.id.text_description);
        mLinkTv = findViewById(R.id.text_link);
        findViewById(R.id.image_close).setOnClickListener(this::clickClose);
        findViewById(R.id.text_copy).setOnClickListener(this::clickCopy);
        mQQTv.setOnClickListener(this::sendQQ);
        findViewById(R.id.text_send_wexin).setOnClickListener(this::sendWeixin);

        String description = getContext().getString(R.string.share_pdf_link_generated);
        mDescriptionTv.setText(description);
        mLinkTv.setText(mLink);

        mQQTv.setVisibility(View.VISIBLE);
    }

    void clickClose(View v) {
        dismiss();
    }

    void clickCopy(View v) {
        // Copies only a non-empty link, and only when the clipboard service is available;
        // otherwise nothing happens and no toast is shown.
        if (!TextUtils.isEmpty(mLink)) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, mLink));
                ToastFactory.showShort(getContext(), R.string.copy_succeed);
            }
        }
    }

    /**
     * Builds the same payload as sendWeixin: the link, the title, a fixed description string and
     * the picture as thumbnail. No result callback is attached, and the code does not check
     * whether the QQ client is present.
     */
    void sendQQ(View v) {
        if (!TextUtils.isEmpty(mLink)) {
            UMWeb umWeb = new UMWeb(mLink);
            umWeb.setTitle(mTitle);
            umWeb.setDescription(getContext().getString(R.string.zaldenix_pdf));
            umWeb.setThumb(new UMImage(v.getContext(), mPicUrl));
            new ShareAction((Activity) mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.QQ).share();
        }
    }

    void sendWeixin(View v) {
        if (!TextUtils.isEmpty(mLink)) {
            UMWeb umWeb = new UMWeb(mLink);
            umWeb.setTitle(mTitle);
            umWeb.setDescription(getContext().getString(R.string.zaldenix_pdf));
            umWeb.setThumb(new UMImage(v.getContext(), mPicUrl));
            new ShareAction((Activity) mContext).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN).share();
        }
    }
}
