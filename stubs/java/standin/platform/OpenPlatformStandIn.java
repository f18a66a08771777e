/*
 * Stand-in for the open platform (the app's back-end server and the SDK that reaches it). No server can be
 * had, so start() loads an in-memory store from a JSON data file and registers with ServiceManager, in
 * process, one implementation of each service interface the app calls; every answer is computed from the
 * store and the call's arguments. Login refusals are SdkExceptions with code "sdk.open.server.error" and
 * the server detail cause that LoginCtrl maps (a user's "state" in the data is such a cause, e.g.
 * "uc.userLocked"). Login opens a session; the current session is the last one opened, and calls without a
 * user argument answer for its user. The IM stand-in looks sessions up here and ends them on logout.
 *
 * Data file (all keys optional): corps [{corpCode, expired, superAdminId, courseRate, cloudSetting}],
 * users [UserInfo + organizeName, state], apps {platform: [MobileApp]}, reminders {userId: {appCode: n}},
 * todayTasks {userId: [StudyTask]}, categories [ElsCourseCategory], courses [ElsCourseInfo + scos
 * [ElsScoInfo]], studyRecords [ElsCourseStudyRecord], scoStudyRecords [ElsScoStudyRecord], notices
 * [AppNotice + corpCode], appVersions {platform: [AppVersion]}, activities [ActivityInfo + attendeeIds,
 * signs [LaunchSignInfo whose userSignList holds those who signed]]. Dates: "yyyy-MM-dd HH:mm:ss".
 */
package standin.platform;

