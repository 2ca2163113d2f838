package com.zaldenix.widget.resize;

public final class R {
    private R() {
    }
}
