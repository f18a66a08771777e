/*
 * Lets the user pick contacts from a letter-indexed list and then either opens a one-to-one chat,
 * asks the server to create a group, or asks it to add members to an existing group. Intent extras
 * supply the current chat, the owner id and the members already in the group. Contacts come from
 * local storage through EimUtil, or arrive later through the contacts_load_achieve action. The OK
 * button turns the adapter's selection into member ids, sends a group request over the socket and
 * shows a loading dialog. The server's reply reaches onAction, where a notify message is saved and
 * the result is either returned to the caller or opened as a new chat.
 */
package com.galmetra.android.defaults.eim.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.CustomDialog;
import com.galmetra.android.defaults.common.view.SideBar;
import com.galmetra.android.defaults.eim.ctrl.EimContactsAdapter;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.model.enums.SearchResult;
import com.galmetra.android.defaults.eim.service.IMGroupManager;
import com.galmetra.android.defaults.eim.service.IMHeartBeatManager;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.ApplicationConstants;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the IMServiceHelper listener so that the actions registered in addIMService are
 * delivered to onAction.
 */
public class EimSelectContactsActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {

	/**
	 * Marks "not found" for the results of alphaIndexer and updateItemSelectState, and is also
	 * passed as the third argument to imServiceHelper.connect.
	 */
	private static final int NOT_FIND = -1;
	/**
	 * Set in initDatas. onDestroy clears it only while it still points at the instance being
	 * destroyed, so an older instance going away does not clear a newer one's reference.
	 */
	public static EimSelectContactsActivity eimSelectContactsActivity;
	private EimContactsAdapter contactsAdapter;
	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	private List<EimContacts> contactsList;
	private TbcListView contactsListview;
	private TextView letterTv;
	private CustomDialog loadingDialog = null;
	private EditText searchEt = null;
	public static TextView okBtn;
	/**
	 * Stays null when the joined_members extra is absent, and is handed to the adapter in
	 * updataListview.
	 */
	private List<EimContacts> joinedGroupMembers = null;
	/**
	 * Reset on every OK click and then read by twoUserChat, initOtherGroupMembers and the join
	 * result intent.
	 */
	private List<EimContacts> selectedContactsList = null;
	/**
	 * Reused across clicks and cleared by initOtherGroupMembers. The same ids go into the
	 * GroupRequest and into the saved join notice.
	 */
	private List<String> otherGroupMemberIds = new ArrayList<String>();
	/**
	 * Kept from sending until the server replies, because createGroupBack fills in the group id
	 * and name and saveJoinMsg builds the message from it.
	 */
	private GroupRequest groupRequest = null;
	/**
	 * Chat this screen was opened from. Its entity type picks the OK path, and it is changed and
	 * returned as the activity result.
	 */
	private EimRecentChatInfo eimMainChatInfo = null;
	private String ownerId = null;
	private EimDao eimDao;
	/**
	 * Filled when the local load returns a non-empty list and set back to null in onPause.
	 */
	public static List<EimContacts> allContacts;
	/** 图片异步加载 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private EimUtil eimUtil;
	TbcProgressBar progress;
	
	//友盟分析
	private Context mContext = this;
	/**
	 * The runtime class name serves as the page name for the analytics start and end calls.
	 */
	private String mPageName = getClass().getName();

	@Override
	public void init() {
		// The layout must be set before initComponents looks up views. initDatas runs first
		// because it creates eimUtil, loadingDialog and eimDao, which the later steps use.
		setContentView(R.layout.eim_select_contacts);
		initDatas();
		initComponents();
	}
	
	private void initDatas() {
		eimSelectContactsActivity = this;
		eimMainChatInfo = (EimRecentChatInfo) getIntent().getSerializableExtra("recent_info");
		ownerId = getIntent().getStringExtra("owner_id");
		String joinedGroupMembersStr = getIntent().getStringExtra("joined_members");
		if (joinedGroupMembersStr != null) {
			Type type = new TypeToken<List<EimContacts>>() {
			}.getType();
			// The TypeToken gives JsonUtil the generic list type, so the JSON array is parsed into
			// EimContacts elements.
			joinedGroupMembers = (List) JsonUtil.toObject(joinedGroupMembersStr, type);
		}
		// Registers for the broadcast actions before any request can be sent, so server replies
		// and contact-load results can reach onAction.
		addIMService();
		loadingDialog = new CustomDialog(this, R.layout.eim_load_dialog);
		eimDao = new EimDao();
		contactsList = new ArrayList<EimContacts>();
		eimUtil = new EimUtil();
	}

	private void addIMService() {
		List<String> actions = new ArrayList<String>();
		actions.add("com.galmetra.chat.action.create.group.back");
		actions.add("com.galmetra.chat.action.join.group.back");
		actions.add("com.galmetra.chat.action.update.net.state");
		actions.add("contacts_load_achieve");
		actions.add("contacts_load_failed");
		imServiceHelper.connect(this, actions, NOT_FIND, this);
	}

