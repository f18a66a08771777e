/*
 * Builds and refreshes the home screen: a banner pager, a paged app grid, an empty-state panel, a
 * paged today-task list and a horizontal list of up to ten courses. initData loads the cached task
 * list and stored courses, then initComponents wires every view from those fields and the
 * controllers' loading flags. Refreshes begin in onResume: app reminders and today tasks come back
 * through Handlers, while course results arrive as broadcast actions in onAction. The
 * view-building methods rerun after each refresh. Banner auto-play is a delayed message loop on
 * extensionHandler, started on resume and cut on pause.
 */
package com.galmetra.android.defaults.home.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.SlidingViewPager;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.index.ElsIndexActivity;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeAppsViewPagerAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeExtensionPagerAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeExtenstionBarCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeMyCourseCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeMyCoursesAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeTodayTaskAdapter;
import com.galmetra.android.defaults.home.ctrl.HomeTodayTaskCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.domain.PopularizeInfo;
import com.galmetra.android.defaults.home.model.enums.TodayTaskType;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.HorizontalList.HorizontalListView;
import com.galmetra.android.defaults.qrc.view.QrcodeMainActivity;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.util.TmcConstants;
import com.galmetra.android.defaults.tmc.util.TmcGetCourseInfoUtil;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.NestListView;
import com.galmetra.android.defaults.util.umeng.enums.UmengEventId;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.comp.image.LoadingView;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the imServiceHelper listener so course sync results reach onAction as broadcast
 * action strings.
 */
public class HomeActivity extends BaseActivity implements IMServiceHelper.OnIMServiceListner {

	private IMServiceHelper imServiceHelper = new IMServiceHelper();
	/**
	 * Stays true until the first onResume finishes, so the first resume skips updateTodayTask and
	 * shows the list taken from ApplicationContext in initData.
	 */
	boolean isFistTimeEnter = true;
	/**
	 * Both loaders come from ImageLoader.getInstance(); onDestroy clears the memory cache through
	 * each of them.
	 */
	ImageLoader myCourseImageLoader = ImageLoader.getInstance();
	ImageLoader todayTaskImageLoader = ImageLoader.getInstance();
	
	// 首页广告滚动条轮播界面
	private SlidingViewPager extensionPager;
	//APP滑动组件 viewPager
	private SlidingViewPager applistViewPager;
	//首页广告滚动条文字控件
	private TextView extensionText;
	
	//首页数据
	List<PopularizeInfo> popularizeInfos;
	/**
	 * Full task list, shared with ApplicationContext.todayTaskList; null or empty means no tasks
	 * and lets the empty panel appear.
	 */
	private List<StudyTask> todayTaskList;
	/**
	 * App pager page saved before a reminder request so appsHandler can restore it after replacing
	 * the adapter.
	 */
	private int appViewPagerCurrentPageNo;
	/**
	 * Backs todayTaskAdapter; load-more refills this same object, and item clicks index into it.
	 */
	private List<StudyTask> pageTaskList;
	/**
	 * Holds at most COURSE_SHOW_MAX_NUM courses; reloaded in onAction.
	 */
	private List<ElsCourse> myCourseList;
	private List<MobileApp> apps;
	/**
	 * Null until appsHandler receives a map, so the first app adapter is built with null
	 * reminders.
	 */
	private Map<String, Long> reminders;
	
	/**
	 * Today-task page, starting at 1; load-more raises it and a rerun of initTodayTaskListView
	 * keeps its current value.
	 */
	private int currentPageNo = 1;

	/**
	 * 5 * 1000 ms, so the banner advances every 5 seconds.
	 */
	private static final long AUTOPLAY_DELAY = 5 * 1000;
	/**
	 * UPDATE_PAGE makes extensionHandler advance the banner; STOP_UPDATE is handled as a no-op.
	 */
	private static final int UPDATE_PAGE = 100;
	private static final int STOP_UPDATE = 200;
	// 首页最多显示的课程数量
	private static final int COURSE_SHOW_MAX_NUM = 10;
	
	/**
	 * Null until initTodayTaskListView runs, which is why updateTodayTask and todayTaskHandler
	 * check it.
	 */
	private LoadingView todayTaskLoadingview;
	private LoadingView myCoursesLoadingview;
	private Activity activity;
	private HomeTodayTaskAdapter todayTaskAdapter;
	
