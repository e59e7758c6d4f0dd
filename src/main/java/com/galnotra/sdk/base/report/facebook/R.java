package com.galnotra.sdk.base.report.facebook;

public final class R {
    public R() {
    }

    public static final class integer {
        public static final int lilith_sdk_version_code = 2131427328;

        public integer() {
        }
    }

    public static final class id {
        public static final int automatic = 2131558466;
        public static final int bottom = 2131558441;
        public static final int box_count = 2131558462;
        public static final int button = 2131558463;
        public static final int cancel_button = 2131558560;
        public static final int center = 2131558439;
        public static final int com_facebook_body_frame = 2131558562;
        public static final int com_facebook_button_xout = 2131558564;
        public static final int com_facebook_device_auth_instructions = 2131558557;
        public static final int com_facebook_device_dialog_title = 2131558556;
        public static final int com_facebook_fragment_container = 2131558555;
        public static final int com_facebook_login_activity_progress_bar = 2131558561;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131558566;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131558565;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131558563;
        public static final int confirmation_code = 2131558558;
        public static final int display_always = 2131558467;
        public static final int ib_back = 2131558683;
        public static final int inline = 2131558465;
        public static final int large = 2131558469;
        public static final int layout_error = 2131558688;
        public static final int layout_header = 2131558682;
        public static final int layout_swipe_to_refresh = 2131558686;
        public static final int left = 2131558448;
        public static final int messenger_send_button = 2131558711;
        public static final int never_display = 2131558468;
        public static final int normal = 2131558414;
        public static final int open_graph = 2131558459;
        public static final int page = 2131558460;
        public static final int progress_bar = 2131558559;
        public static final int right = 2131558449;
        public static final int small = 2131558470;
        public static final int standard = 2131558464;
        public static final int top = 2131558451;
        public static final int tv_error_msg = 2131558689;
        public static final int tv_title = 2131558685;
        public static final int unknown = 2131558461;
        public static final int view_browser_view = 2131558687;
        public static final int view_left_divider = 2131558684;
        public static final int view_loading_progress = 2131558691;
        public static final int btn_retry = 2131558690;

        public id() {
        }
    }

    public static final class string {
        public static final int com_facebook_device_auth_instructions = 2131296393;
        public static final int com_facebook_image_download_unknown_error = 2131296394;
        public static final int com_facebook_internet_permission_error_message = 2131296395;
        public static final int com_facebook_internet_permission_error_title = 2131296396;
        public static final int com_facebook_like_button_liked = 2131296397;
        public static final int com_facebook_like_button_not_liked = 2131296398;
        public static final int com_facebook_loading = 2131296399;
        public static final int com_facebook_loginview_cancel_action = 2131296400;
        public static final int com_facebook_loginview_log_in_button = 2131296401;
        public static final int com_facebook_loginview_log_in_button_long = 2131296402;
        public static final int com_facebook_loginview_log_out_action = 2131296403;
        public static final int com_facebook_loginview_log_out_button = 2131296404;
        public static final int com_facebook_loginview_logged_in_as = 2131296405;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296406;
        public static final int com_facebook_send_button_text = 2131296407;
        public static final int com_facebook_share_button_text = 2131296408;
        public static final int com_facebook_tooltip_default = 2131296409;
        public static final int lilith_sdk_adjust_app_token = 2131296267;
        public static final int lilith_sdk_app_id = 2131296256;
        public static final int lilith_sdk_apps_flyer_token = 2131296268;
        public static final int lilith_sdk_facebook_app_id = 2131296262;
        public static final int lilith_sdk_facebook_app_invite_url = 2131296263;
        public static final int lilith_sdk_google_server_client_id = 2131296264;
        public static final int lilith_sdk_helpshift_api_key = 2131296257;
        public static final int lilith_sdk_helpshift_domain = 2131296258;
        public static final int lilith_sdk_helpshift_app_id = 2131296259;
        public static final int lilith_sdk_mat_ad_id = 2131296265;
        public static final int lilith_sdk_mat_conversation_key = 2131296266;
        public static final int lilith_sdk_qq_app_id = 2131296261;
        public static final int lilith_sdk_wechat_app_id = 2131296260;
        public static final int messenger_send_button_text = 2131296410;

