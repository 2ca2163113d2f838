package com.zaldenix.module.wordfavor;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int word_favor_add_success = 2131822966;
        public static final int word_favor_already_exist = 2131822967;

        private string() {
        }
    }
}
