package com.zaldenix.play;

public final class R {
    private R() {
    }

    public static final class string {
        private string(){
        }
        public static final int app_name = 0x7f11005f;
        public static final int ijkplayer_dummy = 0x7f11035c;
    }
}
