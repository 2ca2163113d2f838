package com.zaldenix.mse;

public final class R {
    private R() {
    }
}