        public string() {
        }
    }

    public static final class style {
        public static final int CardView = 2131362120;
        public static final int CardView_Dark = 2131362122;
        public static final int CardView_Light = 2131362121;
        public static final int tooltip_bubble_text = 2131362164;
        public static final int Lilith_SDK_Common_Activity_Style = 2131361795;
        public static final int Lilith_SDK_Dialog_Activity_Style = 2131361792;
        public static final int Lilith_SDK_Transparent_Activity_Style = 2131361793;
        public static final int Lilith_SDK_Transparent_Activity_Style_No_Animation = 2131361794;
        public static final int MessengerButton = 2131362143;
        public static final int MessengerButtonText = 2131362150;
        public static final int MessengerButtonText_Blue = 2131362151;
        public static final int MessengerButtonText_Blue_Large = 2131362152;
        public static final int MessengerButtonText_Blue_Small = 2131362153;
        public static final int MessengerButtonText_White = 2131362154;
        public static final int MessengerButtonText_White_Large = 2131362155;
        public static final int MessengerButtonText_White_Small = 2131362156;
        public static final int MessengerButton_Blue = 2131362144;
        public static final int MessengerButton_Blue_Large = 2131362145;
        public static final int MessengerButton_Blue_Small = 2131362146;
        public static final int MessengerButton_White = 2131362147;
        public static final int MessengerButton_White_Large = 2131362148;
        public static final int MessengerButton_White_Small = 2131362149;
        public static final int com_facebook_auth_dialog = 2131362157;
        public static final int com_facebook_button = 2131362158;
        public static final int com_facebook_button_like = 2131362159;
        public static final int com_facebook_button_send = 2131362160;
        public static final int com_facebook_button_share = 2131362161;
        public static final int com_facebook_loginview_default_style = 2131362162;
        public static final int com_facebook_loginview_silver_style = 2131362163;

        public style() {
        }
    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 2130903065;
        public static final int com_facebook_device_auth_dialog_fragment = 2130903066;
        public static final int com_facebook_login_fragment = 2130903067;
        public static final int com_facebook_tooltip_bubble = 2130903068;
        public static final int lilith_sdk_browser = 2130903131;
        public static final int messenger_button_send_blue_large = 2130903133;
        public static final int messenger_button_send_blue_round = 2130903134;
        public static final int messenger_button_send_blue_small = 2130903135;
        public static final int messenger_button_send_white_large = 2130903136;
        public static final int messenger_button_send_white_round = 2130903137;
        public static final int messenger_button_send_white_small = 2130903138;

        public layout() {
        }
    }

    public static final class drawable {
        public static final int back_button_bg_pressed = 2130837733;

