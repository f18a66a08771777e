/*
 * Shows the signed-in user's card for one activity and opens its sub-pages. init wires four tiles
 * and the return button before initInfo reads the intent. The click handlers read the fields only
 * when tapped, so by then they hold the intent values. initInfo starts a progress task that
 * fetches the current user with statistics. initUserInfo then fills the photo, name and
 * organisation, or shows a failure toast when the result is null.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的活动页面
 */

public class TamMyActionActivity extends BaseActivity {
	private Context mContext = this;
	private String  mPageName = getClass().getName();
	/**
	 * Written from the background thread by LoadUserInfoAsyncTask; stays null if the service call
	 * throws.
	 */
	private ShpUser user = null;
	private String activityId;
	private String managerIds;
	private String groupId;
	/**
	 * Read from the "mircoSet" extra, default false, and passed only to the action review page.
	 */
	private Boolean mircoMyAction;
	private String activityName;
	 @Override
	 public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart(mPageName);
	  MobclickAgent.onResume(mContext);
	 }

	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(mPageName);
	  MobclickAgent.onPause(mContext);
	 }

	 public void init() {
		 super.init();
		 this.setContentView(R.layout.tam_my_action);
		 initBtn();
		 initInfo();
		 returnBtn();
	 }

	/**
	* 初始化信息
	*/
	private void initInfo(){
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		managerIds = intent.getStringExtra("activity_charge_preson_id");
		groupId = intent.getStringExtra("activity_group_id");
		activityName = intent.getStringExtra("activityName");
		mircoMyAction = intent.getBooleanExtra("mircoSet",false);
		// The fetch starts after all listeners are set, so the tiles work while the profile is
		// still loading.
		new LoadUserInfoAsyncTask(this).execute();
	}

	class LoadUserInfoAsyncTask extends ProgressAsyncTask<Void,Void,ShpUser>{

        public LoadUserInfoAsyncTask(Activity activity) {
            super(activity);
        }
        @Override
        protected ShpUser doInBackground(Void... params) {
            try {
                ShpService service = ServiceManager.getService(ShpService.class);
                // Uses the id of the logged-in user from ApplicationContext, not any id from the
                // intent.
                user = service.getUserWithStatistics(ApplicationContext.getUser().getUserId());
            } catch (Exception e) {
                LoggerUtils.error("获取我的名片信息失败，接口为：getUserWithStatistics", e);
            }
            return user;
        }
        @Override
        protected void onPostExecute(ShpUser result) {
             // The result is either the fetched user or null; initUserInfo handles both cases.
             initUserInfo(result);
            super.onPostExecute(result);
        }
    }
	/**
	* 设置用户信息
	*/
	private void initUserInfo(ShpUser user){
		// Null covers both a thrown exception and a null reply from the service.
		if(user == null){
			ActivityUtils.showShortMessage("获取个人信息失败");
		}else{
			RoundImageView photoImageView = (RoundImageView) this.findViewById(R.id.tam_my_action_head_show_image);
			// The default drawable is used as the image while loading or when the URL gives no
			// image.
			ImageCache.loadImg(user.getFaceUrl(), photoImageView, R.drawable.user_photo_default_img);
            TextView usernameTextView = (TextView) this.findViewById(R.id.tam_my_action_username);
            usernameTextView.setText(user.getUserName());
            TextView organizenameTextView = (TextView) this.findViewById(R.id.tam_my_action_username_organizename);
            organizenameTextView.setText(user.getOrganizeName());
		}
	}
	/***
	* 初始化各个按钮
	*/
	private void initBtn(){
		tamActionReview();
		tamAlumni();
		tamUserScore();
		tamPhotoWall();
	}

	/**
	* 返回按钮监听
	*/
	private void returnBtn(){
		this.initFinishBtn(R.id.tam_my_action_return_btn);
	}

	/**
	* 活动回顾按钮监听
	*/
	private void tamActionReview(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_my_action_actionreview);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The review page is the only target that gets groupId, the activity name and the
				// micro flag.
				EimUtil.openActionReviewActivity(TamMyActionActivity.this, activityId,groupId, activityName,mircoMyAction);
			}
		});
	}

	/**
	* 我的积分按钮监听
	*/
	private void tamUserScore() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_my_action_score);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The score page receives only activityId.
				Intent intent = new Intent(TamMyActionActivity.this,TamUserScoreAcitvity.class);
				intent.putExtra("activityId",activityId);
				startActivity(intent);
			}
		});
	}

	/**
	* 同学录按钮监听
	*/
	private void tamAlumni(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_action_classmates_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Only activityId and managerIds are passed. TamAlumniActivity therefore reads a
				// null group id and no previous_type_name, which gives it the plain, non-manager
				// title.
				intent.setClass(TamMyActionActivity.this,TamAlumniActivity.class);
				intent.putExtra("activityId",activityId);
				intent.putExtra("activity_charge_preson_id", managerIds);
				startActivity(intent);
			}
		});
	}

	/**
	* 活动照片按钮监听
	*/
	private void tamPhotoWall(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tam_my_action_photo_wall);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TamMyActionActivity.this,TamPhotoWallActivity.class);
				// The photo wall receives only activityId.
				intent.putExtra("activityId",activityId);
				startActivity(intent);
			}
		});
	}
}
