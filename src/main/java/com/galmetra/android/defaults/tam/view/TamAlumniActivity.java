/*
 * Shows the participant list of one activity. init reads the activity, manager and group ids from
 * the launching intent, then connects an IM service helper for two contact-load broadcasts. It
 * then builds the title, side bar and list, and starts a background fetch of the participants'
 * user ids. When the fetch ends, the ids go into the static userIdList and are passed to
 * EimUtil.getContactsByIds. On "contacts_load_achieve", onAction fills the list through the
 * adapter; on "contacts_load_failed", it closes the progress dialog and shows a message. The
 * search box and side bar both read the adapter's list, so they rely on initListview having
 * created it.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.ctrl.EimContactsAdapter;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 同学录页面
 *
 */
public class TamAlumniActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner{
	
	/**
	 * Shared by every instance of this page. onPostExecute of LoadAttendUsers sets it, and it is
	 * null when the fetch failed or once onPause has run.
	 */
	public static List<String> userIdList;
	
	private Context mContext=this;
	private String mPageName = getClass().getName();
	private TbcListView alumniLv;
	private EimContactsAdapter contactsAdapter;
	private TextView letterTv;
	private String activityId,managerIds,groupId;
	private boolean isManager;
	ImageLoader imageLoader= ImageLoader.getInstance();
	 /**
	  * Used as the "no match" result of alphaIndexer and also as the third argument to
	  * imServiceHelper.connect.
	  */
	 private static final int NOT_FIND=-1;
	 private IMServiceHelper imServiceHelper = new IMServiceHelper();
	 TbcProgressBar progress;
	 List<EimContacts> contactsList;

	 
	/*
	 * onresume
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	/*
	 * onpause
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		// The static id list is dropped each time the page leaves the foreground, and onResume
		// does not refill it.
		userIdList = null;
	}
	
	/**
	 * initData must run before initComponents, because initListview hands activityId, managerIds
	 * and groupId to the adapter and starts the fetch with activityId.
	 */
	public void init() {
		super.init();
		setContentView(R.layout.tam_alumni);
		initData();//初始化获取数据
		initComponents();//初始化请求网络组件
	}
	/**
	 * 初始化获取传递的数据
	 */
	private void initData(){
		activityId=this.getIntent().getStringExtra("activityId");
		managerIds = this.getIntent().getStringExtra("activity_charge_preson_id");
		groupId = this.getIntent().getStringExtra("activity_group_id");
		contactsList = new ArrayList<EimContacts>();
		initIMActions();
	}
	// 注册联系人加载结果的广播
	private void initIMActions() {
	    List<String> actions = new ArrayList<String>();
	    actions.add("contacts_load_achieve");
	    actions.add("contacts_load_failed");
	    // This activity is the listener, so the two registered actions arrive in onAction.
	    imServiceHelper.connect(this, actions, NOT_FIND, this);
	  }

	/**
	 * 初始化各个组件,包括标题栏，顶上searchlayout栏目和联系人listview
	 */
	private void initComponents(){
		initTitleView();
		initSideBar();
		initListview();
	}
	
