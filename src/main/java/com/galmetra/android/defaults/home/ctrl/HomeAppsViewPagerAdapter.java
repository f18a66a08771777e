/*
 * Pages the home screen's apps into grids of PAGE_SIZE apps in COLUMNS columns, each cell showing
 * icon, name and a reminder badge. instantiateItem cuts the app list into a slice for its page and
 * puts it in a GridView backed by an AppGridAdapter. A tap goes to openApp, which finds the
 * activity for the app code, clears that app's reminder in storage, on the app object and in the
 * reminders map, then starts the activity; the grid is then refreshed so the badge disappears.
 * Badges read the reminders map when one was given, otherwise each app's own notify count.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.apps.view.AppSquareActivity;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.els.view.index.MyCoursesActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.km.view.KmMainActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.nc.NewsCenterActivity;
import com.galmetra.android.defaults.oa.view.OaMainActivity;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.race.view.RaceMainActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.defaults.vm.view.VmActivity;
import com.galmetra.android.defaults.wb.view.WbBlogActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页应用列表：每页一个 4 列的网格，最多 8 个应用，带提醒数角标；点击打开应用对应的模块页面并清除其提醒数。
 */
public class HomeAppsViewPagerAdapter extends PagerAdapter {

	/** 每页的应用数 */
	public static final int PAGE_SIZE = 8;

	/**
	 * With 8 apps per page, 4 columns give at most two rows per page.
	 */
	private static final int COLUMNS = 4;

	/** 应用编码 -> 模块页面（与 HomeClassTitleUtil 的对应关系一致） */
	private static final Map<String, Class<?>> APP_ACTIVITIES = new HashMap<String, Class<?>>();
	static {
		APP_ACTIVITIES.put(AppCode.up_my_course.name(), MyCoursesActivity.class);
		APP_ACTIVITIES.put(AppCode.ems_my_exam.name(), EmsIndexActivity.class);
		APP_ACTIVITIES.put(AppCode.qsm_user.name(), QsmIndexActivity.class);
		APP_ACTIVITIES.put(AppCode.wb_user.name(), WbBlogActivity.class);
		APP_ACTIVITIES.put(AppCode.qa_wenda.name(), QaMainActivity.class);
		APP_ACTIVITIES.put(AppCode.app_square.name(), AppSquareActivity.class);
		APP_ACTIVITIES.put(AppCode.vm_user.name(), VmActivity.class);
		APP_ACTIVITIES.put(AppCode.im_information_center.name(), NewsCenterActivity.class);
		APP_ACTIVITIES.put(AppCode.uc_personal_manage.name(), ShpIndexActivity.class);
		APP_ACTIVITIES.put(AppCode.km_user.name(), KmMainActivity.class);
		APP_ACTIVITIES.put(AppCode.els_subject_manage.name(), ElsCourseTopicActivity.class);
		APP_ACTIVITIES.put(AppCode.ems_race_manage.name(), RaceMainActivity.class);
		APP_ACTIVITIES.put(AppCode.im_information_manager.name(), EimMainActivity.class);
		APP_ACTIVITIES.put(AppCode.tam_activity_manage.name(), TamMainActivity.class);
		APP_ACTIVITIES.put(AppCode.els_course_center.name(), TmcMainActivity.class);
		APP_ACTIVITIES.put(AppCode.wp_oa.name(), OaMainActivity.class);
	}

	private final Activity activity;

	private final List<MobileApp> apps;

	/** 应用编码 -> 提醒数，为 null 时用本地保存的提醒数 */
	private final Map<String, Long> reminders;

	/**
	 * A null app list becomes an empty one, giving zero pages; a non-null list is kept as given,
	 * not copied, so page slices reflect the caller's list.
	 */
	public HomeAppsViewPagerAdapter(Activity activity, List<MobileApp> apps, Map<String, Long> reminders) {
		this.activity = activity;
		this.apps = apps == null ? new ArrayList<MobileApp>() : apps;
		this.reminders = reminders;
	}

	/**
	 * 应用的页数
	 */
	public int getPageCount() {
		// Rounds up: 17 apps give (17 + 7) / 8 = 3 pages, 8 apps give 1, 0 apps give 0.
		return (apps.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page 2 of 17 apps starts at 16 and ends at min(17, 24) = 17, so it holds one app.
		int start = position * PAGE_SIZE;
		final List<MobileApp> pageApps = apps.subList(start, Math.min(apps.size(), start + PAGE_SIZE));
		GridView gridView = new GridView(activity);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new AppGridAdapter(pageApps));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the page slice, not the whole list; the grid has no header rows.
				openApp(pageApps.get(pos));
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});
		container.addView(gridView);
		// The GridView itself is the page key, which isViewFromObject matches by identity.
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private void openApp(MobileApp app) {
		// A null app code skips the lookup and is handled like an unknown code.
		Class<?> cls = app.getAppCode() == null ? null : APP_ACTIVITIES.get(app.getAppCode());
		if (cls == null) {
			ActivityUtils.showShortMessage("暂不支持该应用");
			return;
		}
		new UmengUtil(activity).moduleEnterBegin(app.getAppCode());
		// The stored reminder is cleared before the app object and the map, so all three read 0 by
		// the time the activity starts.
		new AppDao().clearNotify(app.getAppCode());
		app.setNotify(0);
		if (reminders != null) {
			// Badges read only this map when it exists, so removing the entry is what hides the
			// badge; setNotify covers the case without a map.
			reminders.remove(app.getAppCode());
		}
		activity.startActivity(new Intent(activity, cls));
	}

	/**
	 * With a map, an app absent from it shows 0 even if its own notify value is set; without a
	 * map, a null notify also shows 0.
	 */
	private long getReminder(MobileApp app) {
		if (reminders != null) {
			Long count = reminders.get(app.getAppCode());
			return count == null ? 0 : count;
		}
		return app.getNotify() == null ? 0 : app.getNotify();
	}

	/**
	 * An inner class so each cell can use the outer activity for inflating and getReminder for its
	 * badge.
	 */
	private class AppGridAdapter extends BaseAdapter {

		private final List<MobileApp> pageApps;

		AppGridAdapter(List<MobileApp> pageApps) {
			this.pageApps = pageApps;
		}

		@Override
		public int getCount() {
			return pageApps.size();
		}

		@Override
		public Object getItem(int position) {
			return pageApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflated with the grid as parent but not attached, so the layout's parameters
				// apply and the GridView adds the view itself.
				view = LayoutInflater.from(activity).inflate(R.layout.home_app_item, parent, false);
			}
			MobileApp app = pageApps.get(position);
			ImageView icon = (ImageView) view.findViewById(R.id.home_app_item_icon);
			// Recycled cells are reset to the default icon first, so a cell never keeps the
			// previous app's image when this app has no icon or the loader is not initialised.
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
			if (StringUtils.isNotBlank(app.getAppIcon()) && ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(app.getAppIcon(), icon);
			}
			((TextView) view.findViewById(R.id.home_app_item_name)).setText(app.getAppName());
			TextView badge = (TextView) view.findViewById(R.id.home_app_item_badge);
			long count = getReminder(app);
			if (count > 0) {
				badge.setVisibility(View.VISIBLE);
				// Counts above 99 are capped: 150 shows "99+", 99 shows "99".
				badge.setText(count > 99 ? "99+" : String.valueOf(count));
			} else {
				badge.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
