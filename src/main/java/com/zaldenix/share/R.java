package com.zaldenix.share;

public final class R {

    private R(){}

    public static final class drawable {

        // 该模块需要的图标
        public static final int iyu_share_ic_qq = 2131231713;
        public static final int iyu_share_ic_qzone = 2131231714;
        public static final int iyu_share_ic_sinaweibo = 2131231715;
        public static final int iyu_share_ic_wechat = 2131231716;
        public static final int iyu_share_ic_wechatfavorite = 2131231717;
        public static final int iyu_share_ic_wechatmoments = 2131231718;

        private drawable(){}

    }

}
