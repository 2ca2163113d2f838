package com.zaldenix.retrofit2.converter.mixed;

public final class R {
    private R() {
    }
}