	/**
	 * Left empty: nothing on this screen waits for the connection.
	 */
	@Override
	public void onIMServiceConnected() {

	}

	private void initComponents() {
		initTitleView();
		initSideBar();
		initListview();
	}

	private void initTitleView() {
		TextView cancelBtn = (TextView) findViewById(R.id.eim_select_contacts_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okBtn = (TextView) findViewById(R.id.eim_select_contacts_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClickOkBtn();
			}
		});
		searchEt = (EditText) findViewById(R.id.eim_select_contacts_et);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters contactsList on every keystroke. Until updataListview replaces it with
				// the adapter's list, it is the empty list created in initListview.
				contactsAdapter.updateListView(EimUtil.filterData(s.toString(), contactsList));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initListview() {
		contactsList = new ArrayList<EimContacts>();
		contactsListview = (TbcListView) findViewById(R.id.eim_select_contacts_lv);
		contactsListview.setPullDownRefreshAble(false);
		// The header is added here, before updataListview calls setAdapter, since a ListView
		// expects headers to be added before its adapter is set.
		contactsListview.addHeaderView(getHeadView());
		contactsAdapter = new EimContactsAdapter(contactsListview, imageLoader, this, mContext, "", "","");
		// While a full contact load is already running, this only prepares the progress bar and
		// waits for the contacts_load_achieve action. Otherwise it reads the local store first.
		if (EimUtil.isAllContactsLoading) {
			progress = Utils.getProgressBar(this);
			progress.setMessage("请稍候...");
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progress.dismiss();
				}
			});
		} else {
			progress = Utils.getProgressBar(this);
			progress.setMessage("请稍候...");
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progress.dismiss();
				}
			});
			// 从本地查询列表，失败时重新获取
			eimUtil.getAllContactsFromLocalRunnable(new EimUtil.OnLoadCompleted() {
				@Override
				public void onLoadSuccess(List<EimContacts> contactsList) {
					// An empty result is treated like no data: the progress bar stays up and the
					// list is not filled here.
					if (ListUtil.isNotEmptyList(contactsList)) {
						progress.dismiss();
						allContacts = contactsList;
						updataListview();
					}
				}

				@Override
				public void onLoadFailed() {
					// Falls back to EimUtil's full reload. This screen fills the list only from
					// onLoadSuccess or from the contacts_load_achieve action.
					eimUtil.getAllContacts();
				}
			});
		}
	}

	/**
	 * setGroupMembers runs before updateData so the adapter has the joined members when it
	 * rebuilds. contactsList is then taken from the adapter, so search filtering and alphaIndexer
	 * work on the same list that is shown.
	 */
	private void updataListview() {
		contactsListview.setAdapter(contactsAdapter);
		contactsAdapter.setGroupMembers(joinedGroupMembers);
		contactsAdapter.updateData(true);
		contactsAdapter.setContacts(false);
		contactsList = contactsAdapter.getList();
	}


	private View getHeadView() {
		View headView = ApplicationContext.INFLATER.inflate(R.layout.eim_group_item, null);
		LinearLayout groupLayout = (LinearLayout) headView.findViewById(R.id.eim_group_item_group_layout);
		groupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSelectGroupActivity(ChatType.group.name());
			}
		});
		LinearLayout tmpGroupLayout = (LinearLayout) headView.findViewById(R.id.eim_group_item_tmp_group_layout);
		tmpGroupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSelectGroupActivity(ChatType.tmp_group.name());
			}
		});
		return headView;
	}

	/**
	 * Started without a request code, so no result comes back to this screen.
	 */
	private void openSelectGroupActivity(String groupType) {
		Intent intent = new Intent();
		intent.putExtra("GROUP_TYPE", groupType);
		intent.setClass(EimSelectContactsActivity.this, EimSelectGroupActivity.class);
		startActivity(intent);
	}

	private void initSideBar() {
		letterTv = (TextView) findViewById(R.id.eim_letter_tv);
		SideBar contactsSideBar = (SideBar) findViewById(R.id.eim_contacts_sideBar);
		contactsSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				letterTv.setText(letter);
				letterTv.setVisibility(View.VISIBLE);
				// Removing the pending task before posting again restarts the timer. The letter
				// stays visible while the finger keeps moving and hides one second after the last
				// change.
				handler.removeCallbacks(hideLetterTask);
				handler.postDelayed(hideLetterTask, 1000);
				int position = alphaIndexer(letter);
				if (position != NOT_FIND) {
					// List positions count the header rows. For example, a match at index 0 with
					// one header selects position 1.
					contactsListview.setSelection(position + contactsListview.getHeaderViewsCount());
				}
			}
		});
	}

	protected Handler handler = new Handler();
	protected Runnable hideLetterTask = new Runnable() {
		@Override
		public void run() {
			letterTv.setVisibility(View.GONE);
		}
	};

	/**
	 * Scans linearly for the first contact whose upper-cased pinyin starts with key. For pinyin
	 * ["an", "bo", "bai"] and key "B", it returns 1. A null list gives zero iterations and
	 * NOT_FIND, and a lower-case key never matches.
	 */
	private int alphaIndexer(String key) {
		List<EimContacts> currentList = contactsAdapter.getList();
		for (int i = 0; i < (currentList != null ? currentList.size() : 0); i++) {
			String py = currentList.get(i).getPinyin().toUpperCase();
			if (py.startsWith(key)) {
				return i;
			}
		}
		return NOT_FIND;
	}

	/**
	 * Empty selection just closes the screen. With no entity type, two or more picks create a
	 * group of only the picked users, and one pick opens a direct chat. From a user chat, the peer
	 * plus the picks form a new group. Any other entity type adds the picks to the existing group.
	 */
	private void handleClickOkBtn() {
		selectedContactsList = contactsAdapter.getSelectedGroupMembers();
		if (selectedContactsList == null || selectedContactsList.size() == 0) {
			finish();
		} else {
			if (StringUtils.isBlank(eimMainChatInfo.getEntityType())) {
				if (selectedContactsList.size() >= 2) {
					initOtherGroupMembers(false);
					createGroupTask();
				} else {
					twoUserChat();
				}
			} else {
				if (ChatType.user.toString().equals(eimMainChatInfo.getEntityType())) {
					initOtherGroupMembers(true);
					createGroupTask();
				} else {
					initOtherGroupMembers(false);
					joinGroup();
				}
			}
		}
	}

	/**
	 * When offline, only a message is shown and no request is sent. Otherwise code 9 is sent with
	 * the member ids, and the loading dialog stays until a reply or a net-state action dismisses
	 * it.
	 */
	private void createGroupTask() {
		if (IMHeartBeatManager.instance().isNetState()) {
			groupRequest = new GroupRequest(otherGroupMemberIds);
			SocketManager.instance().sendMessage(9, groupRequest);
			loadingDialog.show();
		} else {
			ActivityUtils.showShortMessage(R.string.check_net);
		}
	}

	/**
	 * With joinOrStart true, the current chat's peer goes first. For example, chatting with A and
	 * picking B and C gives [A, B, C].
	 */
	private void initOtherGroupMembers(boolean joinOrStart) {
		otherGroupMemberIds.clear();
		if (joinOrStart) {
			otherGroupMemberIds.add(eimMainChatInfo.getEntityId());
		}
		for (EimContacts contacts : selectedContactsList) {
			otherGroupMemberIds.add(contacts.getUserId());
		}
	}

	/**
	 * Only the first selected contact is used; this path is reached only when exactly one is
	 * selected.
	 */
	private void twoUserChat() {
		EimRecentChatInfo newRecent = new EimRecentChatInfo(selectedContactsList.get(0));
		EimUtil.openMessageActivity(this, PreviousType.EimSelectContactsActivity.toString(), newRecent);
		finish();
	}

	/**
	 * Sends code 11 with the group id, new member ids, owner and group name. The loading dialog is
	 * dismissed by the join reply or a net-state action.
	 */
	private void joinGroup() {
		groupRequest = new GroupRequest();
		groupRequest.setGroupId(eimMainChatInfo.getEntityId());
		groupRequest.setUserIds(otherGroupMemberIds);
		groupRequest.setOwnerId(ownerId);
		groupRequest.setGroupName(eimMainChatInfo.getName());
		groupRequest.setOperateTime(new Date());
		SocketManager.instance().sendMessage(11, groupRequest);
		loadingDialog.show();
	}

	@Override
	public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
		// Compares action strings in turn; any action not listed here is ignored.
		if (action.equals("com.galmetra.chat.action.create.group.back")) {
			createGroupBack(intent);
		} else if (action.equals("com.galmetra.chat.action.join.group.back")) {
			handleJoinGroupBack(intent);
		} else if (action.equals("com.galmetra.chat.action.update.net.state")) {
			// Every net-state update closes a showing loading dialog and shows the check-network
			// message.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			ActivityUtils.showShortMessage(R.string.check_net);
		}else if (action.equals("contacts_load_achieve")) {
			if(progress != null){
				progress.dismiss();
			}
			updataListview();
		}else if (action.equals("contacts_load_failed")) {
			if(progress != null){
				progress.dismiss();
			}
		}
	}

	/**
	 * On an error response, the body is shown and the screen stays open. On success, the notice is
	 * saved, the chat's last content and time are updated, and the chat info plus the selected
	 * members as JSON are returned to the caller.
	 */
	private void handleJoinGroupBack(Intent intent) {
		loadingDialog.dismiss();
		String responseStr = intent.getStringExtra("response");
		EimRequestResponse responseMsg = (EimRequestResponse) JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			ActivityUtils.showLongMessage(responseMsg.getBody());
		} else {
			EimMessage joinMsg = saveJoinMsg();
			eimMainChatInfo.setLastContent(joinMsg.getMsgContent());
			eimMainChatInfo.setLastTime(new Date());
			Intent resultIntent = new Intent(EimSelectContactsActivity.this, EimChatDetailActivity.class);
			resultIntent.putExtra("recent_info", eimMainChatInfo);
			resultIntent.putExtra("selected_members", JsonUtil.toJson(selectedContactsList));
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	private void createGroupBack(Intent intent) {
		loadingDialog.dismiss();
		String responseStr = intent.getStringExtra("response");
		EimRequestResponse responseMsg = (EimRequestResponse) JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			ActivityUtils.showLongMessage(responseMsg.getBody());
		} else {
			// The new group's name is a string resource formatted with the current user's name.
			String groupName = ResourcesUtils.getString(R.string.group_name, ApplicationContext.getUser()
					.getUserName());
			String groupId = responseMsg.getBody();
			// The group id comes from the response body. It is stored in groupRequest before
			// saveJoinMsg, because the message is built from the request.
			groupRequest.setGroupId(groupId);
			groupRequest.setGroupName(groupName);
			EimMessage joinMsg = saveJoinMsg();
			// When started from a one-to-one chat, the caller's chat info is turned into a
			// tmp_group entry and returned as the result. Otherwise a new chat screen is opened
			// for the group.
			if (ChatType.user.toString().equals(eimMainChatInfo.getEntityType())) {
				eimMainChatInfo.setEntityId(groupId);
				eimMainChatInfo.setEntityType(ChatType.tmp_group.toString());
				eimMainChatInfo.setName(groupName);
				eimMainChatInfo.setLastContent(joinMsg.getMsgContent());
				eimMainChatInfo.setLastTime(new Date());
				Intent resultIntent = new Intent(this, EimChatDetailActivity.class);
				resultIntent.putExtra("recent_info", eimMainChatInfo);
				setResult(RESULT_OK, resultIntent);
			} else {
				EimRecentChatInfo newRecent = new EimRecentChatInfo();
				newRecent.setEntityId(groupId);
				newRecent.setEntityType(groupRequest.getGroupType());
				newRecent.setName(groupName);
				newRecent.setLastTime(new Date());
				newRecent.setLastContent(joinMsg.getMsgContent());
				EimUtil.openMessageActivity(this, PreviousType.EimSelectContactsActivity.toString(), newRecent);
			}
			// Registers the group with IMGroupManager and broadcasts it as JSON under the
			// add.group action before closing.
			EimGroup newGroup = new EimGroup(groupRequest);
			IMGroupManager.instance().addGroup(newGroup);
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.add.group",
					JsonUtil.toJson(newGroup));
			finish();
		}
	}

	/**
	 * Requires groupRequest to be set. The notify message's content combines the current user's
	 * name with the formatted member ids, and it is stored through eimDao.
	 */
	private EimMessage saveJoinMsg() {
		EimMessage joinMsg = new EimMessage(groupRequest);
		String joinInfo = EimUtil.getUserIds(otherGroupMemberIds);
		joinMsg.setMsgContent(ResourcesUtils.getString(R.string.join_member, ApplicationContext.getUser()
				.getUserName(), joinInfo));
		joinMsg.setMsgType(MsgType.notify.toString());
		eimDao.saveMessage(joinMsg);
		return joinMsg;
	}

	/**
	 * Toggles the selection of the matching user id in the adapter and scrolls to the position it
	 * returns, used without a header offset.
	 */
	private void handleSearchResult(Intent data) {
		String dataStr = data.getStringExtra("selected_member");
		SearchResult searchResult = (SearchResult) JsonUtil.toObject(dataStr, SearchResult.class);
		int pos = contactsAdapter.updateItemSelectState(searchResult.getUserId());
		if (pos != NOT_FIND) {
			contactsListview.setSelection(pos);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with RESULT_OK is handled; a null data intent is ignored.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			if (data != null) {
				handleSearchResult(data);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases cached images, unregisters the broadcast actions and resets the shared contacts
		// list before clearing the static references.
		imageLoader.clearMemoryCache();
		imServiceHelper.disconnect(this);
		ApplicationConstants.resetContactsList();
		if (eimSelectContactsActivity == this) {
			eimSelectContactsActivity = null;
			okBtn = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		// Shared contacts are dropped on every pause, not only when the screen finishes.
		allContacts = null;
	}

}
