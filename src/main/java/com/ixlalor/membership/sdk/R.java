package com.ixlalor.membership.sdk;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int fast_out_extra_slow_in = 0x7f010034;
        public static int activity_close_enter = 0x7f01000c;
        public static int activity_close_exit = 0x7f01000d;
        public static int progress_indeterminate_material = 0x7f01003a;
        public static int progress_indeterminate_rotation_material = 0x7f01003b;
    }

    public static final class animator {

        private animator() {
        }

        public static int webview_in = 0x7f02001a;
        public static int webview_out = 0x7f02001b;
    }

    public static final class bool {

        private bool() {
        }

        public static int account_statusbar_light = 0x7f040002;
    }

    public static final class color {

        private color() {
        }

        public static int actionBar_divider_color = 0x7f05001d;
        public static int actionBar_icon_color = 0x7f05001e;
        public static int actionbar_text_color = 0x7f05001f;
        public static int color_000000 = 0x7f050049;
        public static int color_F2FFFFFF = 0x7f050072;
        public static int color_dark_black_30 = 0x7f0500d5;
        public static int color_dark_black_75 = 0x7f0500d6;
        public static int color_black_nav = 0x7f0500c1;
        public static int color_black_tool_bar = 0x7f0500c2;
        public static int color_white = 0x7f0501ed;
        public static int color_white_nav = 0x7f0501ee;
        public static int colorAccent = 0x7f050046;
        public static int colorPrimary = 0x7f050047;
        public static int colorPrimaryDark = 0x7f050048;
        public static int color_FFFFFF = 0x7f05007b;
        public static int color_F2000000 = 0x7f05006f;
        public static int color_8C000000 = 0x7f050063;
        public static int custom_link_color = 0x7f05020b;
        public static int dialog_background_color = 0x7f050236;
        public static int white_disabled_material = 0x7f05031d;
        public static int oneplus_red_color = 0x7f0502ba;
        public static int statusBar_background_color = 0x7f0502f7;
        public static int rcc_activity_bg = 0x7f0502d7;
        public static int ripple_light = 0x7f0502df;
        public static int oneplus_contorl_text_color_primary_default = 0x7f0502b9;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int ic_close = 0x7f0700b0;
        public static int ic_title_bar_back = 0x7f0700d4;
        public static int ic_empty = 0x7f0700b8;
        public static int op_home_push_dialog_top = 0x7f070104;
        public static int op_notification_ui_shape_dialog_bg = 0x7f070105;
        public static int op_progress_progressdialog_horizontal_material = 0x7f070106;
        public static int op_progress_progressdialog_material = 0x7f070107;
        public static int op_vector_drawable_progress_bar_progressdialog = 0x7f070108;
        public static int rcc_logo = 0x7f070111;
        public static int ic_rcc_top = 0x7f0700cf;
        public static int ic_membership_notification = 0x7f0700c1;
        public static int ic_membership_back = 0x7f0700c0;
        public static int ic_dialog_close = 0x7f0700b6;
        public static int dialog_btn_cancel_bg = 0x7f070098;
        public static int dialog_btn_agree_bg = 0x7f070097;
        public static int dialog_bg = 0x7f070096;
        public static int membership_background = 0x7f0700e6;
    }

    public static final class id {

        private id() {
        }

        public static int action_no_connection_refresh = 0x7f090059;
        public static int body = 0x7f09007e;
        public static int btn_stay_connected = 0x7f09008e;
        public static int dialog_parent_view = 0x7f0900da;
        public static int fl_rcc_logo = 0x7f09010c;
        public static int freshWeb_container = 0x7f090115;
        public static int iv_member_back = 0x7f090143;
        public static int iv_close = 0x7f09013f;
        public static int iv_error = 0x7f090141;
        public static int iv_message = 0x7f090144;
        public static int iv_rcc = 0x7f090145;
        public static int main_layout = 0x7f090163;
        public static int navigation_bar = 0x7f0901ad;
        public static int no_network_layout = 0x7f0901b4;
        public static int progress_number = 0x7f0901dc;
        public static int progress_percent = 0x7f0901dd;
        public static int status_bar = 0x7f090234;
        public static int toolbar = 0x7f090267;
        public static int tv_remind = 0x7f09027f;
        public static int tv_btn_back = 0x7f090278;
        public static int tv_content = 0x7f090279;
        public static int tv_title = 0x7f090281;
        public static int iv_dialog_close = 0x7f090140;
        public static int tv_net_error = 0x7f09027d;
        public static int tv_desc = 0x7f09027a;
        public static int tv_btn_agree = 0x7f090277;
        public static int web_layout = 0x7f0902c7;
        public static int web_progress_bar = 0x7f0902c8;
        public static int web_container = 0x7f0902c6;
    }

    public static final class interpolator {

        private interpolator() {
        }

        public static int trim_start_interpolator = 0x7f0b000c;
        public static int trim_end_interpolator = 0x7f0b000b;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_membership_main = 0x7f0c001f;
        public static int activity_membership_privacy = 0x7f0c0020;
        public static int layout_membership_no_network = 0x7f0c0054;
        public static int layout_membership_toolbar = 0x7f0c0055;
        public static int op_alert_progress_dialog_spinner = 0x7f0c0091;
        public static int op_alert_progress_dialog_horizontal = 0x7f0c0090;
        public static int dialog_privacy_agreement = 0x7f0c0041;
        public static int dialog_ea_message_notifation = 0x7f0c003f;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_membership_default_no_network = 0x7f0d0003;
    }

    public static final class string {

        private string() {
        }

        public static int tip_net_unavailable = 0x7f1001d4;
        public static int text_no_connection_refresh = 0x7f1001d2;
        public static int text_check_connection = 0x7f1001d1;
        public static int str_dialog_privacy_policy_agree = 0x7f10018a;
        public static int str_dialog_privacy_policy = 0x7f100189;
        public static int str_dialog_permission_reject = 0x7f100188;
        public static int permission_set = 0x7f100108;
        public static int permission_explanation = 0x7f100107;
        public static int account_connect_exception = 0x7f10001b;
        public static int app_name = 0x7f100027;
        public static int str_dialog_permission_allow = 0x7f100185;
        public static int str_dialog_permission_phone_title = 0x7f100187;
        public static int str_dialog_permission_phone = 0x7f100186;
        public static int str_dialog_title_notice = 0x7f10018b;
        public static int str_dialog_btn_decline = 0x7f100184;
        public static int str_dialog_btn_agree = 0x7f100183;
        public static int red_cable_club = 0x7f10010e;
    }

    public static final class style {

        private style() {
        }

        public static int Member_Ship_FadeDialog_Theme = 0x7f110127;
        public static int Oneplus_Widget_Material_ProgressDialog_ProgressBar = 0x7f11012e;
        public static int Oneplus_Widget_Material_ProgressDialog_ProgressBar_Horizontal = 0x7f11012f;
        public static int MemberShipAppTheme = 0x7f110124;
        public static int FullWidthDialog = 0x7f110112;
        public static int MemberShipAppTheme_NoActionBar = 0x7f110125;
        public static int MemberShipAppTheme_NoActionBar_TranslucentStatus = 0x7f110126;
        public static int OnePlusAlertProgressDialog = 0x7f11012a;
    }

    public static final class xml {

        private xml() {
        }

        public static int membership_network_security_config = 0x7f130001;
        public static int sdk_file_paths = 0x7f130006;
    }
}
