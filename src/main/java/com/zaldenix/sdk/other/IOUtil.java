/*
 * Stream helpers of HttpResponse.
 */
package com.zaldenix.sdk.other;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class IOUtil {
    /**
     * Copies in 8 KB chunks until the end of the stream. Neither stream is flushed or closed here.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A null argument is ignored and an IOException from close is swallowed, so this can sit in a
     * finally block.
     */
    static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
