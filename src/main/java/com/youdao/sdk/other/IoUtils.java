package com.youdao.sdk.other;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Copy the content of the input stream into the output stream, using a temporary
     * 16 KB byte array buffer. Neither stream is closed.
     *
     * @param in The input stream to copy from.
     * @param out The output stream to copy to.
     *
     * @throws IOException If any error occurs during the copy.
     */
    public static void copyStream(final InputStream in, final OutputStream out) {
        try {
            if ((in == null) || (out == null)) {
                throw new IOException("Unable to copy from or to a null stream.");
            }

            byte[] buffer = new byte[16384];

            int bytesRead  = -1;

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void readFully(final InputStream in, final byte[] buffer) throws IOException {
        int numRead = buffer.length;

        int offset = 0;
        int bytesRead;
        while ((bytesRead = in.read(buffer, offset, numRead)) != -1) {
            offset += bytesRead;
            numRead -= bytesRead;
            if (numRead <= 0) {
                break;
            }
        }
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ignored) {

            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
