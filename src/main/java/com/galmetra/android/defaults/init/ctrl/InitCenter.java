/*
 * Sets up app-wide static state in stages: once at startup (context, device type, file paths, SDK
 * settings, image loader, logger, crash handler, version check), after login, after a re-login,
 * and after the home screen opens. initAfterLogin clears the shared result state, saves the user,
 * starts IM and news services, resets download lists, then queues network fetches on a cached
 * thread pool. Each queued task stores its result in ApplicationContext and posts one message to
 * the handler given to initAfterLogin, so the receiver can compare messages against
 * runningTaskCount. Failures are appended to initResultInfos, and isInitSuccess scans that list.
 */
package com.galmetra.android.defaults.init.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.IMServiceCtrl;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.dao.ElsCourseRateDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseRate;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.home.ctrl.HomeAppsCtrl;
import com.galmetra.android.defaults.home.ctrl.HomeMyCourseCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.init.model.InitResultInfo;
import com.galmetra.android.defaults.km.ctrl.download.KmDownloadCenter;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.nc.util.NcUtil;
import com.galmetra.android.defaults.pm.util.GetInformation;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.util.AppSystemAnnouncementUtil;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.uc.model.dao.AppInfoDao;
import com.galmetra.android.defaults.uc.model.dao.LoginDao;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.CrashHandler;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.defaults.util.log.LoggerTools;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.enums.ClientType;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.SimUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.SdkContext;
import com.galmetra.paas.sdk.util.SdkInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * 初始化中心.
 * 用于存放客户端协作，各个模块之间的初始化.
 */
public class InitCenter {

	/**
	 * Failure records added by background tasks; the shown tasks add only entries with
	 * enableAccess false. The list is cleared at the start of each initAfterLogin.
	 */
	public static List<InitResultInfo> initResultInfos = new ArrayList<InitResultInfo>();

	/**
	 * Holds the first failing entry found by isInitSuccess; it is replaced by a fresh empty
	 * InitResultInfo on reset.
	 */
	public static InitResultInfo failedInitInfo = new InitResultInfo();

	/**
	 * Number of background tasks queued by initAfterLogin, which is 4, or 5 when the completion
	 * rate must be fetched. Each task sends exactly one handler message, so a receiver can wait
	 * until it has seen this many.
	 */
	public static int runningTaskCount = 0;

	/**
	 * Receives one message with what=1 per finished task. It must be set before any task is
	 * queued, because every task calls sendHandlerMsg.
	 */
	private Handler mHandler;

	/**
	 * Starts false; the contacts download in initAfterLogin runs only when this and
	 * EimUtil.isNeedLoadContactsFromNet() are both true.
	 */
	private boolean isAllowLoadAllContacts = false;

	/**
	 * A cached pool creates threads as needed, so the queued fetches can run at the same time.
	 * Each InitCenter instance has its own pool.
	 */
	ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	
	/**
	 * The global context is stored before any other step runs. initVersion comes last and only
	 * starts an AsyncTask, so this method returns before the version check completes.
	 */
	public static void initAfterStartApp(Context context) {

		// 初始化全局context
		initContext(context);
		// 初始化一些公用变量
		initCommonVariable(context);
		// 初始化文件路径设置
		initFilePath();
		// 初始化SDK基础服务
		initSdk(context);
		// 初始化图片加载工具类
		initImageLoader(context);
		// 初始化Log工具类
		initLoggerUtils();
		// 初始化crash异常处理
		initCrashHandle(context);
		// 初始化获取版本号
		initVersion();
	}

