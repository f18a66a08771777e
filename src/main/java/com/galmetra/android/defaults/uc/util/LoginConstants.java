/*
 * Shared keys and values for the login flow: intent extras, stored preference keys, login result
 * statuses, error markers and a login time limit in milliseconds.
 */
package com.galmetra.android.defaults.uc.util;

public interface LoginConstants {
    String SERVER_LOGIN_PASS = "server.login.pass";
    String LOGIN_STSTUS_OPEN_FAILED = "LOGIN_STSTUS_OPEN_FAILED";
    String LOGIN_STSTUS_SDK_FAILED = "LOGIN_STSTUS_FAILED";
    String LOGIN_STSTUS_SUCCESS = "LOGIN_STSTUS_SUCCESS";
    String IS_SHOW_HELP_ACTIVITY = "IS_SHOW_HELP_ACTIVITY";
    String LOGIN_RESULT = "LOGIN_RESULT";
    String ERROR_CODE_INCORRECT = "name.or.psw.incorrect";
    String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";
    String SDK_ERROR_MARK = "sdk";
    String LOGIN_LOG_OPT_METHOD_ONLINE = "ONLINE";
    String LOGIN_LOG_OPT_METHOD_OFFLINE = "OFFLINE";
    /**
     * Computed in int arithmetic as 604,800,000 ms, which is seven days and stays below the int
     * maximum before it is widened to long.
     */
    long LOGIN_TIME_LIMIT = 7 * 24 * 60 * 60 * 1000;
}
