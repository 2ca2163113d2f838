package com.zaldenix.voaseries.data.mem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像图片缓存的签名：别人的头像按天刷新，当前用户的头像在换头像后立即刷新。
 */
public final class UserImageStampHelper {

    private static final UserImageStampHelper sInstance = new UserImageStampHelper();

    private final SimpleDateFormat mDaySdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private String mCurrentUserStamp;

    public static UserImageStampHelper getInstance() {
        return sInstance;
    }

    private UserImageStampHelper() {
        mCurrentUserStamp = getDefaultUserStamp();
    }

    public String getDefaultUserStamp() {
        return mDaySdf.format(new Date());
    }

    public String getCurrentUserStamp() {
        return mCurrentUserStamp;
    }

    public void resetCurrentUserStamp() {
        mCurrentUserStamp = String.valueOf(System.currentTimeMillis());
    }
}
