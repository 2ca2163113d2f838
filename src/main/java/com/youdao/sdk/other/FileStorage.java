/*
 * Reads and writes whole text files in the app's private storage, and does nothing when the
 * context is null or the file name is empty. Both methods turn bytes to text with the platform
 * default charset, so text written by writeFile reads back unchanged through readFile.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    /**
     * Returns "" for a null context or an empty name, while a missing file makes openFileInput
     * throw FileNotFoundException.
     */
    public static String readFile(Context context, String fileName) throws IOException {
        String s = "";

        if (context != null && !TextUtils.isEmpty(fileName)) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(fileName);
                byte[] buffer = new byte[1024];
                int count;
                // collect all bytes first so multi-byte characters are not split between reads
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while ((count = fis.read(buffer)) > 0) {
                    b.write(buffer, 0, count);
                }
                s = new String(b.toByteArray());
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }

        return s;
    }

    public static void writeFile(Context context, String fileName, String content) throws IOException {
        if (context != null && !TextUtils.isEmpty(fileName)) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE truncates an existing file, so each call replaces the whole content
                // rather than appending to it.
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(content.getBytes());
                fos.flush();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
    }

}
