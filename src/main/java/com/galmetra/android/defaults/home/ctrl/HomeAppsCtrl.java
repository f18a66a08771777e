/*
 * Holds home-screen app state in static fields, with helpers for the paged app grid.
 * `saveMobileAppList` narrows a fetched list to the codes in `AppDao.localAppList` and keeps the
 * result in `localMobileAppList`. `initSlidingPots` builds one indicator dot per page and marks
 * the current page. `getRealPostion` folds any pager position into the page range. `getAppRemind`
 * fetches reminder counts on a worker thread and hands the result to the caller's Handler;
 * `isLoading` is true from the start of the fetch until just before the message is sent.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeAppsCtrl {

	/**
	 * Static and shared by all instances. It is set true before the worker thread starts and
	 * cleared inside the worker.
	 */
	public static boolean isLoading = false;

	public static boolean isShowRiminder = true;

	/**
	 * Each save replaces this with a new list instead of adding to the old one.
	 */
	public static List<MobileApp> localMobileAppList;

	public void saveMobileAppList(List<MobileApp> allMobileApps) {
		localMobileAppList = new ArrayList<MobileApp>();
		localMobileAppList.addAll(new AppDao().getFilterMobileApps(allMobileApps));
	}

	/**
	 * `count` must be greater than the pager's current item, or the final indexing throws. Each
	 * dot gets a 15-pixel left margin and the normal background; then only the current page's dot
	 * is switched to selected.
	 */
	public ImageView[] initSlidingPots(SlidingViewPager slidingViewPager, LinearLayout llPoints, int count, Context context) {
		ImageView[] pots = new ImageView[count];
		for (int i = 0; i < count; i++) {
			ImageView img_point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 0, 0, 0);
			img_point.setLayoutParams(params);
			img_point.setBackgroundResource(R.drawable.home_app_gv_pot_normal); // 默认
			llPoints.addView(img_point);
			pots[i] = img_point;
		}
		pots[slidingViewPager.getCurrentItem()].setBackgroundResource(R.drawable.home_app_gv_pot_selected); // 选中当前页对应的轮换点
		return pots;
	}

	public int getRealPostion(int position, int allsize) {
		// Java's remainder keeps the sign of the dividend, so a correction follows. Position 7
		// with size 3 gives 1. Position -2 with size 3 gives -2, then -2 + 3 = 1. A size of zero
		// throws ArithmeticException.
		int allPosition = position % allsize;
		int realPosition = allPosition < 0 ? allPosition + allsize : allPosition;// 获取真实的Position
		return realPosition;
	}

	public void getAppRemind(final Handler appsHandler) {
		isLoading = true;
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// `result` stays null if the service call throws. The handler then receives a
				// message whose `obj` is null.
				Map<String, Long> result = null;
				try {
					HomeService appService = ServiceManager.getService(HomeService.class);
					result = appService.loadReminderByAppCode(getAppCodes());
				} catch (Exception e) {
					LoggerUtils.error("加载应用数字提醒失败，接口为：loadReminderByAppCode", e);
				}
				// Cleared before sending, so a handler that reads `isLoading` sees the fetch as
				// finished.
				isLoading = false;
				Message message = new Message();
				message.obj = result;
				appsHandler.sendMessage(message);
			}
		});
		loadThread.start();
	}

	/**
	 * Builds a fixed list of ten app codes whose reminder counts are requested, in this order.
	 */
	private List<String> getAppCodes() {
		List<String> appCodes = new ArrayList<String>();
		appCodes.add(AppCode.up_my_course.name());
		appCodes.add(AppCode.wb_user.name());
		appCodes.add(AppCode.els_subject_manage.name());
		appCodes.add(AppCode.ems_my_exam.name());
		appCodes.add(AppCode.qsm_user.name());
		appCodes.add(AppCode.ems_race_manage.name());
		appCodes.add(AppCode.im_information_center.name());
		appCodes.add(AppCode.km_user.name());
		appCodes.add(AppCode.qa_wenda.name());
		appCodes.add(AppCode.uc_personal_manage.name());
		return appCodes;
	}
}
