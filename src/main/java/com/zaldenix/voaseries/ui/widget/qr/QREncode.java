/*
 * Builds a QR code bitmap from text. A Builder collects contents, margin, colour and size, and
 * build() freezes them into an immutable QREncode. encodeAsBitmap() encodes with ZXing and turns
 * the module matrix into ARGB pixels. Each call encodes afresh, and nothing is cached.
 */
package com.zaldenix.voaseries.ui.widget.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 生成二维码图片
 */
public class QREncode {

    private final String mContents;
    private final int mMargin;
    private final int mColor;
    private final int mSize;

    private QREncode(Builder builder) {
        mContents = builder.contents;
        mMargin = builder.margin;
        mColor = builder.color;
        mSize = builder.size;
    }

    /**
     * @return 边长为 size 的二维码，编码失败时为 null
     */
    public Bitmap encodeAsBitmap() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Contents are encoded as UTF-8, and the quiet zone follows the configured margin.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, mMargin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mContents, BarcodeFormat.QR_CODE, mSize, mSize, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Timber.e(e);
            return null;
        }
        // The size is read from the matrix rather than from mSize, so the pixel array always
        // matches what the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 400, point (x=5, y=2) lands at index
                // 805. Set modules take mColor and the rest are white, whatever colour is chosen.
                pixels[y * width + x] = matrix.get(x, y) ? mColor : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static class Builder {
        /**
         * Defaults are empty contents, margin 4, black and a 400 px square.
         */
        private String contents = "";
        private int margin = 4;
        private int color = Color.BLACK;
        private int size = 400;

        public Builder(Context context) {
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
