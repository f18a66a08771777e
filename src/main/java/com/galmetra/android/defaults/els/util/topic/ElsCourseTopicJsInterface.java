/*
 * Exposes calls to a web page's JavaScript for opening a course's detail screen or asking for a
 * new login. goToElsDetailPage starts GetCourInfoAsyncTask. Its doInBackground runs two sync calls
 * and then loads the course info by id. Its onPostExecute copies that info into a new ElsCourse,
 * puts it in the static ElsDetailCtrl.course (or lets ElsDetailCtrl.initCourse handle an already
 * chosen course), and starts ElsDetailActivity. The activity given to the constructor is what the
 * task starts from and what sends the login broadcast.
 */
package com.galmetra.android.defaults.els.util.topic;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.galmetra.android.defaults.els.ctrl.ElsSyncCtrl;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.paas.sdk.util.SdkContext;

public class ElsCourseTopicJsInterface {

	/**
	 * Activity对象
	 */
	private Activity activity;
	

	/**
	 * 构造函数
	 * @param activity Activity对象
	 */
	public ElsCourseTopicJsInterface(Activity activity) {
		// The stored activity is used by both JavaScript calls, so it must stay valid as long as
		// the page can call them.
		this.activity = activity;
	}
	
	/**
	 * 跳转至课程详情页面
	 * @param courseId 课程id
	 */
	@JavascriptInterface
	public void goToElsDetailPage(String courseId) {
		// Returns at once; the sync and the lookup run in doInBackground and the navigation runs
		// in onPostExecute.
		new GetCourInfoAsyncTask(activity).execute(courseId);
	} 
	
	/**
	 * 根据课程id获取课程信息
	 * @return ElsCourseInfo
	 */
    public ElsCourseInfo getCourseInfoFromServe(String courseId) {
    	// The result may be null, and GetCourInfoAsyncTask checks for that before using it.
    	ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(courseId);
    	return courseInfo;
    }
	
	/**
	 * 跳转至登陆界面
	 */
	@JavascriptInterface
	public void goToLoginPage() {
		Intent intent = new Intent();
		// The intent carries only the session-expired action and no extras; what happens next is
		// up to whoever receives the broadcast.
		intent.setAction(SdkContext.SESSION_EXPIRED_INTENT_ACTION);
		activity.sendBroadcast(intent);
	}
	
	/**
	 * A non-static inner class, so it can call getCourseInfoFromServe and use the outer activity
	 * when navigating.
	 */
	private class GetCourInfoAsyncTask extends ProgressAsyncTask<String, Void, ElsCourseInfo> {

		public GetCourInfoAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected ElsCourseInfo doInBackground(String... params) {
			// The topic sync for this id runs first, then the general course-info sync, and only
			// then the lookup, all on the worker thread.
			new ElsSyncCtrl().singleSyncForElsTopic(params[0]);
			new ElsSyncCtrl().syncCourseInfo();
			ElsCourseInfo info = getCourseInfoFromServe(params[0]);
			// Fills in a blank id with the id JavaScript asked for. For example, a request for
			// "c1" that returns info with id "" leaves info with id "c1", which setId and
			// checkCourseChoiced then use.
			if(info != null && StringUtils.isBlank(info.getId())){
				info.setId(params[0]);
			}
			return info;
		}

		@Override
		protected void onPostExecute(ElsCourseInfo info) {
			super.onPostExecute(info);
			
			ElsCourse course = new ElsCourse();
			// The step map is copied only when it is not empty. allSteps falls back to the
			// COURSE_COURSE_STUDY name when blank. A blank pageType or modify type leaves the
			// course's own value.
			if (info != null) {
				if (info.getStepToNextMap() != null
						&& !info.getStepToNextMap().isEmpty()) {
					course.setStepToNextMap(info.getStepToNextMap());
				}

				if (StringUtils.isNotBlank(info.getAllSteps())) {
					course.setAllSteps(info.getAllSteps());
				} else {
					course.setAllSteps(ElsStep.COURSE_COURSE_STUDY.name());
				}
				if (StringUtils.isNotBlank(info.getPageType())) {
					course.setPageType(info.getPageType());
				}
				if (StringUtils.isNotBlank(info.getCourseModifyType())) {
					course.setCourseModifyType(info.getCourseModifyType());
				}
			}
			// When no info is found, nothing opens and no message is shown.
			if (info == null) {
				return;
			}
			
			course.setTemplateId(info.getTemplateId());
			course.setAccessUrl(info.getAccessUrl());
			course.setApplyStatus(info.getApplyStatus());
			course.setAvgPoint(info.getAvgPoint());
			course.setCategoryName(info.getCategoryName());
			course.setCoursePeriod(info.getCoursePeriod());
			// The standard enum is stored by its name, and null stays null.
			course.setCourseStandard(info.getCourseStandard() == null ? null : info.getCourseStandard().name());
			course.setCourseStudyType(info.getCourseType());
			course.setCourseTitle(info.getCourseTitle());
			course.setId(info.getId());
			course.setLastModifyTime(info.getLastModifyTime());
			course.setLastUploadTime(info.getLastUploadTime());
			Double minStudyTime = info.getMinStudyTime();
			course.setMinStudyTime(minStudyTime.floatValue());
			course.setNeedApproval(info.getNeedApproval());
			course.setOpenDsc(info.getOpenDsc());
			course.setScore(info.getScore());
			course.setStepToGetScore(info.getStepToGetScore());
			course.setTeacher(info.getTeacher());
			course.setVideoUrl(info.getVideoUrl());
			course.setCoverPath(info.getCoverPath());
			course.setCourseChanged(info.getCourseChanged());
			// A chosen course is rebuilt from its id by ElsDetailCtrl.initCourse, and the copy
			// built above is dropped. Otherwise that copy becomes the static course.
			if(new ElsDetailCtrl().checkCourseChoiced(info.getId())){
				new ElsDetailCtrl().initCourse(info.getId());
			}else{
				ElsDetailCtrl.course = course;
			}
			
			// The intent has no extras, so the course reaches the detail screen only through
			// ElsDetailCtrl's static state.
			Intent intent = new Intent(activity, ElsDetailActivity.class);
			activity.startActivity(intent);
		}
	}
}
