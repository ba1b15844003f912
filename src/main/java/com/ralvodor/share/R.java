package com.ralvodor.share;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int umeng_socialize_fade_in = 0x7f0100a3;
        public static final int umeng_socialize_fade_out = 0x7f0100a4;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f0100a5;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f0100a6;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f0100a7;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f0100a8;
    }

    public static final class color {
        private color() {}

        public static final int color_primary = 0x7f060116;
        public static final int color_primary_dark = 0x7f060117;
        public static final int umeng_socialize_color_group = 0x7f06032c;
        public static final int umeng_socialize_comments_bg = 0x7f06032d;
        public static final int umeng_socialize_divider = 0x7f06032e;
        public static final int umeng_socialize_edit_bg = 0x7f06032f;
        public static final int umeng_socialize_grid_divider_line = 0x7f060330;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f060331;
        public static final int umeng_socialize_list_item_textcolor = 0x7f060332;
        public static final int umeng_socialize_shareactivity = 0x7f060333;
        public static final int umeng_socialize_shareactivitydefault = 0x7f060334;
        public static final int umeng_socialize_text_friends_list = 0x7f060335;
        public static final int umeng_socialize_text_share_content = 0x7f060336;
        public static final int umeng_socialize_text_time = 0x7f060337;
        public static final int umeng_socialize_text_title = 0x7f060338;
        public static final int umeng_socialize_text_ucenter = 0x7f060339;
        public static final int umeng_socialize_ucenter_bg = 0x7f06033a;
        public static final int umeng_socialize_web_bg = 0x7f06033b;
    }

    public static final class dimen {
        private dimen() {}

        public static final int alphabet_size = 0x7f07004c;
        public static final int umeng_socialize_pad_window_height = 0x7f070475;
        public static final int umeng_socialize_pad_window_width = 0x7f070476;
    }

    public static final class drawable {
        private drawable() {}

        public static final int retry_btn_default = 0x7f080996;
        public static final int retry_btn_press = 0x7f080997;
        public static final int retry_btn_selector = 0x7f080998;
        public static final int umeng_socialize_action_back = 0x7f080ace;
        public static final int umeng_socialize_action_back_normal = 0x7f080acf;
        public static final int umeng_socialize_action_back_selected = 0x7f080ad0;
        public static final int umeng_socialize_action_comment_normal = 0x7f080ad1;
        public static final int umeng_socialize_action_comment_selected = 0x7f080ad2;
        public static final int umeng_socialize_action_item_bg = 0x7f080ad3;
        public static final int umeng_socialize_action_like = 0x7f080ad4;
        public static final int umeng_socialize_action_personal_normal = 0x7f080ad5;
        public static final int umeng_socialize_action_personal_selected = 0x7f080ad6;
        public static final int umeng_socialize_action_share_normal = 0x7f080ad7;
        public static final int umeng_socialize_action_share_selected = 0x7f080ad8;
        public static final int umeng_socialize_action_unlike = 0x7f080ad9;
        public static final int umeng_socialize_actionbar_bg = 0x7f080ada;
        public static final int umeng_socialize_at_button = 0x7f080adb;
        public static final int umeng_socialize_at_label_bg = 0x7f080adc;
        public static final int umeng_socialize_at_normal = 0x7f080add;
        public static final int umeng_socialize_at_search_bg = 0x7f080ade;
        public static final int umeng_socialize_at_selected = 0x7f080adf;
        public static final int umeng_socialize_back_icon = 0x7f080ae0;
        public static final int umeng_socialize_bind_bg = 0x7f080ae1;
        public static final int umeng_socialize_bind_select_bg = 0x7f080ae2;
        public static final int umeng_socialize_btn_bg = 0x7f080ae3;
        public static final int umeng_socialize_button_blue = 0x7f080ae4;
        public static final int umeng_socialize_button_grey = 0x7f080ae5;
        public static final int umeng_socialize_button_grey_blue = 0x7f080ae6;
        public static final int umeng_socialize_button_login = 0x7f080ae7;
        public static final int umeng_socialize_button_login_normal = 0x7f080ae8;
        public static final int umeng_socialize_button_login_pressed = 0x7f080ae9;
        public static final int umeng_socialize_button_red = 0x7f080aea;
        public static final int umeng_socialize_button_red_blue = 0x7f080aeb;
        public static final int umeng_socialize_button_white = 0x7f080aec;
        public static final int umeng_socialize_button_white_blue = 0x7f080aed;
        public static final int umeng_socialize_checked = 0x7f080aee;
        public static final int umeng_socialize_comment_bg = 0x7f080aef;
        public static final int umeng_socialize_comment_normal = 0x7f080af0;
        public static final int umeng_socialize_comment_selected = 0x7f080af1;
        public static final int umeng_socialize_copy = 0x7f080af2;
        public static final int umeng_socialize_copyurl = 0x7f080af3;
        public static final int umeng_socialize_default_avatar = 0x7f080af4;
        public static final int umeng_socialize_delete = 0x7f080af5;
        public static final int umeng_socialize_divider_line = 0x7f080af6;
        public static final int umeng_socialize_douban_off = 0x7f080af7;
        public static final int umeng_socialize_douban_on = 0x7f080af8;
        public static final int umeng_socialize_edit_bg = 0x7f080af9;
        public static final int umeng_socialize_facebook = 0x7f080afa;
        public static final int umeng_socialize_facebook_close = 0x7f080afb;
        public static final int umeng_socialize_facebook_off = 0x7f080afc;
        public static final int umeng_socialize_fav = 0x7f080afd;
        public static final int umeng_socialize_fetch_image = 0x7f080afe;
        public static final int umeng_socialize_fetch_image_disabled = 0x7f080aff;
        public static final int umeng_socialize_fetch_location = 0x7f080b00;
        public static final int umeng_socialize_fetch_location_disabled = 0x7f080b01;
        public static final int umeng_socialize_follow_check = 0x7f080b02;
        public static final int umeng_socialize_follow_off = 0x7f080b03;
        public static final int umeng_socialize_follow_on = 0x7f080b04;
        public static final int umeng_socialize_gmail = 0x7f080b05;
        public static final int umeng_socialize_gmail_off = 0x7f080b06;
        public static final int umeng_socialize_google = 0x7f080b07;
        public static final int umeng_socialize_google_off = 0x7f080b08;
        public static final int umeng_socialize_input_bar = 0x7f080b09;
        public static final int umeng_socialize_light_bar_bg = 0x7f080b0a;
        public static final int umeng_socialize_light_bar_bg_pad = 0x7f080b0b;
        public static final int umeng_socialize_location_grey = 0x7f080b0c;
        public static final int umeng_socialize_location_ic = 0x7f080b0d;
        public static final int umeng_socialize_location_mark = 0x7f080b0e;
        public static final int umeng_socialize_location_off = 0x7f080b0f;
        public static final int umeng_socialize_location_on = 0x7f080b10;
        public static final int umeng_socialize_menu_default = 0x7f080b11;
        public static final int umeng_socialize_more = 0x7f080b12;
        public static final int umeng_socialize_nav_bar_bg = 0x7f080b13;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f080b14;
        public static final int umeng_socialize_oauth_check = 0x7f080b15;
        public static final int umeng_socialize_oauth_check_off = 0x7f080b16;
        public static final int umeng_socialize_oauth_check_on = 0x7f080b17;
        public static final int umeng_socialize_pulltorefresh_arrow = 0x7f080b18;
        public static final int umeng_socialize_pv = 0x7f080b19;
        public static final int umeng_socialize_qq = 0x7f080b1a;
        public static final int umeng_socialize_qq_login = 0x7f080b1b;
        public static final int umeng_socialize_qq_off = 0x7f080b1c;
        public static final int umeng_socialize_qq_on = 0x7f080b1d;
        public static final int umeng_socialize_qzone = 0x7f080b1e;
        public static final int umeng_socialize_qzone_off = 0x7f080b1f;
        public static final int umeng_socialize_qzone_on = 0x7f080b20;
        public static final int umeng_socialize_refersh = 0x7f080b21;
        public static final int umeng_socialize_renren_off = 0x7f080b22;
        public static final int umeng_socialize_renren_on = 0x7f080b23;
        public static final int umeng_socialize_search_icon = 0x7f080b24;
        public static final int umeng_socialize_shape_solid_black = 0x7f080b25;
        public static final int umeng_socialize_shape_solid_grey = 0x7f080b26;
        public static final int umeng_socialize_share_music = 0x7f080b27;
        public static final int umeng_socialize_share_pic = 0x7f080b28;
        public static final int umeng_socialize_share_to_button = 0x7f080b29;
        public static final int umeng_socialize_share_transparent_corner = 0x7f080b2a;
        public static final int umeng_socialize_share_video = 0x7f080b2b;
        public static final int umeng_socialize_share_web = 0x7f080b2c;
        public static final int umeng_socialize_shareboard_item_background = 0x7f080b2d;
        public static final int umeng_socialize_sidebar_normal = 0x7f080b2e;
        public static final int umeng_socialize_sidebar_selected = 0x7f080b2f;
        public static final int umeng_socialize_sidebar_selector = 0x7f080b30;
        public static final int umeng_socialize_sina = 0x7f080b31;
        public static final int umeng_socialize_sina_off = 0x7f080b32;
        public static final int umeng_socialize_sina_on = 0x7f080b33;
        public static final int umeng_socialize_slate_bg = 0x7f080b34;
        public static final int umeng_socialize_sms = 0x7f080b35;
        public static final int umeng_socialize_sms_off = 0x7f080b36;
        public static final int umeng_socialize_switchbutton_bottom = 0x7f080b37;
        public static final int umeng_socialize_switchbutton_btn_pressed = 0x7f080b38;
        public static final int umeng_socialize_switchbutton_btn_unpressed = 0x7f080b39;
        public static final int umeng_socialize_switchbutton_frame = 0x7f080b3a;
        public static final int umeng_socialize_switchbutton_mask = 0x7f080b3b;
        public static final int umeng_socialize_switchimage_choose = 0x7f080b3c;
        public static final int umeng_socialize_switchimage_unchoose = 0x7f080b3d;
        public static final int umeng_socialize_title_back_bt = 0x7f080b3e;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f080b3f;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f080b40;
        public static final int umeng_socialize_title_right_bt = 0x7f080b41;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f080b42;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f080b43;
        public static final int umeng_socialize_title_tab_button_left = 0x7f080b44;
        public static final int umeng_socialize_title_tab_button_right = 0x7f080b45;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f080b46;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f080b47;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f080b48;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f080b49;
        public static final int umeng_socialize_tx_off = 0x7f080b4a;
        public static final int umeng_socialize_tx_on = 0x7f080b4b;
        public static final int umeng_socialize_ucenter_hbg = 0x7f080b4c;
        public static final int umeng_socialize_wechat = 0x7f080b4d;
        public static final int umeng_socialize_wechat_gray = 0x7f080b4e;
        public static final int umeng_socialize_window_shadow_pad = 0x7f080b4f;
        public static final int umeng_socialize_wxcircle = 0x7f080b50;
        public static final int umeng_socialize_wxcircle_gray = 0x7f080b51;
        public static final int umeng_socialize_x_button = 0x7f080b52;
        public static final int weibosdk_common_shadow_top = 0x7f080b83;
        public static final int weibosdk_empty_failed = 0x7f080b84;
    }

    public static final class id {
        private id() {}

        public static final int progress_bar_parent = 0x7f0a09c9;
        public static final int root = 0x7f0a0afb;
        public static final int socialize_image_view = 0x7f0a0b52;
        public static final int socialize_text_view = 0x7f0a0b53;
        public static final int umeng_back = 0x7f0a0e79;
        public static final int umeng_del = 0x7f0a0e7a;
        public static final int umeng_image_edge = 0x7f0a0e7b;
        public static final int umeng_share_btn = 0x7f0a0e7c;
        public static final int umeng_share_icon = 0x7f0a0e7d;
        public static final int umeng_socialize_follow = 0x7f0a0e7e;
        public static final int umeng_socialize_follow_check = 0x7f0a0e7f;
        public static final int umeng_socialize_share_bottom_area = 0x7f0a0e80;
        public static final int umeng_socialize_share_edittext = 0x7f0a0e81;
        public static final int umeng_socialize_share_titlebar = 0x7f0a0e82;
        public static final int umeng_socialize_share_word_num = 0x7f0a0e83;
        public static final int umeng_socialize_titlebar = 0x7f0a0e84;
        public static final int umeng_title = 0x7f0a0e85;
        public static final int umeng_web_title = 0x7f0a0e86;
        public static final int webView = 0x7f0a0f24;
    }

    public static final class layout {
        private layout() {}

        public static final int socialize_share_menu_item = 0x7f0d0551;
        public static final int umeng_socialize_oauth_dialog = 0x7f0d0591;
        public static final int umeng_socialize_share = 0x7f0d0592;
    }

    public static final class string {
        private string() {}

        public static final int umeng_example_home_btn_plus = 0x7f120d37;
        public static final int umeng_socialize_cancel_btn_str = 0x7f120d39;
        public static final int umeng_socialize_content_hint = 0x7f120d3c;
        public static final int umeng_socialize_female = 0x7f120d3d;
        public static final int umeng_socialize_mail = 0x7f120d42;
        public static final int umeng_socialize_male = 0x7f120d43;
        public static final int umeng_socialize_send_btn_str = 0x7f120d4a;
        public static final int umeng_socialize_share = 0x7f120d4b;
        public static final int umeng_socialize_sharetodouban = 0x7f120d4d;
        public static final int umeng_socialize_sharetolinkin = 0x7f120d4e;
        public static final int umeng_socialize_sharetorenren = 0x7f120d4f;
        public static final int umeng_socialize_sharetosina = 0x7f120d50;
        public static final int umeng_socialize_sharetotencent = 0x7f120d51;
        public static final int umeng_socialize_sharetotwitter = 0x7f120d52;
        public static final int umeng_socialize_sina = 0x7f120d53;
        public static final int umeng_socialize_sms = 0x7f120d54;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f120d55;
        public static final int umeng_socialize_text_alipay_key = 0x7f120d56;
        public static final int umeng_socialize_text_dingding_key = 0x7f120d5a;
        public static final int umeng_socialize_text_douban_key = 0x7f120d5b;
        public static final int umeng_socialize_text_dropbox_key = 0x7f120d5c;
        public static final int umeng_socialize_text_evernote_key = 0x7f120d5d;
        public static final int umeng_socialize_text_facebook_key = 0x7f120d5e;
        public static final int umeng_socialize_text_facebookmessager_key = 0x7f120d5f;
        public static final int umeng_socialize_text_flickr_key = 0x7f120d60;
        public static final int umeng_socialize_text_foursquare_key = 0x7f120d61;
        public static final int umeng_socialize_text_googleplus_key = 0x7f120d63;
        public static final int umeng_socialize_text_instagram_key = 0x7f120d64;
        public static final int umeng_socialize_text_kakao_key = 0x7f120d65;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f120d66;
        public static final int umeng_socialize_text_line_key = 0x7f120d67;
        public static final int umeng_socialize_text_linkedin_key = 0x7f120d68;
        public static final int umeng_socialize_text_more_key = 0x7f120d6b;
        public static final int umeng_socialize_text_pinterest_key = 0x7f120d6c;
        public static final int umeng_socialize_text_pocket_key = 0x7f120d6d;
        public static final int umeng_socialize_text_qq_key = 0x7f120d6e;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f120d6f;
        public static final int umeng_socialize_text_renren_key = 0x7f120d70;
        public static final int umeng_socialize_text_sina_key = 0x7f120d71;
        public static final int umeng_socialize_text_tencent_key = 0x7f120d72;
        public static final int umeng_socialize_text_tumblr_key = 0x7f120d77;
        public static final int umeng_socialize_text_twitter_key = 0x7f120d78;
        public static final int umeng_socialize_text_vkontakte_key = 0x7f120d7c;
        public static final int umeng_socialize_text_waitting_share = 0x7f120d81;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f120d86;
        public static final int umeng_socialize_text_weixin_fav_key = 0x7f120d87;
        public static final int umeng_socialize_text_weixin_key = 0x7f120d88;
        public static final int umeng_socialize_text_wenxin_fav = 0x7f120d89;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f120d8a;
        public static final int umeng_socialize_text_ydnote_key = 0x7f120d8b;
        public static final int umeng_socialize_text_yixin_key = 0x7f120d8c;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f120d8d;
    }

    public static final class style {
        private style() {}

        public static final int Share_NoTranslucent = 0x7f130217;
        public static final int Theme_UMDefault = 0x7f1302a2;
        public static final int umeng_socialize_popup_dialog = 0x7f1303ae;
    }

    public static final class xml {
        private xml() {}

        public static final int filepaths = 0x7f15000a;
    }
}