        public static final int com_facebook_auth_dialog_background = 2130837578;
        public static final int com_facebook_auth_dialog_cancel_background = 2130837579;
        public static final int com_facebook_auth_dialog_header_background = 2130837580;
        public static final int com_facebook_button_background = 2130837581;
        public static final int com_facebook_button_icon = 2130837582;
        public static final int com_facebook_button_icon_blue = 2130837583;
        public static final int com_facebook_button_icon_white = 2130837584;
        public static final int com_facebook_button_like_background = 2130837585;
        public static final int com_facebook_button_like_icon_selected = 2130837586;
        public static final int com_facebook_button_login_silver_background = 2130837587;
        public static final int com_facebook_button_send_background = 2130837588;
        public static final int com_facebook_button_send_icon_blue = 2130837589;
        public static final int com_facebook_button_send_icon_white = 2130837590;
        public static final int com_facebook_close = 2130837591;
        public static final int com_facebook_favicon_white = 2130837592;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837593;
        public static final int com_facebook_profile_picture_blank_square = 2130837594;
        public static final int com_facebook_send_button_icon = 2130837595;
        public static final int com_facebook_tooltip_black_background = 2130837596;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837597;
        public static final int com_facebook_tooltip_black_topnub = 2130837598;
        public static final int com_facebook_tooltip_black_xout = 2130837599;
        public static final int com_facebook_tooltip_blue_background = 2130837600;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837601;
        public static final int com_facebook_tooltip_blue_topnub = 2130837602;
        public static final int com_facebook_tooltip_blue_xout = 2130837603;
        public static final int lilith_sdk_browser_back_button_bg_selector = 2130837713;
        public static final int lilith_sdk_browser_icon_back = 2130837714;
        public static final int lilith_sdk_common_btn_back = 2130837715;
        public static final int lilith_sdk_common_btn_close = 2130837716;
        public static final int messenger_bubble_large_blue = 2130837717;
        public static final int messenger_bubble_large_white = 2130837718;
        public static final int messenger_bubble_small_blue = 2130837719;
        public static final int messenger_bubble_small_white = 2130837720;
        public static final int messenger_button_blue_bg_round = 2130837721;
        public static final int messenger_button_blue_bg_selector = 2130837722;
        public static final int messenger_button_send_round_shadow = 2130837723;
        public static final int messenger_button_white_bg_round = 2130837724;
        public static final int messenger_button_white_bg_selector = 2130837725;
        public static final int transparent = 2130837732;

        public drawable() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131492970;
        public static final int cardview_default_elevation = 2131492969;
        public static final int cardview_default_radius = 2131492968;
        public static final int com_facebook_auth_dialog_corner_radius = 2131493000;
        public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131493001;
        public static final int com_facebook_button_corner_radius = 2131493002;
        public static final int com_facebook_likeboxcountview_border_radius = 2131493003;
        public static final int com_facebook_likeboxcountview_border_width = 2131493004;
        public static final int com_facebook_likeboxcountview_caret_height = 2131493005;
        public static final int com_facebook_likeboxcountview_caret_width = 2131493006;
        public static final int com_facebook_likeboxcountview_text_padding = 2131493007;
        public static final int com_facebook_likeboxcountview_text_size = 2131493008;
        public static final int com_facebook_likeview_edge_padding = 2131493009;
        public static final int com_facebook_likeview_internal_padding = 2131493010;
        public static final int com_facebook_likeview_text_size = 2131493011;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131493012;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131493013;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131493014;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131493015;
        public static final int com_facebook_share_button_padding_bottom = 2131493016;
        public static final int com_facebook_share_button_padding_left = 2131493017;
        public static final int com_facebook_share_button_padding_right = 2131493018;
        public static final int com_facebook_share_button_padding_top = 2131493019;
        public static final int com_facebook_share_button_text_size = 2131493020;
        public static final int com_facebook_tooltip_horizontal_padding = 2131493021;

        public dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131165253;
        public static final int cardview_light_background = 2131165252;
        public static final int cardview_shadow_end_color = 2131165255;
        public static final int cardview_shadow_start_color = 2131165254;

        public static final int com_facebook_blue = 2131165347;
        public static final int com_facebook_button_background_color = 2131165348;
        public static final int com_facebook_button_background_color_disabled = 2131165349;
        public static final int com_facebook_button_background_color_focused = 2131165350;
        public static final int com_facebook_button_background_color_focused_disabled = 2131165351;
        public static final int com_facebook_button_background_color_pressed = 2131165352;
        public static final int com_facebook_button_background_color_selected = 2131165353;
        public static final int com_facebook_button_border_color_focused = 2131165354;
        public static final int com_facebook_button_login_silver_background_color = 2131165355;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131165356;
        public static final int com_facebook_button_send_background_color = 2131165357;
        public static final int com_facebook_button_send_background_color_pressed = 2131165358;
        public static final int com_facebook_device_auth_text = 2131165359;
        public static final int com_facebook_likeboxcountview_border_color = 2131165360;
        public static final int com_facebook_likeboxcountview_text_color = 2131165361;
        public static final int com_facebook_likeview_text_color = 2131165362;
        public static final int com_facebook_messenger_blue = 2131165363;
        public static final int com_facebook_share_button_text_color = 2131165364;
        public static final int com_facebook_button_text_color = 2131165422;
        public static final int com_facebook_send_button_text_color = 2131165423;

