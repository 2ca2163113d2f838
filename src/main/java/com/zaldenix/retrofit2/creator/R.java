package com.zaldenix.retrofit2.creator;

public final class R {
    private R() {
    }
}
