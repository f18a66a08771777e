/*
 * Error code strings that a login can return, in two groups: app-server login results under the uc
 * prefix, and SDK or open-platform results under the sdk and open prefixes. Each value has a
 * comment giving its meaning. Only the string values are defined here, and reading them is left to
 * the code that handles login results.
 */
package com.galmetra.android.defaults.uc.util;

public interface LoginErrorCode {
    /*
     * App服务端登录提示
     */
    //用户名或密码错误
    String NAME_PASSWORD_ERROR = "uc.userNamePasswordError";
    //用户被锁定
    String USER_LOCKED = "uc.userLocked";
    //登录超过时限
    String TIME_LIMITS = "uc.timeLimits";
    //用户并发数超过限制
    String CONCURRENT_MORE_THAN = "uc.concurrent.moreThan";
    //登录终端与用户频道不一致
    String USER_ROLE_ERROR = "uc.userRoleError";
    //用户调度未生效
    String USER_ROLE_NOT_EXIST = "uc.userRoleNotExist";
    //多次密码错误导致锁定用户
    String USER_LOCKED_TRY_OUT_LIMIT = "uc.userLocked.tryoutLimitReached";
    //用户已经被冻结
    String USER_IS_FORBIDDEN = "uc.userIsFreeze";
    //用户密码过期
    String USER_PASSWORD_EXPIRED = "uc.userPassword.expired";
    //用户账号过期
    String USER_ACCOUNT_EXPIRED = "uc.userAccount.expired";

    /*
     * Sdk 登录提示
     */
    //无法连接到服务端
    String HTTP_REQUEST_FAILED = "sdk.http.request.failed";
    //企业过期
    String CORP_EXPIRED = "open.corp.expired";
    //机构码不存在
    String CORP_NOT_EXISTS = "open.corp.not.exists";
    //授权码错误
    String OPEN_CORP_DATASECRET_CHECK_ERROR = "open.corp.datasecret.check.error";
}
