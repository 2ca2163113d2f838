/*
 * Small file helpers: create the app's folder in external storage with a .nomedia marker, build a
 * Uri other apps can open for a file, and read a raw resource into one String.
 */
package com.zaldenix.voaseries.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zaldenix.voaseries.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import timber.log.Timber;

public class FileUtil {

    /**
     * Creates "zaldenix" under the external storage root when it is missing, then makes sure an
     * empty .nomedia file sits inside it, which tells the media scanner to skip the folder.
     */
    public static void prepareExternalDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "zaldenix");
        if (dir.exists() && dir.isDirectory()) {
            Timber.i("external dir zaldenix exist.");
        } else {
            Timber.i("external dir zaldenix not exist.");
            dir.mkdirs();
        }

        File file = new File(dir, ".nomedia");
        if (file.exists()) {
            Timber.i(".nomedia exist.");
        } else {
            try {
                file.createNewFile();
                Timber.i(".nomedia created");
            } catch (IOException e) {
                // A failed createNewFile is only logged and is not thrown to the caller.
                Timber.e(e);
            }
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // From Android 7.0, it is not allowed to use file://
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            String authority = context.getString(R.string.file_provider_name);
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    public static String readStringFromRaw(Context context, int resourceId) {
        StringBuilder result = new StringBuilder();
        // readLine strips line breaks and nothing is added back, so "a\nb" comes back as "ab".
        // After a read error, the text read so far is returned.
        InputStreamReader inputReader = new InputStreamReader(context.getResources().openRawResource(resourceId));
        BufferedReader bufReader = new BufferedReader(inputReader);
        try {
            String line;
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and the raw resource
                // stream.
                bufReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
