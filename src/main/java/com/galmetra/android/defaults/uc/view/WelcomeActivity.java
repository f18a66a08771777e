/*
 * Decides where the app goes at launch. init reads the intent, creates WelcomeCtrl and calls
 * toWhere. toWhere either forwards a login result already given in the intent, shows the help
 * guide on first launch, sends the user to LoginActivity, or logs in the stored user
 * automatically. The plain automatic path passes the server's status pair to WelcomeCtrl.loadData.
 */
package com.galmetra.android.defaults.uc.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.ctrl.WelcomeCtrl;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.util.LoginConstants;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class WelcomeActivity extends BaseActivity {

    WelcomeCtrl ctrl;
    private Context mContext = this;
    private String mPageName = getClass().getName();
    //登录结果
    private String loginResult = null;
    //是否单点登录
    private boolean isSso;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void init() {
        setContentView(R.layout.uc_welcome);
        initData();
        toWhere();
    }

    /**
     * 页面的基本初始化
     */
    private void initData() {
        Intent intent = getIntent();
        // Present when another screen has already carried out the login, and it bypasses every
        // other check in toWhere.
        loginResult = intent.getStringExtra(LoginConstants.LOGIN_RESULT);
        ctrl = new WelcomeCtrl(this);
        isSso = intent.getBooleanExtra("sso",false);
    }

    /**
     * 跳转到合适的页面（首次启动程序，登录页面，主页面）
     */
    private void toWhere() {
        if (loginResult != null) {
            // Wraps the status in a pair with no message, the same shape that loadData receives
            // from the automatic login.
            ctrl.loadData(new Pair<String, String>(loginResult, null));
        } else {

            // Defaults to 1 when the key was never written, so a fresh install shows the guide
            // once. It is set to 0 before leaving, so later launches skip the guide.
            Integer isShowHelpActivity = SharedPreferenceUtils.getMemory(LoginConstants.IS_SHOW_HELP_ACTIVITY, 1, Integer.class);
            if (isShowHelpActivity != null && isShowHelpActivity == 1) {
                SharedPreferenceUtils.setMemory(LoginConstants.IS_SHOW_HELP_ACTIVITY, 0);
                Intent intent = new Intent(this, HelpActivity.class);
                // The guide is told to open the login flow when it exits. No isSso extra is
                // passed, so HelpActivity takes its LoginActivity branch.
                intent.putExtra(HelpActivity.startLogin, true);
                startActivity(intent);
                finish();
            } else {
                UserInfo userInfo = ApplicationContext.getUser();
                if (userInfo == null) {
                    startActivity(LoginActivity.class);
                    finish();
                } else {
                    // 强制开启自动登录
                    userInfo.setAutoLogin(true);
                    if (!userInfo.getAutoLogin() && NetUtils.isNetworkConnected()) {
                        startActivity(LoginActivity.class);
                        finish();
                    } else {
                        //单点登录
                        if (isSso) {
                            autoLoginForHaier(userInfo);
                        } else {
                            // A stored is_the_last value of 1 sends the user to the login page
                            // instead of logging in automatically; when the key is absent the
                            // value reads as 0.
                            int is_the_last = SharedPreferenceUtils.getSharePreference().getInt("is_the_last", 0);
                            if (is_the_last == 1) {
                                startActivity(LoginActivity.class);
                                finish();
                            } else {
                                autoLogin(userInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin(final UserInfo userInfo) {
        new AsyncTask<Object, Object, Pair<String, String>>() {
            @Override
            protected Pair<String, String> doInBackground(Object... params) {
                LoginCtrl ctrl = new LoginCtrl(WelcomeActivity.this);
                // The password is decrypted in place on the shared UserInfo for the server call,
                // so onPostExecute must re-encrypt it before anything else reads it.
                String password = DesEncrypt.decrypt(userInfo.getPassword(), "tbc");
                userInfo.setPassword(password);
                return ctrl.loginServer(userInfo);
            }

            protected void onPostExecute(Pair<String, String> result) {
                // Re-encrypted whatever the outcome, which puts the object's password back into
                // its stored form.
                String desPassword = DesEncrypt.encrypt(userInfo.getPassword(), "tbc");
                userInfo.setPassword(desPassword);
                // Only a successful status updates the last login time before the result is handed
                // on.
                if (LoginConstants.LOGIN_STSTUS_SUCCESS.equals(result.first)) {
                    //更新用户的上次登录时间
                    userInfo.setLastLoginTime(new Date());
                }
                // Here ctrl is the activity's WelcomeCtrl field, because the LoginCtrl local
                // exists only inside doInBackground.
                ctrl.loadData(result);
            }
        }.execute();
    }

    /**
     * 单点登录
     */
    private void autoLoginForHaier(final UserInfo userInfo) {
        LoginCtrl ctrl = new LoginCtrl(this);
        ctrl.loginUserForHaier(userInfo);
    }
}
