/*
 * Static helpers for the course module: chapter naming, adding and removing a course in the local
 * database, deciding whether a course type is supported or needs a built chapter, and loading
 * course info from the server with a fallback to local data. Several helpers share state with
 * other classes through ElsDetailCtrl.course and ElsDetailActivity.syncCourseTag.
 * openCourseDetailActivity merges the server or local info into the course, checks support with
 * isSupportCourse, sets the shared course and only then starts the detail screen. The back button
 * path goes through isSyncStudyRecord, which can sync study records before the activity closes.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.ElsSyncCtrl;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.dao.ElsStepDao;
import com.galmetra.android.defaults.els.model.dao.MyCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.domain.ElsStepInfo;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElsUtils {


	/**格式化课时名
	 * @param scoName
	 * @return
	 */
	public static String formatScoName(String scoName, int i) {
		// Returns the name unchanged. The index argument plays no part.
		return scoName;
	}
	
	/**
	 * 方法作用：取章节名开头的序号（如“1.”、“第一章：”），没有时返回null
	 * @param scoName
	 * @return
	 */
	public static String getChapterPrefix(String scoName){
		// Matches a leading number or Chinese numeral, or a 第…章节/第…节/第…章 prefix, followed by one
		// or more separators. For "第三章：概述" the first three alternatives fail, 第三章 matches, and
		// "第三章：" is returned.
		String pattern = "(^[0-9]+)[:. ：]+|(^[一二三四五六七八九十]+)[:. ：]+|(^第[0-9一二三四五六七八九]+章节)[:. ：]+|(^第[0-9一二三四五六七八九]+节)[:. ：]+|(^第[0-9一二三四五六七八九]+章)[:. ：]+";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(scoName);
		if (m.find( )) {
			return m.group();
		}
		return null;
	}
	
	
	/**
	 * 方法作用：删除本地数据中的当前课程
	 * @param courseId
	 */
	public static void removeCourse(String courseId) {
		MyCourseDao dao = new MyCourseDao();
		// Removes the study record, the chapter study records and the download records for the
		// course, in that order.
		dao.deleteCourseStudyRecord(courseId);
		dao.deleteScoStudyRecord(courseId);
		ElsDownloadDao downloadDao = new ElsDownloadDao();
		downloadDao.deleteDownloadCourse(courseId);
	}
	
	/**
	 * 方法作用：添加课程、课程章节、课程学习记录到本地数据库
	 * @param record
	 * @param course
	 */
	public static void addCourse(ElsCourseStudyRecord record, ElsCourse course) {
		//拿到课程信息后先保存到course数据库中
		ElsService service  =null;
		List<ElsScoInfo> scoInfos = new ArrayList<ElsScoInfo>();
		try {
			service = ServiceManager.getService(ElsService.class);
		} catch (Exception e1) {
			LoggerUtils.error(e1);
		}
		String courseId = null;
		ElsCourseInfo course_info=null;  
		if(course!=null){
			courseId = course.getId();
		}
		try {
			// If the call throws, course_info stays null and is still passed to
			// saveOrReplaceCourse below.
			course_info=service.getCourseById(courseId);
		} catch (Exception e) {
			LoggerUtils.error("根据课程id获取课程信息出错，接口为：getCourseById", e);
		}
		if(ElsCourseStandard.ONESCREEN.equals(course.getCourseStandard())){
			ElsScoInfo scoInfo = new ElsScoInfo();
			scoInfo.setCourseId(courseId);
			scoInfo.setScoId(courseId);
			scoInfo.setScoName(course.getCourseTitle());
			// ONESCREEN courses get one chapter made from the course itself, with the course ID as
			// sco ID and show order "1.0", the result of Float.toString(1).
			scoInfo.setShowOrder(Float.toString(1));
			scoInfo.setVideoUrl(course.getVideoUrl());
			scoInfo.setIsChapter(false);
			scoInfos.add(scoInfo);
		}else{
			try {
				scoInfos = service.getCourseScoList(courseId);			
			} catch (Exception e) {
				LoggerUtils.error("根据课程id获取章节信息出错,接口为：getCourseScoList",e);
			}
		}

		if(scoInfos!=null&&scoInfos.size()>0){
			for (int i = 0; i < scoInfos.size(); i++) {
				ElsScoInfo sco = scoInfos.get(i);
				String formatScoName = formatScoName(sco.getScoName(), i+1);
				sco.setScoName(formatScoName);
				scoInfos.remove(i);
				scoInfos.add(i, sco);
			}
		}
		MyCourseDao dao= new MyCourseDao();
		dao.saveOrReplaceCourse(course_info);
		dao.saveOrReplaceScoInfos(scoInfos);
		// Copies the obtained way from the record onto the shared ElsDetailCtrl.course, so that
		// field must already be set when this runs.
		ElsDetailCtrl.course.setObtainedWay(record.getObtainedWay());
		dao.saveOrReplaceCourseStudyRecord(record);
	}
	
	/**
	 * 方法作用：判断是否支持当前课程
	 * @param course
	 * @return
	 */
	public static boolean isSupportCourse(ElsCourse course){
		// Any non-null page type makes the course unsupported, whatever its standard.
		if(course.getPageType()!=null){
			return false;
		}
		else if(ElsCourseStandard.ONESCREEN.equals(course.getCourseStandard())||
			        ElsCourseStandard.TWOSCREEN.equals(course.getCourseStandard())||
			        ElsCourseStandard.THREESCREEN.equals(course.getCourseStandard()) ||
			        ElsCourseStandard.ONLINEPACKAGE.equals(course.getCourseStandard()) ||
			        ElsCourseStandard.KUAIKE.equals(course.getCourseStandard()) ||
			        ElsCourseStandard.OLINEURL.equals(course.getCourseStandard())){
			return true;
		}else if(ElsCourseStandard.ONLINEDOC.equals(course.getCourseStandard()) || 
				 ElsCourseStandard.SCORM12.equals(course.getCourseStandard()) ||
				 ElsCourseStandard.SCORM14.equals(course.getCourseStandard())){
			//如果以上三个类型中courseModifyType不为空，则支持
			if(isCourseModified(course)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * 方法作用：判断课程是否被修改过
	 * @return
	 */
	
	public static boolean isCourseModified(ElsCourse course){
		// A null course and a blank modify type both count as not modified.
		if(null!=course && StringUtils.isNotBlank(course.getCourseModifyType())){
			return true;
		}
		return false;
	}
	
	/**
	 * 方法作用：根据课程id获取课程信息，保存到本地数据库，并返回课程信息
	 * @param courseId
	 * @return
	 */
	public static ElsCourseInfo initElsCourseInfo(String courseId) {
		ElsCourseInfo courseinfo=getElsCourseInfoByServer(courseId);
		// On a server result, the all-steps value, the user's step skip flags and the modify type
		// are written locally. The server object is returned even if one of these writes throws.
		if(courseinfo!=null){
			try {
				MyCourseDao dao=new MyCourseDao();
				//更新数据库中的allstep和modifyTYpe
				dao.updateAllsteps(courseId, courseinfo.getAllSteps());
				//到ElsStepInfo表中更新skipAble
				ElsStepDao ctrl=new ElsStepDao();
				ctrl.updateElsStepInfo(ApplicationContext.getUserId(), courseId, courseinfo.getStepToNextMap());
				dao.updateCourseModifyType(courseId, courseinfo.getCourseModifyType());
				return courseinfo;
			} catch (Exception e) {
				LoggerUtils.error("保存数据出错:",e);
				return courseinfo;
			}
		}else{			  
			try {
				// Without a server result, the info is rebuilt from local rows: all steps, modify
				// type and a step-name-to-skippable map. If a read throws, the object is returned
				// with only what was filled before the failure.
				courseinfo=new ElsCourseInfo();							
				String allSteps=new MyCourseDao().getSqlAllsteps(courseId);
				courseinfo.setAllSteps(allSteps);
				String courseModifyType=new MyCourseDao().getCourseModifyType(courseId);
				courseinfo.setCourseModifyType(courseModifyType);
				List<ElsStepInfo> elsStepInfos=new ElsStepDao().getElsStepInfos(ApplicationContext.getUserId(),courseId);
				if(elsStepInfos!=null){
					Map<String, Boolean> stepToNextMap = new HashMap<String, Boolean>();
					for(ElsStepInfo e:elsStepInfos){
						stepToNextMap.put(e.getStepName(), e.getSkipAble());
					}
					courseinfo.setStepToNextMap(stepToNextMap);
				}
				return courseinfo;
			} catch (Exception e) {
				LoggerUtils.error("保存数据出错:",e);
				return courseinfo;
			}
		}
	}
	
	/**
	 * 方法作用：根据课程id去服务器获取课程信息
	 * @param courseId
	 * @return
	 */
	public static ElsCourseInfo getElsCourseInfoByServer(String courseId){
		ElsCourseInfo courseinfo=null;
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			courseinfo=service.getCourseById(courseId);
			return courseinfo;
		} catch (Exception e) {
			LoggerUtils.error(e);
			// Returns null when the service lookup or the call throws.
			return courseinfo;
		}
	}
	
	/**
	 * 方法作用：判断是否需要构建课程章节
	 * @param course
	 * @return
	 */
	public static boolean isNeedMakeSco(ElsCourse course) {
		Boolean needMakeSco = false;
		// ONESCREEN and KUAIKE always need a built chapter. ONLINEPACKAGE and OLINEURL need one
		// only when unmodified, so an ONLINEPACKAGE course with courseModifyType "x" gives false.
		if(ElsCourseStandard.ONESCREEN.equals(course.getCourseStandard())){
			needMakeSco = true;
		}
		if(ElsCourseStandard.ONLINEPACKAGE.equals(course.getCourseStandard())&&!isCourseModified(course)){
			needMakeSco=true;
		}
		if(ElsCourseStandard.KUAIKE.equals(course.getCourseStandard())){
			needMakeSco=true;
		}
        if(ElsCourseStandard.OLINEURL.equals(course.getCourseStandard())&&!isCourseModified(course)){
        	needMakeSco=true;
        }
		return needMakeSco;
	}
	
      
	  
	  /**
	 * 方法作用：判断当前用户对当前课程是否有查看权限
	 * @param course
	 * @return
	 */
	public static boolean hasPurview(ElsCourse course){
		Boolean result = false ;
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			result = service.hasPurview(course.getId());
			// The server answer is cached locally only for chosen courses, so the fallback below
			// can find a value only for those.
			if(course.isChooseCourse()){
				ElsCourseDao dao = new ElsCourseDao();
				dao.updateCoursePurview(course.getId(), result);
			}
		} catch (Exception e) {
			ElsCourseDao dao = new ElsCourseDao();
			result = dao.getCoursePurview(course.getId());
			LoggerUtils.error(e);
		}
		// A null result, for example when the service fails and nothing is cached, is treated as
		// having permission.
		if(result==null)result=true; //缺省为有权限
		return result;
	}
	
	
	/**
	 * 方法作用：返回按钮单击事件监听。触发时先做离线的监理记录同步，然后关闭
	 * @param finishBtn
	 * @param activity
	 */
	public static void initBackBtn(View finishBtn,final Activity activity){

		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					isSyncStudyRecord(activity);
				}
		});

	}
	
	

	/**
	 * 方法作用：判断当前用户是否进行离线监控记录保存
	 * @param activity
	 */
	public static void isSyncStudyRecord(final Activity activity){
			// A null tag is treated as false and written back, so the check below never unboxes
			// null.
			if(ElsDetailActivity.syncCourseTag==null){
				ElsDetailActivity.syncCourseTag = false;
			}
			if(ElsDetailActivity.syncCourseTag){  //是否需要往server端传送数据
				String meesage = ResourcesUtils.getString(R.string.els_detail_sync_course_record);
				// While the sync runs, a progress dialog is shown and the activity closes in
				// onPostExecute. The cancel button closes it at once without waiting for the sync.
				ProgressAsyncTask<Object, Object, Boolean> syncTask = new ProgressAsyncTask<Object, Object, Boolean>(activity,meesage){
					@Override
					protected Boolean doInBackground(Object... params) {
						// Syncs by the shared course's ID, so ElsDetailCtrl.course must be set
						// while the detail screen is open.
						new ElsSyncCtrl().singleSync(ElsDetailCtrl.course.getId());
						return true;
					}
					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						activity.finish();
					}
				};
				syncTask.setCancelListener(new ProgressAsyncTask.CancelBtnListener() {
					@Override
					public void clickCancelBtn() {
						activity.finish();
					}
				});
				syncTask.execute();
			}else{
				activity.finish();
			}
	}
	
	public static void initLearnDeadline(ImageView dateIcon,TextView learnDeadlineTxt){
			
	}
	
	 /**
	 * 方法作用：进入课程
	 * @param course
	 * @param activity
	 */
	public static void openCourseDetailActivity(ElsCourse course,Activity activity){
			 ElsCourseInfo courseInfo = ElsUtils.initElsCourseInfo(course.getId());
			 if(courseInfo!=null){
				 // Only non-empty values overwrite the course. A blank allSteps falls back to
				 // COURSE_COURSE_STUDY, so a course always has at least a study step.
				 if(null!=courseInfo.getStepToNextMap()&&!courseInfo.getStepToNextMap().isEmpty()){
					 course.setStepToNextMap(courseInfo.getStepToNextMap());
				 }
				 if(StringUtils.isNotBlank(courseInfo.getAllSteps())){
					 course.setAllSteps(courseInfo.getAllSteps());
				 }else{
					 course.setAllSteps(ElsStep.COURSE_COURSE_STUDY.name());
				 }
				 if(StringUtils.isNotBlank(courseInfo.getPageType())){
					 course.setPageType(courseInfo.getPageType());
				 }
				 if(StringUtils.isNotBlank(courseInfo.getCourseModifyType())){
					 course.setCourseModifyType(courseInfo.getCourseModifyType());
				 }
			 }
			// This check runs after the merge, so a page type taken from the course info can make
			// the course unsupported.
			boolean isSupport=ElsUtils.isSupportCourse(course);
			//跳转课程详情之前判断是否支持
			if(!isSupport){
				String msg="暂不支持该类型的课程";
				ActivityUtils.showShortMessage(msg);
			}else{
				// Assigned before the activity starts, so ElsDetailCtrl.course refers to this
				// course once the detail screen opens.
				ElsDetailCtrl.course = course;
				Intent intent = new Intent(activity,ElsDetailActivity.class);
				activity.startActivity(intent);
			}
	}
	
   
    
}
