/*
 * Collects corp code, login name and password, then starts a login. init inflates the layout, runs
 * a periodic app version check and creates the LoginCtrl. It then fills the fields, first with the
 * default corp code and then with the last stored user's values, and wires both the login button
 * and the keyboard Done action to clickLoginBtn. clickLoginBtn validates the input. When the
 * network is up it hands a UserInfo to LoginCtrl; when offline it checks the input against the
 * stored user and reuses WelcomeCtrl's automatic login. Test builds also open a configuration
 * screen when a keyword is typed into the corp code field.
 */
package com.galmetra.android.defaults.uc.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.sys.util.AppSystemAnnouncementUtil;
import com.galmetra.android.defaults.uc.ctrl.LoginCtrl;
import com.galmetra.android.defaults.uc.ctrl.WelcomeCtrl;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.ConfigOptionView;
import com.galmetra.android.mc.character.DesEncrypt;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.edit.EditTextWithClear;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {

    /**
     * validate fills these three fields from the text boxes just before each login attempt, and
     * clickLoginBtn reads them afterwards.
     */
    protected String corpCode;
    protected String loginName;
    protected String password;
    protected EditTextWithClear corpCodeText;
    protected EditTextWithClear loginNameText;
    protected EditTextWithClear passwordText;
    protected CheckBox autoLogin;
    protected LoginCtrl ctrl;
    private Context mContext = this;
    private String mPageName = getClass().getName();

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
        setContentView(R.layout.uc_login);
        initData();
        // initData must run first, because the handlers set up in initComponent use ctrl.
        initComponent();
    }

    private void initData() {
        // 定期检查应用版本
        AppSystemAnnouncementUtil announcementUtil = new AppSystemAnnouncementUtil(this);
        announcementUtil.regularCheckAppVersion();
        ctrl = new LoginCtrl(this);

    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        initLoginItem();
        showLastUserInfo();
        initLoginBtn();
    }

    /**
     * 初始化登录项
     */
    protected void initLoginItem() {
        autoLogin = (CheckBox) findViewById(R.id.login_auto_login);
        // Checked by default. showLastUserInfo overrides this with the stored user's setting when
        // a stored user exists.
        autoLogin.setChecked(true);
        // 机构码输入框
        corpCodeText = (EditTextWithClear) findViewById(R.id.login_corpCode);
        corpCodeText.setText(R.string.haier_corpcode);

        // 账号输入框
        loginNameText = (EditTextWithClear) findViewById(R.id.login_loginName);
        // 密码输入框
        passwordText = (EditTextWithClear) findViewById(R.id.login_password);
        // 设置键盘的“完成”监听
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        clickLoginBtn();
                        break;
                }
                // Returns true for every action, so the editor event is consumed even when the
                // action is not Done.
                return true;
            }
        });

        //如果为测试包
        if (ApplicationContext.isTest) {
            switchConfig(corpCodeText);
        }
    }

    /**
     * 显示最后一次成功登录用户的信息
     */
    protected void showLastUserInfo() {
        // Runs after initLoginItem, so a stored user's corp code replaces the default. The display
        // corp code is preferred, and the plain corp code is used when it is empty.
        if (ApplicationContext.getUser() != null) {
            String showCorpCode = ApplicationContext.getUser().getShowCorpCode();
            if (!StringUtils.isEmpty(showCorpCode)) {
                corpCodeText.setText(showCorpCode);
            } else {
                corpCodeText.setText(ApplicationContext.getUser().getCorpCode());
            }
            loginNameText.setText(ApplicationContext.getUser().getLoginName());
            autoLogin.setChecked(ApplicationContext.getUser().getAutoLogin());
        }
    }

    /**
     * 初始化登录按钮
     */
    protected void initLoginBtn() {
        TbcButton loginButton = (TbcButton) findViewById(R.id.login_login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickLoginBtn();
            }
        });
    }

    /**
     * 点击登录按钮时触发的事件
     */
    private void clickLoginBtn() {
        if (validate()) {
            UserInfo loginInfo = new UserInfo();
            loginInfo.setCorpCode(corpCode);
            loginInfo.setLoginName(loginName);
            loginInfo.setPassword(password);
            loginInfo.setAutoLogin(autoLogin.isChecked());
            // Online, the server decides. The offline branch below lets in only the same user who
            // last logged in on this device, with the same password.
            if (NetUtils.isNetworkConnected()) {
                // 服务器端登录验证
                ctrl.loginUser(loginInfo);
            } else {
                // 本地登录验证，仅对于已登录过用户
                UserInfo userInfo = ApplicationContext.getUser();
                // The stored password is held in the form DesEncrypt produces and is decrypted
                // only for this comparison. With no stored user it stays null, so the match fails.
                String desStoragePassword = userInfo != null ? DesEncrypt.decrypt(userInfo.getPassword(), "tbc") : null;
                if (userInfo != null && corpCode.equals(userInfo.getCorpCode()) && loginName.equals(userInfo.getLoginName())
                        && password.equals(desStoragePassword)) {
                    // This local WelcomeCtrl shadows the ctrl field, and its autoLogin receives
                    // the stored user rather than the typed input.
                    WelcomeCtrl ctrl = new WelcomeCtrl(this);
                    ctrl.autoLogin(userInfo);
                } else {
                    // Shown both when there is no stored user and when the offline credentials do
                    // not match.
                    ActivityUtils.showShortMessage("当前网络不可用,请检查网络设置");
                }
            }
        }
    }

    /**
     * 校验数据
     */
    private boolean validate() {
        // Checks corp code, then login name, then password, and stops at the first blank one, so
        // only one message appears per attempt. As a side effect it refreshes the corpCode,
        // loginName and password fields.
        boolean result = true;
        this.corpCode = this.corpCodeText.getText().toString();
        this.loginName = this.loginNameText.getText().toString();
        this.password = this.passwordText.getText().toString();

        if (StringUtils.isBlank(corpCode)) {
            ActivityUtils.showShortMessage(ResourcesUtils
                    .getString(R.string.login_validate_corpCode_null));
            this.corpCodeText.setFocusable(true);
            result = false;
        } else if (StringUtils.isBlank(loginName)) {
            ActivityUtils.showShortMessage(ResourcesUtils
                    .getString(R.string.login_validate_loginName_null));
            this.loginNameText.setFocusable(true);
            result = false;
        } else if (StringUtils.isBlank(password)) {
            ActivityUtils.showShortMessage(ResourcesUtils
                    .getString(R.string.login_validate_password_null));
            this.passwordText.setFocusable(true);
            result = false;
        }

        return result;
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back does not close this screen; it goes through Utils.showQuitDialog instead.
        Utils.showQuitDialog(this);
    }

    //切换配置文件
    private void switchConfig(EditTextWithClear editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so the field holding exactly ipconfig opens
                // ConfigOptionView under request code 1234.
                if ("ipconfig".equals(s.toString())) {
                    Intent intent = new Intent(LoginActivity.this, ConfigOptionView.class);
                    startActivityForResult(intent, 1234);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (1234 == requestCode) {
                // After a successful configuration change the keyword is removed from the corp
                // code field.
                corpCodeText.setText("");
            }
        }
    }
}
