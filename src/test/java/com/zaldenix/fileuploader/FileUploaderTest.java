/*
 * Sends one file and one form field through the uploader to a local HTTP server and checks what
 * arrived and what the listener reported. The server copies the request URI, the Content-Type
 * header and the raw body into a buffer, then answers with a small JSON text. An anonymous request
 * supplies the URL, the fields and a parser that passes the answer through unchanged. The test
 * pumps the main looper until the request reports finished, stops the server, and only then
 * asserts on the events and the recorded body.
 */
package com.zaldenix.fileuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    /** A photo and a form field go up as multipart/form-data and the answer comes back parsed. */
    @Test
    public void uploadsAFileWithItsFieldsAndParsesTheAnswer() throws Exception {
        StringBuilder received = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/avatar", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1, so a body longer than one buffer
            // is still fully captured.
            for (int n; (n = exchange.getRequestBody().read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            received.append(exchange.getRequestURI()).append('\n')
                    .append(exchange.getRequestHeaders().getFirst("Content-Type")).append('\n')
                    .append(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            byte[] answer = "{\"status\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(photo.toPath(), "JPEG-BYTES".getBytes(StandardCharsets.ISO_8859_1));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/avatar?uid=7";

        // The Uploadable is given as a lambda that returns the photo file written above.
        UploadRequest<Uploadable, String> request = new UploadRequest<Uploadable, String>(() -> photo) {
            @Override
            protected String buildUploadUrl() {
                return url;
            }

            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("from", "Android");
            }

            @Override
            protected String parseResponse(String response) {
                // Returning the raw text means onSuccess receives exactly the JSON the server
                // sent.
                return response;
            }
        };
        List<String> events = new ArrayList<>();
        request.setOnUploadListener(new SimpleOnUploadListener<String>() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(String response) {
                events.add(response);
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
            }
        });

        FileUploader.getInstance().upload(request);
        long end = System.currentTimeMillis() + 60_000;
        // Stops after 60 seconds even if unfinished; the event assertion then fails and shows what
        // did arrive.
        while (!request.isFinished() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stopped before the assertions, so a failing assertion leaves no server running.
        server.stop(0);

        assertEquals("[start, {\"status\":\"0\"}]", events.toString());
        String body = received.toString();
        // The query string must reach the server intact, and the content type must carry a
        // boundary.
        assertTrue(body, body.startsWith("/v2/avatar?uid=7\nmultipart/form-data; boundary="));
        assertTrue(body, body.contains("name=\"from\"") && body.contains("Android"));
        // The file part is expected under the field name "file", with the file's own name as its
        // filename.
        assertTrue(body, body.contains("name=\"file\"; filename=\"head.jpg\"") && body.contains("JPEG-BYTES"));
    }
}
