/*
 * Opens a course's detail screen starting from just its id. A ProgressAsyncTask first asks
 * ElsService for the course info in the background. It then prefers the locally stored course when
 * the user has already chosen it. Otherwise it builds an unchosen ElsCourse from the fetched info.
 * Back on the main thread, the result is opened through ElsUtils, or a failure message is shown.
 */
package com.galmetra.android.defaults.tmc.util;

import android.app.Activity;

import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**
 * 任务中心进入课程：先从服务器取课程信息，再打开课程详情
 */
public class TmcGetCourseInfoUtil {

	/**
	 * 取课程 courseId 的信息后打开其详情页。已选的课程用本地保存的课程（含学习记录），
	 * 服务器取不到时也用它打开；未选又取不到信息的课程提示失败。
	 */
	public static void getCourseInfo(final Activity activity, final String courseId) {
		// The progress box stays up for the whole fetch, so the user waits for the server call
		// even when a local copy ends up being used.
		new ProgressAsyncTask<Object, Object, ElsCourse>(activity, "正在获取课程信息…") {
			@Override
			protected ElsCourse doInBackground(Object... params) {
				ElsCourseInfo info = null;
				try {
					ElsService service = ServiceManager.getService(ElsService.class);
					// Any exception here is logged and leaves info null, so the local lookup below
					// still runs.
					info = service.getCourseById(courseId);
				} catch (Exception e) {
					LoggerUtils.error("根据课程id获取课程信息出错，接口为：getCourseById", e);
				}
				// Example: a chosen course while the server is down. info is null, the stored
				// course is returned, and the detail page still opens.
				if (new ElsDetailCtrl().checkCourseChoiced(courseId)) {
					ElsCourse course = new ElsCourseDao().getElsCourse(courseId);
					if (course != null) {
						return course;
					}
				}
				// Reached when the course is not chosen, or is chosen but has no stored row.
				// Example: not chosen and the server failed, so null comes back and onPostExecute
				// shows the failure message.
				return info == null ? null : toElsCourse(info, courseId);
			}

			@Override
			protected void onPostExecute(ElsCourse course) {
				super.onPostExecute(course);
				// The user may have left while the task ran, so nothing is opened for a finishing
				// activity.
				if (activity.isFinishing()) {
					return;
				}
				if (course == null) {
					ActivityUtils.showShortMessage("获取课程信息失败");
					return;
				}
				ElsUtils.openCourseDetailActivity(course, activity);
			}
		}.execute();
	}

	/**
	 * 由服务器返回的课程信息构造未选课程
	 */
	private static ElsCourse toElsCourse(ElsCourseInfo info, String courseId) {
		ElsCourse course = new ElsCourse();
		// Falls back to the requested id when the server returns a null or empty id. This way the
		// built course always carries an id.
		course.setId(info.getId() == null || info.getId().length() == 0 ? courseId : info.getId());
		course.setCourseTitle(info.getCourseTitle());
		if (info.getCourseStandard() != null) {
			// The standard enum is stored by its name, and a null standard leaves the field unset.
			course.setCourseStandard(info.getCourseStandard().name());
		}
		course.setCourseStudyType(info.getCourseType());
		course.setCategoryName(info.getCategoryName());
		course.setCoverPath(info.getCoverPath());
		course.setTeacher(info.getTeacher());
		course.setAccessUrl(info.getAccessUrl());
		course.setVideoUrl(info.getVideoUrl());
		course.setTemplateId(info.getTemplateId());
		course.setPageType(info.getPageType());
		course.setCourseModifyType(info.getCourseModifyType());
		course.setAllSteps(info.getAllSteps());
		course.setStepToGetScore(info.getStepToGetScore());
		course.setStepToNextMap(info.getStepToNextMap());
		course.setApplyStatus(info.getApplyStatus());
		course.setOpenDsc(info.getOpenDsc());
		course.setMinStudyTime(info.getMinStudyTime().floatValue());
		course.setScore(info.getScore());
		course.setAvgPoint(info.getAvgPoint());
		course.setCoursePeriod(info.getCoursePeriod());
		course.setLastModifyTime(info.getLastModifyTime());
		course.setLastUploadTime(info.getLastUploadTime());
		course.setNeedApproval(info.getNeedApproval());
		course.setCourseChanged(info.getCourseChanged());
		return course;
	}
}
