package com.zaldenix.sdk.other;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * 请求网络的AsyncTask
 */
public class DownloadTask extends AsyncTask<Object, Void, HttpResponse> {

    private final DownloadTaskListener mDownloadTaskListener;

    /**
     * The url that this task uses to download.
     */
    private String mUrl;

    /**
     * Defines what the creator of DownloadTasks needs to implement.
     */
    public interface DownloadTaskListener {
        /**
         * Called when the download task has finished. The response is null if it was not
         * properly downloaded or the task is cancelled.
         *
         * @param url  The url that was downloaded
         * @param bytes The response for the url that was downloaded
         */
        void onTaskFinished(String url, HttpResponse bytes);
    }

    /**
     * Constructs a DownloadTask with a {@link DownloadTaskListener} that defines the behavior
     * for what is to be done when the download task has completed.
     *
     * @param listener A listener that has a callback when the download task has finished
     */
    public DownloadTask(DownloadTaskListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("DownloadTaskListener must not be null.");
        }

        // Assign our listener so whenever `onPostExecute` or `onCancelled` are called,
        // the listener will have the downloaded response
        mDownloadTaskListener = listener;
    }

    @Override
    protected HttpResponse doInBackground(Object... params) {
        Timber.i("http task do in background");
        if (params == null || params.length == 0 || params[0] == null) {
            Timber.e("Download task tried to execute null or empty url");
            return null;
        }

        // The url is the first parameter; an optional second one is the POST body.
        mUrl = params[0].toString();

        HttpURLConnection connection = null;

        try {

            connection = (HttpURLConnection) ((java.net.URL) params[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-agent", UserAgentUtil.getUserAgent());
            if (params.length == 2){
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                String content = String.valueOf(params[1]);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(content.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            }
            InputStream inputStream = connection.getInputStream();

            HttpResponse httpResponse = new HttpResponse(inputStream, connection.getResponseCode(),
                    connection.getHeaderFields());
            return httpResponse;
        } catch(Exception e) {
            e.printStackTrace();
            Timber.e("Download task threw an internal exception: %s", e.getMessage());
            // Represent this exception by a cancellation
            cancel(true);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        Timber.i("http task on post execute");
        if (isCancelled()) {
            onCancelled();
        } else {
            mDownloadTaskListener.onTaskFinished(mUrl, result);
        }
    }

    @Override
    protected void onCancelled() {
        mDownloadTaskListener.onTaskFinished(mUrl, null);
    }

}