import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseCategory;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.home.model.domain.CloudSetting;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.home.model.service.HomeService;
import com.galmetra.android.defaults.pm.domain.MobileAppRel;
import com.galmetra.android.defaults.pm.service.PmService;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.service.ShpService;
import com.galmetra.android.defaults.sys.model.domain.AppNotice;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.sys.model.service.AppNoticeService;
import com.galmetra.android.defaults.sys.model.service.AppService;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.domain.UserSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.PinYinUtil;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class OpenPlatformStandIn {

	/** 服务端拒绝 */
	private static final String SERVER_ERROR = "sdk.open.server.error";

	static class Corp {
		String corpCode;
		boolean expired;
		String superAdminId;
		/** 课程学习完成比率（百分比） */
		Float courseRate;
		CloudSetting cloudSetting;
	}

	static class User extends UserInfo {
		String organizeName;
		/** 不能登录的原因（LoginCtrl 识别的服务端原因代码），可登录时为 null */
		String state;
	}

	static class Course extends ElsCourseInfo {
		List<ElsScoInfo> scos = new ArrayList<ElsScoInfo>();
	}

	static class Notice extends AppNotice {
		/** 为 null 时对所有机构发布 */
		String corpCode;
	}

	static class Activity extends ActivityInfo {
		List<String> attendeeIds = new ArrayList<String>();
		List<LaunchSignInfo> signs = new ArrayList<LaunchSignInfo>();
	}

	static class Store {
		List<Corp> corps = new ArrayList<Corp>();
		List<User> users = new ArrayList<User>();
		Map<String, List<MobileApp>> apps = new HashMap<String, List<MobileApp>>();
		Map<String, Map<String, Long>> reminders = new HashMap<String, Map<String, Long>>();
		Map<String, List<StudyTask>> todayTasks = new HashMap<String, List<StudyTask>>();
		List<ElsCourseCategory> categories = new ArrayList<ElsCourseCategory>();
		List<Course> courses = new ArrayList<Course>();
		List<ElsCourseStudyRecord> studyRecords = new ArrayList<ElsCourseStudyRecord>();
		List<ElsScoStudyRecord> scoStudyRecords = new ArrayList<ElsScoStudyRecord>();
		List<Notice> notices = new ArrayList<Notice>();
		Map<String, List<AppVersion>> appVersions = new HashMap<String, List<AppVersion>>();
		List<Activity> activities = new ArrayList<Activity>();
		/** 推送注册（registerMobileAppRel 写入） */
		List<MobileAppRel> pushRegistrations = new ArrayList<MobileAppRel>();
	}

	private static volatile Store store = new Store();
	/** 会话id -> 用户id */
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/**
	 * Sessions have no expiry here; they end only through endSession or stop.
	 */
	private static volatile String currentSession;

	/** 从 JSON 数据载入存储，并为 app 用到的每个服务接口登记实现 */
	public static void start(Reader jsonData) {
		Store loaded = JsonUtil.toObject(JsonParser.parseReader(jsonData).toString(), Store.class);
		for (Course course : loaded.courses) {
			for (ElsScoInfo sco : course.scos) {
				if (sco.getCourseId() == null) {
					sco.setCourseId(course.getId());
				}
			}
		}
		store = loaded;
		sessions.clear();
		currentSession = null;
		ServiceManager.register(UserService.class, new Users());
		ServiceManager.register(AppService.class, new Apps());
		ServiceManager.register(AppNoticeService.class, new Notices());
		ServiceManager.register(HomeService.class, new Home());
		ServiceManager.register(TmcService.class, new Tasks());
		ServiceManager.register(ElsService.class, new Courses());
		ServiceManager.register(EimService.class, new Contacts());
		ServiceManager.register(PmService.class, new Push());
		ServiceManager.register(ShpService.class, new Cards());
		ServiceManager.register(TamService.class, new Activities());
		ServiceManager.register(TamSignManageService.class, new Signs());
	}

	public static void stop() {
		ServiceManager.clear();
		sessions.clear();
		currentSession = null;
	}

	/** 会话的用户id，会话不存在时为 null */
	public static String userIdOfSession(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** 结束会话（退出登录） */
	public static void endSession(String sessionId) {
		if (sessionId != null) {
			sessions.remove(sessionId);
			if (sessionId.equals(currentSession)) {
				currentSession = null;
			}
		}
	}

	// ---- 存储查询 ----

	private static SdkException refuse(String cause) {
		return new SdkException(SERVER_ERROR, cause, Collections.singletonMap(cause, cause));
	}

	/** 当前会话的用户，没有会话时拒绝（open.session.invalid） */
	private static User currentUser() throws SdkException {
		String session = currentSession;
		User user = session == null ? null : user(sessions.get(session));
		if (user == null) {
			throw refuse("open.session.invalid");
		}
		return user;
	}

	private static User user(String userId) {
		return first(store.users, u -> u.getUserId().equals(userId));
	}

	private static Corp corp(String corpCode) throws SdkException {
		Corp corp = first(store.corps, c -> c.corpCode.equals(corpCode));
		if (corp == null) {
			throw refuse("open.corp.not.exists");
		}
		return corp;
	}

	private static <T> T first(List<T> list, Predicate<T> test) {
		for (T item : list) {
			if (test.test(item)) {
				return item;
			}
		}
		return null;
	}

	/** 符合条件的项的副本（调用方可以随意修改） */
	private static <T, R> List<R> copies(List<T> list, Predicate<T> test, Class<R> cls) {
		List<R> result = new ArrayList<R>();
		for (T item : list) {
			if (test.test(item)) {
				result.add(copy(item, cls));
			}
		}
		return result;
	}

	/** 按同名字段复制为 cls 的对象 */
	private static <R> R copy(Object item, Class<R> cls) {
		return item == null ? null : JsonUtil.toObject(JsonUtil.toJson(item), cls);
	}

	private static <T> List<T> forPlatform(Map<String, List<T>> byPlatform, String platform) {
		for (Map.Entry<String, List<T>> entry : byPlatform.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(platform)) {
				return entry.getValue();
			}
		}
		return Collections.emptyList();
	}

	private static EimContacts contact(User user, boolean withPinyin) {
		EimContacts contact = copy(user, EimContacts.class);
		if (withPinyin) {
			String pinyin = PinYinUtil.getPinYin(user.getUserName());
			contact.setPinyin(PinYinUtil.isStr(pinyin) ? pinyin.toLowerCase() : "#");
		}
		return contact;
	}

	// ---- 服务 ----

	static class Users implements UserService {
		/**
		 * appCode and clientInfo are not used here, and the password is compared with the data
		 * file's value as it stands. Each login adds a new session and makes it the current one,
		 * and any earlier sessions of the same user stay valid.
		 */
		@Override
		public synchronized String loginV2(String loginName, String password, String corpCode, String appCode,
				String clientInfo) throws SdkException {
			Corp corp = corp(corpCode);
			if (corp.expired) {
				throw refuse("open.corp.expired");
			}
			User user = first(store.users,
					u -> corpCode.equals(u.getCorpCode()) && u.getLoginName().equals(loginName));
			if (user == null || !Objects.equals(user.getPassword(), password)) {
				throw refuse("uc.userNamePasswordError");
			}
			if (user.state != null) {
				throw refuse(user.state);
			}
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, user.getUserId());
			currentSession = sessionId;
			return sessionId;
		}

		@Override
		public UserInfo getUserInfo() throws SdkException {
			UserInfo info = copy(currentUser(), UserInfo.class);
			info.setPassword(null);
			return info;
		}

		@Override
		public String getSuperAdminId(String corpCode) throws SdkException {
			return corp(corpCode).superAdminId;
		}

		@Override
		public void updateUserFace(String storedFileId) throws SdkException {
			currentUser().setFaceUrl(storedFileId);
		}
	}

	static class Apps implements AppService {
		/** 平台上版本号最大的客户端版本 */
		@Override
		public AppVersion getLatestAppVersion(String appId, String platform, String currentVersion) {
			// appId and currentVersion are not used here: the highest version listed for the
			// platform is returned even when it is not newer than the caller's version, and null
			// is returned when the platform has no versions.
			AppVersion latest = null;
			for (AppVersion version : forPlatform(store.appVersions, platform)) {
				if (latest == null || AppUtil.getClientVersionInt(version.getVersion()) > AppUtil
						.getClientVersionInt(latest.getVersion())) {
					latest = version;
				}
			}
			return copy(latest, AppVersion.class);
		}
	}

	static class Notices implements AppNoticeService {
		/**
		 * appId, clientVersion and osFlag are not used here; only the release time and the corp
		 * code filter the notices.
		 */
		@Override
		public List<AppNotice> getLatestNoticesAfter(Date after, String appId, String clientVersion,
				String osFlag, String corpCode) {
			List<AppNotice> result = copies(store.notices, n -> n.getReleaseTime().after(after)
					&& (n.corpCode == null || n.corpCode.equals(corpCode)), AppNotice.class);
			result.sort((a, b) -> b.getReleaseTime().compareTo(a.getReleaseTime()));
			return result;
		}
	}

	static class Home implements HomeService {
		@Override
		public List<MobileApp> listMobileApp(String platform) throws SdkException {
			String corpCode = currentUser().getCorpCode();
			return copies(forPlatform(store.apps, platform),
					a -> a.getCorpCode() == null || a.getCorpCode().equals(corpCode), MobileApp.class);
		}

		@Override
		public CloudSetting loadCloudSetting() throws SdkException {
			CloudSetting setting = corp(currentUser().getCorpCode()).cloudSetting;
			return setting == null ? new CloudSetting() : copy(setting, CloudSetting.class);
		}

		@Override
		public Map<String, Long> loadReminderByAppCode(List<String> appCodes) throws SdkException {
			Map<String, Long> reminders = store.reminders.get(currentUser().getUserId());
			Map<String, Long> result = new LinkedHashMap<String, Long>();
			for (String appCode : appCodes) {
				if (reminders != null && reminders.get(appCode) != null) {
					result.put(appCode, reminders.get(appCode));
				}
			}
			return result;
		}
	}

	static class Tasks implements TmcService {
		@Override
		public List<StudyTask> listMyTodayTasks() throws SdkException {
			List<StudyTask> tasks = store.todayTasks.get(currentUser().getUserId());
			return tasks == null ? new ArrayList<StudyTask>() : copies(tasks, t -> true, StudyTask.class);
		}
	}

	static class Courses implements ElsService {
		private static Course course(String courseId) {
			return first(store.courses, c -> c.getId().equals(courseId));
		}

		private static ElsCourseStudyRecord record(String userId, String courseId) {
			return first(store.studyRecords,
					r -> r.getUserId().equals(userId) && r.getCourseId().equals(courseId));
		}

		private static ElsScoStudyRecord scoRecord(String userId, String scoId) {
			return first(store.scoStudyRecords, r -> r.getUserId().equals(userId) && r.getScoId().equals(scoId));
		}

		@Override
		public synchronized ElsCourseInfo getCourseById(String courseId) {
			return copy(course(courseId), ElsCourseInfo.class);
		}

		@Override
		public Float getCourseRate() throws SdkException {
			return corp(currentUser().getCorpCode()).courseRate;
		}

		@Override
		public synchronized List<ElsScoInfo> getCourseScoList(String courseId) {
			Course course = course(courseId);
			return course == null ? new ArrayList<ElsScoInfo>() : copies(course.scos, s -> true, ElsScoInfo.class);
		}

		@Override
		public synchronized List<ElsSco> getElsScoList(String courseId) throws SdkException {
			String userId = currentUser().getUserId();
			List<ElsSco> result = new ArrayList<ElsSco>();
			for (ElsScoInfo info : getCourseScoList(courseId)) {
				ElsSco sco = copy(info, ElsSco.class);
				ElsScoStudyRecord record = scoRecord(userId, info.getScoId());
				if (record != null) {
					sco.setCurrentPosition(record.getCurrentPosition());
					if (record.getTotalTime() != null) {
						sco.setTotalTime(record.getTotalTime());
					}
					sco.setStudyComplete(Boolean.TRUE.equals(record.getStudyComplete()));
				}
				result.add(sco);
			}
			return result;
		}

		/** 课程的每个章节都有当前用户已完成的学习记录时为学完 */
		@Override
		public synchronized boolean compleCourse(String courseId) throws SdkException {
			String userId = currentUser().getUserId();
			Course course = course(courseId);
			if (course == null) {
				return false;
			}
			for (ElsScoInfo sco : course.scos) {
				ElsScoStudyRecord record = scoRecord(userId, sco.getScoId());
				if (record == null || !Boolean.TRUE.equals(record.getStudyComplete())) {
					return false;
				}
			}
			return true;
		}

		/** 课程存在且当前用户的学习记录没有收回查看权限 */
		@Override
		public synchronized Boolean hasPurview(String courseId) throws SdkException {
			ElsCourseStudyRecord record = record(currentUser().getUserId(), courseId);
			return course(courseId) != null && (record == null || !Boolean.FALSE.equals(record.getPurview()));
		}

		@Override
		public synchronized List<ElsCourse> loadCourses(String categoryId, String keyWord, int start, int pageSize)
				throws SdkException {
			String userId = currentUser().getUserId();
			boolean byCategory = categoryId != null && !categoryId.isEmpty();
			ElsCourseCategory category = byCategory ? first(store.categories, c -> c.getId().equals(categoryId)) : null;
			if (byCategory && category == null) {
				return new ArrayList<ElsCourse>();
			}
			List<ElsCourse> matched = copies(store.courses,
					c -> (!byCategory || Objects.equals(category.getCategoryName(), c.getCategoryName()))
							&& (keyWord == null || keyWord.isEmpty()
									|| (c.getCourseTitle() != null && c.getCourseTitle().contains(keyWord))),
					ElsCourse.class);
			List<ElsCourse> page = new ArrayList<ElsCourse>();
			for (int i = Math.max(start, 0); i < matched.size() && page.size() < pageSize; i++) {
				ElsCourse course = matched.get(i);
				ElsCourseStudyRecord record = record(userId, course.getId());
				if (record != null) {
					course.setChooseCourse(true);
					course.setCurrentStep(record.getCurrentStep());
					course.setObtainedWay(record.getObtainedWay());
					course.setStudyRate(record.getStudyRate() == null ? 0 : record.getStudyRate());
					course.setStudyTime(record.getStudyTime() == null ? 0 : record.getStudyTime());
					course.setLastStudyTime(record.getLastStudyTime());
				}
				page.add(course);
			}
			return page;
		}

		@Override
		public synchronized List<ElsCourseCategory> loadCategories() {
			return copies(store.categories, c -> true, ElsCourseCategory.class);
		}

		@Override
		public synchronized ElsCourseStudyRecord chooseCourse(String courseId) throws SdkException {
			String userId = currentUser().getUserId();
			if (course(courseId) == null) {
				throw refuse("els.course.not.exists");
			}
			ElsCourseStudyRecord record = record(userId, courseId);
			if (record == null) {
				record = new ElsCourseStudyRecord();
				record.setUserId(userId);
				record.setCourseId(courseId);
				record.setObtainedWay("自选");
				record.setStudyRate(0f);
				record.setStudyTime(0L);
				store.studyRecords.add(record);
			}
			return copy(record, ElsCourseStudyRecord.class);
		}

		@Override
		public synchronized List<ElsCourseStudyRecord> loadCourseStudyRecords() throws SdkException {
			String userId = currentUser().getUserId();
			return copies(store.studyRecords, r -> r.getUserId().equals(userId), ElsCourseStudyRecord.class);
		}

		@Override
		public synchronized List<ElsScoStudyRecord> loadScoStudyRecords(String courseId) throws SdkException {
			String userId = currentUser().getUserId();
			return copies(store.scoStudyRecords,
					r -> r.getUserId().equals(userId) && r.getCourseId().equals(courseId), ElsScoStudyRecord.class);
		}

		@Override
		public synchronized void saveStudyRecord(ElsCourseStudyRecord record, List<ElsScoStudyRecord> scoRecords)
				throws SdkException {
			String userId = currentUser().getUserId();
			ElsCourseStudyRecord saved = copy(record, ElsCourseStudyRecord.class);
			saved.setUserId(userId);
			store.studyRecords.remove(record(userId, saved.getCourseId()));
			store.studyRecords.add(saved);
			for (ElsScoStudyRecord scoRecord : scoRecords == null ? Collections.<ElsScoStudyRecord> emptyList()
					: scoRecords) {
				ElsScoStudyRecord savedSco = copy(scoRecord, ElsScoStudyRecord.class);
				savedSco.setUserId(userId);
				savedSco.setCourseId(saved.getCourseId());
				store.scoStudyRecords.remove(scoRecord(userId, savedSco.getScoId()));
				store.scoStudyRecords.add(savedSco);
			}
		}
	}

	/** 联系人即机构的用户 */
	static class Contacts implements EimService {
		@Override
		public EimContacts loadUserWithPinyinById(String corpCode, String userId) {
			User user = user(userId);
			return user != null && user.getCorpCode().equals(corpCode) ? contact(user, true) : null;
		}

		@Override
		public List<EimContacts> loadAllContactsWithPinyin(String corpCode) {
			return loadContactsWithPinyinByUserIds(corpCode, null);
		}

		/** 当前用户所在机构的全部用户，没有会话时为 null */
		@Override
		public List<EimContacts> loadAllUsersWithBaseInfo() {
			String session = currentSession;
			User me = session == null ? null : user(sessions.get(session));
			if (me == null) {
				return null;
			}
			List<EimContacts> result = new ArrayList<EimContacts>();
			for (User user : store.users) {
				if (user.getCorpCode().equals(me.getCorpCode())) {
					result.add(contact(user, false));
				}
			}
			return result;
		}

		/** userIds 为 null 时取机构全部用户 */
		@Override
		public List<EimContacts> loadContactsWithPinyinByUserIds(String corpCode, List<String> userIds) {
			List<EimContacts> result = new ArrayList<EimContacts>();
			for (User user : store.users) {
				if (user.getCorpCode().equals(corpCode) && (userIds == null || userIds.contains(user.getUserId()))) {
					result.add(contact(user, true));
				}
			}
			return result;
		}

		/**
		 * No statistics are computed here: the result is the same as getById with no corp filter,
		 * and null for an unknown id.
		 */
		@Override
		public UserInfo getUserWithStatistics(String userId) {
			return getById(userId, null);
		}

		/** corpCode 为 null 时不按机构筛选 */
		@Override
		public UserInfo getById(String id, String corpCode) {
			User user = user(id);
			if (user == null || (corpCode != null && !corpCode.equals(user.getCorpCode()))) {
				return null;
			}
			UserInfo info = copy(user, UserInfo.class);
			info.setPassword(null);
			return info;
		}
	}

	static class Push implements PmService {
		/**
		 * Only the user's existence is checked. The app id and the corp code are stored as given.
		 */
		@Override
		public synchronized Boolean registerMobileAppRel(MobileAppRel rel) {
			if (user(rel.getUserId()) == null) {
				return false;
			}
			deregister(rel.getAppId(), rel.getCorpCode(), rel.getUserId(), rel.getDeviceId());
			store.pushRegistrations.add(copy(rel, MobileAppRel.class));
			return true;
		}

		@Override
		public synchronized Boolean deregisterMobileAppRel(String appId, String corpCode, String userId) {
			return deregister(appId, corpCode, userId, null);
		}

		private boolean deregister(String appId, String corpCode, String userId, String deviceId) {
			return store.pushRegistrations.removeIf(r -> Objects.equals(r.getAppId(), appId)
					&& Objects.equals(r.getCorpCode(), corpCode) && Objects.equals(r.getUserId(), userId)
					&& (deviceId == null || deviceId.equals(r.getDeviceId())));
		}
	}

	/** 名片即用户的姓名、头像与部门 */
	static class Cards implements ShpService {
		/**
		 * No statistics are computed here: only the fields that ShpUser shares by name with the
		 * stored user are filled, and an unknown id gives null.
		 */
		@Override
		public ShpUser getUserWithStatistics(String userId) {
			return copy(user(userId), ShpUser.class);
		}
	}

	static class Activities implements TamService {
		static Activity activity(String activityId) {
			return first(store.activities, a -> a.getActivityId().equals(activityId));
		}

		@Override
		public List<ActivityInfo> listUserActivities(String userId) {
			return copies(store.activities, a -> a.attendeeIds.contains(userId) || (a.getChargePersonid() != null
					&& Arrays.asList(a.getChargePersonid().split(",")).contains(userId)), ActivityInfo.class);
		}

		@Override
		public List<String> listAttendUserIdByActivtityId(String activityId) {
			Activity activity = activity(activityId);
			return activity == null ? new ArrayList<String>() : new ArrayList<String>(activity.attendeeIds);
		}

		@Override
		public List<LaunchSignInfo> listLaunchSignByActivityId(String activityId) {
			Activity activity = activity(activityId);
			List<LaunchSignInfo> result = activity == null ? new ArrayList<LaunchSignInfo>()
					: copies(activity.signs, s -> true, LaunchSignInfo.class);
			for (LaunchSignInfo sign : result) {
				sign.setUserSignList(null);
			}
			result.sort((a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
			return result;
		}
	}

	static class Signs implements TamSignManageService {
		/** 活动每个参与人一行：签到过的取签到记录，其余为未签到 */
		@Override
		public LaunchSignInfo loadSignResults(String activityId, String signId) {
			Activity activity = Activities.activity(activityId);
			LaunchSignInfo sign = activity == null ? null
					: copy(first(activity.signs, s -> s.getSignId().equals(signId)), LaunchSignInfo.class);
			if (sign == null) {
				return null;
			}
			List<UserSignInfo> signed = sign.getUserSignList() == null ? new ArrayList<UserSignInfo>()
					: sign.getUserSignList();
			List<UserSignInfo> rows = new ArrayList<UserSignInfo>();
			for (String userId : activity.attendeeIds) {
				UserSignInfo row = first(signed, s -> s.getUserId().equals(userId));
				if (row == null) {
					row = new UserSignInfo();
					row.setUserId(userId);
				}
				User user = user(userId);
				if (user != null) {
					row.setUserName(user.getUserName());
					row.setFaceUrl(user.getFaceUrl());
				}
				rows.add(row);
			}
			sign.setActivityId(activityId);
			sign.setUserSignList(rows);
			return sign;
		}
	}
}
