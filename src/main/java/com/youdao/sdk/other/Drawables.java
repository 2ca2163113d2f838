/*
 * The ad SDK's drawn images: VIDEO_AD_CLOSE is the close button of a video ad, a grey circle with
 * a white cross.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public enum Drawables {
    VIDEO_AD_CLOSE;

    public Drawable decodeImage(Context context) {
        int size = (int) DisplayUtil.dipToPixels(context, 24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(0x99, 0x33, 0x33, 0x33));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 12f);
        float a = size * 0.3f, b = size * 0.7f;
        canvas.drawLine(a, a, b, b, paint);
        canvas.drawLine(a, b, b, a, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