    private static void initVersion() {
		// The editor is obtained here and used later in onPostExecute, which runs on the main
		// thread after the background fetch.
		final SharedPreferences sharedPreferences = SharedPreferenceUtils.getSharePreference();
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// When getAppVersion() returns null, nothing is written, so neither the check time nor the
		// is_the_last flag changes.
		new AsyncTask<Object, Object, AppVersion>() {
			@Override
			protected AppVersion doInBackground(Object... params) {
				AppOnlineCtrl ctrl = new AppOnlineCtrl();
				
				return ctrl.getAppVersion();
			}

			@Override
			protected void onPostExecute(AppVersion result) {
				super.onPostExecute(result);
				if(result != null){
					// Records the time of the last successful check, in milliseconds since the
					// epoch.
					editor.putLong("check_appversion_time", new Date().getTime());
					editor.apply();
					// When no latest_appversion is stored, the bundled app_version string is used
					// as the kept version.
					String versionKeep = sharedPreferences.getString("latest_appversion",ResourcesUtils.getString(R.string.app_version));
					String version = result.getVersion();
					int lv = AppUtil.getClientVersionInt(version);
					int cv = AppUtil.getClientVersionInt(versionKeep);
					// Both version strings are turned into ints and compared. If the server's
					// version maps to a larger int than the kept one, is_the_last becomes 1; an
					// equal or smaller value gives 0.
					if(lv > cv){
						editor.putInt("is_the_last", 1);
						editor.apply();
					}else{
						editor.putInt("is_the_last", 0);
						editor.apply();
					}
				}
			}
		}.execute();
	}

    /**
     * This method must be called on an instance, because the tasks use that instance's handler and
     * pool. It does the synchronous steps on the calling thread and queues the network fetches.
     */
    public void initAfterLogin(Context context,Handler handler) {
		
    	// 重置本地变量
		resetLocalVariable();
		
		// Assigned before any task is queued, so no task reaches sendHandlerMsg with a null
		// handler from this call.
		mHandler = handler;
		
		// 初始化Mdl
		MdlUtil.initMdl();		
		
		// 保存用户信息
		saveCurrentUserInfo();

		// IM登录
		EimUtil.eimLogin();
		
		// 启动IM聊天服务
		IMServiceCtrl.startIMService(context);

		// 启动新闻中心服务
		NcUtil.startNewsService(context);

		// 重置课程下载中心的正在下载列表
		ElsDownloadCenter.initDownloadingScoList();
		
		// 重置知识下载中心的正在下载列表
		KmDownloadCenter.initDownloadingList();
		
		//加载通讯录
		if(isAllowLoadAllContacts && EimUtil.isNeedLoadContactsFromNet()){
			// This load runs outside the task count. Its outcome is reported only by the
			// broadcasts "contacts_load_achieve" or "contacts_load_failed", not through mHandler.
			final EimUtil eimUtil = new EimUtil();
			eimUtil.loadContactsFromServer(new EimUtil.OnLoadCompleted() {
				@Override
				public void onLoadSuccess(List<EimContacts> contactsList) {
					eimUtil.saveContactsToLocalRunnable(contactsList, new EimUtil.OnSaveCompleted() {
						@Override
						public void onFileSaveSuccess() {
							IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
						}

						@Override
						public void onFileSaveFailed() {
							IMMessageManager.instance().sendBroadcast("contacts_load_failed");
						}
					});
				}

				@Override
				public void onLoadFailed() {
					IMMessageManager.instance().sendBroadcast("contacts_load_failed");
				}
			});
		}
		
		// Each task is counted as it is handed to the pool, so the count is whole before any task reports.
		++runningTaskCount;
		// The app-list task is the only queued task here that can add a failure record.
		poolExecutor.execute(new GetAppListRunnable());

		// 获取管理员ID
		++runningTaskCount;
		poolExecutor.execute(new GetSuperAdminIdRunnable());

		// 课程学习状态兼容处理
		MyCourseDao.modifyScore();

		// 初始化学习完成率
		ElsCourseRate elsCourseRate = new ElsCourseRateDao().getCurrentCorpCourseRate();
		// The rate is fetched from the server only when no local rate exists, it is null, or it is
		// zero. For example, a stored 0.0 queues a fetch and raises the count to 5. A stored 65.5
		// is used directly, and the count stays at 4.
		if (elsCourseRate == null || elsCourseRate.getCourseRate() == null || 0f == elsCourseRate.getCourseRate()) {
			++runningTaskCount;
			poolExecutor.execute(new GetStudyCompleteRateRunnable());
		} else {
			ApplicationContext.studyCompleteRate = elsCourseRate.getCourseRate();
		}
		
		// 初始化课程列表
		new HomeMyCourseCtrl().syncCourseInfoAndRecord();
		
		// 获取推广栏信息
		++runningTaskCount;
		poolExecutor.execute(new LoadExtensionInfoRunnable());

		// 获取今日任务信息
	    ++runningTaskCount;
	    poolExecutor.execute(new LoadTodayTasksRunnable());

	    //初始化推送消息设置信息
	    GetInformation getInfor = new GetInformation();
		getInfor.initPushMessageInfo();
	}