        public static final int lilith_sdk_common_browser_title_bar = 2131165184;

        public color() {
        }
    }

    public static final class bool {
        public static final int lilith_sdk_is_debug = 2131230720;
        public static final int lilith_sdk_is_foreign = 2131230721;
        public static final int lilith_sdk_show_lilith = 2131230722;
        public static final int lilith_sdk_switcher_login_auto = 2131230731;
        public static final int lilith_sdk_switcher_login_fb = 2131230726;
        public static final int lilith_sdk_switcher_login_google = 2131230727;
        public static final int lilith_sdk_switcher_login_google_plus = 2131230728;
        public static final int lilith_sdk_switcher_login_lilith = 2131230724;
        public static final int lilith_sdk_switcher_login_mobile = 2131230725;
        public static final int lilith_sdk_switcher_login_qq = 2131230730;
        public static final int lilith_sdk_switcher_login_quick = 2131230723;
        public static final int lilith_sdk_switcher_login_wechat = 2131230729;
        public static final int lilith_sdk_switcher_pay_ali = 2131230732;
        public static final int lilith_sdk_switcher_pay_google = 2131230735;
        public static final int lilith_sdk_switcher_pay_union = 2131230734;
        public static final int lilith_sdk_switcher_pay_wechat = 2131230733;

        public bool() {
        }
    }

    public static final class attr {
        public static final int radiogroup_divider_width = 2130771970;
        public static final int radiogroup_divider_height = 2130771971;

        public static final int cardBackgroundColor = 2130772244;
        public static final int cardCornerRadius = 2130772245;
        public static final int cardElevation = 2130772246;
        public static final int cardMaxElevation = 2130772247;
        public static final int cardPreventCornerOverlap = 2130772249;
        public static final int cardUseCompatPadding = 2130772248;
        public static final int contentPadding = 2130772250;
        public static final int contentPaddingBottom = 2130772254;
        public static final int contentPaddingLeft = 2130772251;
        public static final int contentPaddingRight = 2130772252;
        public static final int contentPaddingTop = 2130772253;

        public static final int linearlayout_divider_width = 2130771968;
        public static final int linearlayout_divider_height = 2130771969;

        public static final int com_facebook_auxiliary_view_position = 2130772312;
        public static final int com_facebook_confirm_logout = 2130772314;
        public static final int com_facebook_foreground_color = 2130772308;
        public static final int com_facebook_horizontal_alignment = 2130772313;
        public static final int com_facebook_is_cropped = 2130772319;
        public static final int com_facebook_login_text = 2130772315;
        public static final int com_facebook_logout_text = 2130772316;
        public static final int com_facebook_object_id = 2130772309;
        public static final int com_facebook_object_type = 2130772310;
        public static final int com_facebook_preset_size = 2130772318;
        public static final int com_facebook_style = 2130772311;
        public static final int com_facebook_tooltip_mode = 2130772317;

        public attr() {
        }
    }

    public static final class styleable {

        public static final int[] CardView = new int[]{2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254};
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;

        public static final int[] DividerLinearLayout = new int[]{2130771968, 2130771969};
        public static final int DividerLinearLayout_linearlayout_divider_width = 0;
        public static final int DividerLinearLayout_linearlayout_divider_height = 1;

        public static final int[] DividerRadioGroup = new int[]{2130771970, 2130771971};
        public static final int DividerRadioGroup_radiogroup_divider_width = 0;
        public static final int DividerRadioGroup_radiogroup_divider_height = 1;

        public static final int[] com_facebook_like_view = new int[]{2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313};
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

        public static final int[] com_facebook_login_view = new int[]{2130772314, 2130772315, 2130772316, 2130772317};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

        public static final int[] com_facebook_profile_picture_view = new int[]{2130772318, 2130772319};
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

        public styleable() {
        }
    }
}