	/**
	 * 初始化标题标题栏
	 */
	private void initTitleView(){
		this.initFinishBtn(R.id.return_btn);
		TextView title=(TextView)findViewById(R.id.tam_alumni_title);
		String previousType =this.getIntent().getStringExtra("previous_type_name");
		// A missing extra gives null, so the page then uses the plain alumni title with isManager
		// false.
		isManager = PreviousType.TamActionManageActivity.toString().equals(previousType);
		if(isManager) {
			title.setText(R.string.tam_alumni_manage);
		}
		else {
			title.setText(R.string.tam_alumni);
		}
		EditText searchEt=(EditText)findViewById(R.id.eim_alumni_et);
		searchEt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// The filter always runs over contactsList. That is the empty list from initData
				// until updataListvew replaces it with the adapter's list.
				contactsAdapter.updateListView(EimUtil.filterData(s.toString(), contactsList));
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				//text before the change
			}
			public void afterTextChanged(Editable s) {
				//text after the change
			}
		});
	}
	
	// 滚动延时
	  protected Handler handler = new Handler();
	  /**
	   * Hides the big letter bubble that the side bar shows while it is touched.
	   */
	  protected Runnable hideLetterTask=new Runnable(){
	    public void run() {
	      letterTv.setVisibility(View.GONE);
	    }
	  };
	  
	/**
	 * 初始化‘char’滚动的字母组件
	 */
	private void initSideBar(){
		letterTv = (TextView) findViewById(R.id.eim_letter_tv);
		SideBar contactsSideBar = (SideBar) findViewById(R.id.tam_alumni_sideBar);
		contactsSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				letterTv.setText(s);
			    letterTv.setVisibility(View.VISIBLE);
			    // Removing the pending hide before posting again restarts the one-second timer.
			    // For example, touches at 0 ms and 600 ms hide the bubble at 1600 ms, not at 1000
			    // ms.
			    handler.removeCallbacks(hideLetterTask);
			    handler.postDelayed(hideLetterTask,1000);
			    int position=alphaIndexer(s);
			    if(position!=NOT_FIND){
			    	alumniLv.setSelection(position);
			    }
			}
		});
	}
	//字母位置查询
	private int alphaIndexer(String s){
	    // Linear scan that returns the first row whose upper-cased pinyin starts with the touched
	    // letter. For example, "zhang" becomes "ZHANG" and matches "Z". A null list counts as size
	    // 0 and gives NOT_FIND.
	    List<EimContacts> currentList = contactsAdapter.getList();
	    int listSize = currentList!=null ? currentList.size() : 0;
	    for(int i=0;i<listSize;i++){
	      EimContacts contact=currentList.get(i);
	      String pinyin=contact.getPinyin().toUpperCase();
	      if(pinyin.startsWith(s)){
	        return i; 
	      }
	    }
	    return NOT_FIND;
	  }
	// 广播返回
	  @Override
	  public void onAction(String action, Intent intent,
	      BroadcastReceiver broadcastReceiver) {
		  // The strings must match those registered in initIMActions; any other action is ignored.
		  if(action.equals("contacts_load_achieve")) {
			  updataListvew();
		  }
		  else if(action.equals("contacts_load_failed")) {
			  dismissProgressDialog();
			  ActivityUtils.showShortMessage("加载失败");
		  }
	  }


	@Override
	public void onIMServiceConnected() {
		
	}

	// 隐藏加载框
	private void dismissProgressDialog(){
	    if(progress!=null && progress.isShowing()){
	      progress.dismiss();
	    }
	  }
	// 显示加载框
	private void showProgressDialog(){
		// A new bar is created on each call. It is kept in the field so that dismissProgressDialog
		// and the cancel listener can close it.
		progress = Utils.getProgressBar(TamAlumniActivity.this);
		progress.setMessage("请稍后...");
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progress.dismiss();
			}
		});
	}
	// 更新联系人列表
	 private void updataListvew(){
		    dismissProgressDialog();
		   	// The adapter is attached here, only after a successful load. The list has no adapter
		   	// before that, even though alphaIndexer and the search box already use it.
		   	alumniLv.setAdapter(contactsAdapter);
		    contactsAdapter.updateData(true);
		    contactsAdapter.setContacts(true);
		    // The loaded list is copied so that later searches filter the full contact set.
		    contactsList = contactsAdapter.getList();
		  }
	/**
	 * 初始化listview，主要参数包括参与该活动所有人id列表
	 */
	 private void initListview(){
		alumniLv=(TbcListView)findViewById(R.id.tam_alumni_lv);
		contactsAdapter = new EimContactsAdapter(alumniLv, imageLoader, this,mContext,activityId,managerIds,groupId);
	    showProgressDialog();
	  	new LoadAttendUsers().execute(activityId);
	}
	/**
	 * 异步任务，获取参与活动人员id
	 */
	private class LoadAttendUsers extends AsyncTask<String,Void,List<String>>{
		@Override
		protected List<String> doInBackground(String... params) {
			// Stays null when the service call throws; onPostExecute then passes null on to
			// userIdList and getContactsByIds.
			List<String> attendUserIds = null;
			try {
				TamService tamService=ServiceManager.getService(TamService.class);
				attendUserIds=tamService.listAttendUserIdByActivtityId(params[0]);
			} catch (Exception e) {
				LoggerUtils.error("获取所有活动参与人的用户Id失败，接口为：listAttendUserIdByActivtityId",e);
			}
			return attendUserIds;
		}

		@Override
		protected void onPostExecute(List<String> userIds) {
			super.onPostExecute(userIds);
			EimUtil eimUtil = new EimUtil();
			userIdList=userIds;
			eimUtil.getContactsByIds(userIds);
		}
	}
	/**
	 * ondestroy,缓存清除
	 */
	@Override
	protected void onDestroy() {
	    //清除缓存
	    imageLoader.clearMemoryCache();
	    // Pairs with connect in initIMActions and runs before super.onDestroy.
	    imServiceHelper.disconnect(this);
	    super.onDestroy();
	}
	
}
