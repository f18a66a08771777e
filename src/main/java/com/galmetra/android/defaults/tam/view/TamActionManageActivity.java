/*
 * Shows the management hub for one activity. init sets the layout, copies intent extras into
 * fields, starts a background load of the signed-in user's profile for the header, and wires each
 * tile to open another screen with the extras it needs. Four tiles open TamWebViewActivity with a
 * URL that TamUtil builds from a type string and the activity id; the other tiles start dedicated
 * screens. onResume and onPause report page start and end to the analytics agent, keyed by the
 * class name.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

public class TamActionManageActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private ShpUser user = null;
	private String activityId;
	private String activityName;
	private String groupId;
	/**
	 * Read from the "mircoSet" extra and forwarded as-is to the review screen.
	 */
	private Boolean mircoActManage;
	private String managerIds;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visit to this page is measured as one span.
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
		super.init();
		// The layout must be set before initInfo and initBtn, which look up views in it.
		setContentView(R.layout.tam_action_manager);
		initDatas();
		initInfo();
		initBtn();
		returnBtn();
	}

	private void returnBtn() {
		initFinishBtn(R.id.tam_action_manage_return_btn);
	}

	private void initInfo() {
		new LoadUserInfoAsyncTask(TamActionManageActivity.this).execute();
	}

	private void initUserInfo(final ShpUser user) {
		// Null when the service call threw or returned nothing; the header then keeps its layout
		// defaults, and only a short message is shown.
		if (user == null) {
			ActivityUtils.showShortMessage("获取个人信息失败");
		} else {
			RoundImageView photoImageView = (RoundImageView) findViewById(R.id.tam_action_manage_head_show_image);
			ImageCache.loadImg(user.getFaceUrl(),
					photoImageView, R.drawable.user_photo_default_img);

			TextView usernameTextView = (TextView) findViewById(R.id.tam_action_manage_username);
			usernameTextView.setText(user.getUserName());

			TextView organizenameTextView = (TextView) findViewById(R.id.tam_action_manage_organizename);
			organizenameTextView.setText(user.getOrganizeName());
		}

	}

	private void initDatas() {
		// Missing extras leave the ids null and the flag false; those values are then sent on by
		// every tile.
		Intent it = getIntent();
		activityId = it.getStringExtra("activityId");
		activityName = it.getStringExtra("activityName");
		managerIds = it.getStringExtra("activity_charge_preson_id");
		mircoActManage = it.getBooleanExtra("mircoSet", false);

	}

	/**
	 * Listeners read the fields when clicked, not when attached, so later changes to activityId or
	 * groupId reach the next screen.
	 */
	private void initBtn() {
		tamActionReviewManage();
		tamSignManage();
		tamAlumniManage();
		tamQuickVote();
		tamTestManage();
		tamSurveyManage();
		tamEvaluateManage();
		tamLiveShowManage();
		tamTestRankManage();
		tamPhotWallManage();
	}

	private void tamTestRankManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_test_rank_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this, TamTestRankActivity.class);
				it.putExtra("activityId", activityId);
				startActivity(it);
			}
		});
	}

	private void tamLiveShowManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_live_show_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this,
						TamLiveShowActivity.class);
				it.putExtra("activityId", activityId);
				// groupId is set only by tamAlumniManage, which init runs earlier in initBtn;
				// without that call this extra would be null.
				it.putExtra("activity_group_id", groupId);
				TamActionManageActivity.this.startActivity(it);
			}
		});

	}

	private void tamTestManage() {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_test_layout);
			linearLayout.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					openTamWebViewActivity("EXAM");
				}
			});
	}

	private void tamSurveyManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_survey_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTamWebViewActivity("QUESTIONNAIRE");
			}
		});
	}

	private void tamEvaluateManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_evaluate_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openTamWebViewActivity("EVALUATION");
			}
		});
	}

	private void tamQuickVote() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_quick_vote_manager_layout);


		linearLayout.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openTamWebViewActivity("QUICK_VOTE");
			}
		});
	}


	private void tamAlumniManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_alumni_manage_layout);
		// The only place groupId is read from the intent; the live-show tile sends the same value.
		groupId = getIntent().getStringExtra("activity_group_id");
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this,
						TamAlumniActivity.class);
				// Tells the alumni screen which screen opened it, along with the activity, manager
				// ids and group.
				it.putExtra("previous_type_name", PreviousType.TamActionManageActivity.name());
				it.putExtra("activityId", activityId);
				it.putExtra("activity_charge_preson_id",managerIds);
				it.putExtra("activity_group_id",groupId);
				TamActionManageActivity.this.startActivity(it);
			}
		});
	}

	private void tamSignManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_sing_manage_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this,
						TamSignManageActivity.class);
				it.putExtra("activityId", activityId);
				TamActionManageActivity.this.startActivity(it);
			}
		});

	}

	private void tamActionReviewManage() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_action_review_manage_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this,
						TamActionReviewManageActivity.class);
				it.putExtra("activityId", activityId);
				it.putExtra("activityName", activityName);
				it.putExtra("mircoSet", mircoActManage);
				TamActionManageActivity.this.startActivity(it);
			}
		});

	}
	private void tamPhotWallManage(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_photo_wall_manage_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(TamActionManageActivity.this,
						TamPhotoWallActivity.class);
				it.putExtra("activityId", activityId);
				TamActionManageActivity.this.startActivity(it);
			}
		});
	}

	private void openTamWebViewActivity(String activityType) {
		// The type string selects which management page the URL points to; the URL is built on
		// each click from the current activityId.
		String url = TamUtil.getActionManageLink(activityType, activityId);
		Intent intent = new Intent(TamActionManageActivity.this,TamWebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void, Void, ShpUser> {

		public LoadUserInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ShpUser doInBackground(Void... params) {
			// Writes the activity's user field as well as returning it. If getUser or the service
			// throws, the error is logged and the previous value is returned, which is null on the
			// first run.
			try {
				ShpService shpService = ServiceManager.getService(ShpService.class);
				user = shpService.getUserWithStatistics(ApplicationContext.getUser().getUserId());
			} catch (Exception e) {
				LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics", e);
			}
			return user;
		}

		@Override
		protected void onPostExecute(ShpUser result) {
			// Runs on the main thread, so the header views can be updated here.
			initUserInfo(result);
			super.onPostExecute(result);
		}

	}
}
