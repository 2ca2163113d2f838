/*
 * Keeps one manager per process, with tasks by tag in a concurrent map mirrored row by row in a
 * SQLite table. addDownloadTask, resumeTask and reExecuteTask put a task in WAIT and hand it to a
 * three-thread pool. There run connects and streams the body to the file, moving the task through
 * CONNECT and DOWNLOADING to FINISH, STOP or ERROR. Stopping and canceling work through flags that
 * the worker checks after each read: a stop is reported by the worker, while a cancel drops the
 * task at once and silences its callbacks. init must be called before getInstance.
 */
package com.zaldenix.dlex.bizs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaldenix.dlex.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Downloads files over HTTP, a few at a time, to the path each task names. Tasks are kept by tag
 * and saved in a database, so finished and stopped downloads are still known after a restart; a
 * stopped or failed task resumes where it ended when the server takes a range. Listeners are
 * called on the main thread.
 */
public final class DLManager {
    /**
     * Pool size. At most three downloads run at once, and later tasks sit in the executor queue in
     * WAIT.
     */
    private static final int MAX_RUNNING = 3;
    /**
     * Minimum gap between onProgress calls while streaming. The final count is still sent when the
     * download finishes.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static DLManager sInstance;

    private final TaskDB mDB;
    private final Map<String, DLTaskInfo> mTasks = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_RUNNING);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Only the first call creates the manager. Keeping the application context means no activity
     * is held.
     */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new DLManager(context.getApplicationContext());
        }
    }

    public static DLManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DLManager was not initialized yet!");
        }
        return sInstance;
    }

    private DLManager(Context context) {
        mDB = new TaskDB(context);
        for (DLTaskInfo task : mDB.loadAll()) {
            // the process ended while these ran
            if (task.state >= DLTaskInfo.STATE_PREPARE && task.state <= DLTaskInfo.STATE_DOWNLOADING) {
                // Marked STOP only in memory, which lets resumeTask accept them. The saved row
                // keeps its old state until the task is saved again.
                task.state = DLTaskInfo.STATE_STOP;
            }
            mTasks.put(task.tag, task);
        }
    }

    public DLTaskInfo getDLTaskInfo(String tag) {
        return tag == null ? null : mTasks.get(tag);
    }

    public List<DLTaskInfo> getDLTaskInfosByCategoryAndState(String category, int state) {
        List<DLTaskInfo> result = new ArrayList<>();
        for (DLTaskInfo task : mTasks.values()) {
            // A null category matches nothing. The state must match exactly.
            if (task.state == state && category != null && category.equals(task.category)) {
                result.add(task);
            }
        }
        return result;
    }

    public void addDownloadTask(DLTaskInfo task) {
        if (task.tag == null) {
            // Without a tag the URL is the key, so two untagged tasks for the same URL replace
            // each other.
            task.tag = task.originalUrl;
        }
        DLTaskInfo old = mTasks.get(task.tag);
        if (old != null && old != task) {
            // The replaced task's worker quits at its next read, and its pending callbacks are
            // dropped.
            old.canceled = true;
        }
        task.canceled = false;
        task.stopRequested = false;
        task.state = DLTaskInfo.STATE_PREPARE;
        // Zeroing the progress means run sends no Range and starts from byte zero.
        task.currentBytes = 0;
        task.totalBytes = 0;
        mTasks.put(task.tag, task);
        // Posted before the worker can post onStart, so the listener sees onPrepare first.
        post(task, IDListener::onPrepare);
        enqueue(task);
    }

    public void stopTask(DLTaskInfo task) {
        if (task == null) {
            return;
        }
        // Shares the task's lock with the checks in run. Queued tasks (PREPARE or WAIT) are
        // reported STOP here, and the flag makes their run return at its first check. Tasks in
        // STOP, FINISH or ERROR are left alone.
        synchronized (task) {
            if (task.state == DLTaskInfo.STATE_CONNECT || task.state == DLTaskInfo.STATE_DOWNLOADING) {
                // the worker sees it at its next read and reports the stop
                task.stopRequested = true;
            } else if (task.state == DLTaskInfo.STATE_PREPARE || task.state == DLTaskInfo.STATE_WAIT) {
                task.stopRequested = true;
                stopped(task);
            }
        }
    }

    /**
     * Goes on with a stopped or failed task from where it ended.
     */
    public void resumeTask(DLTaskInfo task) {
        if (task == null) {
            return;
        }
        synchronized (task) {
            if (task.state != DLTaskInfo.STATE_STOP && task.state != DLTaskInfo.STATE_ERROR) {
                return;
            }
            // currentBytes is kept, so run asks for a Range from there when the file on disk still
            // has exactly that length.
            task.stopRequested = false;
            mTasks.put(task.tag, task);
            // Called while holding the lock. The pool thread's run waits on the same lock until
            // this method returns.
            enqueue(task);
        }
    }

    /**
     * Downloads the task again from the start, unless it is running already.
     */
    public void reExecuteTask(DLTaskInfo task) {
        if (task == null) {
            return;
        }
        synchronized (task) {
            // The task is left running when it is in PREPARE through DOWNLOADING and either has no
            // pending stop, or has one but is connecting or downloading and not canceled. A
            // canceled task falls through and restarts.
            if (task.state >= DLTaskInfo.STATE_PREPARE && task.state <= DLTaskInfo.STATE_DOWNLOADING
                    && (!task.stopRequested || (!task.canceled && (task.state == DLTaskInfo.STATE_CONNECT
                    || task.state == DLTaskInfo.STATE_DOWNLOADING)))) {
                // a worker asked to stop that has not seen it yet goes on instead
                task.stopRequested = false;
                return;
            }
            // A full restart: flags are cleared and the progress is zeroed, so run sends no Range.
            task.stopRequested = false;
            task.canceled = false;
            task.currentBytes = 0;
            task.totalBytes = 0;
            mTasks.put(task.tag, task);
            post(task, IDListener::onPrepare);
            enqueue(task);
        }
    }

    public void cancelTask(DLTaskInfo task) {
        cancelTask(task, true);
    }

    /**
     * Stops the task and forgets it; deleteFile also removes what it downloaded.
     */
    public void cancelTask(DLTaskInfo task, boolean deleteFile) {
        if (task == null) {
            return;
        }
        // Set before anything else. A running worker returns at its next read with no callback, a
        // queued run returns at its check, and posted callbacks not yet run are dropped.
        task.canceled = true;
        task.stopRequested = true;
        if (task.tag != null) {
            // Removes the entry only if this exact object is mapped, so canceling a task already
            // replaced under its tag leaves the newer task in the map.
            mTasks.remove(task.tag, task);
            mDB.delete(task.tag);
        }
        if (deleteFile && task.filePath != null && task.fileName != null) {
            File file = task.getDownloadFile();
            // A failed delete is only logged.
            if (file.exists() && !file.delete()) {
                Timber.w("could not delete %s", file);
            }
        }
    }

    public void cancelAllExistedTasks(String category) {
        // Iterates over a copy because cancelTask removes entries from the map.
        for (DLTaskInfo task : new ArrayList<>(mTasks.values())) {
            if (category != null && category.equals(task.category)) {
                cancelTask(task, true);
            }
        }
    }

    private void enqueue(DLTaskInfo task) {
        // WAIT is set before submitting, since run only starts a task found in WAIT. If a task is
        // enqueued twice, the second run finds CONNECT or later and returns.
        task.state = DLTaskInfo.STATE_WAIT;
        save(task);
        mExecutor.execute(() -> run(task));
    }

    private void run(DLTaskInfo task) {
        synchronized (task) {
            if (task.canceled || task.stopRequested || task.state != DLTaskInfo.STATE_WAIT) {
                return;
            }
            task.state = DLTaskInfo.STATE_CONNECT;
        }
        File file = task.getDownloadFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            fail(task, -1, "can't make directory " + dir);
            return;
        }
        // Resumes only when the file's length equals the saved count. With currentBytes 5000 and a
        // 5000-byte file it sends bytes=5000-; with a 4096-byte file it starts at 0 and
        // overwrites.
        long start = (task.currentBytes > 0 && file.length() == task.currentBytes) ? task.currentBytes : 0;
        Request.Builder builder = new Request.Builder().url(task.originalUrl);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        try (Response response = mClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes ERROR with the HTTP code. The response is
            // closed by try-with-resources.
            if (!response.isSuccessful() || body == null) {
                fail(task, response.code(), "HTTP " + response.code() + " " + response.message());
                return;
            }
            // Only a 206 appends. A 200 answer to a range request carries the whole file, so start
            // drops to 0 and the FileOutputStream truncates.
            boolean append = start > 0 && response.code() == 206;
            if (!append) {
                start = 0;
            }
            long length = body.contentLength();
            // The URL of the final request, after any redirects.
            task.realUrl = response.request().url().toString();
            task.currentBytes = (int) start;
            // Total is start plus the remaining length: resuming at 5000 with a body of 3000 gives
            // 8000. An unknown length (-1) gives 0 here, and the total is filled in from the bytes
            // read at the end.
            task.totalBytes = length < 0 ? 0 : (int) (start + length);
            task.state = DLTaskInfo.STATE_DOWNLOADING;
            save(task);
            final int total = task.totalBytes;
            post(task, l -> l.onStart(task.fileName, task.realUrl, total));

            long lastReport = SystemClock.uptimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                // Flags are checked only after each read returns, so a stop or cancel waits for
                // the next chunk or the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    // A canceled task ends with no callback and no save. Its file is handled by
                    // cancelTask.
                    if (task.canceled) {
                        return;
                    }
                    // The flag is read without the lock and then rechecked under it, because
                    // reExecuteTask may clear it in between, and the worker then carries on. The
                    // chunk just read is not written, so the file length stays equal to
                    // currentBytes for a later Range resume.
                    if (task.stopRequested) {
                        out.flush();
                        synchronized (task) {
                            if (task.stopRequested) {
                                stopped(task);
                                return;
                            }
                        }
                    }
                    out.write(buffer, 0, n);
                    // The count grows for every chunk written, but progress is posted at most once
                    // every 200 ms.
                    task.currentBytes += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        final int progress = task.currentBytes;
                        post(task, l -> l.onProgress(progress));
                    }
                }
            }
            if (task.canceled) {
                return;
            }
            // With an unknown length, the total becomes the bytes actually read.
            if (task.totalBytes <= 0) {
                task.totalBytes = task.currentBytes;
            }
            task.state = DLTaskInfo.STATE_FINISH;
            save(task);
            final int progress = task.currentBytes;
            // A single post, so the final onProgress and onFinish run together and in that order.
            post(task, l -> {
                l.onProgress(progress);
                l.onFinish(file);
            });
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "download %s failed", task.originalUrl);
            fail(task, -1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Both callers hold the task's lock while calling this.
     */
    private void stopped(DLTaskInfo task) {
        task.state = DLTaskInfo.STATE_STOP;
        save(task);
        final int progress = task.currentBytes;
        post(task, l -> l.onStop(progress));
    }

    private void fail(DLTaskInfo task, int status, String error) {
        // Canceled tasks are neither saved nor reported.
        if (task.canceled) {
            return;
        }
        task.state = DLTaskInfo.STATE_ERROR;
        save(task);
        post(task, l -> l.onError(status, error));
    }

    private void save(DLTaskInfo task) {
        // A late save from a worker is skipped after a cancel, so the row deleted by cancelTask is
        // not written again.
        if (!task.canceled) {
            mDB.save(task);
        }
    }

    private interface Call {
        void on(IDListener listener);
    }

    private void post(DLTaskInfo task, Call call) {
        // The listener and the canceled flag are read when the message runs on the main thread,
        // not when it is posted. A listener set in between receives the call, and a cancel in
        // between drops it.
        mMainHandler.post(() -> {
            IDListener listener = task.listener;
            if (listener != null && !task.canceled) {
                call.on(listener);
            }
        });
    }

    /**
     * The saved task records, one row a tag.
     */
    private static final class TaskDB extends SQLiteOpenHelper {
        private static final String TABLE = "dl_task";

        TaskDB(Context context) {
            super(context, "dlex_tasks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tag is the primary key, which lets save replace the task's row in place.
            db.execSQL("create table " + TABLE + " (tag text primary key, original_url text, real_url text,"
                    + " file_path text, file_name text, category text, state integer,"
                    + " total_bytes integer, current_bytes integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void save(DLTaskInfo task) {
            ContentValues cv = new ContentValues();
            cv.put("tag", task.tag);
            cv.put("original_url", task.originalUrl);
            cv.put("real_url", task.realUrl);
            cv.put("file_path", task.filePath);
            cv.put("file_name", task.fileName);
            cv.put("category", task.category);
            cv.put("state", task.state);
            cv.put("total_bytes", task.totalBytes);
            cv.put("current_bytes", task.currentBytes);
            // replace inserts the row, or overwrites the existing row with the same tag.
            getWritableDatabase().replace(TABLE, null, cv);
        }

        void delete(String tag) {
            getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
        }

        /**
         * Listeners and the stop and cancel flags are not stored, so loaded tasks start without a
         * listener until a caller sets one.
         */
        List<DLTaskInfo> loadAll() {
            List<DLTaskInfo> tasks = new ArrayList<>();
            try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    DLTaskInfo task = new DLTaskInfo();
                    task.tag = c.getString(c.getColumnIndexOrThrow("tag"));
                    task.originalUrl = c.getString(c.getColumnIndexOrThrow("original_url"));
                    task.realUrl = c.getString(c.getColumnIndexOrThrow("real_url"));
                    task.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                    task.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                    task.category = c.getString(c.getColumnIndexOrThrow("category"));
                    task.state = c.getInt(c.getColumnIndexOrThrow("state"));
                    task.totalBytes = c.getInt(c.getColumnIndexOrThrow("total_bytes"));
                    task.currentBytes = c.getInt(c.getColumnIndexOrThrow("current_bytes"));
                    tasks.add(task);
                }
            }
            return tasks;
        }
    }
}
