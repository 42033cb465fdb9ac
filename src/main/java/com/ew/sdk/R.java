package com.ew.sdk;

public final class R {

    public static final class anim {
        public static final int ew_dialog_enter = 0x7f010018;
        public static final int ew_dialog_exit = 0x7f010019;
    }

    public static final class color {
        public static final int ew_color_black = 0x7f040057;
        public static final int ew_color_gray = 0x7f040058;
        public static final int ew_color_green = 0x7f040059;
        public static final int ew_color_green_2 = 0x7f04005a;
        public static final int ew_color_green_3 = 0x7f04005b;
        public static final int ew_color_primary = 0x7f04005c;
        public static final int ew_color_secondary = 0x7f04005d;
        public static final int ew_color_tertiary = 0x7f04005e;
        public static final int ew_color_white = 0x7f04005f;
    }

    public static final class drawable {
        public static final int ew_adlabel_bg = 0x7f0600ae;
        public static final int ew_age_btn_bg = 0x7f0600af;
        public static final int ew_age_layout_bg = 0x7f0600b0;
        public static final int ew_agree_bg = 0x7f0600b1;
        public static final int ew_banner_background = 0x7f0600b2;
        public static final int ew_banner_close = 0x7f0600b3;
        public static final int ew_birthday_bg = 0x7f0600b4;
        public static final int ew_btn_close = 0x7f0600b5;
        public static final int ew_btn_gray = 0x7f0600b6;
        public static final int ew_btn_green = 0x7f0600b7;
        public static final int ew_btn_green_ing = 0x7f0600b8;
        public static final int ew_btn_red = 0x7f0600b9;
        public static final int ew_btn_red_ing = 0x7f0600ba;
        public static final int ew_btn_yes = 0x7f0600bb;
        public static final int ew_button_close_1 = 0x7f0600bc;
        public static final int ew_button_close_2 = 0x7f0600bd;
        public static final int ew_button_close_3 = 0x7f0600be;
        public static final int ew_button_gray = 0x7f0600bf;
        public static final int ew_button_gray_bg = 0x7f0600c0;
        public static final int ew_button_gray_ing = 0x7f0600c1;
        public static final int ew_button_green = 0x7f0600c2;
        public static final int ew_button_green_bg = 0x7f0600c3;
        public static final int ew_button_green_ing = 0x7f0600c4;
        public static final int ew_button_green_install = 0x7f0600c5;
        public static final int ew_button_green_install_bg = 0x7f0600c6;
        public static final int ew_button_green_install_ing = 0x7f0600c7;
        public static final int ew_button_replay = 0x7f0600c8;
        public static final int ew_button_shap = 0x7f0600c9;
        public static final int ew_button_shap_gray = 0x7f0600ca;
        public static final int ew_button_yellow = 0x7f0600cb;
        public static final int ew_button_yellow_bg = 0x7f0600cc;
        public static final int ew_button_yellow_ing = 0x7f0600cd;
        public static final int ew_cha_3 = 0x7f0600ce;
        public static final int ew_checkbox_style = 0x7f0600cf;
        public static final int ew_disagree_bg = 0x7f0600d0;
        public static final int ew_duigoukuai = 0x7f0600d1;
        public static final int ew_exit_ad_bg = 0x7f0600d2;
        public static final int ew_exit_no_ad_bg = 0x7f0600d3;
        public static final int ew_fb_icon_bg = 0x7f0600d4;
        public static final int ew_fbnative_bg = 0x7f0600d5;
        public static final int ew_frame_1 = 0x7f0600d6;
        public static final int ew_icon_bg = 0x7f0600d7;
        public static final int ew_interstitial_no_image_bg = 0x7f0600d8;
        public static final int ew_interstitial_title_bg = 0x7f0600d9;
        public static final int ew_native_border = 0x7f0600da;
        public static final int ew_native_button_bg_1 = 0x7f0600db;
        public static final int ew_native_button_bg_2 = 0x7f0600dc;
        public static final int ew_placeholder = 0x7f0600dd;
        public static final int ew_privacy_bg = 0x7f0600de;
        public static final int ew_privacy_bg_l = 0x7f0600df;
        public static final int ew_privacy_checkbox = 0x7f0600e0;
        public static final int ew_privacy_checkbox_press = 0x7f0600e1;
        public static final int ew_privacy_top_bg_l = 0x7f0600e2;
        public static final int ew_select = 0x7f0600e3;
        public static final int ew_star = 0x7f0600e4;
        public static final int ew_triangle_1 = 0x7f0600e5;
        public static final int ew_triangle_2 = 0x7f0600e6;
        public static final int ew_triangle_3 = 0x7f0600e7;
    }

