/*
 * Tests the download manager against a local HTTP server that serves 300,000 generated bytes at
 * one path and leaves every other path unhandled. Each test builds a task whose listener appends
 * "start", "finish" or "error" entries to a shared list. It adds the task to the singleton
 * manager, then pumps the main looper until the expected last entry appears. The first test checks
 * the stored record, the file's bytes and cancelling with deletion; the second checks the error
 * status and the record's state for a missing file.
 */
package com.zaldenix.dlex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zaldenix.dlex.bizs.DLManager;
import com.zaldenix.dlex.bizs.DLTaskInfo;
import com.zaldenix.dlex.interfaces.SimpleDListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLManagerTest {
    /**
     * Filled in setUp with a repeating pattern, so a truncated or shifted download fails the byte
     * comparison.
     */
    private final byte[] audio = new byte[300_000];
    private HttpServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < audio.length; i++) {
            // Example: i = 9 gives 279, which the byte cast wraps to 23.
            audio[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; url() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voa/1.mp3", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(audio);
            }
        });
        server.start();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        // Initialised with the Robolectric application before any test calls getInstance.
        DLManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Gives up after 60 seconds without failing, so the assertions that follow report whatever was
     * recorded.
     */
    private static void waitFor(List<String> events, String last) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!events.contains(last) && System.currentTimeMillis() < end) {
            // Runs the work posted to the main looper before the list is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static DLTaskInfo task(String tag, String url, File dir, List<String> events) {
        DLTaskInfo task = new DLTaskInfo();
        task.tag = tag;
        task.filePath = dir.getPath();
        task.fileName = tag + ".mp3";
        task.category = "voa";
        task.initalizeUrl(url);
        task.setDListener(new SimpleDListener() {
            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                // fileLength is expected to equal the Content-Length the server sends, 300000.
                events.add("start " + fileLength);
            }

            @Override
            public void onFinish(File file) {
                events.add("finish");
            }

            @Override
            public void onError(int status, String error) {
                events.add("error " + status);
            }
        });
        return task;
    }

    @Test
    public void downloadsToTheTaskFileAndKeepsTheRecord() throws Exception {
        List<String> events = new ArrayList<>();
        DLManager manager = DLManager.getInstance();
        manager.addDownloadTask(task("voa1", url("/voa/1.mp3"), dir, events));

        waitFor(events, "finish");

        assertEquals("[start 300000, finish]", events.toString());
        DLTaskInfo saved = manager.getDLTaskInfo("voa1");
        assertTrue(saved.isCompleted());
        assertEquals(100, saved.getCurrentPercentage());
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "voa1.mp3").toPath()));
        // The finished task is expected to be the only record found under category "voa" with
        // state 5.
        assertEquals(1, manager.getDLTaskInfosByCategoryAndState("voa", 5).size());

        // Passing true is expected to remove the record and also delete the downloaded file.
        manager.cancelTask(saved, true);
        assertTrue(manager.getDLTaskInfo("voa1") == null && !new File(dir, "voa1.mp3").exists());
    }

    @Test
    public void aMissingFileEndsInErrorWithTheHttpStatus() throws Exception {
        List<String> events = new ArrayList<>();
        // No context matches this path, so the JDK server answers 404 and sends no body.
        DLManager.getInstance().addDownloadTask(task("voa2", url("/voa/2.mp3"), dir, events));

        waitFor(events, "error 404");

        // Only the error entry is expected, with no start entry before it.
        assertEquals("[error 404]", events.toString());
        assertEquals(-1, DLManager.getInstance().getDLTaskInfo("voa2").state);
    }
}
