package com.zaldenix.ad.adblocker;

public final class R {
    private R() {
    }
}
