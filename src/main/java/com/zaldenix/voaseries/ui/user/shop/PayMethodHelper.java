/*
 * Maps a PayMethodAdapter row index to a PayMethod code; row 1 gives WEIXIN, every other index,
 * even an out-of-range one, gives ALIPAY.
 */
package com.zaldenix.voaseries.ui.user.shop;

public class PayMethodHelper {
    public static int mapPositionToMethod(int position) {
        switch (position) {
            case 0:
                return PayMethodAdapter.PayMethod.ALIPAY;
            case 1:
                return PayMethodAdapter.PayMethod.WEIXIN;
            default:
                return PayMethodAdapter.PayMethod.ALIPAY;
        }
    }
}
