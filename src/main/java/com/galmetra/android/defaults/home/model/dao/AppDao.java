/*
 * Stores the home app list and each app's reminder count in the local `mobile_app` table, and a
 * per-user network reminder flag in `app_common_info`, through `MDL.getMDL()`. `localAppList`
 * names the app codes this client supports, and both filter methods use it. `saveMoblieApps`
 * replaces the whole table with a new list. The two static methods read and write the `notify`
 * column by app code.
 */
package com.galmetra.android.defaults.home.model.dao;

import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.List;

public class AppDao {

	/**
	 * Sixteen supported app codes. Only apps whose code matches one of these names pass the
	 * filters below.
	 */
	public static AppCode[] localAppList = { AppCode.up_my_course, AppCode.ems_my_exam, AppCode.qsm_user, AppCode.wb_user,
		AppCode.qa_wenda, AppCode.im_information_center, AppCode.uc_personal_manage, AppCode.km_user, AppCode.els_subject_manage,
		AppCode.ems_race_manage, AppCode.im_information_manager, AppCode.tam_activity_manage, AppCode.els_course_center,
		AppCode.wp_oa, AppCode.els_my_road_map ,AppCode.oem_user };

	public void saveOrReplaceAppInfo(List<MobileApp> mobileApps) {

		MDL.getMDL().saveOrReplace(mobileApps);
	}

	public void insertAppInfo(List<MobileApp> mobileApps) {

		MDL.getMDL().insert(mobileApps);
	}

	public void deleteAppInfo() {

		String sql = "DELETE FROM mobile_app";
		// Removes every row; the query has no placeholders, so the arguments are null.
		MDL.getMDL().execSql(sql, null);
	}

	/**
	 * 修改app的提醒数
	 * 
	 * @param appCode
	 */
	public void clearNotify(String appCode) {

		// Resets one app's reminder count to zero.
		String sql = "UPDATE mobile_app SET notify=0 WHERE app_code= ? ";
		String[] selectionArgs = { appCode };
		MDL.getMDL().execSql(sql, selectionArgs);
	}

	/**
	 * 获得流量提醒
	 * 
	 * @param appCode
	 * @return
	 */
	public boolean getMobileNetworkReminder(String appCode) {

		String sql = "SELECT * FROM app_common_info WHERE user_id= ? AND content_key= ?";
		// The lookup key is the current user's id plus the app code, stored as `content_key`.
		String[] selectionArgs = { ApplicationContext.getUserId(), appCode };
		AppCommonInfo commonInfo = (AppCommonInfo) MDL.getMDL().getEntitie(sql, selectionArgs, AppCommonInfo.class);
		// A missing row counts as enabled. Otherwise only the exact uppercase string "TRUE"
		// enables the reminder, so "true" reads as false.
		return commonInfo == null || "TRUE".equals(commonInfo.getContent());
	}

	/**
	 * 保存流量提醒信息
	 * 
	 * @param commonInfo
	 */
	public void saveNetworkReminder(AppCommonInfo commonInfo) {

		MDL.getMDL().saveOrReplace(commonInfo);
	}

	/**
	 * 修改每个应用的提醒数
	 * 
	 * @param appCode
	 * @param count
	 */
	public static void updateAppReminder(String appCode, String count) {

		// The count arrives as a string and is cast to an integer inside SQL before it is stored.
		String sql = "UPDATE mobile_app SET notify= CAST ( ? as int)  WHERE app_code= ? ";
		String[] selectionArgs = { count, appCode };
		MDL.getMDL().execSql(sql, selectionArgs);
	}

	/**
	 * 获取对应应用提醒数
	 * 
	 * @param appCode
	 * @return
	 */
	public static Integer getNewsCount(String appCode) {

		String sql = "SELECT notify FROM mobile_app WHERE app_code = ?";
		String[] selectionArgs = { appCode };
		return MDL.getMDL().getCount(sql, selectionArgs);
	}

	/**
	 * 保存应用列表
	 * 
	 * @param mobileApps
	 */
	public void saveMoblieApps(List<MobileApp> mobileApps) {

		// Deletes first, so afterwards the table holds exactly the given list.
		deleteAppInfo();
		insertAppInfo(mobileApps);
	}

	/**
	 * 过滤不需要加载的应用
	 * 
	 * @return
	 */
	public List<MobileApp> getFilterMobileApps() {
		StringBuilder filterAppCode = new StringBuilder();
		for (int i = 0; i < localAppList.length; i++) {
			// Each code adds a clause such as "app_code IS 'wp_oa' or ". The trailing "or" joins
			// onto the `app_type` conditions.
			filterAppCode.append("app_code").append(" IS ").append("'").append(localAppList[i].name()).append("'").append(" or ");
		}
		// With two codes the clause reads "app_code IS 'a' or app_code IS 'b' or app_type IS
		// 'OTHER' OR app_type IS 'LIGHT_APP'". Rows of those two types are therefore included
		// whatever their code, and results are sorted by square order, ascending.
		String sql = "SELECT * FROM mobile_app WHERE " + filterAppCode.toString() + "app_type IS 'OTHER'  OR " + "app_type IS 'LIGHT_APP' "
				+ "ORDER BY app_square_order ASC ";
		return MDL.getMDL().getEntities(sql, null, MobileApp.class);
	}

	/**
	 * 过滤不需要加载的应用
	 * 
	 * @param allMobileApps
	 * @return
	 */
	public List<MobileApp> getFilterMobileApps(List<MobileApp> allMobileApps) {
		List<MobileApp> filterMobileApps = new ArrayList<MobileApp>();
		// Keeps the input order. An app with a null code never matches, because `equals` is called
		// on the enum name.
		for (int i = 0; i < allMobileApps.size(); i++) {
			MobileApp mobileApp = allMobileApps.get(i);
			for (int j = 0; j < localAppList.length; j++) {
				if (localAppList[j].name().equals(mobileApp.getAppCode())) {
					filterMobileApps.add(mobileApp);
				}
			}
		}
		return filterMobileApps;
	}

	/**
	 * 获取应用列表
	 * 
	 * @return
	 */
	public List<MobileApp> getAlltMobileApps() {

		String sql = "SELECT * FROM mobile_app ORDER BY app_square_order ASC ";
		return MDL.getMDL().getEntities(sql, null, MobileApp.class);
	}

	public boolean isContainApp(AppCode app) {

		String sql = "SELECT * FROM mobile_app WHERE app_code = ? ";
		String[] selectionArgs = { app.name() };
		List<MobileApp> mobileApps = MDL.getMDL().getEntities(sql, selectionArgs, MobileApp.class);
		// True when at least one row has this code; a null result counts as absent.
		return mobileApps != null && mobileApps.size() != 0;
	}

}
