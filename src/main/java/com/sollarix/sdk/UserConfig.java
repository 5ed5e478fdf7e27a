/*
 * Constants for the account flow: the local broadcast action and its extra keys, request flags,
 * user endpoints, and the two app ids that A8SDK.A8Init fills from meta-data.
 */
package com.sollarix.sdk;

public class UserConfig {
    public static final String ACTION = "com.sollarix.account.login";
    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String UNAME = "uName";
    public static final String THIRDTYPE = "thirdType";
    
    /**
     * A8SDK treats a fast user whose thirdType equals FLAG_REGISTER as a guest who must bind
     * before paying.
     */
    public static final int FLAG_REGISTER = 0; //无第三方平台，注册新账户
    public static final int FLAG_LOGIN = 1; //无第三方平台
    public static final int FLAG_LOGOUT = 6;
    public static final int FLAG_TRY_PLAY = 16; //试玩
    public static final int FLAG_VERIFY_EMAIL = 18;
    public static final int FLAG_BIND_ACCOUNT = 21;
    public static final int FLAG_LOGIN_OAUTH = 22;
    public static final int FLAG_THIRD_LOGIN_OAUTH = 23;
    public static final int FLAG_GET_INIT_CONFIG = 24;

    public static final String USER_URL = "https://api.example/sdk/user/user.do";
    public static final String USER_DEBUG_URL = "http://apitest.example:8008/sdk/user/user.do";
    
    public static String FACEBOOK_APP_ID = "";
    public static String GOOGLEPLAY_APP_ID = "";

}