    public static final class string {
        public static final int ew_adLabel = 0x7f0e0048;
        public static final int ew_adTag = 0x7f0e0049;
        public static final int ew_agree = 0x7f0e004a;
        public static final int ew_cancel = 0x7f0e004b;
        public static final int ew_close = 0x7f0e004c;
        public static final int ew_disagree = 0x7f0e004d;
        public static final int ew_do_you_like = 0x7f0e004e;
        public static final int ew_download = 0x7f0e004f;
        public static final int ew_exit = 0x7f0e0050;
        public static final int ew_exit_app = 0x7f0e0051;
        public static final int ew_exit_tip_text = 0x7f0e0052;
        public static final int ew_follow = 0x7f0e0053;
        public static final int ew_install = 0x7f0e0054;
        public static final int ew_more = 0x7f0e0055;
        public static final int ew_more_app = 0x7f0e0056;
        public static final int ew_more_classic_apps = 0x7f0e0057;
        public static final int ew_no = 0x7f0e0058;
        public static final int ew_offer_complete_action = 0x7f0e0059;
        public static final int ew_offer_next = 0x7f0e005a;
        public static final int ew_offer_start = 0x7f0e005b;
        public static final int ew_offer_tip = 0x7f0e005c;
        public static final int ew_offer_tip_earn = 0x7f0e005d;
        public static final int ew_offer_tip_free = 0x7f0e005e;
        public static final int ew_offer_tip_title = 0x7f0e005f;
        public static final int ew_play_now = 0x7f0e0060;
        public static final int ew_privacy_tips = 0x7f0e0061;
        public static final int ew_privacy_title = 0x7f0e0062;
        public static final int ew_start_now = 0x7f0e0063;
        public static final int ew_yes = 0x7f0e0064;
    }

    public static final class style {
        public static final int ew_MyDialogStyle = 0x7f0f0185;
        public static final int ew_activity = 0x7f0f0186;
        public static final int ew_activity_anim = 0x7f0f0187;
        public static final int ew_checkbox_style = 0x7f0f0188;
        public static final int ew_dialog = 0x7f0f0189;
        public static final int ew_dialog_anim = 0x7f0f018a;
    }

    public static final class id {
        public static final int ew_actionLayout = 0x7f08007b;
        public static final int ew_adAction = 0x7f08007c;
        public static final int ew_adChoicesLayout = 0x7f08007d;
        public static final int ew_adDesc = 0x7f08007e;
        public static final int ew_adDescTextView = 0x7f08007f;
        public static final int ew_adIcon = 0x7f080080;
        public static final int ew_adIconImageView = 0x7f080081;
        public static final int ew_adImageView = 0x7f080082;
        public static final int ew_adImageViewL = 0x7f080083;
        public static final int ew_adImageViewP = 0x7f080084;
        public static final int ew_adLabel = 0x7f080085;
        public static final int ew_adLayout = 0x7f080086;
        public static final int ew_adMedia = 0x7f080087;
        public static final int ew_adTag = 0x7f080088;
        public static final int ew_adTagLayout = 0x7f080089;
        public static final int ew_adTitle = 0x7f08008a;
        public static final int ew_adTitleTextView = 0x7f08008b;
        public static final int ew_agree = 0x7f08008c;
        public static final int ew_birthday = 0x7f08008d;
        public static final int ew_bottomLayout = 0x7f08008e;
        public static final int ew_buttonLayout = 0x7f08008f;
        public static final int ew_clickView = 0x7f080090;
        public static final int ew_close = 0x7f080091;
        public static final int ew_closeBtn = 0x7f080092;
        public static final int ew_confim = 0x7f080093;
        public static final int ew_contentLayout = 0x7f080094;
        public static final int ew_disagree = 0x7f080095;
        public static final int ew_exitContentTextView = 0x7f080096;
        public static final int ew_exitLayout = 0x7f080097;
        public static final int ew_inneractive_ad_layout = 0x7f080098;
        public static final int ew_installBtn = 0x7f080099;
        public static final int ew_leftCloseBtn = 0x7f08009a;
        public static final int ew_mediaLayout = 0x7f08009b;
        public static final int ew_mediaLayout_view = 0x7f08009c;
        public static final int ew_moreBtn = 0x7f08009d;
        public static final int ew_nativeAdCallToAction = 0x7f08009e;
        public static final int ew_nativeAdClose = 0x7f08009f;
        public static final int ew_nativeAdDesc = 0x7f0800a0;
        public static final int ew_nativeAdIcon = 0x7f0800a1;
        public static final int ew_nativeAdMedia = 0x7f0800a2;
        public static final int ew_nativeAdMediaBig = 0x7f0800a3;
        public static final int ew_nativeAdTitle = 0x7f0800a4;
        public static final int ew_nativeLayout = 0x7f0800a5;
        public static final int ew_noBtn = 0x7f0800a6;
        public static final int ew_numberPickerView = 0x7f0800a7;
        public static final int ew_numberPickerView2 = 0x7f0800a8;
        public static final int ew_progressbar = 0x7f0800a9;
        public static final int ew_rightCloseBtn = 0x7f0800aa;
        public static final int ew_rootLayout = 0x7f0800ab;
        public static final int ew_rootView = 0x7f0800ac;
        public static final int ew_titleLayout = 0x7f0800ad;
        public static final int ew_top_title = 0x7f0800ae;
        public static final int ew_unifiedNativeAdView = 0x7f0800af;
        public static final int ew_url = 0x7f0800b0;
        public static final int ew_view = 0x7f0800b1;
        public static final int ew_webView = 0x7f0800b2;
        public static final int ew_yes = 0x7f0800b3;
        public static final int ew_yesBtn = 0x7f0800b4;
        public static final int ew_youtubePlayerView = 0x7f0800b5;
    }

