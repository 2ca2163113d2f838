/*
 * Receives the outcome of one share, naming the platform by its SharePlatform string; the Umeng
 * backend always passes null maps.
 */
package com.zaldenix.share;

import java.util.HashMap;

public interface ShareListener {

    void onCancel(String platform, HashMap<String, Object> info);

    void onComplete(String platform, HashMap<String, Object> info);

    void onError(String platform, Throwable info, HashMap<String, Object> map);
}
