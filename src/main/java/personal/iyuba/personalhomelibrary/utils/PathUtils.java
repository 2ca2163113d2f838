/*
 * Builds absolute paths for the avatar and extra folders under the app's external Pictures
 * directory, or under its internal files directory when that is unavailable. It does not create
 * the folders.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用自己的存储目录：头像裁剪的临时文件放 avatar，发布/聊天用的图片、视频放 extra
 */
public class PathUtils {

    public static String getAvatarPath(Context context) {
        return new File(getBaseDir(context), "avatar").getAbsolutePath();
    }

    public static String getExtraPath(Context context) {
        return new File(getBaseDir(context), "extra").getAbsolutePath();
    }

    private static File getBaseDir(Context context) {
        // getExternalFilesDir returns null when shared storage isn't available, hence the
        // fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }
}
