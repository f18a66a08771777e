/*
 * Backs the sign-in details list for one sign event. loadData asks TamSignManageService for the
 * event's results and fills each user's name and face URL from local contacts. Around that call it
 * posts messages 0 and 1 to the handler, which changes the empty-view text. A header inflated in
 * the constructor shows the signed and total counts, and updateMainView refreshes them from the
 * last loaded list. Rows are drawn according to the event status read at construction; in SIGN_END
 * their checkboxes edit each user's sign flag and batchSubmitList, which callers read through
 * getBatchSubmitList.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class TamSignDetailsAdapter extends BaseListViewAdapter<UserSignInfo> {
	private LaunchSignInfo launchSignInfo = null;

	private View view;

	/**
	 * Starts empty and keeps its last value when a load throws or the service returns null, so the
	 * page and header then show the earlier rows.
	 */
	private List<UserSignInfo> requestNetWorkList = new ArrayList<UserSignInfo>();

	/**
	 * Read once from the constructor argument; reloads replace launchSignInfo but not this, so row
	 * layout follows the status the screen opened with.
	 */
	private String activitySignState;

	private List<UserSignInfo> batchSubmitList = new ArrayList<UserSignInfo>();

	/**
	 * Only stages entries to drop from batchSubmitList during a single checkbox event; it is
	 * cleared after each such pass.
	 */
	private List<UserSignInfo> removeBatchSubmitList = new ArrayList<UserSignInfo>();

	private TextView textView;

	private Activity activity;

	public TamSignDetailsAdapter(TbcListView listView,
			LaunchSignInfo signInfo, Activity activity) {
		super(listView);
		// The list must already have an empty view that contains this TextView, because
		// getEmptyView is dereferenced at once.
		textView = (TextView) this.listView.getEmptyView().findViewById(R.id.tam_all_activity_list_empty);
		launchSignInfo = signInfo;
		activitySignState = signInfo.getStatus();
		this.activity = activity;
		initView();
		listView.addHeaderView(view);
	}

	public List<UserSignInfo> getBatchSubmitList() {
		return batchSubmitList;
	}

	public void setBatchSubmitList(List<UserSignInfo> batchSubmitList) {
		this.batchSubmitList = batchSubmitList;
	}

	private void initView() {
		view = LayoutInflater.from(ApplicationCache.context).inflate(
				R.layout.tam_sign_name_top_view, null);

	}

	@Override
	public Page loadData(Page page) {
		// Messages are handled on the handler's thread, so the loading hint appears while the
		// service call runs.
		handler.sendEmptyMessage(0);
		try {
			TamSignManageService service = ServiceManager.getService(TamSignManageService.class);
			LaunchSignInfo signResults = service.loadSignResults(
					launchSignInfo.getActivityId(),
					launchSignInfo.getSignId());
			if (signResults != null) {
				launchSignInfo = signResults;
				requestNetWorkList = launchSignInfo.getUserSignList();
				if (!ListUtil.isEmptyList(requestNetWorkList)) {
					// Only non-empty lists are enriched; a null user list from the server goes
					// straight to setRows, and initTopData skips it.
					requestNetWorkList = loadIconAndName(requestNetWorkList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after every load, whether it worked or not, so the empty view ends with this text;
		// that text is seen only when no rows came back.
		handler.sendEmptyMessage(1);
		page.setRows(requestNetWorkList);
		return page;
	}

	/**
	 * Built without a Looper, so it handles messages on the thread that constructs the adapter; it
	 * acts only on codes 0 and 1.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				textView.setText(R.string.tam_start_load_handler_hint); 
			} else if (msg.what == 1) {
				textView.setText(R.string.tam_load_failure_handler_hint);
			}
		}
	};

	protected void updateMainView(Message message) {
		initTopData();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final UserSignInfo signUserInfo = itemList.get(position);
		// convertView is not reused: each call inflates and binds a fresh row, so listeners are
		// attached anew every time.
		View itemView = LayoutInflater.from(ApplicationCache.context).inflate(
				R.layout.tam_sign_name_item, null);
		initView(itemView, signUserInfo);
		return itemView;
	}

	private void initView(View view, final UserSignInfo signUserInfo) {
		RoundImageView imageView = (RoundImageView) view
				.findViewById(R.id.tam_sign_name_item_icon);
		TextView nameTextview = (TextView) view
				.findViewById(R.id.tam_sign_name_user);
		TextView signTimeTextview = (TextView) view
				.findViewById(R.id.tam_sign_name_sign_time);
		CheckBox isPassCheckBox = (CheckBox) view
				.findViewById(R.id.tam_sign_name_is_pass_checkbox);
		TextView filedTextview = (TextView) view
				.findViewById(R.id.tam_sign_filed);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.tam_sign_icon_and_name);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EimUtil.openContactsInfoActivity(activity,
						signUserInfo.getUserId(), signUserInfo.getUserName(),
						"", "");
			}
		});
		if (signUserInfo.getFaceUrl() != null) {
			ImageCache.loadImg(signUserInfo.getFaceUrl(),
					imageView, R.drawable.user_photo_default_img);
		}
		nameTextview.setText(signUserInfo.getUserName());
		if (signUserInfo.getCreateTime() != null) {
			signTimeTextview.setText(DateUtil.formatDate(
					signUserInfo.getCreateTime(), "HH:mm"));
		} else {
			signTimeTextview.setText("");
		}
		// The checked state is set before initStateSet attaches the listener, so binding a row
		// does not count as a toggle.
		isPassCheckBox.setChecked(signUserInfo.getSignSuccess());
		initStateSet(isPassCheckBox, filedTextview, signUserInfo);

	}

	private void initStateSet(CheckBox isPassCheckBox, TextView filedTextview,
			UserSignInfo signUserInfo) {
		// SIGN_ING shows a success or incomplete badge, SIGN_END shows the editable checkbox, and
		// SIGN_FILED shows a label that gets the fixed text only for failed users. Any other
		// status leaves the layout defaults.
		if (activitySignState.equals(ActivitySignState.SIGN_ING.name())) {
			isPassCheckBox.setVisibility(View.GONE);
			filedTextview.setVisibility(View.VISIBLE);
			if (signUserInfo.getSignSuccess()) {
				filedTextview
						.setBackgroundResource(R.drawable.tam_sign_succeed);
			} else {
				filedTextview
						.setBackgroundResource(R.drawable.tam_no_complete_sign);
			}
		} else if (activitySignState.equals(ActivitySignState.SIGN_END.name())) {
			isPassCheckBox.setVisibility(View.VISIBLE);
			filedTextview.setVisibility(View.GONE);
		} else if (activitySignState.equals(ActivitySignState.SIGN_FILED
				.name())) {
			isPassCheckBox.setVisibility(View.GONE);
			filedTextview.setVisibility(View.VISIBLE);
			if (!signUserInfo.getSignSuccess()) {
				filedTextview.setText("缺勤");
				filedTextview.setBackgroundResource(R.color.white);
			}
		}
		initCheckBox(isPassCheckBox, signUserInfo);
	}

	private void initCheckBox(CheckBox isPassCheckBox,
			final UserSignInfo signUserInfo) {
		isPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				signUserInfo.setSignSuccess(isChecked);
				// Toggling an unlisted user adds it; toggling a listed one (matched by user id)
				// stages it for removal. Example: with [A], toggling B finds a different id and B
				// absent, adds B, and returns early, which skips the cleanup and gives [A, B].
				// Toggling A next stages A at index 0, and index 1 adds nothing because A is still
				// present. removeAll then leaves [B].
				if (batchSubmitList.size() != 0) {
					for (int i = 0; i < batchSubmitList.size(); i++) {
						UserSignInfo userInfos = batchSubmitList.get(i);
						if (userInfos.getUserId().equals(
								signUserInfo.getUserId())) {
							if (!removeBatchSubmitList.contains(signUserInfo)) {
								removeBatchSubmitList.add(signUserInfo);
							}
						} else {
							if (!batchSubmitList.contains(signUserInfo)) {
								batchSubmitList.add(signUserInfo);
								return;
							}
						}
					}
				} else {
					batchSubmitList.add(signUserInfo);
				}
				batchSubmitList.removeAll(removeBatchSubmitList);
				removeBatchSubmitList.clear();
			}
		});
	}

	private void initTopData() {
		if (requestNetWorkList != null) {
			// Counts signSuccess over the loaded rows, including flags edited through checkboxes;
			// for example, 5 rows with 3 successes pass 3 and 5 to the format string.
			int personSum = requestNetWorkList.size();
			int signCount = 0;
			for (int i = 0; i < requestNetWorkList.size(); i++) {
				if (requestNetWorkList.get(i).getSignSuccess()) {
					signCount += 1;
				}
			}
			if (signCount >= personSum) {
				signCount = personSum;
			}
			TextView personNumber = (TextView) view
					.findViewById(R.id.tam_sign_person_number);
			personNumber.setText(ResourcesUtils.getString(
					R.string.tam_sign_signCount_and_personSum, signCount,
					personSum));
		}
	}
	
	/**
	 * Changes and returns the same list. One EimDao query fetches contacts for all ids, and each
	 * row then takes its name and face URL from every contact with a matching id. The last match
	 * wins, and rows with no local contact keep the server values.
	 */
	private List<UserSignInfo> loadIconAndName(
			List<UserSignInfo> requestNetWorkList) {
		List<String> userList = new ArrayList<String>();
		for (int i = 0; i < requestNetWorkList.size(); i++) {
			userList.add(requestNetWorkList.get(i).getUserId());
		}
		if (userList.size() != 0) {
			EimDao eimViewDao = new EimDao();
			List<EimContacts> eimUserList = eimViewDao
					.getContactsByUserIds(userList);
			for (int i = 0; i < requestNetWorkList.size(); i++) {
				for (int j = 0; j < eimUserList.size(); j++) {
					if (requestNetWorkList.get(i).getUserId()
							.equals(eimUserList.get(j).getUserId())) {
						requestNetWorkList.get(i).setUserName(
								eimUserList.get(j).getUserName());
						requestNetWorkList.get(i).setFaceUrl(
								eimUserList.get(j).getFaceUrl());
					}
				}
			}
		}
		return requestNetWorkList;
	}

}
