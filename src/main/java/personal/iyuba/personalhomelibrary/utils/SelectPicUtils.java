/*
 * Starts system activities for picking images or videos and for cropping, each through
 * startActivityForResult, so the answer reaches the caller's onActivityResult under the given
 * requestCode. getPath turns a returned Uri into a file path. The two crop methods share
 * cropIntent's square 300×300 JPEG settings. They differ only in where the result goes: inline in
 * the result Intent, or written to a file.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 从相册选图片、视频，取得所选文件的路径，以及调起系统的裁剪
 */
public class SelectPicUtils {

    public static void selectPicture(Activity activity, int requestCode) {
        // ACTION_PICK on the images collection opens a gallery-style chooser, and the type narrows
        // it to images.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param action Intent.ACTION_OPEN_DOCUMENT 或 Intent.ACTION_GET_CONTENT
     */
    public static void selectPicture(Activity activity, int requestCode, String action) {
        Intent intent = new Intent(action);
        // CATEGORY_OPENABLE limits the results to Uris that can be opened as streams, and action
        // decides whether a document picker or a content chooser appears.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectVideo(Activity activity, int requestCode) {
        // Same pick flow as images, against the video collection.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * file: 的直接取路径，content: 的查媒体库的 DATA 列；查不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri gives null without touching the resolver.
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file: Uri already carries the path.
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including the early return inside.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor or an empty result falls through to the final null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 裁剪，结果图片放在 Intent 的 "data" 里
     */
    public static void cropPicture(Activity activity, Uri uri, int requestCode) {
        Intent intent = cropIntent(uri);
        // With return-data true the crop activity places the small bitmap in the result's extras
        // under data. The 300×300 output keeps it small enough for that.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Android 7.0 起：经 FileProvider 交出原图，裁剪结果写进 outputFile
     */
    public static void cropPicture24(Activity activity, File inputFile, int requestCode, File outputFile) {
        // FileUtil.getFileUri supplies the input Uri, and the read and write grant flags let the
        // crop app open it.
        Intent intent = cropIntent(FileUtil.getFileUri(activity, inputFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        // The result is written to outputFile through a file: Uri. After the result returns, the
        // caller reads the image from that file, not from the Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent cropIntent(Uri uri) {
        // This is a crop action name, not a documented platform constant. On a device with no
        // activity for it, startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect gives a square crop box, and outputX/outputY scale the result to 300 by 300
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
