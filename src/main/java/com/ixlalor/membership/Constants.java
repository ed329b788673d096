/*
 * Central table of string keys and small integer codes shared across the app: intent extra names,
 * request parameter names, stored-value keys, and codes for modes, channels and statuses. Most
 * members are compile-time constants. The URL, client credential and channel package fields are
 * plain static fields instead. Each is filled from CommonUtils once, when Constants is first
 * initialised. Because they are not final, later changes in CommonUtils show up in them only if
 * something reassigns them.
 */
package com.ixlalor.membership;

import com.ixlalor.membership.data.request.CommonUtils;

public class Constants {
    public static final String EXTRA_URL_KEY = "url";
    public static final String COMMON_CHANNEL_PACKAGE = "channelPackage";
    public static final String COMMON_PARAMS_LANGUAGE = "lang";
    public static final String COMMON_PARAMS_PACKAGE = "packageName";
    public static final String COMMON_PARAMS_VERSION = "version";
    public static final String COMMON_PARAMS_VERSION_CODE = "versionCode";
    public static final String COMMON_PARAMS_DEVICETYPE = "deviceType";
    public static final String COMMON_PARAMS_MODEL = "model";
    public static final String COMMON_PARAMS_CLIENT = "client";
    public static final String COMMON_PARAMS_DEVICENAME = "deviceName";
    public static final String COMMON_PARAMS_THEME = "theme";
    public static final String COMMON_PARAMS_APP = "app";
    public static final String COMMON_PARAMS_MODEL_V1 = "modelV1";
    public static final String COMMON_PARAMS_SN = "sn";
    public static final String COMMON_PARAMS_DEVICEID = "deviceId";
    public static final String STORE_VIEW_CODE = "storeViewCode";
    public static String BASE_URL = CommonUtils.getWebStr();
    public static String SERVER_BASE_URL = CommonUtils.getNewNativeStr();
    public static String CLIENT_ID_VALUE = CommonUtils.getClientId();
    public static String CLIENT_SECRET_VALUE = CommonUtils.getClientSecret();
    public static String SETTINGS_PACKAGE_NAME = CommonUtils.getSettingChannel();
    public static String SETUP_WIZARD_PACKAGE_NAME = CommonUtils.getSetupWizardChannel();
    /**
     * Start-channel codes are kept as strings, not ints: settings is "0", notification "1", other
     * "4" and shelf "5"; no code for 2 or 3 is defined here.
     */
    public static final String START_MEMBER_FOR_NOTIFICATION = "1";
    public static final String START_MEMBER_FOR_SETTINGS = "0";
    public static final String START_MEMBER_FOR_SHELF = "5";
    public static final String START_MEMBER_FOR_OTHER = "4";

    public static final String EXTRA_START_MEMBER_CHANNEL_KEY = "start_member_ship_channel";
    public static final String KEY_DATA = "data";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String USER_NAME = "user_name";
    public static final String EMAIL = "email";
    public static final String AVATAR = "avatar";
    public static final String POINT = "point";
    public static final String JOIN_TIME = "join_time";
    public static final String IDENTITY = "identity";
    public static final String EXTRA_IS_FOR_SHELF_KEY = "extra_is_for_shelf";
    public static final String EXTRA_SHELF_EVENT_KEY = "extra_shelf_event";

    public static final String EXTRA_START_ACTIVITY_PARAMS = "extra_start_activity_params";

    public static final String EXTRA_BACK_TO_LANDING_PAGE_KEY = "back_to_landing_page";

    /**
     * The name falls in the persist.sys. system-property namespace, whose values Android keeps
     * across reboots.
     */
    public static final String KEY_PERSIST_ACCOUNT_CUSTOMIZATION = "persist.sys.account_customization";
    /**
     * The five account-member codes take the distinct values 1 to 5, so each one maps back to a
     * single screen or mode when compared.
     */
    public static final int ACCOUNT_MEMBER_CUSTOMIZATION = 2;
    public static final int ACCOUNT_MEMBER_RCC = 1;
    public static final int ACCOUNT_MEMBER_MY_ACCOUNT = 3;
    public static final int ACCOUNT_MEMBER_LOGIN = 4;
    public static final int ACCOUNT_MEMBER_ACCOUNT_DETAIL = 5;

    public static final int ACCOUNT_MEMBER_NAVIGATION_VERSION = 3000;
    public static final String ACCOUNT_MEMBER_NAVIGATION = "account_member_navigation";

    public static final String KEY_DEVICE_GUID = "device_guid";
    public static final String KEY_DEVICE_DUID = "device_duid";

    /**
     * Type names written as strings, one for each Java primitive type plus String, spelled as they
     * appear in Java source.
     */
    public static final String TYPE_STRING = "String";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_CHAR = "char";
    public static final String TYPE_BYTE = "byte";
    public static final String TYPE_SHORT = "short";


    public static final String KEY_OP_MOVE_DISTANCE_SUPPORT = "customize_system_move_distance";

    public static final String KEY_IS_PLAY_TIME_SUPPORT = "isPlayTimeSupport";

    public static final String ACCOUNT_TOKEN = "account_token";

    /**
     * Dark mode is 1 and its absence 0, matching the values used for the two device binding states
     * below.
     */
    public static final int DARK_MODE = 1;

    public static final int NOT_DARK_MODE = 0;

    public static final String OPERATIONS_IMG= "operations_img";

    public static final String QR_CODE_LABEL= "qr_code_label";
    public static final String QR_CODE= "qr_code";
    public static final String POWER_IMAGE = "power_image";

    public static final int DEVICE_STATUS_UNBINDED = 0;
    public static final int DEVICE_STATUS_BINDED= 1;

    public static final String KEY_INTENT = "original_intent";

    public static final String ACCOUNT_PACKAGE_NAME = "com.ixlalor.account";

    public static final String SHELF_CARD_BG = "shelf_card_bg";

    public static final String SHELF_CARD_NOT_LOGIN_BG = "shelf_card_not_login_bg";

    public static final String SHELF_CARD_CHANNEL = "shelf_card_channel";
    public static final String IS_UPLOAD_FCMTOKEN = "is_upload_fcmtoken";

    /**
     * Notification status codes are distinct: 0 is the default before any outcome, 1 finished and
     * 2 failed, so a stored value maps back to exactly one state.
     */
    public static final int NOTIFICATION_STATUS_DEFAULT = 0;
    public static final int NOTIFICATION_STATUS_FINISH = 1;
    public static final int NOTIFICATION_STATUS_FAIL = 2;
}
