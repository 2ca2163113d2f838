/*
 * Maps a PayMethodAdapter row index to a PayMethod code; every index, even an out-of-range one,
 * gives ALIPAY.
 */
package com.zaldenix.voaseries.ui.user.shop;

public class PayMethodHelper {
    public static int mapPositionToMethod(int position) {
        switch (position) {
            case 0:
                return PayMethodAdapter.PayMethod.ALIPAY;
            default:
                return PayMethodAdapter.PayMethod.ALIPAY;
        }
    }
}
