/*
 * Holds the event IDs and map keys for error and business reporting, grouped by area in nested
 * objects. Event IDs are passed as eventId to OBusHelper.onEvent, which files every one of them
 * under APP_PLATFORM_APM. The Params entries and each group's field constants are the keys of the
 * map sent with those events. The nested objects only namespace the constants, so some values
 * repeat across groups and some similar names hold different strings.
 */
package com.ixlalor.membership.sdk.obus

object OBusAnalytics {

    /**
     * Map keys shared across event groups; OBusReportUtil combines them with group-specific keys
     * such as Push.LANDING_PAGE.
     */
    object Params {
        // 公用
        const val ERROR_MESSAGE = "error_message"
        const val FIRST_LOAD_URL = "firstLoadUrl"
        const val ERR_CODE = "err_code"
        const val URL = "url"
        const val ONEPLUS_DI = "oneplusdi"
        const val SOURCE_FROM = "source_from"
        const val MESSAGE_ID = "message_id"
        const val SCHEME = "scheme"
        const val PERMISSIONS = "permissions"
        const val PERMISSION_LIST = "permissionList"

        // 业务
        const val DATA = "data"
    }

    object ErrorCode {
        const val SCHEME_ERROR_CODE = "-99"
    }

    /**
     * OBusHelper.onEvent passes this as the event controller on every track call, so each event ID
     * in this object is reported under it.
     */
    const val APP_PLATFORM_APM = "app_platform_apm"

    // 默认页工程异常监控
    object Page {
        const val HOMEPAGE_START = "page_start_homePage_start"
    }

    // 登录工程
    object Login {
        /**
         * Event IDs for the sign-in flow, from start through the account result to fetching user
         * info.
         */
        const val USER_LOGIN_START = "user_login_start"
        const val USER_LOGIN_START_ACCOUNT_APP = "user_login_start_account_app"
        const val USER_LOGIN_ACCOUNT_SUCCEED = "user_login_account_succeed"
        const val USER_LOGIN_ACCOUNT_CANCELED = "user_login_account_canceled"
        const val USER_LOGIN_ACCOUNT_FAILED = "user_login_account_failed"
        const val USER_LOGIN_TOKEN_EMPTY = "user_login_token_empty"
        const val USER_LOGIN_FETCH_USER_INFO_FAILED = "user_login_fetch_user_info_failed"
        const val USER_LOGIN_FETCH_USER_INFO_SUCCEED = "user_login_fetch_user_info_succeed"
    }

    /**
     * Mixes event IDs with field keys; PAGE_NAME, IMAGE_URL and VIDEO_URL are keys for the maps
     * sent with those events.
     */
    object Native {
        const val UI_NATIVE_ERROR_IMAGE_LOAD_ERROR = "ui_native_error_image_load_error"
        const val UI_NATIVE_ERROR_VIDEO_LOAD_ERROR = "ui_native_error_video_load_error"
        const val UI_NATIVE_ERROR_PAGE_EMPTY = "ui_native_error_page_empty"
        const val UI_NATIVE_ERROR_RN_PAGE = "ui_native_error_rn_page"
        const val PAGE_NAME = "pageName"
        const val IMAGE_URL = "imageUrl"
        const val VIDEO_URL = "videoUrl"
    }

    /**
     * Event IDs for image picking, which OBusReportUtil sends with Params.SOURCE_FROM.
     */
    object PickImage {
        const val PICK_SUCCEED = "image_pick_pick_succeed"
        const val PICK_FAILED = "image_pick_pick_failed"
    }

    /**
     * Holds field keys as well as event IDs. reportPermissionsError sends PROPERTY with the value
     * Params.PERMISSIONS, and PHONE_MODEL with the model from DeviceUtils.
     */
    object System{
        const val SYSTEM_PROPERTY_ERROR_IMEI_ERROR = "system_property_error_imei_error"
        const val SYSTEM_PROPERTY_ERROR_SN_ERROR = "system_property_error_sn_error"
        const val SYSTEM_PROPERTY_ERROR_PERMISSION_ERROR = "system_property_error_permission_error"
        const val SYSTEM_PROPERTY_ERROR_OTHER_PROPERTY_ERROR = "system_property_error_other_property_error"
        const val PROPERTY = "property"
        const val PHONE_MODEL = "phone_model"
        const val ONEPLUS_DI = "oneplusdi"
        const val ANDROID_VERSION = "android_version"
    }

