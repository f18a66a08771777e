/*
 * Settings screen activity that links each settings row to an action in SetCtrl. init sets the
 * layout, builds the controller and registers every listener, then records the module entry
 * through UmengUtil. Row clicks call the matching SetCtrl method, and the two checkboxes pass
 * their new checked state to SetCtrl. onResume and onPause bracket page-view analytics in
 * MobclickAgent under this class's name.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.me.ctrl.SetCtrl;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置的主界面
 *
 * 提供：
 *      1.同步数据的显示和处理
 *      2.清理缓存的显示和处理
 *      3.修改密码的显示和处理
 *      4.APP版本更新的显示和处理
 *      5.帮助引导的显示和处理
 *      6.是否进行通知的显示和处理
 *      7.是否进行消息推送的显示和处理
 *      8.退出登录的显示和处理
 */
public class MeSettingAcitvity extends BaseActivity {
    /**
     * Field initializers run before init, so this alias to the activity is already set when
     * enterModuleEnd uses it.
     */
    private Context mContext = this;
    /**
     * The runtime class name serves as the analytics page key. The same string is passed to
     * onPageStart and onPageEnd so the two calls match.
     */
    private String mPageName = getClass().getName();

    /**
     * 公共控制器
     */
    SetCtrl setCtrl;

    /**
     * Activity初始化
     */
    @Override
    public void init() {
        //显示布局界面
        setContentView(R.layout.home_setting_activity);
        //初始化组件
        initComponent();
        //模块入口统计
        enterModuleEnd();
    }

    /**
     * 模块入口统计
     */
    private void enterModuleEnd() {
        // Called after initComponent, so the module entry is reported only once every listener is
        // registered.
        UmengUtil util = new UmengUtil(mContext);
        util.moduleEnterEnd(AppCode.app_setting.name());
    }

    /**
     * 公共控制类的初始化和设置界面的组件初始化
     */
    private void initComponent() {
        //公共控制类的初始化
        setCtrl = new SetCtrl(this);
        //菜单按钮初始化
        initMenuBtn();
        //同步数据点击布局的初始化
        initSynchronizeDataLayout();
        //清理缓存的布局初始化
        initClearCacheLayout();
        //修改密码的布局初始化
        initModifyPasswordLayout();
        //检查版本的布局初始化
        initCheckAppVersionLayout();
        //帮助引导的布局初始化
        initLaunchHelpPageLayout();
        //通知的是否设置
        initDownloadRemindingLayout();
        //消息推送的是否设置
        initMsgPushLayout();
        //退出登录的初始化
        initLogoutBtn();
    }

    /**
     * 菜单按钮初始化
     */
    private void initMenuBtn() {
        // findViewById returns views only after setContentView in init. That is why every
        // init*Layout method runs after it; otherwise these casts would yield null and
        // setOnClickListener would fail.
        TextView returnBtn = (TextView) findViewById(R.id.home_setting_index_menu_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button acts as a back button and simply closes this screen.
                finish();
            }
        });
    }

    /**
     * 同步数据界面的编写和逻辑实现
     */
    private void  initSynchronizeDataLayout(){
        final RelativeLayout syncDataLayout = (RelativeLayout)findViewById(R.id.home_setting_data_layout);
        syncDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCtrl is assigned at the start of initComponent, before any of these listeners
                // can fire.
                setCtrl.syncData();
            }
        });
    }

    /**
     * 清理缓存界面的编写和逻辑实现
     */
    private void initClearCacheLayout(){
        final RelativeLayout clearCacheLayout = (RelativeLayout)findViewById(R.id.home_setting_cache_layout);
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCtrl.clearCache();
            }
        });
    }

    /**
     * 修改密码的界面编写和逻辑实现
     */
    private void initModifyPasswordLayout(){
         RelativeLayout modifyPasswordLayout = (RelativeLayout)findViewById(R.id.home_setting_password_layout);
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCtrl.modifyPassword();
            }
        });
    }

    /**
     * 版本检测的界面实现和逻辑编写
     */
    private void initCheckAppVersionLayout(){
        //显示当前的版本信息
        TextView showVersionTextView = (TextView)findViewById(R.id.home_setting_show_version_textview);
        // The text uses the same app_version resource that SetCtrl.checkAppVersion compares
        // against the server version.
        showVersionTextView.setText(ResourcesUtils.getString(R.string.current_version, getResources().getString(R.string.app_version)));

        //版本检测的实现
        RelativeLayout checkAppVersion = (RelativeLayout)findViewById(R.id.home_setting_version_layout);
        checkAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs asynchronously. The result dialog appears later, when the
                // background task completes.
                setCtrl.checkAppVersion();
            }
        });
    }

    /**
     * 系统提示和帮助界面的实现和逻辑编写
     */
    private void initLaunchHelpPageLayout(){
        RelativeLayout helpLayout = (RelativeLayout)findViewById(R.id.home_setting_helper_layout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCtrl.startHelper();
            }
        });
    }

    /**
     * 下载网络提醒开关的初始化
     */
    private void initDownloadRemindingLayout(){
        final CheckBox setItemSwitch = (CheckBox)findViewById(R.id.home_setting_switch_checkbox);
        setItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton , boolean isChecked) {
                // Each toggle is saved immediately; SetCtrl stores the inverse of isChecked as the
                // reminder value.
                setCtrl.setNetworkReminder(isChecked);
            }
        });
    }

    /**
     * 消息推送按钮
     */
    private void initMsgPushLayout(){
        final CheckBox msgPushSwitch = (CheckBox)findViewById(R.id.home_setting_msg_push_switch_checkbox);
        msgPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton , boolean isChecked) {
                // The new checked state goes straight to SetCtrl, with no handling in the
                // activity.
                setCtrl.setMsgPushSwitch(isChecked);
            }
        });
    }

    /**
     * 退出登录的实现和逻辑编写
     */
    private void initLogoutBtn(){
        LinearLayout exitLogout = (LinearLayout)findViewById(R.id.home_setting_logout_btn);
        exitLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout happens only if the user confirms in SetCtrl's dialog. That path also
                // finishes this activity.
                setCtrl.quitLogin();
            }
        });
    }

    /**
     * 恢复当前生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts before the session resume call. onPause reverses the order, ending
        // the page before pausing the session.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    /**
     * 暂停当前生命周期
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this.mContext);
    }
}
