/*
 * Lets a test build pick the open-platform server from a string array resource. Each entry is a
 * comma-separated triple, and the list shows only its first part. A click saves the whole entry,
 * copies its three parts into SdkContext and finishes with RESULT_OK. The screen is built in code:
 * a title above a full-size list.
 */
package com.galmetra.android.defaults.util.comp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.paas.sdk.util.SdkContext;

/**
 * 测试包选择开放平台服务器：点击一项后以 "名称,AppKey,AppSecret" 保存到偏好 config_memory，
 * 立即设置到 SdkContext 并返回 RESULT_OK；以后启动时由初始化SDK读取。
 */
public class ConfigOptionView extends BaseActivity {

	public static final String CONFIG_MEMORY = "config_memory";

	@Override
	public void init() {
		final String[] servers = getResources().getStringArray(R.array.util_config_option_servers);
		String[] names = new String[servers.length];
		for (int i = 0; i < servers.length; i++) {
			// Only the text before the first comma is shown; an entry "A,k,s" appears as "A".
			names[i] = servers[i].split(",")[0];
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole entry is saved, so it can be split the same way when read back.
				SharedPreferenceUtils.getSharePreference().edit()
						.putString(CONFIG_MEMORY, servers[position]).apply();
				// 立即生效，不必重启
				String[] config = servers[position].split(",");
				SdkContext.openServerName = config[0];
				SdkContext.openServerAppKey = config[1];
				SdkContext.openServerAppSecret = config[2];
				// RESULT_OK tells the calling screen that the server was changed.
				setResult(RESULT_OK);
				finish();
			}
		});
		TextView titleView = new TextView(this);
		titleView.setText(R.string.util_config_option_title);
		titleView.setTextSize(18);
		titleView.setPadding(20, 20, 20, 20);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}
}
