/*
 * One screen class runs in two modes, chosen by the sign_info extra. Without it, the screen loads
 * the activity's launched sign-in rounds into a plain list. With it, the screen shows that round's
 * per-user results through TamSignDetailsAdapter in a TbcListView. Tapping a round starts a new
 * instance of this same class with the round attached, so the list and the details sit as separate
 * back-stack entries.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamSignDetailsAdapter;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到管理：列出活动发起过的签到；点击一次签到，以 "sign_info" 打开本页显示该次的签到结果。
 */
public class TamSignManageActivity extends BaseActivity {

	/**
	 * Starts empty so the adapter can count before the load. LoadSignListTask replaces the whole
	 * list on the UI thread.
	 */
	private List<LaunchSignInfo> signList = new ArrayList<LaunchSignInfo>();

	/**
	 * Reads the outer signList on each call, so swapping the list and calling notifyDataSetChanged
	 * refreshes the rows.
	 */
	private SignListAdapter adapter = new SignListAdapter();

	private TextView emptyTv;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tam_sign_manage);
		initFinishBtn(R.id.tam_sign_manage_return_btn);
		// Both modes use this status text view.
		emptyTv = (TextView) findViewById(R.id.tam_all_activity_list_empty);
		View emptyView = findViewById(R.id.tam_sign_manage_empty_layout);
		// Present only when the list mode started this screen; its absence selects list mode.
		LaunchSignInfo signInfo = (LaunchSignInfo) getIntent().getSerializableExtra("sign_info");
		if (signInfo != null) {
			initSignDetails(signInfo, emptyView);
		} else {
			initSignList(emptyView);
		}
	}

	/**
	 * 一次签到的签到结果
	 */
	private void initSignDetails(LaunchSignInfo signInfo, View emptyView) {
		((TextView) findViewById(R.id.tam_sign_manage_title)).setText("签到结果");
		// The round list and the details list share this layout, so one is hidden and the other
		// shown.
		findViewById(R.id.tam_sign_manage_lv).setVisibility(View.GONE);
		TbcListView detailsLv = (TbcListView) findViewById(R.id.tam_sign_details_lv);
		detailsLv.setVisibility(View.VISIBLE);
		// 适配器在构造时读取空视图，须先设置
		detailsLv.setEmptyView(emptyView);
		TamSignDetailsAdapter detailsAdapter = new TamSignDetailsAdapter(detailsLv, signInfo, this);
		detailsLv.setAdapter(detailsAdapter);
		detailsAdapter.updateData(true);
	}

	/**
	 * 活动发起过的签到列表
	 */
	private void initSignList(View emptyView) {
		// Read once, then captured by the click handler and passed to the task.
		final String activityId = getIntent().getStringExtra("activityId");
		ListView signLv = (ListView) findViewById(R.id.tam_sign_manage_lv);
		signLv.setEmptyView(emptyView);
		signLv.setAdapter(adapter);
		signLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LaunchSignInfo info = signList.get(position);
				// Fills the round's activity id from this screen's extra only when the service
				// left it empty, so the details screen receives the id inside the round.
				if (info.getActivityId() == null) {
					info.setActivityId(activityId);
				}
				Intent intent = new Intent(TamSignManageActivity.this, TamSignManageActivity.class);
				intent.putExtra("activityId", activityId);
				// The round is carried as a Serializable extra, so the details screen works on its
				// own copy rather than this list's object.
				intent.putExtra("sign_info", info);
				startActivity(intent);
			}
		});
		// Started after the adapter and listener are attached, so the result can be shown as soon
		// as it arrives.
		new LoadSignListTask().execute(activityId);
	}

	private class LoadSignListTask extends AsyncTask<String, Void, List<LaunchSignInfo>> {

		@Override
		protected void onPreExecute() {
			emptyTv.setText(R.string.tam_start_load_handler_hint);
		}

		@Override
		protected List<LaunchSignInfo> doInBackground(String... params) {
			try {
				TamService service = ServiceManager.getService(TamService.class);
				return service.listLaunchSignByActivityId(params[0]);
			} catch (Exception e) {
				LoggerUtils.error("获取活动签到列表失败，接口为：listLaunchSignByActivityId", e);
				// null tells onPostExecute that the call failed. The current list is then kept and
				// the failure text shown, whereas an empty list means no round was launched.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<LaunchSignInfo> result) {
			if (result == null) {
				emptyTv.setText(R.string.tam_load_failure_handler_hint);
				return;
			}
			// The text is set before the swap, so an empty result shows the not-yet-launched text.
			emptyTv.setText("尚未发起签到");
			signList = result;
			adapter.notifyDataSetChanged();
		}
	}

	private class SignListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return signList.size();
		}

		@Override
		public Object getItem(int position) {
			return signList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, matching the signList index used by the click
			// handler.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tam_sign_manage_item, parent, false);
			}
			LaunchSignInfo info = signList.get(position);
			TextView timeTv = (TextView) convertView.findViewById(R.id.tam_sign_manage_item_time);
			// A round with no launch time shows an empty time. Otherwise the time is
			// year-month-day with 24-hour hours and minutes. The state shows as the
			// ActivitySignState label, and an unknown state name is shown as it is.
			timeTv.setText(info.getCreateTime() == null ? ""
					: DateUtil.formatDate(info.getCreateTime(), "yyyy-MM-dd HH:mm"));
			((TextView) convertView.findViewById(R.id.tam_sign_manage_item_state)).setText(
					ActivitySignState.getLabel(info.getStatus()));
			return convertView;
		}
	}
}
