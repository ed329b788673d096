package com.ixlalor.membership;

public final class R {

    public static final class anim {
        public static int activity_close_enter = 2130771980;
        public static int activity_close_exit = 2130771981;
        public static int activity_open_enter = 2130771982;
        public static int activity_open_exit = 2130771983;
        public static int bottom_semi_hide = 2130771987;
        public static int bottom_semi_show = 2130771988;
        public static int fade_in = 2130772014;
        public static int fade_out = 2130772017;
        public static int fast_out_extra_slow_in = 2130772020;

        private anim() {
        }
    }

    public static final class animator {
        public static int webview_in = 2130837530;
        public static int webview_out = 2130837531;

        private animator() {
        }
    }

    public static final class bool {
        public static int account_statusbar_light = 2130968578;

        private bool() {
        }
    }

    public static final class color {
        public static int actionBar_divider_color = 2131034141;
        public static int black = 2131034150;
        public static int colorAccent = 2131034182;
        public static int colorPrimary = 2131034183;
        public static int colorPrimaryDark = 2131034184;
        public static int color_0985FF = 2131034186;
        public static int color_7AE5E5E5 = 2131034208;
        public static int dialog_background_color = 2131034678;
        public static int member_progress_main_color = 2131034751;
        public static int member_progress_second_color = 2131034752;
        public static int member_text_color = 2131034753;
        public static int navigation_bar_leading_page_color = 2131034805;
        public static int oneplus_contorl_text_color_primary_default = 2131034809;
        public static int oneplus_red_color = 2131034810;
        public static int op_control_text_color_primary_default = 2131034811;
        public static int op_rcc_bg_black = 2131034812;
        public static int op_rcc_bg_white = 2131034813;
        public static int op_title_red_color = 2131034814;
        public static int op_title_white_color = 2131034815;
        public static int pricy_dialog_bg = 2131034827;
        public static int shelf_card_view_more = 2131034862;
        public static int statusBar_background_color = 2131034871;
        public static int transparent = 2131034884;
        public static int white = 2131034908;

        private color() {
        }
    }

    public static final class dimen {
        public static int member_body1_text_size = 2131101032;
        public static int member_button_text_size = 2131101033;
        public static int member_descriptions_text_size = 2131101034;
        public static int member_function_item_width = 2131101035;
        public static int member_h6_text_size = 2131101036;
        public static int member_margin_1 = 2131101037;
        public static int member_margin_4 = 2131101038;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int avatar = 2131165273;
        public static int benefit1 = 2131165276;
        public static int benefit2 = 2131165277;
        public static int benefit3 = 2131165278;
        public static int benefit4 = 2131165279;
        public static int bg_join_now = 2131165280;
        public static int bg_leading_page_join = 2131165281;
        public static int bg_pricy_dialog = 2131165282;
        public static int bg_shelf_not_login = 2131165283;
        public static int content_test = 2131165326;
        public static int debug_tool_icon = 2131165327;
        public static int dk_confirm_button_background = 2131165337;
        public static int dk_sys_info = 2131165338;
        public static int dk_web_door = 2131165339;
        public static int dk_web_door_history_item_magnifier = 2131165340;
        public static int ic_avatar_dark = 2131165348;
        public static int ic_avatar_normal = 2131165349;
        public static int ic_background = 2131165350;
        public static int ic_base_vip = 2131165351;
        public static int ic_birthday = 2131165352;
        public static int ic_close = 2131165360;
        public static int ic_credits = 2131165361;
        public static int ic_customization = 2131165362;
        public static int ic_customization_dialog = 2131165363;
        public static int ic_date = 2131165364;
        public static int ic_default_avatar = 2131165365;
        public static int ic_elite = 2131165367;
        public static int ic_empty = 2131165368;
        public static int ic_explorer = 2131165369;
        public static int ic_insider = 2131165370;
        public static int ic_launcher_background = 2131165372;
        public static int ic_launcher_foreground = 2131165373;
        public static int ic_maestro = 2131165374;
        public static int ic_member_pro = 2131165375;
        public static int ic_my_account = 2131165382;
        public static int ic_new_elite = 2131165383;
        public static int ic_new_explorer = 2131165384;
        public static int ic_new_insider = 2131165385;
        public static int ic_new_maestro = 2131165386;
        public static int ic_new_supreme = 2131165387;
        public static int ic_notification = 2131165388;
        public static int ic_qr_code = 2131165389;
        public static int ic_rcc_light = 2131165390;
        public static int ic_shelf_content_tag_background = 2131165393;
        public static int ic_shelf_message_delete = 2131165394;
        public static int ic_supreme = 2131165395;
        public static int ic_title_bar_back = 2131165396;
        public static int icon_integral = 2131165397;
        public static int icon_new_integral = 2131165398;
        public static int icon_oneplus = 2131165399;
        public static int icon_rcc_card = 2131165400;
        public static int img_icon_oneplus = 2131165401;
        public static int member_card_background = 2131165412;
        public static int member_item_content_small_background = 2131165413;
        public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131165425;
        public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131165426;
        public static int node_modules_reactnativeratings_dist_images_bell = 2131165427;
        public static int node_modules_reactnativeratings_dist_images_heart = 2131165428;
        public static int node_modules_reactnativeratings_dist_images_rocket = 2131165429;
        public static int node_modules_reactnativeratings_dist_images_star = 2131165430;
        public static int oval = 2131165449;
        public static int rcc_card = 2131165453;
        public static int rcc_card_banner_bg = 2131165454;
        public static int rcc_dark_bg = 2131165455;
        public static int rcc_light_bg = 2131165456;
        public static int web_door_history_item_background = 2131165569;

