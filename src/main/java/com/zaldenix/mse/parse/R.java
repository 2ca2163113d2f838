package com.zaldenix.mse.parse;

public final class R {
    private R() {
    }
}