    /**
     * 重新登录后的初始化
     * @param context
     */
    public static void initAfterReLogin(Context context){
        // IM登录
        EimUtil.eimLogin();

        // 启动IM聊天服务
        IMServiceCtrl.startIMService(context);
    }

    /**
     * 启动首页之后的初始化
     * @param activity
     */
    public static void initAfterStartIndexActivity(Activity activity){
        // 显示系统公告
        AppSystemAnnouncementUtil appSystemAnnouncementUtil = new AppSystemAnnouncementUtil(activity);
        appSystemAnnouncementUtil.regularShowSystemAnnouncement();
    }

    /**
     * 初始化全局Context
     * @param context
     */
	private static void initContext(Context context) {
		ApplicationCache.context = context;
	}
	
	/**
	 * 初始化一些公用变量
	 * @param context
	 */
	private static void initCommonVariable(Context context) {
		// 判断设备
		if (SimUtils.hasSim()) {
			ApplicationContext.clientType = ClientType.ANDROID_PHONE;
			ApplicationContext.clientTypeStr = "phone";

		} else {
			ApplicationContext.clientType = ClientType.ANDROID_PAD;
			ApplicationContext.clientTypeStr = "pad";
		}
		ApplicationContext.INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The login intent is built from the application context rather than from the context that
		// was passed in.
		ApplicationContext.loginIntent = new Intent(context.getApplicationContext(), LoginActivity.class);
	}
	
	/**
	 * 初始化文件路径设置
	 */
	private static void initFilePath(){
		ImageCache.imageCachePath = AppFilePath.getImageCachePath();
	}

	/**
	 * 初始化SDK基础服务
	 * @param context
	 */
	private static void initSdk(Context context) {
		SdkContext.context = context;
		
		// 登录过期通知广播
		SdkContext.SESSION_EXPIRED_INTENT_ACTION = "close_all_activity";
		SdkContext.log = new LoggerTools();
		// The session, logging and server fields below are assigned after initSdk() returns.
		new SdkInit().initSdk();
		SdkContext.sessionTimeout = 360000;
		SdkContext.sessionLoginRequestUri = "/v1/mobile/session/login";
		// 控制打印日志
		if (ApplicationContext.isTest) {
			SdkContext.logShowInConsole = true;
		}else{
			// Outside test mode, logs go to a file instead of the console. In test mode,
			// logWriteToFile keeps whatever value it already had.
			SdkContext.logShowInConsole = false;
			SdkContext.logWriteToFile = true;
		}
		SdkContext.sessionAutoMaintain = false;
		// 测试环境下从本地配置读取开放平台服务名、AppKey和AppSecret
		if(ApplicationContext.isTest) {
			// Expects a comma-separated value holding the server name, AppKey and AppSecret in
			// that order, for example "name,key,secret". When the value is blank, the three SDK
			// fields are left unchanged.
			String configConstantsStr = SharedPreferenceUtils.getMemory("config_memory", "", String.class);
			if (StringUtils.isNotBlank(configConstantsStr)) {
				String[] configConstants = configConstantsStr.split(",");
				SdkContext.openServerName = configConstants[0];
				SdkContext.openServerAppKey = configConstants[1];
				SdkContext.openServerAppSecret = configConstants[2];
			}
		}
	}
	
	/**
	 * 初始化图片加载工具类（UIL）
	 */
	private static void initImageLoader(Context context) {
    	// The disk cache is limited both by size, 50 × 1024 × 1024 = 52,428,800 bytes, and by 1000
    	// files. Images load on two threads, and the weak-reference memory cache lets cached
    	// bitmaps be collected when memory runs low.
    	ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);		
		config.discCacheSize(50 * 1024 * 1024); // 50M--缓存到磁盘中
		config.discCacheFileCount(1000); // 缓存的文件数量--设置缓存的File数量
        // Thread pool size
        config.threadPoolSize(2);
        // Weak reference memory cache
        config.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration imageLoaderConfig = config.build();
        
