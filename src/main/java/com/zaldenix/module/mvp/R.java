package com.zaldenix.module.mvp;

public final class R {
    private R() {
    }
}