	private HomeAppsCtrl appsCtrl;
	private HomeMyCourseCtrl myCourseCtrl;
	private HomeTodayTaskCtrl todayTaskCtrl;
	private HomeExtenstionBarCtrl extenstionBarCtrl;
	
	private Context mContext = this;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String mPageName = getClass().getName();

	@Override
	public void init() {
		// setContentView must come before initComponents because every init method looks up views;
		// initData comes first because the views read its lists and controllers.
		super.init();
		setContentView(R.layout.home_activity);
		initData();
		initComponents();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Registers for the two course-sync actions before any sync can start, so updateMyCourse
		// results are not missed.
		addIMActions();
		
		this.activity = this;
		this.todayTaskList = ApplicationContext.todayTaskList;
		MyCourseDao myCourseDao = new MyCourseDao();

		// Page 0 of display courses, trimmed to COURSE_SHOW_MAX_NUM; initMyCoursesView reads a
		// size of at least that limit as a sign that more courses exist.
		List<ElsCourse> totalMyCourse = myCourseDao.getDisplayCourses(0);
		this.myCourseList = ListUtil.getChildList(totalMyCourse, 0, COURSE_SHOW_MAX_NUM);
		
		extenstionBarCtrl = new HomeExtenstionBarCtrl();
		appsCtrl = new HomeAppsCtrl();
		todayTaskCtrl = new HomeTodayTaskCtrl();
		myCourseCtrl = new HomeMyCourseCtrl();
		
		// Runs before initEmptyView reads module names through HomeClassTitleUtil.getAppName.
		HomeClassTitleUtil.setAppClassName();
		this.apps = new AppDao().getFilterMobileApps();
	}

	private void addIMActions() {
		List<String> actions = new ArrayList<String>();
		actions.add("load_my_course_success");
		actions.add("load_my_course_failed");
		// The activity is both context and listener; onDestroy disconnects it.
		imServiceHelper.connect(this, actions, -1, this);
	}
	
	/**
	 * 初始化组件
	 */
	private void initComponents() {
		initTitleView();
		initScanBtn();
		initExtensionBar();
		initAppsGridView();
		initEmptyView();
		initTodayTaskListView();
		initMyCoursesView();
	}


	/**
	 * 首页标题欢迎语
	 */
	private void initTitleView(){
		TextView titleTv = (TextView) findViewById(R.id.home_title_tv);
		// Fills the current user's name into the welcome string resource.
		titleTv.setText(ResourcesUtils.getString(R.string.square_welcome_words,
				ApplicationContext.getUser().getUserName()));
	}
	
