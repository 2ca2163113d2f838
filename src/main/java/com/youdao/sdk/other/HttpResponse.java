/*
 * Immutable-style wrapper for an HTTP result. It is built either from a JSON object with its text,
 * which gives a fixed status of 200 and no headers, or by reading a whole response stream into
 * memory. getHeader checks the header map first and then falls back to the JSON object, so callers
 * can ask for a header no matter which constructor was used.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.common.logging.YouDaoLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    /**
     * Starts as an empty array, so if encoding fails the body stays empty and contentLength is 0.
     */
    public byte[] body = new byte[0];
    public final long contentLength;
    public final JSONObject json;
    public final Map<String, List<String>> headers;
    public final int statusCode;


    /**
     * The json argument is stored as is and is not parsed from body; the two may differ.
     */
    public HttpResponse(JSONObject json, String body) {
        this.headers = null;
        this.json = json;

        try {
            this.body = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.contentLength = this.body.length;
        this.statusCode = 200;
    }

    /**
     * Reads the entire stream before returning. Both streams are closed even when the copy throws,
     * and the exception then propagates before any field is set.
     */
    public HttpResponse(InputStream inputStream, int statusCode, Map<String, List<String>> headers) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;

        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            IoUtils.copyStream(bufferedInputStream, buffer);
            this.body = buffer.toByteArray();
        } finally {
            IoUtils.closeQuietly(bufferedInputStream);
            IoUtils.closeQuietly(buffer);
        }

        this.statusCode = statusCode;
        this.contentLength = (long) this.body.length;
        this.json = null;
        this.headers = headers;
    }

    public byte[] getBody() {
        return this.body;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public JSONObject getJson() {
        return this.json;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Header names match exactly, because equals is case-sensitive. Only the first value of a
     * matching entry is returned, and an entry with a null or empty list is skipped.
     */
    public String getHeader(HttpHeader header) {
        String key;
        if (this.headers != null) {
            Iterator iterator = this.headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                key = (String) entry.getKey();
                if (header.getKey().equals(key)) {
                    List values = (List) entry.getValue();
                    if (values != null && values.size() > 0) {
                        return (String) values.get(0);
                    }
                }
            }
        }

        if (this.json != null) {
            try {
                // getString throws when the key is absent; that case is logged at debug level and
                // falls through to null.
                return this.json.getString(header.getKey());
            } catch (JSONException exception) {
                YouDaoLog.d("JSONException", exception);
            }
        }

        return null;
    }
}
