/*
 * Checks for app updates and shows system announcements in dialogs on the given activity. Server
 * calls run in AsyncTask.doInBackground, while preference writes and dialogs happen in
 * onPostExecute on the main thread. SharedPreferences keys remember the last check and fetch
 * times, the last accepted version, the force flag and the newest notice's release time.
 */
package com.galmetra.android.defaults.sys.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppNotice;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.model.service.AppNoticeService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.SystemAnnouncementDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * application更新和系统公告
 */
public class AppSystemAnnouncementUtil {
	
	private Activity activity;
	public AppSystemAnnouncementUtil(Activity activity){
		this.activity = activity;
	}

	/**
	 * 检查软件更新，并提示用户是否更新
	 */
	public void regularCheckAppVersion() {
		// A version check runs on every call, because check_appversion_time is written later but
		// never compared here.
		SharedPreferences sp = SharedPreferenceUtils.getSharePreference();
		getServeUpdateMsg(sp);
	}

	// 获取服务端最新软件信息
	private void getServeUpdateMsg(final SharedPreferences sp) {
		// The editor is created on the calling thread and reused later by onPostExecute and the
		// dialog click listener.
		final SharedPreferences.Editor editor = sp.edit();
		AsyncTask<Object,Object,AppVersion> task = new AsyncTask<Object,Object,AppVersion>() {
			@Override
			protected AppVersion doInBackground(Object... params) {
				AppOnlineCtrl ctrl = new AppOnlineCtrl();
				return ctrl.getAppVersion();
			}

			@Override
			protected void onPostExecute(AppVersion appVersion) {
				super.onPostExecute(appVersion);
				if (null != appVersion) {// 服务端返回了版本信息
					editor.putLong("check_appversion_time",
							new Date().getTime());
					editor.apply();//异步提交
					// The server version is compared with the last accepted version, which
					// defaults to the built-in app_version. For example, with 1.2 built in and 1.3
					// on the server, a prompt is shown; once the user accepts 1.3, no prompt
					// appears until a higher version arrives.
					String storeLatestAppVersion = sp.getString("latest_appversion",ResourcesUtils.getString(R.string.app_version));
					String latestAppVersion = appVersion.getVersion();
					int lv = AppUtil.getClientVersionInt(latestAppVersion);
					int cv = AppUtil.getClientVersionInt(storeLatestAppVersion);
					// An equal or lower server version shows no dialog.
					if (lv > cv) {
						// A null force flag counts as a non-forced update.
						if (null != appVersion.getForceUpgrade()
								&& appVersion.getForceUpgrade()) {
							
							//更新强制更新标志
							editor.putInt("force_upgrade", 1);
							editor.apply();
							
							forceUpdate(appVersion);
						} else {
							//更新强制更新标志
							editor.putInt("force_upgrade", 0);
							editor.apply();
							nonforcedUpdate(appVersion,editor);
						}
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 强制更新弹窗
	 */
	private void forceUpdate(final AppVersion appVersion) {
		final SystemAnnouncementDialog alertDialog = new SystemAnnouncementDialog(activity);
		// The forced dialog cannot be dismissed with back or with an outside touch, so the update
		// button is the only way out.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setTitle(ResourcesUtils.getString(R.string.app_update_title));
		alertDialog.setMessage(getUpdateDialogMsg(appVersion));
		alertDialog.setOneBtn(true);
		alertDialog.setPositiveButton("更新", new View.OnClickListener(){//点击完后不会调用dialog的dismiss方法

			@Override
			public void onClick(View v) {
				//下载更新后的安装包APK
				Utils.downloadFile(activity, appVersion.getUrl());
				
				// 强制更新不保存最新版本号：未装上新版本时，下次启动仍提示更新
				try {
					// The field is looked up on the dialog's direct superclass. If it is missing,
					// the exception is printed after the download has already started.
					Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(alertDialog, false);//让设置为false才可以点击一次更新下载后还可以进行下面操作,否则点击后无反应
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		alertDialog.show();
	}

	/**
	 * 非强制更新弹出
	 */
	private void nonforcedUpdate(final AppVersion appVersion,final SharedPreferences.Editor editor) {
		final SystemAnnouncementDialog alertDialog = new SystemAnnouncementDialog(activity);
		alertDialog.setTitle(ResourcesUtils.getString(R.string.app_update_title));
		alertDialog.setMessage(getUpdateDialogMsg(appVersion));
		alertDialog.setOneBtn(false);
		alertDialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener(){//点击完后不会调用dialog的dismiss方法

			@Override
			public void onClick(View v) {
				//本地保存最新的app版本号
				editor.putString("latest_appversion", appVersion.getVersion());
				editor.apply();
				//下载更新后的安装包APK
				Utils.downloadFile(activity, appVersion.getUrl());
			}
			
		});
		alertDialog.show();
	}

	// 拼接更新提示内容
	private String getUpdateDialogMsg(AppVersion appVersion) {
		StringBuilder msg = new StringBuilder();
		msg.append("最新版本为:");
		msg.append(appVersion.getVersion());
		// When the release notes are blank, the message is only the version line, and the
		// forced-update warning is left out too.
		if (StringUtils.isNotBlank(appVersion.getReleaseNotes())) {
			if (null != appVersion.getForceUpgrade()
					&& appVersion.getForceUpgrade()) {
				msg.append(",");
				msg.append("版本必须更新后才能继续使用");
			}
			msg.append("\n");
			msg.append("更新内容:\n");
			msg.append(appVersion.getReleaseNotes());
		}
		return msg.toString();
	}

	/**
	 * 距上次获取公告超过30分钟时获取并显示系统公告
	 */
	public void regularShowSystemAnnouncement() {
		SharedPreferences sp = SharedPreferenceUtils.getSharePreference();
		SharedPreferences.Editor editor = sp.edit();
		long spGetAnnouncementTime = sp.getLong("get_announcement_time", 0L);
		long diffTime = new Date().getTime() - spGetAnnouncementTime;
		long limitTime = 30 * 60 * 1000;// 30分钟
		// On the first run the stored time is 0, so the difference is large and a fetch happens.
		// The time is saved before fetching, so a failed fetch still waits 30 minutes before the
		// next try.
		if (diffTime >= limitTime) {
			editor.putLong("get_announcement_time", new Date().getTime());
			editor.apply();
			showSystemAnnouncement();
		}

	}

	// 弹窗处理：公告从服务端取回在后台线程，弹窗在主线程
	private void showSystemAnnouncement() {
		final SharedPreferences sp = SharedPreferenceUtils.getSharePreference();
		final SharedPreferences.Editor editor = sp.edit();
		new AsyncTask<Object, Object, List<AppNotice>>() {
			@Override
			protected List<AppNotice> doInBackground(Object... params) {
				try {
					AppNoticeService service = ServiceManager
							.getService(AppNoticeService.class);
					Calendar cal = Calendar.getInstance();
					// A fixed default start date is used when no notice has been stored yet, so
					// the first fetch asks for every notice after it.
					cal.set(2014, Calendar.JANUARY, 1);
					long spReleaseTime = sp.getLong("releaseTime", cal.getTime()
							.getTime());

					String clientVersion = ResourcesUtils
							.getString(R.string.app_version);
					String corpCode = ApplicationContext.getUser().getCorpCode();
					return service.getLatestNoticesAfter(
							new Date(spReleaseTime), "YOUR_APP_ID", clientVersion,
							"and", corpCode);
				} catch (Exception e) {
					LoggerUtils.error("获取系统公告失败，接口为：getLatestNoticesAfter", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<AppNotice> appNotices) {
				// Only the first notice is shown. Its release time is stored so that the next
				// fetch asks only for notices after it.
				if (null != appNotices && appNotices.size() > 0) {
					AppNotice appNotice = appNotices.get(0);
					editor.putLong("releaseTime",
							appNotice.getReleaseTime().getTime());
					editor.apply();
					showSystemAnnouncementDialog(appNotice);
				}
			}
		}.execute();
	}

	// 显示系统公告弹窗
	private void showSystemAnnouncementDialog(AppNotice notice) {
		final SystemAnnouncementDialog dialog = new SystemAnnouncementDialog(activity);
		dialog.setTitle(ResourcesUtils.getString(R.string.announcement));
		dialog.setMessage(notice.getNoticeContent());
		dialog.setOneBtn(true);
		dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener(){//点击完后会调用dialog的dismiss方法

			@Override
			public void onClick(View v) {
				// Unlike the update dialogs, this button dismisses the dialog itself.
				dialog.dismiss();
			}
			
		});
		dialog.show();
	}

}