	/**
	 * 首页右上角扫描二维码按钮
	 */
	private void initScanBtn(){
		TbcButton scanBtn = (TbcButton) findViewById(R.id.home_scan_btn);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, QrcodeMainActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 首页广告滚动条
	 */
	private void initExtensionBar() {
		popularizeInfos = extenstionBarCtrl.getExtensionInfo();
		extensionPager = (SlidingViewPager) findViewById(R.id.home_extension_view_pager);
		
		int extensionWidth = ApplicationContext.getScreenWidth();
		// Height is width / 2.5, truncated by the cast: a 1080 px wide screen gives a 432 px tall
		// banner.
		int extensionHeigth = (int) (extensionWidth / 2.5);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(extensionWidth, extensionHeigth);
		extensionPager.setLayoutParams(layoutParams);
		HomeExtensionPagerAdapter pagerAdapter = new HomeExtensionPagerAdapter(popularizeInfos, this);

		extensionPager.setAdapter(pagerAdapter);
		
		// The caption view is fetched only when there are banner items; otherwise extensionText
		// stays null.
		if (pagerAdapter.getCount() != 0) {
			extensionText = (TextView) findViewById(R.id.home_extension_text);
			extenstionBarCtrl.setExtensionText(extensionText, extensionPager.getCurrentItem());
		}
		
		// Dots, page listener and auto-play are set up only with two or more items, so the
		// listener can rely on extensionText being set.
		if (pagerAdapter.getCount() > 1) {
			LinearLayout potLayout = (LinearLayout) findViewById(R.id.home_extend_bar_sliding_pot_layout);
			final ImageView[] pots = extenstionBarCtrl.initSlidingPots(extensionPager, potLayout,
					popularizeInfos.size(), mContext);
	
			extensionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}
	
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
				}
	
				@Override
				public void onPageSelected(int position) {
					// extensionHandler advances by one without wrapping, so pager positions are
					// mapped back into the range of popularizeInfos before use.
					final int realPostion = extenstionBarCtrl.getRealPostion(position,
							popularizeInfos.size());
					extenstionBarCtrl.setExtensionText(extensionText, realPostion);
	
					// Marks the dot at the mapped index as selected and every other dot as normal.
					for (int i = 0; i < pots.length; i++) {
						pots[realPostion].setBackgroundResource(R.drawable.home_extension_pot_selected);
						if (realPostion != i) {
							pots[i].setBackgroundResource(R.drawable.home_extension_pot_normal);
						}
					}
					
					// Every selection, by swipe or by the auto-play tick, restarts the 5-second
					// countdown; removing the pending tick first keeps only one queued.
					if(extenstionBarCtrl.isAutoPlay){
						if (extensionHandler.hasMessages(UPDATE_PAGE))   
							extensionHandler.removeMessages(UPDATE_PAGE);
						
						extensionHandler.sendEmptyMessageDelayed(UPDATE_PAGE, AUTOPLAY_DELAY);
					}
				}
			});
			
			if(extenstionBarCtrl.isAutoPlay)
				startAutoPlay();
		}
	}
	
	/**
	 * Queues only the first tick; each later tick is queued by onPageSelected after the page
	 * changes.
	 */
	private void startAutoPlay() {
		extensionHandler.sendEmptyMessageDelayed(UPDATE_PAGE, AUTOPLAY_DELAY);
	}

	/**
	 * Dropping the pending tick stops the banner advancing while paused; STOP_UPDATE itself does
	 * nothing in the handler.
	 */
	private void pauseAutoPlay() {
		if(extensionHandler.hasMessages(UPDATE_PAGE))
			extensionHandler.removeMessages(UPDATE_PAGE);
		
		extensionHandler.sendEmptyMessage(STOP_UPDATE);
	}

	/**
	 * Drives the auto-play loop: an UPDATE_PAGE tick moves one page, and the resulting
	 * onPageSelected queues the next tick.
	 */
	Handler extensionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (STOP_UPDATE == msg.what)
				return;

			if (UPDATE_PAGE == msg.what) {
				if (extensionHandler.hasMessages(UPDATE_PAGE))
					extensionHandler.removeMessages(UPDATE_PAGE);

				// Moves forward one position with no wrap; mapping to a real item is done by
				// getRealPostion in the page listener.
				extensionPager.setCurrentItem(extensionPager.getCurrentItem() + 1);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 首页app列表滑动组件
	 */
	private void initAppsGridView() {
		applistViewPager = (SlidingViewPager) findViewById(R.id.home_applist_view_pager);
		// reminders is still null here on first build; appsHandler later rebuilds the adapter with
		// a map.
		final HomeAppsViewPagerAdapter appsViewPagerAdapter = new HomeAppsViewPagerAdapter(HomeActivity.this, this.apps, reminders);
		applistViewPager.setAdapter(appsViewPagerAdapter);
		
		final int appPageCount = appsViewPagerAdapter.getPageCount();
		// Dots and the page listener exist only when the apps fill more than one page.
		if(appPageCount > 1){
			LinearLayout potLayout = (LinearLayout) findViewById(R.id.home_app_gv_sliding_pot_layout);
			final ImageView[] pots = appsCtrl.initSlidingPots(applistViewPager, potLayout, appPageCount, mContext);
	
			applistViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
				}
				@Override
				public void onPageSelected(int position) {
					// Maps the pager position into the range 0 to appPageCount before choosing the
					// dot.
					final int realPostion = appsCtrl.getRealPostion(position,
							appPageCount);
	
					for (int i = 0; i < pots.length; i++) {
						pots[realPostion].setBackgroundResource(R.drawable.home_app_gv_pot_selected);
						if (realPostion != i) {
							pots[i].setBackgroundResource(R.drawable.home_app_gv_pot_normal);
						}
					}
				}
			});
		}
	}


	/**
	 * 初始化空页面
	 */
	private void initEmptyView() {
		LinearLayout emptyView = (LinearLayout) findViewById(R.id.home_empty_view_layout);
		// Hidden while either section is loading (today tasks via the instance flag, courses via
		// the static one); shown only when both lists are null or empty.
		if(todayTaskCtrl.isLoading || HomeMyCourseCtrl.isLoading){
			emptyView.setVisibility(View.GONE);
		} else if (ListUtil.isEmptyList(todayTaskList) && ListUtil.isEmptyList(myCourseList)) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
		// 应用名称替换
		TextView taskModleName = (TextView) findViewById(R.id.home_empty_task_modle_name);
		String microCourseName = HomeClassTitleUtil.getAppName(AppCode.els_course_center.name());
		// Html.fromHtml with u tags renders the configured module name underlined.
		taskModleName.setText(Html.fromHtml("<u>"+microCourseName+"</u>"));

		TextView courseModleName = (TextView) findViewById(R.id.home_empty_course_modle_name);
		String courseName = HomeClassTitleUtil.getAppName(AppCode.up_my_course.name());
		courseModleName.setText(Html.fromHtml("<u>"+courseName+"</u>"));
		
		LinearLayout addTaskLayout = (LinearLayout) findViewById(R.id.home_empty_add_task_layout);
		AppDao appDao = new AppDao();
		// The add-task link is visible only if the app list contains els_course_center; it opens
		// TmcMainActivity.
		boolean isContainTmc = appDao.isContainApp(AppCode.els_course_center);
		addTaskLayout.setVisibility(isContainTmc ? View.VISIBLE : View.GONE);
		
		addTaskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, TmcMainActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout addCourseLayout = (LinearLayout) findViewById(R.id.home_empty_add_course_layout);
		addCourseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ElsIndexActivity.class);
				// Passes the id of radio_button1 as checkedId to ElsIndexActivity.
				intent.putExtra("checkedId", R.id.radio_button1);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 初始化每日任务
	 */
	private void initTodayTaskListView() {
		LinearLayout todayTaskLayout = (LinearLayout) findViewById(R.id.home_today_task_layout);
		todayTaskLoadingview = (LoadingView) findViewById(R.id.home_today_task_loading_view);
		// While tasks load only the spinner shows; the list is built once the flag clears.
		if(todayTaskCtrl.isLoading)
			todayTaskLoadingview.show();
		else{
			todayTaskLoadingview.dismiss();
			if (ListUtil.isEmptyList(todayTaskList)) {
				todayTaskLayout.setVisibility(View.GONE);
			} else {
				todayTaskLayout.setVisibility(View.VISIBLE);
				NestListView todayTaskListView = (NestListView) findViewById(R.id.home_today_task_listview);

				// 获取指定页数据
				pageTaskList = todayTaskCtrl.getTaskListByPage(todayTaskList, currentPageNo);
				todayTaskAdapter = new HomeTodayTaskAdapter(pageTaskList, todayTaskImageLoader);
				
				// The load-more footer is attached only when isHasNext reports a page after
				// currentPageNo.
				int totalPageNum = todayTaskCtrl.getPageNum(todayTaskList.size());// 获取总页数
				if (todayTaskCtrl.isHasNext(totalPageNum, currentPageNo)) {
					// 设置加载更多
					initTaskLoadMore(todayTaskListView, todayTaskAdapter, totalPageNum);
				} 
				// The footer, if any, is added above before the adapter is set.
				todayTaskListView.setAdapter(todayTaskAdapter);
				
				// 添加每日任务的监听事件功能
				todayTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes pageTaskList, the list the adapter shows.
						StudyTask studyTask = pageTaskList.get(position);// 获取当前项
						// Dispatches on the task type name: MICRO sets TmcConstants.ENTRANCE_TYPE
						// before opening the course, EXAM and QUES open their prepare screens,
						// MOOC and RACE do nothing.
						if (TodayTaskType.MICRO.name().equals(studyTask.getType())) {
							TmcConstants.ENTRANCE_TYPE = "today_task";
							TmcGetCourseInfoUtil.getCourseInfo(HomeActivity.this, studyTask.getCourseId());
						} else if (TodayTaskType.EXAM.name().equals(studyTask.getType())) {
							new EmsUtil().openExamPrepareById(activity, studyTask.getExamId());
						} else if (TodayTaskType.QUES.name().equals(studyTask.getType())) {
							new QsmUtil().openQsmPrepareById(activity, studyTask.getSurveyId());
						} else if (TodayTaskType.MOOC.name().equals(studyTask.getType())) {
							// 可选的，暂不做处理
						} else if (TodayTaskType.RACE.name().equals(studyTask.getType())) {
							// 可选的，暂不做处理
						}
					}
				});
			}
		}
	}
	
	/**
	 * 每日任务滚动加载更多
	 */
	private void initTaskLoadMore(final NestListView todayTaskListView, final HomeTodayTaskAdapter todayTaskAdapter, final int totalPageNum) {
		// Inflated with no parent; it is attached later through addFooterView.
		final View footerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_today_task_load_more_footer, null);
		RelativeLayout loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.home_today_task_footer_layout);
		// 加载更多的监听事件
		loadMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap moves one page ahead, e.g. 1 to 2, and asks the controller for that
				// page's rows.
				currentPageNo++;
				// Cleared and refilled in place because the adapter and the item click listener
				// hold this same list object.
				pageTaskList.clear();
				pageTaskList.addAll(todayTaskCtrl.getTaskListByPage(todayTaskList, currentPageNo));
				todayTaskAdapter.notifyDataSetChanged();

				boolean hasNext = todayTaskCtrl.isHasNext(totalPageNum, currentPageNo);
				if (!hasNext) {
					todayTaskListView.removeFooterView(footerView);// 移除底部元素
					// Resetting the controller flag lets a later rerun attach a footer again.
					todayTaskCtrl.isHasFootview = false;
				}
			}
		});

		// 尚未添加底部元素时才添加
		if(!todayTaskCtrl.isHasFootview) {
			// isHasFootview lives on the controller, so when initTodayTaskListView reruns after a
			// refresh it does not add a second footer.
			todayTaskListView.addFooterView(footerView); // 添加底部元素

			todayTaskCtrl.isHasFootview = true;
		}
	}
	
	/**
	 * 初始化我的课程
	 */
	private void initMyCoursesView() {
		LinearLayout myCoursesLayout = (LinearLayout) findViewById(R.id.home_my_courses_layout);
		myCoursesLoadingview = (LoadingView) findViewById(R.id.home_my_courses_loading_view);
		// Static loading flag on HomeMyCourseCtrl, also read by initEmptyView.
		if(HomeMyCourseCtrl.isLoading)
			myCoursesLoadingview.show();
		else{
			myCoursesLoadingview.dismiss();
			if (ListUtil.isEmptyList(myCourseList)) {
				myCoursesLayout.setVisibility(View.GONE);
			} else {
				myCoursesLayout.setVisibility(View.VISIBLE);
				
				LinearLayout myCoursesScanMore = (LinearLayout) findViewById(R.id.home_my_courses_scan_more_layout);
				// myCourseList was trimmed to COURSE_SHOW_MAX_NUM, so the more link appears only
				// when the trim reached the limit, e.g. exactly 10 courses.
				if(myCourseList.size() < COURSE_SHOW_MAX_NUM)
					myCoursesScanMore.setVisibility(View.GONE);
				else{
					myCoursesScanMore.setVisibility(View.VISIBLE);
					myCoursesScanMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(ElsIndexActivity.class);
						}
					});
				}

				HorizontalListView myCoursesListView = (HorizontalListView) findViewById(R.id.home_my_courses_list_view);
				HomeMyCoursesAdapter myCoursesAdapter = new HomeMyCoursesAdapter(
						this, myCourseList, myCourseImageLoader);
				myCoursesListView.setAdapter(myCoursesAdapter);
				myCoursesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes myCourseList, the list given to the adapter.
						ElsCourse elsCourse = myCourseList.get(position);					 
						ElsUtils.openCourseDetailActivity(elsCourse, HomeActivity.this);
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Restarts the banner countdown that onPause cut off.
		if(extenstionBarCtrl.isAutoPlay)
			startAutoPlay();
		
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		
		// App reminders and courses refresh on every resume; today tasks only from the second
		// resume on.
		updateAppsReminder();
		if(!isFistTimeEnter)
			updateTodayTask();
		updateMyCourse();
		
		isFistTimeEnter = false;
	}
	
	/**
	 * 更新应用角标
	 */
	private void updateAppsReminder(){
		// Requests reminders only when they are enabled and no request is already in flight.
		if(HomeAppsCtrl.isShowRiminder && !HomeAppsCtrl.isLoading){
			// Captured before the async request, because appsHandler replaces the adapter.
			appViewPagerCurrentPageNo = applistViewPager.getCurrentItem();
			appsCtrl.getAppRemind(appsHandler);
		}
	}
	/**
	 * Receives the reminder map; a non-null map rebuilds the app adapter with it and returns to
	 * the saved page, while null leaves the pager as it is.
	 */
	private Handler appsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			reminders = (Map<String, Long>)msg.obj;
			if(reminders != null){
				SlidingViewPager applistViewPager = (SlidingViewPager) findViewById(R.id.home_applist_view_pager);
				final HomeAppsViewPagerAdapter appsViewPagerAdapter = new HomeAppsViewPagerAdapter(HomeActivity.this, apps, reminders);
				applistViewPager.setAdapter(appsViewPagerAdapter);
				if(appViewPagerCurrentPageNo > 0)
					applistViewPager.setCurrentItem(appViewPagerCurrentPageNo);
			}
		}
	};
	
	/**
	 * 更新每日任务
	 */
	private void updateTodayTask(){
		// Skips if a fetch is already in flight; the spinner is shown only if the view has been
		// looked up.
		if(todayTaskCtrl.isLoading)
			return;
		if(todayTaskLoadingview != null)
			todayTaskLoadingview.show();
		
		todayTaskCtrl.updateTodayTask(todayTaskHandler);
	}
	// 更新每日任务
	public Handler todayTaskHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<StudyTask> studyTasks = (List<StudyTask>) msg.obj;
			if (ListUtil.isNotEmptyList(studyTasks)) {
				todayTaskList = studyTasks;
				ApplicationContext.todayTaskList = todayTaskList;
				initEmptyView();
				initTodayTaskListView();
			} else if (studyTasks == null) {
				if(todayTaskLoadingview != null)
					todayTaskLoadingview.dismiss();
			} else if (studyTasks.size() == 0) {
				todayTaskList = null;
				ApplicationContext.todayTaskList = null;
				initEmptyView();
				initTodayTaskListView();
			}
		}
	};
	
	/**
	 * 更新我的课程
	 */
	private void updateMyCourse(){
		if(HomeMyCourseCtrl.isLoading)
			return;
		if(myCoursesLoadingview != null)
			myCoursesLoadingview.show();
		// The result comes back as a broadcast action handled in onAction, not through a Handler.
		myCourseCtrl.syncCourseInfoAndRecord();
	}
	
	@Override
	public void onAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
		// Success and failure both reload page 0 from MyCourseDao, trim it to the limit and
		// rebuild the views, so a failed sync still shows stored courses.
		if (action.equals("load_my_course_success")) {
			MyCourseDao myCourseDao = new MyCourseDao();
			List<ElsCourse> totalMyCourse = myCourseDao.getDisplayCourses(0);
			myCourseList = ListUtil.getChildList(totalMyCourse, 0, COURSE_SHOW_MAX_NUM);
			initEmptyView();
			initMyCoursesView();
		} else if(action.equals("load_my_course_failed")){
			MyCourseDao newDao = new MyCourseDao();
			List<ElsCourse> totalCourse = newDao.getDisplayCourses(0);
			myCourseList = ListUtil.getChildList(totalCourse, 0, COURSE_SHOW_MAX_NUM);
			initEmptyView();
			initMyCoursesView();
		}
	}
	
	@Override
	public void onIMServiceConnected() {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Cancels auto-play so the banner does not advance while the screen is paused.
		if(extenstionBarCtrl.isAutoPlay)
			pauseAutoPlay();
		
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		// Clears image memory and disconnects the IM helper before the framework teardown.
		myCourseImageLoader.clearMemoryCache();
		todayTaskImageLoader.clearMemoryCache();
		imServiceHelper.disconnect(this);
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// HomeUtil.isFirstEnter is static, so the login-finished analytics event and the
		// connectivity state are recorded once and the flag is then cleared.
		if (HomeUtil.isFirstEnter) {
			UmengUtil umengUtil = new UmengUtil(mContext); 
			umengUtil.recordEvent(UmengEventId.login_index_loaded.name());  
			umengUtil.recordLoginEnd(NetUtils.isNetworkConnected()); 
			HomeUtil.isFirstEnter = false;
		}
	}
}
