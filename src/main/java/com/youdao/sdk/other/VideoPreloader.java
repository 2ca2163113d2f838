/*
 * Downloads video ad files ahead of playback and reports the outcome as local broadcasts that
 * VideoEventReceiver turns into listener calls. preloadVideo decides whether to broadcast ready at
 * once, start a download or report failure; startDownload runs a PreloadTask whose background step
 * uses VideoDownloadTask to fetch into a temporary file, resume when possible, and rename it to
 * the final path. loadStatus maps a URL to 0 while a download is running and to 1 once it has
 * ended, so shouldPreload refuses a second download of a URL still in flight. File names come from
 * a hash of the URL, so the same URL maps to the same temp and final file.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.video.NativeVideoAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 视屏 预加载类
 */
public class VideoPreloader {

    /**
     * Read once when the class loads; the download directory, temp path and final path below all
     * come from this configuration.
     */
    public static ApkDownloadConfig downloadOptions = YouDaoAd.getNativeDownloadOptions();

    /**
     * Synchronized because the background download and callers on other threads both write it; an
     * absent URL has never been tried.
     */
    public static Map<String, Integer> loadStatus = Collections.synchronizedMap(new HashMap<String, Integer>());

    public static Map getLoadStatus() {
        return loadStatus;
    }

    /**
     * 获取下载配置
     *
     * @return 下载配置
     */
    public static ApkDownloadConfig getDownloadOptions() {
        return downloadOptions;
    }

    /**
     * 获取视频 文件的 路径
     *
     * @param videoUrl 视屏链接地址
     * @return 视屏文件路径
     */
    public static String getVideoFilePath(String videoUrl) {
        // Example: a config path ending in hash.apk becomes hash.mp4; String.replace changes every
        // occurrence of those letters, not only the extension.
        String videoKey = DeviceUtils.sha1Hex(videoUrl);
        String path = downloadOptions.getApkFilePath(videoKey);
        return path.replace("apk", "mp4");
    }

    /**
     * 视屏 文件是否 存在
     *
     * @param videoUrl 视屏链接地址
     * @return 是否 存在
     */
    public static boolean isVideoCached(String videoUrl) {
        String fullPath = getVideoFilePath(videoUrl);
        return new File(fullPath).exists();
    }

    /**
     * 预加载视频， 视屏文件的路径不为空 文件 下载 存储的 根目录 文件的下载状态 loadStatus（如果没有下载记录 或者下载失败  就开始下载文件）
     *
     * @param videoAd 视频对象
     * @param context 上下文
     */
    public static void preloadVideo(final NativeVideoAd videoAd, final Context context) {
        // A cached file counts as ready without any network work.
        if (isVideoCached(videoAd.getVideoUrl())) {
            VideoEventReceiver.broadcast(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getVideoKey());
            return;
        }
        // When the strategy or connection does not allow preloading, ready is still broadcast, so
        // the listener gets onReady without a cached file.
        if (videoAd.getStrategy().isLoadCache() && ConnectionUtils.canPreload(context)) {
            if (shouldPreload(videoAd.getVideoUrl(), context)) {
                startDownload(videoAd.getVideoUrl(), new PreloadListener() {
                    @Override
                    public void onFail(String msg, String url) {
                        YouDaoLog.d("pre load video fail : " + msg);
                        VideoEventReceiver.broadcastError(context, "com.youdao.action.video.preload.fail" + videoAd.getNativeResponse().getVideoKey(), NativeErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL.getCode());
                    }

                    @Override
                    public void onSuccess(String path, String url) {
                        YouDaoLog.d("preload video success.");
                        VideoEventReceiver.broadcast(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getVideoKey());
                    }
                });
            } else {
                // Reached when this URL is already downloading; the broadcast has no error extra,
                // so the receiver records 1001 and does not call onError.
                VideoEventReceiver.broadcast(context, "com.youdao.action.video.preload.fail" + videoAd.getNativeResponse().getVideoKey());
            }
        } else {
            VideoEventReceiver.broadcast(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getVideoKey());
        }
    }

    /**
     * 判断  视频是否应该 被 预加载
     *
     * @param videoUrl 视频链接地址
     * @param context  上下文
     * @return 预加载 视屏的状态
     */
    public static boolean shouldPreload(String videoUrl, Context context) {
        // Status null (never tried) or 1 (ended, including failure) allows a download; 0, still
        // running, does not.
        if (isVideoCached(videoUrl)) return false;
        Integer status = loadStatus.get(videoUrl);
        return status == null || status == 1;
    }

    //预加载的过程
    public static void startDownload(String url, PreloadListener listener) {
        // Marked running before the task starts so a concurrent preloadVideo for the same URL is
        // refused; if starting throws it goes back to 1 so a later attempt can run.
        loadStatus.put(url, 0);
        try {
            ExecutorUtils.executeOnMainThread(new PreloadTask(url, listener), new Void[0]);
        } catch (Exception e) {
            YouDaoLog.d("fail to fetch data: ", e);
            loadStatus.put(url, 1);
        }
    }

    //预加载 监听回调接口      success:成功下载  fail 下载失败
    public interface PreloadListener {
        void onSuccess(String path, String url);

        void onFail(String msg, String url);
    }

    //预加载
    public static class PreloadTask extends AsyncTask<Void, Void, File> {
        public final PreloadListener listener;
        public final String url;

