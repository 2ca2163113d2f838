/*
 * Downloads an ad's APK on a background thread, shows its progress in a notification, then
 * installs or launches the app and reports the outcome. startDownload starts a DownloadThread
 * whose run() works in a fixed order: build the temp and final paths, report the download, stream
 * the file (resuming from the temp file), rename temp to final, report the open, record the
 * install and fire the install intent. The worker reaches the UI only by posting messages to
 * DownloadHandler, which updates or cancels the notification and shows toasts. Both inner classes
 * share the outer fields: showNotification fills notificationManager and notificationBuilder for
 * the handler, and the report methods fill packageName for installApk.
 */
package com.youdao.sdk.other;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import com.youdao.sdk.common.NativeDownloadOptions;
import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AppDownloader {
    public Context context;
    /**
     * The download task whose URLs, title, lengths and state marks (downloading, canceled,
     * stopped, completed, failed) the worker reads and writes.
     */
    public AppDownloadManager.DownloadTask adData;
    public DownloadThread downloadThread = null;
    /**
     * Built in the constructor; Handler's no-argument constructor binds it to the creating
     * thread's Looper, so toasts and notification changes run on that thread.
     */
    public DownloadHandler handler = null;
    public NotificationManager notificationManager = null;
    public NotificationCompat.Builder notificationBuilder = null;
    public TaskStackBuilder taskStackBuilder = null;
    /**
     * Global options by default; the constructor swaps in the ad response's own options when the
     * task has a response.
     */
    public NativeDownloadOptions downloadOptions = YouDaoAd.getNativeDownloadOptions();

    /**
     * Filled by reportAppDownload and reportAppOpen from ad extras or from the APK itself;
     * installApk and the install record read it afterwards.
     */
    public String packageName = "";
    /**
     * Volatile because the download loop reads it on the worker; it is distinct from
     * Thread.interrupted().
     */
    public volatile boolean interrupted = false;
    /**
     * Content-Length of the response, plus the resume offset when the server honors the range.
     */
    public long totalLength;

    /**
     * prepareFilePaths must run first, because every later step uses tempPath and filePath.
     */
    public class DownloadThread extends Thread {
        public Context context;
        public String tempPath = null;
        public String filePath = null;
        public InputStream inputStream = null;

        public DownloadThread(Context context) {
            this.context = context;
        }
        
        /**
         * Always true here; downloadFile checks it after connecting and, on false, sends ERROR and
         * returns null.
         */
        public boolean isDownloadAllowed() {
            return true;
        }
        
        /**
         * Sets the shared flag when the device is on Wi-Fi as the download starts;
         * shouldStopDownload can then trigger only if that Wi-Fi connection is later lost.
         */
        public void markInterruptedIfNoNetwork() {
            if (NetworkUtils.isWifi(context)) {
                interrupted = true;
            }
        }

        /**
         * True only when the download began on Wi-Fi and Wi-Fi is no longer active; downloadFile
         * consults it just for Wi-Fi-only tasks.
         */
        public boolean shouldStopDownload() {
            return interrupted && !NetworkUtils.isWifi(context);
        }

        public final void prepareFilePaths() {
            String apkPath = downloadOptions.getApkDownloadPath();
            File file = new File(apkPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The key is the source URL when there is no native response or the response marks a
            // direct APK download, otherwise the download URL; hashing it gives the same file
            // names on every run for the same ad, so an interrupted download resumes into the same
            // temp file.
            String apkName = adData.getNativeResponse() == null || adData.getNativeResponse().isDownloadApk() ?
                    adData.getSourceUrl() : adData.getDownloadUrl();
            apkName = DeviceUtils.sha1Hex(apkName);
            tempPath = downloadOptions.getApkTempPath(apkName);
            filePath = downloadOptions.getApkFilePath(apkName);
        }

        /**
         * Reports the start of a download; any exception, such as a failed cast of an extra, is
         * logged and does not stop the download.
         */
        public void reportAppDownload() {
            // statistics
            String bid = adData.getBid();
            try {
                String packageVersion = "";
                String appName = "";
                if (adData.getNativeResponse() != null) {
                    // Overwrites the outer packageName, which installApk later uses to choose
                    // between launching and installing.
                    packageName = (String) adData.getNativeResponse().getExtra("packageName");
                    packageVersion = (String) adData.getNativeResponse().getExtra("packageVersion");
                    appName = (String) adData.getNativeResponse().getExtra("appName");
                    bid = adData.getNativeResponse().getYouDaoBid();
                }
                new AppDownloadReporter().reportAppDownload(context, packageName, packageVersion, appName,
                        adData.getTrackingInfo(), adData.getExtraInfo(), bid);
            } catch (Exception e) {
                YouDaoLog.e("reportAppDownload failed", e);
            }
        }

        /**
         * Moves the completed data from the temp path to the final path; downloadFile returns the
         * final-path File, which holds the data only after this runs.
         */
        public final void renameTempFile() {
            File file = new File(tempPath);
            if (file.exists()) {
                file.renameTo(new File(filePath));
            }
        }

        /**
         * Must run before the handler processes any UPDATE or SUCCESS message, because it creates
         * the notificationManager and notificationBuilder those cases use.
         */
        public final void showNotification() {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel is created only when both the device and the app's target SDK are Android
            // 8.0 or later; otherwise the channel-less builder is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                CharSequence name = DownloadConfig.notifyChannelName;
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(DownloadConfig.notifyChannelId, name, importance);
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder = new NotificationCompat.Builder(context, DownloadConfig.notifyChannelId);
            } else {
                notificationBuilder = new NotificationCompat.Builder(context);
            }
            // The content intent reopens the class of the given context, so tapping the
            // notification returns to that screen when the context is an Activity.
            Class<?> activity = context.getClass();
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(context, activity);
            taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent =
                    taskStackBuilder.getPendingIntent(
                            0,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                                    : PendingIntent.FLAG_UPDATE_CURRENT
                    );
            String title = adData.getTitle();
            notificationBuilder.setContentTitle(title)
                    .setTicker(downloadOptions.getStartTips())
                    .setContentIntent(resultPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // A resource id of zero or less means none was configured, so the app's own icon is
            // used; the same rule applies to the small icon below.
            int icon = downloadOptions.getIconResId();
            if (icon <= 0) {
                icon = context.getApplicationInfo().icon;
            }
            // A decode failure only leaves the large icon unset.
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
                notificationBuilder.setLargeIcon(bitmap);
            } catch (Exception e) {
            }
            int smallIcon = downloadOptions.getSmallIconResId();
            if(smallIcon <= 0){
                smallIcon = context.getApplicationInfo().icon;
            }
            notificationBuilder.setSmallIcon(smallIcon);

            notificationBuilder.setProgress(100, 0, false);
            // The title's hash code is the notification id, and the handler uses the same id to
            // update and cancel it, so two tasks with equal titles share one notification.
            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }

        /**
         * Counts the range as honored if Accept-Ranges or Content-Range equals "bytes" (ignoring
         * case), or else if the status is 206.
         */
        public boolean supportsRange(HttpURLConnection conn) throws IOException {
            String ranges = conn.getHeaderField("Accept-Ranges");
            String contentRange = conn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(ranges) && ranges.equalsIgnoreCase("bytes")) {
                return true;
            }
            if (!TextUtils.isEmpty(contentRange) && contentRange.equalsIgnoreCase("bytes")) {
                return true;
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        }

        /**
         * Returns the final-path File on success or when a full-size file already exists, and null
         * on refusal, cancellation, stop or failure; no handler message is posted for the
         * already-exists, already-downloading or canceled-before-start cases.
         */
        public final File downloadFile() throws IOException, InterruptedException {
            markInterruptedIfNoNetwork();
            URL url = new URL(adData.getDownloadUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            long downloadedSize = 0;
            File file = new File(tempPath);
            if (file.exists()) {
                // Resuming starts 256 KiB before the end of the temp file, so the tail is fetched
                // again: a 1,000,000-byte temp file gives 1,000,000 − 262,144 = 737,856, and a
                // file under 256 KiB restarts at 0.
                int offset = (int) file.length();
                downloadedSize = Math.max(0, offset - 256 * 1024);
            }
            // The Range header has to be set before getContentLength, which opens the connection.
            conn.setRequestProperty("RANGE", "bytes=" + downloadedSize + "-");
            // For a ranged reply this is the remaining byte count; -1 means the server sent no
            // length.
            totalLength = conn.getContentLength();
            boolean contentLengthKnown = totalLength >= 0;
            /*
             * 1）正常GET：服务器返回的Content-Length就是资源本身的长度信息，如200;
             * 2）当服务器支持多段下载，如果是以multipart方式返回，则示例应该检查一下Content-Range
             * 的值，否则无法判断返回的Content-Length是否就代表源文件的长度
             * */
            boolean multipart = supportsRange(conn);
            // With ranges, a reply of 2,000,000 remaining bytes from offset 737,856 gives a total
            // of 2,737,856; without them the server sends the whole file, so writing restarts at
            // byte 0.
            if (multipart) {
                totalLength += downloadedSize;
            } else {
                downloadedSize = 0;
            }
            if (!isDownloadAllowed()) {
                // sendError
                handler.obtainMessage(DownloadHandler.ERROR, 100, 0).sendToTarget();
                conn.disconnect();
                return null;
            }

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                adData.setTotalLength((int) totalLength);
                file = new File(filePath);
                // A final file already at full size is returned at once, skipping both the
                // download and the notification.
                if (file.exists() && file.length() == totalLength) {
                    conn.disconnect();
                    return file;
                }
                // Another worker already downloading this task, or a cancel, ends this attempt
                // without a message.
                if (adData.isDownloading() || adData.isCanceled()) {
                    conn.disconnect();
                    return null;
                }
                adData.markDownloading();
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(tempPath, "rw");
                    // Writing continues at the resume offset, overwriting the re-fetched tail of
                    // the temp file.
                    raf.seek(downloadedSize);
                    inputStream = new BufferedInputStream(conn.getInputStream());
                    byte[] buf = new byte[4096];
                    // The first chunk is read before the notification is shown, so the
                    // notification appears only once data has started arriving.
                    int len = inputStream.read(buf);
                    showNotification();
                    long notifyTime = System.currentTimeMillis();
                    int progress;
                    handler.obtainMessage(DownloadHandler.START, 0, 0).sendToTarget();
                    while (len > 0 && isAlive()) {
                        // This is Thread.interrupted(), which tests and clears this thread's
                        // interrupt status; the exception reaches run(), which marks the task
                        // failed.
                        if (interrupted()) {
                            throw new InterruptedException();
                        }
                        downloadedSize += len;
                        adData.setDownloadedLength((int) downloadedSize);
                        raf.write(buf, 0, len);
                        // Progress is posted at most about every 500 ms; for example, 1,368,928 of
                        // 2,737,856 bytes gives (int)(0.5 × 100) = 50.
                        if (System.currentTimeMillis() - notifyTime > 500) {
                            notifyTime = System.currentTimeMillis();
                            progress = (int) ((float) downloadedSize / totalLength * 100);
                            handler.obtainMessage(DownloadHandler.UPDATE, progress, 0).sendToTarget();
                        }
                        if (adData.isCanceled()) {
                            handler.obtainMessage(DownloadHandler.ERROR, 100, 0).sendToTarget();
                            return null;
                        } else if (adData.isWifiOnly() && shouldStopDownload()) {
                            // sendError
                            adData.markStopped();
                            handler.obtainMessage(DownloadHandler.ERROR_NOT_WIFI, 100, 0).sendToTarget();
                            return null;
                        }
                        len = inputStream.read(buf);

                    }
                    // With a known length, any shortfall or surplus after the stream ends counts
                    // as a stopped, failed download; with an unknown length, whatever arrived is
                    // accepted.
                    if(contentLengthKnown && totalLength - downloadedSize != 0){
                        adData.markStopped();
                        handler.obtainMessage(DownloadHandler.ERROR, 100, 0).sendToTarget();
                        return null;
                    }
                    adData.markCompleted();
                    handler.obtainMessage(DownloadHandler.SUCCESS, 100, 0).sendToTarget();
                    return file;
                } finally {
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                    }
                }
            } else {
                // Any status other than 200 or 206 stops the task and falls through to the ERROR
                // message below.
                adData.markStopped();
                conn.disconnect();
            }
            // sendError
            handler.obtainMessage(DownloadHandler.ERROR, 100, 0).sendToTarget();
            return null;
        }
        
        /**
         * Launches the app when packageName is already installed; otherwise opens the package
         * installer on the downloaded file.
         */
        public final void installApk(File file) {
            if (DeviceUtils.isPackageInstalled(packageName, context)) {
                Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (appIntent != null) {
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(appIntent);
                }
            } else {
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // From Android 7.0 with a matching target SDK, the file is shared through a
                // FileProvider content URI under the host package name plus ".youdaosdk", and read
                // access is granted to the installer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context,
                            context.getApplicationInfo().packageName + ".youdaosdk", file);
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // Checking for a matching activity first avoids an ActivityNotFoundException; when
                // none matches, only an error is logged.
                List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(i, 0);
                if (resInfoList.size() > 0) {
                    context.startActivity(i);
                } else {
                    YouDaoLog.e("AppDownload install error filePath = " + file.getAbsolutePath());
                }
            }
        }
        
        /**
         * Reports the open event from the ad extras, then prefers the package name and version
         * parsed from the APK at filePath when the archive can be read.
         */
        public void reportAppOpen(String filePath) {
            try {
                String bid = adData.getBid();
                NativeResponse adResponse = adData.getNativeResponse();
                String packageVersion = "";
                String appName = "";
                if (adResponse != null) {
                    packageName = (String) adData.getNativeResponse().getExtra("packageName");
                    packageVersion = (String) adData.getNativeResponse().getExtra("packageVersion");
                    appName = (String) adData.getNativeResponse().getExtra("appName");
                    bid = adData.getNativeResponse().getYouDaoBid();
                }
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                    if (info != null) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        packageName = appInfo.packageName;
                        // The task title stands in for the app name only when the extras gave none
                        // and the archive parsed.
                        if(TextUtils.isEmpty(appName)){
                            appName = adData.getTitle();
                        }
                        packageVersion = info.versionName;
                    }
                } catch (Exception e) {
                    YouDaoLog.w("get apk info fails");
                }
                new AppDownloadReporter().reportAppOpen(context, packageName, packageVersion, appName,
                        adData.getTrackingInfo(), adData.getExtraInfo(), bid);
            } catch (Exception e) {
                YouDaoLog.w("report app open fails");
            }
        }
        
        @Override
        public void run() {
            // success stays false when downloadFile returns null, so refused, canceled or stopped
            // downloads are reported as unsuccessful without marking the task failed.
            boolean success = false;
            try {
                prepareFilePaths();
                reportAppDownload();
                File file = downloadFile();
                if (file != null) {
                    renameTempFile();
                    String filePath = file.getAbsolutePath();
                    reportAppOpen(filePath);
                    AppInstallRecorder.record(context, packageName, adData.getSourceUrl());
                    installApk(file);
                    success = true;
                }
            } catch (Exception e) {
                YouDaoLog.e("AppDownload", e);
                adData.markFailed();
                AppDownloadManager.getInstance().onDownloadFailed(context, adData);
            }
            DataTracker.reportAppDownloadResult(adData.getNativeResponse(), success, adData.getDownloadUrl());
        }
    }

    /**
     * Turns the worker's messages into toasts and notification changes on the thread whose Looper
     * it was created with; every message carries the progress percent in arg1.
     */
    public class DownloadHandler extends Handler {
        static final int START = 5;
        static final int UPDATE = 1;
        static final int SUCCESS = 2;
        static final int ERROR = 3;
        static final int ERROR_NOT_WIFI = 6;
        /**
         * Notification changes happen only while this reference still resolves; toasts are shown
         * regardless.
         */
        public WeakReference<AppDownloader> outerRef = null;
        public AppDownloadManager.DownloadTask adData;

        public DownloadHandler(AppDownloader downloader, AppDownloadManager.DownloadTask adData) {
            outerRef = new WeakReference<AppDownloader>(downloader);
            this.adData = adData;
        }

        @Override
        public void handleMessage(Message msg) {
            // The catch also absorbs the NullPointerException from cancel when ERROR arrives
            // before showNotification has created the manager; by then the fail toast has already
            // been shown.
            try {
                AppDownloader outerRefGet = outerRef.get();
                String title = adData.getTitle();
                switch (msg.what) {
                    case START:
                        Toast.makeText(context, downloadOptions.getStartTips(), Toast.LENGTH_LONG).show();
                        break;
                    case UPDATE:
                        if (outerRefGet != null) {
                            notificationBuilder.setProgress(100, msg.arg1, false);
                            notificationManager.notify(title.hashCode(), notificationBuilder.build());
                        }
                        break;
                    case SUCCESS:
                        if (outerRefGet != null) {
                            notificationManager.cancel(title.hashCode());
                        }
                        break;
                    case ERROR:
                        Toast.makeText(context, downloadOptions.getFailTips(), Toast.LENGTH_LONG).show();
                        if (outerRefGet != null) {
                            notificationManager.cancel(title.hashCode());
                        }
                        break;
                    case ERROR_NOT_WIFI:
                        if (outerRefGet != null) {
                            notificationManager.cancel(title.hashCode());
                        }
                        Toast.makeText(context, downloadOptions.getFailNotWiFiTips(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                
            }
        }
    }

    /**
     * Must be called on a thread that has a Looper, because it creates the handler.
     */
    public AppDownloader(Context context, AppDownloadManager.DownloadTask adData) {
        this.context = context;
        handler = new DownloadHandler(this, adData);
        this.adData = adData;
        if (adData.getNativeResponse() != null) {
            this.downloadOptions = adData.getNativeResponse().getIDownloadOptions();
        }
    }

    /**
     * Each call starts a new worker; a second worker for a task that is already downloading ends
     * in downloadFile before writing any data.
     */
    public void startDownload() {
        downloadThread = new DownloadThread(context);
        downloadThread.start();
    }
}
