package com.zaldenix.ad.browser;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int ad_close = 2131230816;
        public static final int ad_left_arrow = 2131230817;
        public static final int ad_refresh = 2131230818;
        public static final int ad_right_arrow = 2131230819;
        public static final int ad_unleft_arrow = 2131230820;
        public static final int ad_unright_arrow = 2131230821;

        private drawable() {
        }
    }

    public static final class id {
        public static final int image_button_close = 2131296844;
        public static final int image_button_left = 2131296846;
        public static final int image_button_refresh = 2131296849;
        public static final int image_button_right = 2131296850;

        public static final int webview = 2131298257;

        private id() {
        }
    }

    public static final class layout {
        public static final int ad_activity_browser = 2131492971;

        private layout() {
        }
    }
}
