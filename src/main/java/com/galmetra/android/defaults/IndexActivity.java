/*
 * Builds the app's bottom-tab home screen, where a RadioGroup of buttons drives a TabHost whose
 * four tabs each host an activity (home, chat, activities, me). init has to run in a set order:
 * inflate the layout, read the cloud setting that decides whether the chat tab shows, bind the
 * buttons and the badge, then register the tabs. The order matters because setTab and setEimBadge
 * read isShowCommunication. Broadcasts received through IMServiceHelper either refresh the unread
 * badge or switch tabs by checking a radio button, which runs onCheckedChanged again. The helper
 * is disconnected in onDestroy.
 */
package com.galmetra.android.defaults;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.view.HomeActivity;
import com.galmetra.android.defaults.init.ctrl.InitCenter;
import com.galmetra.android.defaults.mc.activity.BaseTabActivity;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.button.TbcRadioButton;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener,
		IMServiceHelper.OnIMServiceListner {

	/**
	 * Each tag links a radio button to its tab, and onCheckedChanged selects tabs by these tags,
	 * so they must match the tags passed to addTab.
	 */
	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_COMMUNICATION = "tab_tag_communication";
	private static final String TAB_TAG_ACTIVITIES = "tab_tag_activities";
	private static final String TAB_TAG_USER = "tab_tag_user";
	
	private TabHost tabHost;
	private RadioGroup mainTab;
	private TextView eimBadgeView;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	/**
	 * Starts hidden; only getShowType turns it on, and only when the cloud setting carries a
	 * non-null chat flag.
	 */
	private boolean isShowCommunication = false;
	/**
	 * Nothing in this class changes this, so the activities button is always visible.
	 */
	private boolean isShowTam = true;
	private TbcRadioButton eimRbtn;
	private TbcRadioButton tamRbtn;

	@Override
	public void init() {
		// 布局初始化
		setContentView(R.layout.index_activity);
		initActivity();

		// TAB初始化
		getShowType();
		setTab();
		setupIntent();
		// eim actions
		addIMActions();
		
		// 初始化后续工作流
		InitCenter.initAfterStartIndexActivity(this);
	}

	/**
	 * 初始化，装配相关组建
	 */
	public void initActivity() {
		mainTab = (RadioGroup) findViewById(R.id.index_main_tab);
		// Every setChecked call, including the ones made from onAction, goes through this listener
		// and so also switches the tab.
		mainTab.setOnCheckedChangeListener(this);
	}
	
	private void getShowType(){
		// 是否显示沟通模块
		CloudSetting cloudSetting = ApplicationContext.cloudSetting;
		if (null != cloudSetting) {
			// A null setting or a null flag leaves the default false, which keeps the chat button
			// hidden.
			if(null != cloudSetting.getEnableChat()){
				isShowCommunication = cloudSetting.getEnableChat();
			}
		}
	}
	/**
	 * 设置TAB
	 */
	private void setTab() {
		
		eimRbtn = (TbcRadioButton) findViewById(R.id.index_tab_communication);
		eimRbtn.setVisibility(isShowCommunication? View.VISIBLE : View.GONE);
		
		eimBadgeView = (TextView) findViewById(R.id.index_eim_badge);
		// Reads the unread count once at start; after that it is refreshed only by the
		// unread-count broadcast.
		setEimBadge();
		
		tamRbtn = (TbcRadioButton) findViewById(R.id.index_tab_activities);
		tamRbtn.setVisibility(isShowTam? View.VISIBLE : View.GONE);
		

	}

	/**
	 * 初始化TAB容器
	 */
	private void setupIntent() {
		// 推荐
		Intent homeIntent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 沟通
		Intent eimIntent =new Intent(this, EimMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 活动
		Intent tamIntent = new Intent(this, TamMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 我的
		Intent meIntent = new Intent(this, MeMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// All four tabs are added even when a button is hidden, so every tag lookup in
		// onCheckedChanged finds a tab.
		tabHost = getTabHost();

		tabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.index_tab_home, homeIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_COMMUNICATION, R.string.index_tab_eim, eimIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_ACTIVITIES, R.string.index_tab_activities, tamIntent));
		tabHost.addTab(buildTabSpec(TAB_TAG_USER, R.string.index_tab_user, meIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), null).setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.index_tab_home:
			tabHost.setCurrentTabByTag(TAB_TAG_HOME);
			break;
		case R.id.index_tab_communication:
			// Records module entry for analytics before switching tabs; the home tab records
			// nothing.
			startEnterModule(AppCode.im_information_manager.name());
			
			tabHost.setCurrentTabByTag(TAB_TAG_COMMUNICATION);
			break;

		case R.id.index_tab_activities:
			startEnterModule(AppCode.tam_activity_manage.name());
			
			tabHost.setCurrentTabByTag(TAB_TAG_ACTIVITIES);
			break;

		case R.id.index_tab_user:
			startEnterModule(AppCode.app_me.name());
			tabHost.setCurrentTabByTag(TAB_TAG_USER);
			break;
		default:
			break;
		}
	}
	private void startEnterModule(String appCode){
		UmengUtil umengUtil = new UmengUtil(this);
		umengUtil.moduleEnterBegin(appCode);
	
	}

	private void addIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("action_unread_msg_count_changed");
		actions.add("index_open_im");
		actions.add("index_open_tam");
		// Registers this activity as the listener for the three action strings that onAction
		// handles.
		imServiceHelper.connect(this, actions, -1, this);
	}

	@Override
	public void onIMServiceConnected() {
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
		if (action.equals("action_unread_msg_count_changed")) {
			setEimBadge();
		} else if (action.equals("index_open_im")) {
			// Checking the button fires onCheckedChanged, which records the module entry and
			// selects the tab.
			eimRbtn.setChecked(true);
		} else if (action.equals("index_open_tam")) {
			tamRbtn.setChecked(true);
		}
	}

	private void setEimBadge() {
		// Does nothing while the chat tab is hidden, so the badge keeps the visibility set in the
		// layout.
		if (isShowCommunication) {
			EimDao eimDao = new EimDao();
			int unReadCount = eimDao.getTotalUnReadMsgCount();
			if (unReadCount == 0) {
				eimBadgeView.setVisibility(View.INVISIBLE);
			} else {
				eimBadgeView.setVisibility(View.VISIBLE);
				// A count from 1 to 99 shows as digits (42 shows "42"); 100 or more shows an
				// ellipsis so the badge stays short.
				if (unReadCount < 100) {
					eimBadgeView.setText(unReadCount + "");
				} else {
					eimBadgeView.setText("···");
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only the key-down of Back is caught to show the quit dialog; every other event,
		// including the Back key-up, goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Utils.showQuitDialog(this);
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// eim
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}
}
