/*
 * Reads a photo's EXIF orientation as a whole angle and rotates a bitmap by a given angle. The
 * value readPictureDegree returns is in the form rotatingImageView takes as degree.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import timber.log.Timber;

public class ImageUtil {

    /**
     * 照片 EXIF 里记录的旋转角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        try {
            // When the orientation tag is missing, the image counts as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also land here and return 0, so mirroring is
                // not reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            Timber.e(e);
            return 0;
        }
    }

    public static Bitmap rotatingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new bitmap through the matrix, with filtering on to smooth the rotation. For 90
        // or 270 the result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
