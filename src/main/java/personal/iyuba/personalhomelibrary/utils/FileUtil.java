/*
 * File helpers for preparing the app's external folder, turning a File into a shareable Uri,
 * reading a raw resource as text and creating a directory path. The methods share no state, and
 * most failures are logged rather than thrown.
 */
package personal.iyuba.personalhomelibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class FileUtil {

    /**
     * 确保目录和.nomedia文件存在
     * 注意需要有操作sdcard的权限
     */
    public static void prepareExternalDir() {
        // 准备studyhub目录
        File file = new File(Environment.getExternalStorageDirectory(), "studyhub");
        // Also true when a plain file named studyhub sits there; mkdirs then fails, and the later
        // createNewFile throws an IOException that is only logged.
        if (!file.exists() || !file.isDirectory()) {
            Timber.i("external dir studyhub not exist.");
            file.mkdirs();
        } else {
            Timber.i("external dir studyhub exist.");
        }

        // 准备.nomedia文件
        file = new File(file, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
                Timber.i(".nomedia created");
            } catch (IOException e) {
                Timber.e(e);
            }
        } else {
            Timber.i(".nomedia exist.");
        }
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            String fileProviderName = context.getString(R.string.file_provider_name_personal);
            return FileProvider.getUriForFile(context, fileProviderName, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 读取raw资源文件的内容为字符串
     */
    public static String readStringFromRaw(Context context, int id) {
        // 用于拼接字符串
        StringBuilder result = new StringBuilder();
        // 读取文件
        InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(id));
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line;

        // 读取文件流
        try {
            // readLine drops line breaks, so a resource with "a" and "b" on two lines yields "ab";
            // after a read error the text read so far is returned.
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    public static void makeRootDirectory(String filePath) {
        File file;
        try {
            file = new File(filePath);
            // mkdirs also creates every missing parent, so a nested path is built in one call.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }
}
