/*
 * Writes bitmaps to disk as JPEG and shrinks photos before use. compress first reads only the
 * picture's size, picks a sampling step with computeSize, decodes at that reduced size, applies
 * the rotation from ImageUtil and saves at quality 60. save and saveBmp2Gallery write the given
 * bitmap at quality 100.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class SaveImage {
	/**
	 * 保存图片
	 *
	 * @param path 图片保存路径
	 * @param bm   要保存的bitmap
	 */
	public static void save(String path, Bitmap bm) {
		// Always writes JPEG whatever the path's extension; errors are only logged, so the caller
		// can't tell whether the file was written.
		File bitmapFile = new File(path);

		try {
			try (FileOutputStream fos = new FileOutputStream(bitmapFile)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	/**
	 * 把图片存到系统相册目录（Pictures/name.jpg），并通知媒体库收录
	 */
	public static void saveBmp2Gallery(Context context, Bitmap bm, String name) throws IOException {
		// Unlike save, IO errors reach the caller; a file with the same name is overwritten, and
		// the broadcast asks the media scanner to index the picture so the gallery shows it.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	public static void compress(File picImgUrl, File savePicFile) {
		//1. 读取图片旋转角度
		int degree = ImageUtil.readPictureDegree(picImgUrl.getPath());
		Timber.i("旋转角度：%s", degree);

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass fills only outWidth and outHeight; its stream is then spent, so a
			// second stream is opened for the real decode.
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;

			try (FileInputStream fs = new FileInputStream(picImgUrl)) {
				BitmapFactory.decodeStream(fs, null, options);
			}

			//当前照片宽高
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;

			options.inSampleSize = computeSize(srcWidth, srcHeight);

			options.inJustDecodeBounds = false;
			//重新读取图片
			Bitmap tagBitmap;
			try (FileInputStream fs2 = new FileInputStream(picImgUrl)) {
				tagBitmap = BitmapFactory.decodeStream(fs2, null, options);
			}
			try (FileOutputStream fos = new FileOutputStream(savePicFile)) {
				//根据返回值旋转图片
				if (degree != 0) {
					tagBitmap = ImageUtil.rotatingImageView(degree, tagBitmap);
				}
				tagBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				tagBitmap.recycle();
				fos.flush();
			}
		} catch (IOException e) {
			Timber.e(e);
		}
	}

	/**
	 * Returns the decode step: odd sides are rounded up to even, then the short-to-long ratio
	 * picks a rule. A 4000×3000 photo has ratio 0.75 and a long side under 4990, giving 2;
	 * 1080×2000 has ratio 0.54, giving 2000/1280 = 1; 1000×3000 has ratio about 0.33, giving
	 * ceil(3000 / 3840) = 1.
	 */
	private static int computeSize(int width, int height) {
		width = width % 2 == 1 ? width + 1 : width;
		height = height % 2 == 1 ? height + 1 : height;

		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);

		float scale = ((float) shortSide / longSide);

		int sampleSize = 1;
		if (scale <= 1 && scale > 0.5625) {
			if (longSide < 1664) {
				sampleSize = 1;
			} else if (longSide < 4990) {
				sampleSize = 2;
			} else if (longSide > 4990 && longSide < 10240) {
				sampleSize = 4;
			} else {
				sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
			}
		} else if (scale <= 0.5625 && scale > 0.5) {
			sampleSize = longSide / 1280 == 0 ? 1 : longSide / 1280;
		} else {
			sampleSize = (int) Math.ceil(longSide / (1280.0 / scale));
		}

		return sampleSize;
	}
}
