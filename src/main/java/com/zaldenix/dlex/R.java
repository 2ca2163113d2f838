package com.zaldenix.dlex;

public final class R {
    private R() {
    }
}