    public static final class layout {
        public static final int ew_banner = 0x7f0b0028;
        public static final int ew_banner_1 = 0x7f0b0029;
        public static final int ew_banner_2 = 0x7f0b002a;
        public static final int ew_banner_admob = 0x7f0b002b;
        public static final int ew_banner_fb = 0x7f0b002c;
        public static final int ew_banner_fb2 = 0x7f0b002d;
        public static final int ew_dialog_age = 0x7f0b002e;
        public static final int ew_dialog_agechoose = 0x7f0b002f;
        public static final int ew_exit_1 = 0x7f0b0030;
        public static final int ew_exit_l_p_1 = 0x7f0b0031;
        public static final int ew_exit_noad_1 = 0x7f0b0032;
        public static final int ew_interstitial_l = 0x7f0b0033;
        public static final int ew_interstitial_l_admob = 0x7f0b0034;
        public static final int ew_interstitial_l_fb = 0x7f0b0035;
        public static final int ew_interstitial_l_fb_ni = 0x7f0b0036;
        public static final int ew_interstitial_l_i_1 = 0x7f0b0037;
        public static final int ew_interstitial_l_i_2 = 0x7f0b0038;
        public static final int ew_interstitial_l_i_3 = 0x7f0b0039;
        public static final int ew_interstitial_no_image = 0x7f0b003a;
        public static final int ew_interstitial_p = 0x7f0b003b;
        public static final int ew_interstitial_p_admob_2 = 0x7f0b003c;
        public static final int ew_interstitial_p_admob_4 = 0x7f0b003d;
        public static final int ew_interstitial_p_fb_1 = 0x7f0b003e;
        public static final int ew_interstitial_p_fb_2 = 0x7f0b003f;
        public static final int ew_interstitial_p_fb_3 = 0x7f0b0040;
        public static final int ew_interstitial_p_fb_4 = 0x7f0b0041;
        public static final int ew_interstitial_p_fb_ni_1 = 0x7f0b0042;
        public static final int ew_interstitial_p_fb_ni_2 = 0x7f0b0043;
        public static final int ew_interstitial_p_i_1 = 0x7f0b0044;
        public static final int ew_interstitial_p_i_2 = 0x7f0b0045;
        public static final int ew_interstitial_p_i_3 = 0x7f0b0046;
        public static final int ew_interstitial_p_i_4 = 0x7f0b0047;
        public static final int ew_interstitial_small = 0x7f0b0048;
        public static final int ew_native = 0x7f0b0049;
        public static final int ew_native_1 = 0x7f0b004a;
        public static final int ew_native_2 = 0x7f0b004b;
        public static final int ew_native_admob = 0x7f0b004c;
        public static final int ew_native_ia = 0x7f0b004d;
        public static final int ew_native_mediaview = 0x7f0b004e;
        public static final int ew_protocol_dialog = 0x7f0b004f;
        public static final int ew_video = 0x7f0b0050;
        public static final int ew_web = 0x7f0b0051;
    }

    public static final class styleable {
        public static final int ew_RoundLayout_roundBottomLeftRadius = 0x00000000;
        public static final int ew_RoundLayout_roundBottomRightRadius = 0x00000001;
        public static final int ew_RoundLayout_roundTopLeftRadius = 0x00000002;
        public static final int ew_RoundLayout_roundTopRightRadius = 0x00000003;
        public static final int[] ew_RoundLayout = {
                0x7f02013b, 0x7f02013c, 0x7f02013d, 0x7f02013e
        };
    }
}