        private drawable() {
        }
    }

    public static final class font {
        public static int regular_normal = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static int action_no_connection_refresh = 2131296345;
        public static int benefit_icon = 2131296378;
        public static int benefit_name = 2131296379;
        public static int clear = 2131296427;
        public static int content = 2131296446;
        public static int dia_btn_agree = 2131296471;
        public static int dia_btn_decline = 2131296472;
        public static int fl_root = 2131296525;
        public static int freshWeb_container = 2131296533;
        public static int history_list = 2131296551;
        public static int icon = 2131296557;
        public static int info_list = 2131296568;
        public static int iv_error = 2131296577;
        public static int label = 2131296584;
        public static int ll_toolpanel_item = 2131296601;
        public static int main_layout = 2131296611;
        public static int member_banner = 2131296635;
        public static int member_banner_text = 2131296636;
        public static int member_card_bg = 2131296637;
        public static int member_card_ly = 2131296638;
        public static int member_credits = 2131296639;
        public static int member_level = 2131296640;
        public static int member_level2 = 2131296641;
        public static int member_level3 = 2131296642;
        public static int member_level4 = 2131296643;
        public static int member_level5 = 2131296644;
        public static int member_nick_name = 2131296645;
        public static int member_user_birthday = 2131296646;
        public static int member_user_image = 2131296647;
        public static int name = 2131296684;
        public static int no_network_layout = 2131296692;
        public static int rv_kits = 2131296759;
        public static int text = 2131296847;
        public static int title = 2131296865;
        public static int toolbar = 2131296871;
        public static int tv_back = 2131296886;
        public static int tv_net_error = 2131296893;
        public static int tv_sub_title_name = 2131296896;
        public static int tv_title = 2131296897;
        public static int tv_title_name = 2131296898;
        public static int url_explore = 2131296945;
        public static int video_container = 2131296950;
        public static int web_address_input = 2131296965;
        public static int web_container = 2131296966;
        public static int web_progress_bar = 2131296968;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_debug_tools = 2131492892;
        public static int activity_main = 2131492894;
        public static int activity_sys_info = 2131492897;
        public static int activity_web_door = 2131492898;
        public static int dialog_pricy = 2131492928;
        public static int item_benefit = 2131492941;
        public static int item_debug_group_title = 2131492942;
        public static int item_debug_tool = 2131492943;
        public static int item_member_card = 2131492944;
        public static int item_sys_info = 2131492945;
        public static int item_sys_title = 2131492946;
        public static int item_web_door_history = 2131492947;
        public static int layout_no_network = 2131492950;
        public static int toolbar = 2131493048;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_base_vip_light = 2131558400;
        public static int ic_launcher = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int account_connect_exception = 2131755035;
        public static int account_customization = 2131755036;
        public static int account_customization_service = 2131755037;
        public static int account_customization_service_summary = 2131755038;
        public static int account_login_button = 2131755039;
        public static int account_my_account = 2131755040;
        public static int account_vip_app_disabled = 2131755042;
        public static int account_vip_app_go_to_enable = 2131755043;
        public static int action_bar_back_description = 2131755044;
        public static int app_name = 2131755047;
        public static int app_platform_api_key = 2131755072;
        public static int app_platform_permission_key = 2131755073;
        public static int back = 2131755075;
        public static int card_group_title = 2131755091;
        public static int card_name = 2131755092;
        public static int cloud_storage = 2131755129;
        public static int decline = 2131755173;
        public static int default_web_client_id = 2131755174;
        public static int early_access = 2131755177;
        public static int exclusive_merchandise = 2131755180;
        public static int extended_warranty = 2131755183;
        public static int gcm_defaultSenderId = 2131755187;
        public static int google_api_key = 2131755188;
        public static int google_app_id = 2131755189;
        public static int google_crash_reporting_api_key = 2131755190;
        public static int google_storage_bucket = 2131755191;
        public static int i_agree = 2131755194;
        public static int join = 2131755201;
        public static int join_now = 2131755202;
        public static int join_red_cable_club = 2131755203;
        public static int join_the_red_cable_club = 2131755204;
        public static int member_rcc = 2131755222;
        public static int member_title = 2131755223;
        public static int net_poor = 2131755262;
        public static int notice = 2131755264;
        public static int open_cloud_switch_fail = 2131755265;
        public static int project_id = 2131755275;
        public static int red_cable_des = 2131755279;
        public static int red_cable_tips = 2131755280;
        public static int shelf_api_key = 2131755285;
        public static int shelf_card_name = 2131755286;
        public static int skip = 2131755287;
        public static int text_check_connection = 2131755473;
        public static int text_no_connection_refresh = 2131755474;
        public static int tip_net_unavailable = 2131755476;
        public static int view_more = 2131755498;

        private string() {
        }
    }

    public static final class style {
        public static int Activity_Splash_Transparent = 2131820548;
        public static int Animation_Window_Bottom = 2131820564;
        public static int Animation_Window_Fade = 2131820568;
        public static int AppTheme = 2131820573;
        public static int AppTheme_NoActionBar = 2131820574;
        public static int AppTheme_NoActionBar_TranslucentStatus = 2131820575;
        public static int AppTheme_QRCodeTheme = 2131820576;
        public static int Dialog = 2131820808;
        public static int Dialog_Bottom = 2131820809;
        public static int Dialog_Immersion = 2131820812;
        public static int Dialog_Loading = 2131820813;
        public static int OnePlusBase = 2131820844;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951616;
        public static int network_security_config = 2131951618;
        public static int network_security_config_debug = 2131951619;
        public static int user_appwidget = 2131951628;

        private xml() {
        }
    }

    private R() {
    }
}
