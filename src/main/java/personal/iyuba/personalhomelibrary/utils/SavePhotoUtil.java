/*
 * Loads an image url as a bitmap through Glide. On success it writes a timestamped .jpg under
 * PathUtils' extra folder, asks the media scanner to index it and shows the path in a toast. On
 * failure it only shows a toast. Because everything runs in Glide's callbacks, saveImage returns
 * before the file exists.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * 长按图片“保存到手机”：下载图片存进应用的图片目录，并通知媒体库
 */
public class SavePhotoUtil {

    /**
     * Serves as Glide's context, the source of the storage path, the broadcast sender and the
     * toast context.
     */
    private final Context mContext;

    public SavePhotoUtil(Context context) {
        this.mContext = context;
    }

    public void saveImage(final String url) {
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                File dir = new File(PathUtils.getExtraPath(mContext));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is the current millisecond time, so two saves a moment apart get
                // different files.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                SaveImage.save(file.getAbsolutePath(), resource);
                // The scan broadcast lets gallery apps find the new file without waiting for a
                // rescan.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastFactory.showShort(mContext, "图片已保存到 " + file.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                // Any load error ends here and nothing is written.
                ToastFactory.showShort(mContext, "图片保存失败");
            }
        });
    }
}
