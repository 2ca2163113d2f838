/*
 * A singleton holding two string keys. The day key is today's date as yyyyMMdd. The current-user
 * key starts equal to the day key and becomes the millisecond time after resetCurrentUserStamp.
 */
package personal.zaldenix.personalhomelibrary.data.mem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Glide 缓存头像时用的签名：别人的头像一天一换，当前用户换了头像后立刻换新的签名。
 */
public class UserImageStampHelper {

    private static final UserImageStampHelper sInstance = new UserImageStampHelper();

    private String mCurrentUserStamp;

    private UserImageStampHelper() {
        // Until the first reset, the current user's key is the day key taken when the singleton
        // was built.
        mCurrentUserStamp = getDefaultUserStamp();
    }

    public static UserImageStampHelper getInstance() {
        return sInstance;
    }

    /**
     * Recomputed on every call, so it changes at midnight in the device's time zone. Locale.CHINA
     * only fixes how the digits are formatted.
     */
    public String getDefaultUserStamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public String getCurrentUserStamp() {
        return mCurrentUserStamp;
    }

    public void resetCurrentUserStamp() {
        // A fresh millisecond value differs from every earlier key, so anything keyed on it misses
        // its old entry.
        mCurrentUserStamp = String.valueOf(System.currentTimeMillis());
    }
}
