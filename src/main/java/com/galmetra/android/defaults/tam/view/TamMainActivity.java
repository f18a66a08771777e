/*
 * Lists the current user's offline activities, loaded once from TamService on an AsyncTask.
 * Tapping a row opens the manage screen when the user is one of the activity's charge persons, and
 * the my-activity screen otherwise. activityList is shared by the adapter and the click handler,
 * and onPostExecute swaps it on the UI thread. emptyTv shows the loading, failure or no-activity
 * text.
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
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下活动：当前用户的活动列表。负责人打开活动管理页，其他人打开我的活动页。
 */
public class TamMainActivity extends BaseActivity {

	/**
	 * Starts as an empty list, not null, so the adapter can report 0 rows before loading ends. A
	 * load replaces the whole list rather than adding to it.
	 */
	private List<ActivityInfo> activityList = new ArrayList<ActivityInfo>();

	/**
	 * The inner adapter reads the outer activityList on every call, so swapping the list and
	 * calling notifyDataSetChanged is enough to redraw.
	 */
	private ActivityListAdapter adapter = new ActivityListAdapter();

	private TextView emptyTv;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tam_main);
		HomeClassTitleUtil.useIdShowTitle(this, R.id.tam_main_title);
		emptyTv = (TextView) findViewById(R.id.tam_all_activity_list_empty);
		ListView listView = (ListView) findViewById(R.id.tam_main_lv);
		// ListView shows this layout whenever the adapter reports 0 rows, including while loading
		// and after a failure.
		listView.setEmptyView(findViewById(R.id.tam_main_empty_layout));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equals the activityList index because getCount and getView read the
				// same list.
				openActivity(activityList.get(position));
			}
		});
		// Started last, after the adapter and listener are in place, so the result can be shown as
		// soon as it arrives.
		new LoadActivitiesTask().execute(ApplicationContext.getUserId());
	}

	/**
	 * 当前用户在负责人ID（逗号分隔）之中时为负责人
	 */
	static boolean isChargePerson(String chargePersonIds, String userId) {
		// A null on either side means the user is not in charge. For example, ids "u1, u2" with
		// user "u2" split into "u1" and " u2"; the trimmed second part matches, so the result is
		// true, while user "u" matches nothing and gets false.
		if (chargePersonIds == null || userId == null) {
			return false;
		}
		for (String id : chargePersonIds.split(",")) {
			if (userId.equals(id.trim())) {
				return true;
			}
		}
		return false;
	}

	private void openActivity(ActivityInfo info) {
		boolean isManager = isChargePerson(info.getChargePersonid(), ApplicationContext.getUserId());
		// Both screens receive the same extras; only the target class differs.
		Intent intent = new Intent(this, isManager ? TamActionManageActivity.class : TamMyActionActivity.class);
		intent.putExtra("activityId", info.getActivityId());
		intent.putExtra("activityName", info.getActivityName());
		intent.putExtra("activity_charge_preson_id", info.getChargePersonid());
		intent.putExtra("activity_group_id", info.getGroupId());
		intent.putExtra("mircoSet", info.getMircoSet());
		startActivity(intent);
	}

	private class LoadActivitiesTask extends AsyncTask<String, Void, List<ActivityInfo>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background call, so the loading text is shown while
			// the request is in flight.
			emptyTv.setText(R.string.tam_start_load_handler_hint);
		}

		@Override
		protected List<ActivityInfo> doInBackground(String... params) {
			try {
				TamService service = ServiceManager.getService(TamService.class);
				return service.listUserActivities(params[0]);
			} catch (Exception e) {
				LoggerUtils.error("获取我的线下活动失败，接口为：listUserActivities", e);
				// null tells onPostExecute that the call failed. It then keeps the current list
				// and shows the failure text, whereas an empty list means the user has no
				// activities.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ActivityInfo> result) {
			if (result == null) {
				emptyTv.setText(R.string.tam_load_failure_handler_hint);
				return;
			}
			// The text is set before the swap, so an empty result shows the no-activity text and
			// not the loading text.
			emptyTv.setText("暂无活动");
			activityList = result;
			adapter.notifyDataSetChanged();
		}
	}

	private class ActivityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activityList.size();
		}

		@Override
		public Object getItem(int position) {
			return activityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row view is filled again below, so nothing from its previous row survives.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tam_main_item, parent, false);
			}
			// The role text is always set, even to an empty string, so a reused row never keeps a
			// charge-person label from an earlier activity.
			ActivityInfo info = activityList.get(position);
			((TextView) convertView.findViewById(R.id.tam_main_item_name)).setText(info.getActivityName());
			((TextView) convertView.findViewById(R.id.tam_main_item_role)).setText(
					isChargePerson(info.getChargePersonid(), ApplicationContext.getUserId()) ? "负责人" : "");
			return convertView;
		}
	}
}