		// Sets up the shared ImageLoader singleton once, at startup.
		ImageLoader.getInstance().init(imageLoaderConfig);
	}
	
	/**
	 * 初始化Log工具
	 */
	private static void initLoggerUtils() {
		// LoggerUtils gets its own LoggerTools instance, separate from the one given to the SDK.
		LoggerUtils.log = new LoggerTools();
	}
    
	/**
	 * 初始化异常处理
	 */
	private static void initCrashHandle(Context context) {
		// Registered with the application context rather than the context that was passed in.
		CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(context.getApplicationContext());
	}

	// 保存当前用户信息
	private static void saveCurrentUserInfo(){
		// Saves or replaces the stored user record, then records this user's id as the last one to
		// log in.
		new LoginDao().saveOrReplaceUser(ApplicationContext.getUser());
		AppInfoDao.saveLastLoginUserId(ApplicationContext.getUser().getUserId());
	}
	
	/**
	 * Called from GetAllContactsRunnable. It fills the pinyin fields before saving, then writes a
	 * "load_contacts" = "true" marker.
	 */
	private void saveContactsToLocal(List<EimContacts> contactsList) {
		EimDao eimDao = new EimDao();
		// 填充联系人拼音字段	
		EimUtil.fillPinYin(contactsList);
		// 保存联系人到本地
		eimDao.saveContacts(contactsList);
		// 保存联系人已初始化标记
		EimCommonInfo eimCommonInfo = new EimCommonInfo();
		eimCommonInfo.setCommonKey("load_contacts");
		eimCommonInfo.setCommonValue(Boolean.TRUE.toString());
		eimCommonInfo.setCreateTime(new Date());
		// The operate time reuses the same Date object as the create time.
		eimCommonInfo.setOperateTime(eimCommonInfo.getCreateTime());
		eimDao.saveOrReplaceCommonInfo(eimCommonInfo);
	}

	/**
	 * 通知Handler一个初始化任务已完成
	 */
	private void sendHandlerMsg(){
		// Every task sends the same what=1 message, so the receiver can tell how many tasks are
		// done but not which ones.
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 判断初始化是否成功
	 * @return
	 */
	public static boolean isInitSuccess(){
		// Scans in the order entries were added and stops at the first one with enableAccess
		// false, storing it in failedInitInfo. An empty list returns true. Because tasks append
		// from the pool, the result is only complete once all handler messages have arrived.
		boolean isInitSuccess = true;
		for(int i=0;i<initResultInfos.size();i++){
			InitResultInfo initResultInfo = initResultInfos.get(i);
			if(!initResultInfo.isEnableAccess()){
				isInitSuccess = false;
				failedInitInfo = initResultInfo;
				break;
			}
		}
		return isInitSuccess;
	}
	
	/**
	 * 重置本地变量
	 */
	private static void resetLocalVariable(){
		// Clearing at the start of each login keeps failures from an earlier login out of the new
		// result.
		if(initResultInfos != null) initResultInfos.clear();
		failedInitInfo = new InitResultInfo();
		runningTaskCount = 0;
	}
	/**
	 * 获取今日任务信息
	 */
	private class LoadTodayTasksRunnable implements Runnable{
		@Override
		public void run() {
			// If the call throws, null is stored below and replaces any previous task list.
			List<StudyTask> todayTaskList = null;
			try {
				TmcService tmcService = ServiceManager.getService(TmcService.class);
				todayTaskList = tmcService.listMyTodayTasks();
			} catch (Exception e) {
				LoggerUtils.error("获取今日任务失败，接口为：listMyTodayTasks",e);
			}
			ApplicationContext.todayTaskList = todayTaskList;
			sendHandlerMsg();
		}
	}
	
	/**
	 * 获取推广栏信息
	 * 
	 */
	private class LoadExtensionInfoRunnable implements Runnable{

		@Override
		public void run() {
			// If the call throws, an empty CloudSetting is stored instead of the previous value.
			CloudSetting cloudSetting = new CloudSetting();
			try {
				HomeService homeService = ServiceManager.getService(HomeService.class);
				cloudSetting = homeService.loadCloudSetting();
			} catch (Exception e) {
				LoggerUtils.error("获取推广栏信息失败，接口为：loadPopularizeSetting",e);
			}
			ApplicationContext.cloudSetting = cloudSetting;
			sendHandlerMsg();
		}		
	}
	
	/**
	 * 获取课程学习完成率
	 *
	 */
	private class GetStudyCompleteRateRunnable implements Runnable {

		@Override
		public void run() {
			Float courseRate = null;
			// Set only when getCourseRate() returns normally, even if it returns null. For
			// example, if it throws, 80.0 is held in memory only. If it returns 72.5, then 72.5 is
			// used and saved.
			boolean answered = false;
			try {
				ElsService elsService = ServiceManager.getService(ElsService.class);
				courseRate = elsService.getCourseRate();
				answered = true;
			} catch (Exception e) {
				LoggerUtils.error("获取当前公司的课程学习完成比率出错，接口为：getCourseRate", e);
			}
			if (courseRate == null) {
				// When the call throws or returns null, 80.0f is used. It is saved locally only when
				// the server answered, so after a failed call the next login fetches the rate again.
				courseRate = 80.0f;
			}
			ApplicationContext.studyCompleteRate = courseRate;
			// 保存公司课程完成率
			if (answered) {
				new ElsCourseRateDao().saveCurrentCorpCourseRate(courseRate);
			}
			sendHandlerMsg();
		}
	}
	
	/**
	 * 获取管理员ID
	 * 
	 */
	private class GetSuperAdminIdRunnable implements Runnable{

		@Override
		public void run() {
			String adminId = null;
			try{
				UserService mUserService = ServiceManager.getService(UserService.class);
				adminId = mUserService.getSuperAdminId(ApplicationContext.getUser().getCorpCode());
			}catch(Exception e){
				LoggerUtils.error("执行接口getSuperAdminId出错：", e);
			}
			// A null or blank id keeps the earlier SUPER_ADMIN_ID.
			if (!StringUtils.isBlank(adminId)) {
				ApplicationContext.SUPER_ADMIN_ID = adminId;
			}
			sendHandlerMsg();
		}		
	}
	
	/**
	 * 获取应用所有可用的手机应用
	 */
	private class GetAppListRunnable implements Runnable{

		@Override
		public void run() {
			// Starts empty, so a thrown exception is handled the same way as an empty answer.
			List<MobileApp> mobileApps = new ArrayList<MobileApp>(); 
			try{
				mobileApps = ServiceManager.getService(HomeService.class).listMobileApp("ANDROID");
			}catch(Exception e){
				LoggerUtils.error("执行接口listMobileApp出错：", e);
			}
			// A non-empty list is saved through both HomeAppsCtrl and AppDao. An empty answer
			// counts as a failure only when the local app table is also empty, so a previously
			// saved list still lets initialisation succeed.
			if(!ListUtil.isEmptyList(mobileApps)){
				new HomeAppsCtrl().saveMobileAppList(mobileApps);
				new AppDao().saveMoblieApps(mobileApps);
			}else{
				if (ListUtil.isEmptyList(new AppDao().getAlltMobileApps())) {
					InitResultInfo initResultInfo = new InitResultInfo();
					initResultInfo.setEnableAccess(false);
					initResultInfo.setReason(ResourcesUtils.getString(R.string.app_list_is_empty));
					initResultInfos.add(initResultInfo);
				}
			}
			sendHandlerMsg();
		}
		
	}
	
	/**
	 * Fetches every contact and saves it through saveContactsToLocal. A null result adds a failure
	 * record instead.
	 */
	private class GetAllContactsRunnable implements Runnable{

		@Override
		public void run() {
			// This task adds to the count when it starts running, not when it is queued like the
			// others.
			++runningTaskCount;
			List<EimContacts> contactList = null;
			try {
				EimService eimService = ServiceManager.getService(EimService.class);
				contactList = eimService.loadAllUsersWithBaseInfo();
			} catch (Exception e) {
				LoggerUtils.error("获取所有联系人失败，接口为：loadAllUsersWithBaseInfo",e);
			}
			if (contactList != null) {
				saveContactsToLocal(contactList);
			} else {
				InitResultInfo initResultInfo = new InitResultInfo();
				initResultInfo.setEnableAccess(false);
				initResultInfo.setReason("获取所有联系人失败");
				initResultInfos.add(initResultInfo);
			}
			sendHandlerMsg();
		}		
	}
}