    /**
     * The first four IDs are sent by reportWebError, reportSslError, reportCrossDomain and
     * reportNonHttps respectively.
     */
    object Web{
        const val UI_WEB_ERROR_WEB_ERROR = "ui_web_error_web_error"
        const val UI_WEB_ERROR_SSL_ERROR = "ui_web_error_ssl_error"
        const val UI_WEB_ERROR_CROSS_DOMAIN = "ui_web_error_cross_domain"
        const val UI_WEB_ERROR_NON_HTTPS = "ui_web_error_non_https"
        const val UI_WEB_ERROR_NON_WHITELIST = "ui_web_error_non_whitelist"
    }

    // 三方SDK异常监控
    object SDK {
        const val THIRD_PARTY_SDK_ERROR_SDK_GUID_INIT_ERROR = "third_party_sdk_error_sdk_guid_init_error "
        const val THIRD_PARTY_SDK_ERROR_SDK_OPUSH_INTERFACE_ERROR = "third_party_sdk_error_sdk_opush_interface_error "
        const val THIRD_PARTY_SDK_ERROR_SDK_OBUS_INTERFACE_ERROR = "third_party_sdk_error_sdk_obus_interface_error"
        const val THIRD_PARTY_SDK_ERROR_SDK_GUID_INTERFACE_ERROR = "third_party_sdk_error_sdk_guid_interface_error"
        /**
         * The value is camelCase phoneModel, unlike System.PHONE_MODEL (phone_model), so the two
         * constants write different fields.
         */
        const val PHONE_MODEL = "phoneModel"
        const val INTERFACE = "interface"
    }

    //接口异常监控
    object Api {
        /**
         * METHOD and RESPONSE_ID are field keys; the other constants in this group are event IDs.
         */
        const val METHOD = "method"
        const val ERROR_FILED_LIST = "error_field_ist"
        const val MALL_API_DATA_ERROR_DATA_FIELD_ERROR = "mallapi_data_error_data_field_error"
        const val MALL_API_DATA_ERROR_DATA_TOKEN_EXPIRED = "mallapi_data_error_data_token_expired"
        const val MALL_API_DATA_ERROR_DATA_RESULT_EMPTY = "mallapi_data_error_data_result_empty"
        const val NET_REQUEST_ERROR_RESULT_ERROR = "net_request_error_result_error"
        const val RX_ACTION_ERROR = "rx_action_error"
        const val RESPONSE_ID = "responseId"
    }


    object Share {
        const val PLATFORM = "platform"
        const val IS_PANEL_SHOW = "isPanelShow"
        const val PANEL_TYPE = "panelType"
        /**
         * Has the same value as Params.SOURCE_FROM, so either constant writes the same field.
         */
        const val SOURCE_FROM = "source_from"

        const val SHARE_BUSINESS_SHARE_START = "share_business_share_start"
        const val SHARE_BUSINESS_SHARE_SUCCEED = "share_business_share_succeed"
        const val SHARE_BUSINESS_SHARE_CANCELED = "share_business_share_canceled"
        const val SHARE_BUSINESS_SHARE_PANEL_SHOWED = "share_business_share_panel_showed"
        const val SHARE_BUSINESS_SHARE_FAILED = "share_business_share_failed"
    }

    /**
     * Event IDs for download results, sent by reportDownLoadSuccess and reportDownLoadFailed.
     */
    object DownLoad {
        const val DOWNLOAD_SUCCEED = "download_file_download_succeed"
        const val DOWNLOAD_FAILED = "download_file_download_failed"
    }

    object Push {
        /**
         * A map key rather than an event ID, sent by reportMsgLandingPage together with
         * MESSAGE_PUSH_MESSAGE_LANDING_PAGE_RESUME.
         */
        const val LANDING_PAGE = "landing_page"
        const val PUSH_SERVICE = "PUSH_SERVICE"
        const val MESSAGE_TITLE = "message_title"
        const val MESSAGE_PUSH_MESSAGE_RECEIVED = "message_push_message_received"
        const val MESSAGE_PUSH_MESSAGE_LANDING_PAGE_RESUME = "message_push_message_landing_page_resume"

    }
}
