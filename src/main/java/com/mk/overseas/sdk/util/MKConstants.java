/*
 * Shared constants for the SDK: screen-orientation flags, payment result codes, local database and
 * table names, the SDK version string, names of keys in the game's parameter map, and relative
 * HTTP endpoint paths. MKHttpUtil reads MK_GAME_ID, MK_CHANNEL and MK_SDK_VERSION each time it
 * builds a signed request.
 */
package com.mk.overseas.sdk.util;

public class MKConstants {
    //方向标识
    public static final int SCREEN_PORTRAIT=0;
    public static final int SCREEN_LANDSCAPE=1;

    //充值结果
    public static final int PAY_SUCCESS=1;
    /**
     * Payment outcomes run from 1 to 3, so none of them is 0.
     */
    public static final int PAY_CANCEL=2;
    public static final int PAY_FAIL=3;

    //数据库
    public static final String DB_NAME = "LdSDK.sqlite";
    /**
     * ORDER_TB_NAME names a table inside the DB_NAME database file.
     */
    public static final String ORDER_TB_NAME = "order_list";

    //SDK版本
    public static final String MK_SDK_VERSION="2.2.0";
    /**
     * Only MK_SDK_VERSION is sent with requests, as sdk_version in MKHttpUtil. This development
     * value currently equals it, so changing one does not change the other.
     */
    public static final String MK_SDK_VERSION_DEVELOP="2.2.0";

    //------------- 渠道信息的参数键
    //游戏ID
    public final static String MK_GAME_ID = "game_id";
    //游戏登录KEY
    public final static String MK_LOGIN_KEY = "game_key";
    //游戏支付SECRET
    public final static String MK_PAY_SECRET = "game_secret";
    //渠道
    public final static String MK_CHANNEL = "0_0";

    /**
     * Endpoint paths are relative and each begins with '/', so joining one to a host that already
     * ends in '/' gives a double slash. Some carry a /v1.4.1 segment and others do not, so one
     * version cannot be swapped for another by changing a single prefix.
     */
    public static final String HTTP_SETTING_INIT = "/login/android/hwinits";
    public static final String HTTP_TOKEN_LOGIN = "/v1.4.1/login/hw";
    public static final String HTTP_TOURIST_LOGIN = "/v1.4.1/login/hwStandAlone";
    public static final String HTTP_ORDER_CHECK = "/v1.4.1/order/hw/check";
    public static final String HTTP_GOOGLE_ORDER = "/v1.4.1/order/hw/add";
    public static final String HTTP_GOOGLE_ORDER_VERIFY = "/order/google/pay";
    public static final String HTTP_GOOGLE_SUBS_RECOVER = "/order/google/reportReceipt";

    public static final String HTTP_THREAD_LOGIN = "/v1.4.1/login/hwThirdAccount";
    public static final String HTTP_ACCOUNT_BIND = "/v1.4.1/login/hwBindThirdAccount";
    public static final String HTTP_GET_ACCOUNT_CANCEL_TIME = "/login/getHwAccountCancelTime";
    public static final String HTTP_GET_ACCOUNT_CANCEL_DELETE = "/login/cancelDeleteHwAccount";
    public static final String HTTP_GET_ACCOUNT_CANCEL_COMPLETE = "/login/deleteHwAccount";

    public static final String HTTP_EMAIL_LOGIN_CHECK = "/v1.4.1/login/hwusernamecheck";
    public static final String HTTP_EMAIL_GET_CODE = "/v1.4.1/login/hwThirdAccountVerifyCode";
    public static final String HTTP_EMAIL_CHECK_CODE = "/v1.4.1/login/hwThirdAccountVerifyCodeCheck";
    public static final String HTTP_EMAIL_CHANGE_PSD = "/v1.4.1/login/hwThirdAccountPasswordModify";

    public static final String HTTP_PUSH_TOKEN_COMMIT = "/message/hw/bindToken";
    public static final String HTTP_ACTIVA_SDK = "/device/active";

    public static final String HTTP_GET_ROLE_INFO = "/login/getHwRoleInfo";
    public static final String HTTP_GET_TIME = "/api/getCurrentTime";

    public static final String HTTP_USER_SURVEY_INIT = "/survey/isOpen";
    public static final String HTTP_USER_SURVEY = "/survey/getSurvey";
    public static final String HTTP_USER_OLD_SURVEY = "/survey/getOldSurvey";

    /**
     * These hold the names of keys, not the id, secret or cafe values themselves.
     */
    public static final String NAVER_APP_ID="naverClientId";
    public static final String NAVER_APP_KEY="naverClientSecret";
    public static final String NAVER_CAFE_ID="naverCafeID";
}
