/*
 * Holds one HTTP result fully in memory: the response code, the body bytes and their length, plus
 * either the connection's header map or a JSON object. The stream constructor fills only the
 * header map, and the JSON constructor fills only the JSON object. getHeaderValue looks in
 * whichever of the two is set.
 */
package com.zaldenix.sdk.other;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HttpResponse {

    private final JSONObject mJson;
    private final Map<String, List<String>> mHeaderMap;
    /**
     * Starts as an empty array, so if reading fails the body stays empty and the length is 0.
     */
    private byte[] mBodyBytes = new byte[0];
    private final int mResponseCode;
    private final long mBodyLength;

    public HttpResponse(InputStream inputStream, int responseCode, Map<String, List<String>> headerFields) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        int code = responseCode;

        try {
            bis = new BufferedInputStream(inputStream);
            // Reads the whole stream before the constructor returns; if an IOException occurs, the
            // code is replaced by -1.
            IOUtil.copy(bis, baos);
            mBodyBytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            code = -1;
        } finally {
            IOUtil.close(bis);
            IOUtil.close(baos);
        }

        mResponseCode = code;
        mBodyLength = mBodyBytes.length;
        mJson = null;
        mHeaderMap = headerFields;

        Timber.i("finish create http response, body length : %s, header map size : %s", mBodyLength, headerFields.size());
    }

    /**
     * Builds a response from data that is already parsed, with a fixed code of 200 and the body
     * string encoded as UTF-8 bytes.
     */
    public HttpResponse(JSONObject jsonObject, String body) {
        mHeaderMap = null;
        mJson = jsonObject;
        try {
            mBodyBytes = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBodyLength = mBodyBytes.length;
        mResponseCode = 200;
    }

    public String getHeaderValue(HeaderKeys headerKeys) {
        if (mHeaderMap != null) {
            Set<Map.Entry<String, List<String>>> entrySet = mHeaderMap.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                String key = entry.getKey();

                // Keys are matched exactly and case-sensitively, and only the first value in the
                // list is returned.
                if (headerKeys.getKey().equals(key)) {
                    List<String> value = entry.getValue();
                    return value.get(0);
                }
            }
        }

        if (mJson != null) {
            try {
                // getString throws JSONException when the key is absent; it is caught, so the
                // method falls through to return null.
                return mJson.getString(headerKeys.getKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public byte[] getBody() {
        return mBodyBytes;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public long getBodyLength() {
        return mBodyLength;
    }

    public Map<String, List<String>> getHeaderMap() {
        return mHeaderMap;
    }

    public JSONObject getJson() {
        return mJson;
    }
}