        public PreloadTask(String url, PreloadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        //子线程中执行 下载操作
        @Override
        public File doInBackground(Void... voids) {
            // Runs off the main thread as AsyncTask work; a null return means the download failed
            // or produced no file.
            VideoDownloadTask downloadTask = new VideoDownloadTask(url);
            return downloadTask.execute();
        }

        //下载任务取消时的回调
        @Override
        public void onCancelled() {

        }

        //下载任务 完成 文件的 下载状态
        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // A cancelled task reports nothing to the listener.
            if (isCancelled()) {
                onCancelled();
                return;
            }

            if (listener == null) return;

            // Runs on the main thread; a null file becomes onFail, otherwise the absolute final
            // path goes to onSuccess.
            if (file == null) {
                listener.onFail("video download fail", url);
            } else {
                listener.onSuccess(file.getAbsolutePath(), url);
            }
        }
    }

    //下载任务
    public static class VideoDownloadTask {

        /**
         * Both paths are filled by prepareFiles and must be set before downloadFile or
         * renameTempFile runs; execute keeps that order.
         */
        public String tempPath = null;
        public String finalPath = null;
        public String url; //需要下载的 文件
        public InputStream is = null;
        /**
         * Becomes the remaining content length plus the resume offset when the server honours
         * ranges.
         */
        public long totalBytes;

        public VideoDownloadTask(String url) {
            this.url = url;
        }

        //下载之前 文件目录的准备
        public final void prepareFiles() {
            //创建 不存在 目录
            File dir = new File(getDownloadOptions().getApkDownloadPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String videoKey = DeviceUtils.sha1Hex(url);
            //视频临时文件路径
            tempPath = getDownloadOptions().getApkTempPath(videoKey);
            //文件存放的 成功文件的 路径
            finalPath = getVideoFilePath(url);
        }

        //重命名 下载完成文件Name
        public final void renameTempFile() {
            //临时文件
            File shortVideoCacheFile = new File(tempPath);
            //文件下载完成 重做的调整
            if (shortVideoCacheFile.exists()) {
                // Moves the finished temp file to the final .mp4 path; with no temp file nothing
                // happens.
                File oldNameNewName = new File(finalPath);
                shortVideoCacheFile.renameTo(oldNameNewName);
            }
        }

        //下载文件
        public final File downloadFile() throws IOException {
            HttpURLConnection conn = null;
            File result = null;
            RandomAccessFile raf = null;
            try {
                URL url = new URL(this.url);
                int offsetPosition = 0;
                // The last 256 KiB of a partial temp file are downloaded again when resuming.
                int retry = 256 * 1024;
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                File shortVideoCacheFile = new File(tempPath);
                if (shortVideoCacheFile.exists()) {
                    long size = shortVideoCacheFile.length();
                    // Example: a 1,000,000-byte temp file resumes at 1,000,000 - 262,144 =
                    // 737,856; a file under 256 KiB restarts at 0.
                    offsetPosition = Math.max(0, (int) size - retry);
                }
                // The Range header must be set before getContentLength, which sends the request.
                conn.setRequestProperty("Range", "bytes=" + offsetPosition + "-");
                //取得内容大小
                totalBytes = conn.getContentLength();
                //最终总共大小
                if (!supportsRange(conn)) {
                    offsetPosition = 0;
                } else {
                    totalBytes += offsetPosition;
                }
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    File finalVideoCacheFile = new File(finalPath);
                    // An already complete final file is returned without reading the body.
                    if (finalVideoCacheFile.exists()) {
                        //如果最终文件已经存在则不需要重复下载
                        result = finalVideoCacheFile;
                    } else {
                        raf = new RandomAccessFile(tempPath, "rw");
                        // Writes from the offset, overwriting the re-fetched tail of the temp
                        // file.
                        raf.seek(offsetPosition);
                        //网络文件流
                        is = new BufferedInputStream(conn.getInputStream());
                        //只用4KCache
                        byte[] cache = new byte[4096];
                        //读取文件流到临时缓存中
                        int length = is.read(cache);
                        long lastProgressReportTime = System.currentTimeMillis();
                        // Copies 4 KiB chunks until read reports the end of the stream.
                        while (length > 0) {
                            raf.write(cache, 0, length);
                            if (System.currentTimeMillis() - lastProgressReportTime > 500) {
                                lastProgressReportTime = System.currentTimeMillis();
                            }
                            length = is.read(cache);
                        }
                        // Points at the final path, which is filled only when execute calls
                        // renameTempFile.
                        result = new File(finalPath);
                    }
                }
            } catch (Throwable e) {
                throw e;
            } finally {
                try {
                    // Closes whatever was opened, file first, then stream, then connection; close
                    // errors are swallowed.
                    if (raf != null) {
                        raf.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    //ignore
                    //关闭链接出现异常
                }
            }

            // Null when the response code is neither 200 nor 206.
            return result;
        }

        //下载任务
        public File execute() {
            // Sets status 1 after every attempt, success or failure, so shouldPreload allows a
            // later try; the rename runs only when a file was returned.
            File v;
            try {
                //获取 要下载的 文件名字 和 路径
                prepareFiles();
                //下载文件
                v = downloadFile();
                //重置下载的状态
                loadStatus.put(url, 1);
                if (v != null) {
                    renameTempFile();
                    return v;
                }
            } catch (Exception e) {
                YouDaoLog.d("video download", e);
                //下载状态 retry 重连 执行
                loadStatus.put(url, 1);
            }
            // Null covers both an exception and a non-success response.
            return null;
        }

        //判断是否支持分片
        public boolean supportsRange(HttpURLConnection c) throws IOException {
            // Range support is assumed if either header equals bytes, ignoring case, or the
            // response is 206 Partial Content.
            String ar = c.getHeaderField("Accept-Ranges");
            String cr = c.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(ar) && ar.equalsIgnoreCase("bytes")) {
                return true;
            }
            if (!TextUtils.isEmpty(cr) && cr.equalsIgnoreCase("bytes")) {
                return true;
            }
            return c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        }

    }

}
