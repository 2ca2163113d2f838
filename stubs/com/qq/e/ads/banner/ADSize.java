/*
 * Stand-in for GDT (Tencent ads)'s banner sizes.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
