/*
 * Fills the "me" screen with the current user's name and opens the settings screen when the
 * settings row is tapped.
 */
package com.galmetra.android.defaults.me.view;

import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;

/**
 * “我”标签页：显示当前用户，进入设置
 */
public class MeMainActivity extends BaseActivity {

	@Override
	public void init() {
		// init sets the content view itself, so the findViewById calls below must come after this
		// line.
		setContentView(R.layout.me_main);
		TextView userNameText = (TextView) findViewById(R.id.me_main_user_name);
		UserInfo user = ApplicationContext.getUser();
		// With no user, the name view keeps the text its layout gives it.
		if (user != null) {
			userNameText.setText(user.getUserName());
		}
		findViewById(R.id.me_main_setting_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MeSettingAcitvity.class);
			}
		});
	}
}
