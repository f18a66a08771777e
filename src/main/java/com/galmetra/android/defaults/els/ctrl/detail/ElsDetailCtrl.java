/*
 * Loads a course and its chapter (sco) list into the static course field, which ElsUtils also
 * reads and writes. initCourse or initCourseByScoId fills that field first, and initCourseScoList
 * then attaches the chapters. A chosen course, meaning one with a local study record, gets its
 * chapters from a sync into the local store plus the user's download records. Any other course
 * gets the server's final chapter list, converted to ElsSco. getServeScoList and makeSco build a
 * list directly from the service, with a single chapter made from the course itself as the
 * fallback.
 */
package com.galmetra.android.defaults.els.ctrl.detail;

import com.galmetra.android.defaults.els.ctrl.ElsSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.ElsScoInfo;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 功能说明：课程详情数据装载操作
 */
public class ElsDetailCtrl {
	
	ElsCourseDao dao=new ElsCourseDao();
	
	/**
	 * Static and shared: ElsUtils.openCourseDetailActivity assigns it, and ElsUtils.addCourse and
	 * ElsUtils.isSyncStudyRecord read it, so they need it set before they run.
	 */
	public static ElsCourse course;
	
	public static String allStep;
	
	/**
	 * 方法作用：根据课程ID加载课程信息以及章节列表
	 * @param courseId
	 */
	public void initCourse(String courseId) {
		// A missing course leaves the field null, and initCourseScoList then changes nothing.
		course = dao.getElsCourse(courseId);
		initCourseScoList();
	}
	
	
	/**
	 * 方法作用：根据章节ID加载所属课程信息
	 * @param scoId
	 */
	public void initCourseByScoId(String scoId) {
		String courseId=dao.getCourseIdByScoId(scoId);
		initCourse(courseId);
	}
	
	
	/**
	 * 方法作用：初始化课程包含的章节列表信息
	 */
	public void initCourseScoList() {
		if(null!=course){
			List<ElsSco> scoList = null;
			String courseId = course.getId();
			course.setChooseCourse(checkCourseChoiced(courseId));
			if(course.isChooseCourse()){  //已选课
				new ElsSyncCtrl().syncElsScoInfo(course); //同步课程章节信息
				scoList = dao.getElsScoList(courseId); //获得本地保存的课程包含的章节列表
				// If the first sync leaves no local chapters, it syncs once more and reads the
				// list again before giving up.
				if(scoList.size()<=0){
					new ElsSyncCtrl().syncElsScoInfo(course);
					scoList = dao.getElsScoList(courseId);
				}
				scoList = setScoDownloadState(scoList, courseId);
			}else{  // 搜索课程详情页面
				// A course that has not been chosen has no local chapter rows, so the list is
				// built only in memory and gets no download state.
				List<ElsScoInfo> list = new ElsSyncCtrl().getFinalScoList(course);
				scoList = new ArrayList<ElsSco>();
				for (int i = 0; i < list.size(); i++) {
					ElsScoInfo sco = list.get(i);
					ElsSco  elsSco = elsScoInfoToElsSco(sco);
					scoList.add(elsSco);
				}
			}
			course.setScoList(scoList);
		}
	}
	
	
	private ElsSco elsScoInfoToElsSco(ElsScoInfo sco) {
		ElsSco elsSco = new ElsSco();
		elsSco.setScoId(sco.getScoId());
		elsSco.setCourseId(sco.getCourseId());
		elsSco.setScoName(sco.getScoName());
		elsSco.setVideoUrl(sco.getVideoUrl());
		elsSco.setLectureUrl(sco.getLectureUrl());
		elsSco.setMinStudyTime(sco.getMinStudyTime());
		return elsSco;
	}


	/**
	 * 方法作用：从服务器端获取课程章节列表
	 * @param courseId
	 * @return List<ElsSco>
	 */
	public  List<ElsSco> getServeScoList(String courseId) {
		List<ElsSco> scoList = null;
		try {
			ElsService service = ServiceManager.getService(ElsService.class);
			scoList = service.getElsScoList(courseId);
		} catch (Exception e) {
			LoggerUtils.error("获得课程章节列表出错：接口为getElsScoList",e);
		}
		// A failed call gives an empty list. Only the course standards picked by isNeedMakeSco get
		// one chapter built from the course, and that uses the static course rather than courseId.
		if(scoList==null){
			scoList = new ArrayList<ElsSco>();
			if(ElsUtils.isNeedMakeSco(course)){
				makeSco(scoList,course);
			}
		}
		
		// Renames each chapter with its 1-based position. Removing and re-adding at the same index
		// keeps the list's order and size.
		for (int i = 0; i < scoList.size(); i++) {
			ElsSco sco = scoList.get(i);
			String formatScoName = ElsUtils.formatScoName(sco.getScoName(), i+1);
			sco.setScoName(formatScoName);
			scoList.remove(i);
			scoList.add(i, sco);
		}
		return scoList;
	}
	
	
	/**
	 * 方法作用：以整个课程作为唯一章节生成课程章节
	 * @param scoList
	 * @param course
	 */
	public static void makeSco(List<ElsSco> scoList,ElsCourse course){
		ElsSco sco = new ElsSco();
		sco.setCourseId(course.getId());
		// The single chapter reuses the course ID as its sco ID, so chapter records and download
		// records for it are keyed by the course ID.
		sco.setScoId(course.getId());
		sco.setScoName(course.getCourseTitle());
		sco.setVideoUrl(course.getVideoUrl());
		scoList.add(sco);
	}
	
	
	/**
	 * 方法作用：载入课程章节信息并设置下载状态
	 * @param scoList
	 * @param courseId
	 * @return List<ElsSco>
	 */
	private List<ElsSco> setScoDownloadState(List<ElsSco> scoList,String courseId){
		ElsDownloadDao dao = new ElsDownloadDao();
		List<ElsScoDownload> downloadList = dao.getUserCourseDownload(courseId); //获取当前用户的某一课程下载记录
		// Nested scan, first match wins. With chapters A and B and a download record only for B, B
		// takes that record's state and local video path, and A is set to UN_DOWNLOAD. The list is
		// changed in place and returned.
		for (int i = 0; i < scoList.size(); i++) {
			ElsSco sco = scoList.get(i);
			boolean noDown = true; // 默认未下载
			for (int j = 0; j < downloadList.size(); j++) {
				ElsScoDownload down = downloadList.get(j);
				if(down.getScoId().equals(sco.getScoId())){ //下载数据与章节数据的ID相匹配，说明该章节已下载过
					noDown = false;
					sco.setDownloadState(down.getDownloadState());
					sco.setVideoLocalPath(down.getVideoLocalPath());
					break;
				}
			}
			if(noDown){ //noDown值未改变说明本地没有保存下载数据，章节未下载过
				sco.setDownloadState(DownloadState.UN_DOWNLOAD);
			}
		}
		return scoList;
	}


	/**
	 * 方法作用：查询当前课程是否是已选课程
	 * @param courseId
	 * @return
	 */
	public boolean checkCourseChoiced(String courseId) {
		ElsCourseStudyRecord record = dao.getElsCourseStudyRecord(courseId);
		// A local study record is the only thing that marks a course as chosen.
		return record != null;
	}
	
}
