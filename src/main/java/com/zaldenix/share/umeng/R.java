package com.zaldenix.share.umeng;

public final class R {

    private R(){}

    public static final class string {

        // 该模块需要的字符串
        public static final int umeng_socialize_sharetotencent = 2131822848;
        public static final int umeng_socialize_sharetosina = 2131822847;
        public static final int umeng_socialize_sharetorenren = 2131822846;
        public static final int umeng_socialize_sharetolinkin = 2131822845;
        public static final int umeng_socialize_sharetodouban = 2131822844;
        public static final int umeng_socialize_sharetotwitter = 2131822849;

        public static final int app_name = 2131820639;

        private string(){}

    }

    public static final class style {
        public static final int Theme_UMDefault = 2131886623;
        public static final int umeng_socialize_popup_dialog = 2131886893;

        private style(){}

    }

    public static final class id {
        public static final int progress_bar_parent = 2131297329;
        public static final int socialize_image_view = 2131297582;
        public static final int socialize_text_view = 2131297583;
        public static final int root = 2131297469;
        public static final int umeng_web_title = 2131298195;
        public static final int webView = 2131298254;



        public static final int umeng_socialize_share_bottom_area = 2131298189;
        public static final int umeng_socialize_share_word_num = 2131298192;
        public static final int umeng_socialize_share_edittext = 2131298190;
        public static final int umeng_socialize_share_titlebar = 2131298191;
        public static final int umeng_socialize_titlebar = 2131298193;
        public static final int umeng_back = 2131298182;
        public static final int umeng_title = 2131298194;
        public static final int umeng_del = 2131298183;
        public static final int umeng_share_btn = 2131298185;
        public static final int umeng_image_edge = 2131298184;
        public static final int umeng_share_icon = 2131298186;
        public static final int umeng_socialize_follow_check = 2131298188;
        public static final int umeng_socialize_follow = 2131298187;

        private id(){}

    }

    public static final class drawable {

        // 该模块需要的图标
        public static final int umeng_socialize_menu_default = 2131231962;
        public static final int umeng_socialize_sina = 2131231969;
        public static final int umeng_socialize_wxcircle = 2131231971;
        public static final int umeng_socialize_wechat = 2131231970;
        public static final int umeng_socialize_qq = 2131231964;
        public static final int umeng_socialize_qzone = 2131231965;
        public static final int weibosdk_common_shadow_top = 2131231987;
        public static final int weibosdk_empty_failed = 2131231988;

        public static final int umeng_socialize_btn_bg = 2131231956;
        public static final int umeng_socialize_back_icon = 2131231955;
        public static final int umeng_socialize_fav = 2131231961;
        public static final int umeng_socialize_edit_bg = 2131231960;
        public static final int umeng_socialize_copyurl = 2131231958;
        public static final int umeng_socialize_share_music = 2131231966;
        public static final int umeng_socialize_share_web = 2131231968;
        public static final int umeng_socialize_share_video = 2131231967;
        public static final int retry_btn_selector = 2131231867;
        public static final int retry_btn_press = 2131231866;
        public static final int retry_btn_default = 2131231865;
        public static final int umeng_socialize_more = 2131231963;
        public static final int umeng_socialize_delete = 2131231959;
        public static final int umeng_socialize_copy = 2131231957;

        private drawable(){}

    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493391;
        public static final int umeng_socialize_share = 2131493410;
        public static final int umeng_socialize_oauth_dialog = 2131493409;

        private layout(){}
    }

}
