package com.zaldenix.module.sms;

public final class R {
    private R() {
    }
}
