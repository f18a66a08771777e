/*
 * Computes a learner's study progress when a video player, lecture or web page asks for a save,
 * and writes it as sco and course records through the dao. The three public entry points store the
 * calling activity in a field and then pick a private saver by the course standard. The savers
 * derive a rate from 0 to 100 in one of three ways: from the playback position, from wall-clock
 * time elapsed since the activity's startStudyTime, or from the server's completion answer. They
 * update the shared in-memory objects (ElsDetailCtrl.course, the activity's course and currentSco,
 * and ElsLectureActivity.sco) and then persist them. When a sco completes, totalCourseStudyRate
 * rebuilds the course rate from completed scos, and a course record at 100 can advance the current
 * step to evaluation or exam.
 */
package com.galmetra.android.defaults.els.ctrl.study;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.domain.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** 
 * @description 保存学习记录类
 *
 */
public class ElsSaveStudyRecord {
	/**
	 * 课程数据库操作Dao
	 */
	ElsCourseDao dao = new ElsCourseDao();
	/**
	 * 视频播放Activity
	 */
	private ElsPlayerActivity playerActivity;
	/**
	 * 讲义播放Activity
	 */
	private ElsLectureActivity lectureActivity;
	/**
	 * web播放Activity
	 */
	private ElsWebActivity webActivity;
	/**
	 * 学习进度满值100
	 */
	private float studyRate100 = 100;

	/**
	 * 视频课件播放页面调用
	 * @param playerActivity
	 */
	public void saveVideoStudyRecord(ElsPlayerActivity playerActivity) {
		// The private savers take no parameters and read the player, course, currentSco and
		// startStudyTime from this field, so it must be set before dispatching.
		this.playerActivity = playerActivity;
		// Nothing is saved while the centre warning layout is shown; isShown is true only if the
		// view and all its ancestors are visible.
		if (!(playerActivity.findViewById(R.id.els_player_center_warn_layout)
				.isShown())) {
			// Pausing first keeps the position that the savers read with getCurrentPosition from
			// moving during the save.
			if (playerActivity.player.isPlaying()) {
				playerActivity.player.pause();
			}
			// THREESCREEN measures position against the video duration. TWOSCREEN, SCORM12 and
			// SCORM14 measure position against the sco minimum study time. ONESCREEN,
			// ONLINEPACKAGE, OLINEURL and ONLINEDOC add elapsed time at course level. Any other
			// standard saves nothing.
			if (playerActivity.course.getCourseStandard() == ElsCourseStandard.THREESCREEN) {
				saveThreenScreenStudyRecord();
			} else if (playerActivity.course.getCourseStandard() == ElsCourseStandard.TWOSCREEN) {
				saveTwoScreenVideoStudyRecord();
			} else if (playerActivity.course.getCourseStandard() == ElsCourseStandard.ONESCREEN) {
				saveOneScreenVideoStudyRecord();
			} else if (playerActivity.course.getCourseStandard() == ElsCourseStandard.ONLINEPACKAGE) {
				saveOnlinePackageVideoStudyRecord();
			} else if( playerActivity.course.getCourseStandard() == ElsCourseStandard.OLINEURL) {
				saveOnlinePackageVideoStudyRecord();	
			} else if(  playerActivity.course.getCourseStandard() == ElsCourseStandard.ONLINEDOC) {
				saveOnlinePackageVideoStudyRecord();	
			} else if (playerActivity.course.getCourseStandard() == ElsCourseStandard.SCORM12) {
				saveTwoScreenVideoStudyRecord();
			} else if (playerActivity.course.getCourseStandard() == ElsCourseStandard.SCORM14) {
				saveTwoScreenVideoStudyRecord();
			}
		}
	}

	/**
	 * 讲义播放页面调用
	 * @param lectureActivity
	 */
	public void saveLectureStudyRecord(ElsLectureActivity lectureActivity) {
		// The lecture savers subtract this activity's startStudyTime from the current time to get
		// the session length.
		this.lectureActivity = lectureActivity;

		// Unlike the video path, the standard is read from ElsDetailCtrl.course. TWOSCREEN and
		// both SCORM standards update the lecture sco, the three online standards update the
		// course, and any other standard is ignored.
		if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.TWOSCREEN) {
			saveTwoScreenLectureStudyRecord();
		} else if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.ONLINEPACKAGE) {
			saveOnlinePackageLectureStudyRecord();
		} else if( ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.OLINEURL) {
			saveOnlinePackageLectureStudyRecord();	
		} else if(  ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.ONLINEDOC) {
			saveOnlinePackageLectureStudyRecord();	
		} else if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.SCORM12) {
			saveTwoScreenLectureStudyRecord();
		} else if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.SCORM14) {
			saveTwoScreenLectureStudyRecord();
		}
	}

	/**
	 * web页面调用
	 * @param webActivity
	 */
	public void saveWebStudyRecord(ElsWebActivity webActivity) {
		// Only the online-package web saver reads this field; the KUAIKE saver works from
		// ElsDetailCtrl.course alone.
		this.webActivity = webActivity;

		// ONLINEPACKAGE and OLINEURL add elapsed time, KUAIKE asks the server about completion,
		// and every other standard, ONLINEDOC included, saves nothing on this path.
		if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.ONLINEPACKAGE
				|| ElsCourseStandard.OLINEURL.equals(ElsDetailCtrl.course
						.getCourseStandard())) {
			saveOnlinePackageWebStudyRecord();
		} else if (ElsDetailCtrl.course.getCourseStandard() == ElsCourseStandard.KUAIKE) {
			saveKuaiKeWebStudyRecord();
		}
	}
	
	/**
	 * 保存三屏视频类型学习记录
	 */
	private void saveThreenScreenStudyRecord() {
		ElsSco sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player
				.getCurrentPosition();
		// A negative position is clamped to zero, so neither the computed rate nor the stored
		// position can drop below 0.
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		// Ids and total time are set on the record in both branches; position and completion are
		// filled in below according to the sco state.
		ElsScoStudyRecord scoRecord = new ElsScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoId());
		scoRecord.setCourseId(playerActivity.course.getId());
		scoRecord.setTotalTime(sco.getTotalTime());
		// 1.sco状态为完成的时候 学习状态保持完成状态 ，进度保持更新
		if (sco.getStudyComplete()) {
			// A sco that is already complete only refreshes its resume position. Completion and
			// rate stay as they were.
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			// Without a positive player duration no rate can be computed, so the method returns
			// early and writes nothing.
			if (playerActivity.durationPlayer <= 0) {
				return;
			}
			// 计算进度
			float studyRate = RoundTool.roundFloat(
					(videoCurrentPosition * studyRate100)
							/ playerActivity.durationPlayer, 2, BigDecimal.ROUND_HALF_UP);
			// 2.前后位置对比，前一次播放进度大于后一次则不保存课程学习记录
			if (studyRate < sco.getStudyRate(playerActivity.course
					.getCourseStandard())) {
				// When the new rate is below the stored one nothing is written, so seeking
				// backwards never lowers progress. Example: position 30000 with duration 120000
				// gives 30000*100/120000 = 25.00; if the sco already holds 40, the method returns.
				return;
			}
			// 3.修改sco学习比例
			if (studyRate >= ApplicationContext.studyCompleteRate) {
				// Reaching ApplicationContext.studyCompleteRate marks the sco complete and stores
				// a rate of 100, even when the computed rate was lower. The sco resume position is
				// reset to 0.
				sco.setStudyComplete(true);
				sco.setCurrentPosition(0);
				playerActivity.player.seekTo(videoCurrentPosition);
				sco.setStudyRate(studyRate100);
				// 4.完成率和状态
				totalCourseStudyRate();
			} else {
				// Below the threshold the sco keeps this position and rate, and the rate becomes
				// the floor for the next comparison.
				sco.setStudyComplete(false);
				sco.setCurrentPosition(videoCurrentPosition);
				sco.setStudyRate(studyRate);
			}
			// 5。保存sco学习记录
			scoRecord.setCurrentPosition(sco.getCurrentPosition());
			scoRecord.setStudyComplete(sco.getStudyComplete());
		}
		// Written both for already-complete scos and for forward progress; the early returns above
		// skip the write entirely.
		dao.saveOrReplaceElsScoStudyRecord(scoRecord);
	}

	/**
	 * 保存二屏视频类型学习记录
	 */
	private void saveTwoScreenVideoStudyRecord() {
		ElsSco sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player
				.getCurrentPosition();
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		ElsScoStudyRecord scoRecord = new ElsScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoId());
		scoRecord.setCourseId(playerActivity.course.getId());
		scoRecord.setTotalTime(sco.getTotalTime());
		// 1.sco状态为完成的时候 学习状态保持完成状态 ，进度保持更新
		if (sco.getStudyComplete()) {
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			/*
			 * 是否满足最小学习时长
			 */
			if (sco.getMinStudyTime() <= 0) {
				// A sco without a positive minimum study time never gains progress on this path,
				// and no record is written for it.
				return;
			}
			/*
			 * 总时长小于规则时取总时长
			 */
			long studyTime = sco.getMinStudyTime();
			// The target is the smaller of the minimum time and a positive total time. Example:
			// minimum 600 and total 400 give a target of 400.
			if (sco.getTotalTime() != null && sco.getTotalTime() > 0) {
				if (sco.getMinStudyTime() > sco.getTotalTime()) {
					studyTime = sco.getTotalTime();
				} else {
					studyTime = sco.getMinStudyTime();
				}
			}
			float studyRate;
			if (studyTime == 0) {
				studyRate = 100;
			} else {
				// Position is divided directly by the target, so both are treated as the same
				// unit. Example: position 300 with target 400 gives 75.00.
				studyRate = (videoCurrentPosition * studyRate100) / studyTime;
			}
			studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
			// 2.前后位置对比，前一次播放进度大于后一次则不保存课程学习记录
			if (studyRate < sco.getStudyRate(playerActivity.course
					.getCourseStandard())) {
				// Same rule as the three-screen path: a lower rate than the stored one returns
				// without writing.
				return;
			}
			// 3.修改sco学习比例
			if (studyRate >= studyRate100) {
				// Completion here needs a full 100, unlike the configurable threshold used by the
				// three-screen path.
				sco.setStudyComplete(true);
				// 如果是二屏的视频类型，视频播放至结束后看，保存至规则时长时，学习进度展示100%
				sco.setCurrentPosition(sco.getMinStudyTime().intValue());
				// Once complete, the player is rewound to the start, while the stored position is
				// set to the minimum time.
				playerActivity.player.seekTo(0);
				sco.setStudyRate(studyRate100);
				// 4.完成率和状态
				totalCourseStudyRate();
			} else {
				sco.setStudyComplete(false);
				sco.setCurrentPosition(videoCurrentPosition);
				sco.setStudyRate(studyRate);
			}
			// 5。保存sco学习记录
			scoRecord.setCurrentPosition(sco.getCurrentPosition());
			scoRecord.setStudyComplete(sco.getStudyComplete());
		}
		// Reached by the completed branch and by any forward progress.
		dao.saveOrReplaceElsScoStudyRecord(scoRecord);
	}

	/**
	 * 保存二屏讲义类型学习记录
	 */
	private void saveTwoScreenLectureStudyRecord() {
		// 1.更新sco学习进度和状态
		ElsSco sco = ElsLectureActivity.sco;
		// 2.保存本次学习时长至规则sco来计算最新学习进度
		long studyTime = new Date().getTime() - lectureActivity.startStudyTime;
		// 3.更新sco记录信息
		ElsScoStudyRecord scoRecord = new ElsScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoId());
		scoRecord.setCourseId(ElsLectureActivity.sco.getCourseId());
		// Only an incomplete sco with a positive minimum time is updated; otherwise nothing is
		// written, not even the ids.
		if (!sco.getStudyComplete() && sco.getMinStudyTime() > 0) {
			float studyRate;
			if (sco.getMinStudyTime() == null || sco.getMinStudyTime() == 0) {
				studyRate = 100;
			} else {
				// This session's share is added to the stored rate. Example: 120000 ms elapsed
				// against a minimum of 600000 with 30 stored gives 20 + 30 = 50.00.
				studyRate = (studyTime * studyRate100) / sco.getMinStudyTime()
						+ sco.getStudyRate(ElsDetailCtrl.course
								.getCourseStandard());
			}
			studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
			// 修改sco学习比例
			if (studyRate >= studyRate100) {
				sco.setStudyComplete(true);
				// 页面上学习进度展示100%
				sco.setCurrentPosition(sco.getMinStudyTime().intValue());
				sco.setStudyRate(studyRate100);
				// A completed lecture sco changes the completed-sco count, so the course rate is
				// rebuilt.
				totalCourseStudyRate();
			} else {
				sco.setStudyComplete(false);
				sco.setStudyRate(studyRate);
			}
			// On this path the record carries only the completion flag, not a position or rate.
			scoRecord.setStudyComplete(sco.getStudyComplete());
			dao.saveOrReplaceElsScoStudyRecord(scoRecord);
		}
	}

	/**
	 * 保存一屏视频学习记录
	 */
	private void saveOneScreenVideoStudyRecord() {
		// 更新sco学习进度和状态
		ElsSco sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player
				.getCurrentPosition();
		// 更新sco记录信息
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		ElsScoStudyRecord scoRecord = new ElsScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoId());
		scoRecord.setCourseId(playerActivity.course.getId());
		if (sco.getStudyComplete()) {
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			// Each call adds the whole interval since startStudyTime to the course's running
			// total. The total is kept in memory and in the course record.
			long studyTime = new Date().getTime()
					- playerActivity.startStudyTime;
			playerActivity.course.setStudyTime(playerActivity.course
					.getStudyTime() + studyTime);
			float studyRate;
			// A missing or zero minimum time counts as instant completion at 100.
			if (playerActivity.course.getMinStudyTime() == null
					|| playerActivity.course.getMinStudyTime() == 0) {
				studyRate = 100;
			} else {
				// Example: stored 40, elapsed 90000 and minimum 300000 give 40 + 30 = 70.00. An
				// elapsed 250000 would give 123.33, which is clamped to 100 below.
				studyRate = playerActivity.course.getStudyRate()
						+ (studyTime * studyRate100)
						/ playerActivity.course.getMinStudyTime();
			}
			studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
			// Clamping stores exactly studyRate100, so the == 100 checks below match on
			// completion.
			if (studyRate >= studyRate100) {
				playerActivity.course.setStudyRate(studyRate100);
			} else {
				playerActivity.course.setStudyRate(studyRate);
			}
			// This sco record gets only the position; progress on this path lives in the course
			// record.
			scoRecord.setCurrentPosition(videoCurrentPosition);
			// 更新课程记录信息
			ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
			courseRecord.setCourseId(playerActivity.course.getId());
			courseRecord.setUserId(ApplicationContext.getUserId());
			courseRecord.setCourseId(playerActivity.course.getId());
			courseRecord.setStudyTime(playerActivity.course.getStudyTime());
			courseRecord.setStudyRate(playerActivity.course.getStudyRate());
			// The score is copied only when the course's scoring step is COURSE_COURSE_STUDY and
			// the rate is exactly 100.
			if (ElsStep.COURSE_COURSE_STUDY.name().equals(
					ElsDetailCtrl.course
							.getStepToGetScore())) {
				if (courseRecord.getStudyRate() == 100){
					courseRecord.setScore(ElsDetailCtrl.course.getScore().floatValue());
				}
			}
			// Timestamp in epoch milliseconds from Date.getTime.
			courseRecord.setLastStudyTime(new Date().getTime());
			/*
			 * 学习进度达到100且当前步骤允许时，重置当前步骤
			 */
			if ((courseRecord.getStudyRate() == 100) && this.permitSave()) {
				// All steps are held as one comma-separated string; a null string leaves the step
				// unchanged.
				String steps = ElsDetailCtrl.course.getAllSteps();
				String[] strArray = null;
				if (steps != null) {
					strArray = steps.split(",");
				}
				if (strArray != null) {
					// COURSE_EVALUATE takes priority over COURSE_EXAM. The record and the shared
					// course get the same step, and if neither step is listed both are left alone.
					List<String> stepsList = Arrays.asList(strArray);
					boolean hasEvaluate = stepsList
							.contains(ElsStep.COURSE_EVALUATE.name());
					if (hasEvaluate) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE
								.name());
						ElsDetailCtrl.course
								.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
						courseRecord
								.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EXAM
								.name());
					}
				}
			}
			// The course record is written before the sco record on this path.
			dao.replaceElsCourseStudyRecord(courseRecord);
		}
		// The sco record is written whether or not the sco was already complete.
		dao.saveOrReplaceElsScoStudyRecord(scoRecord);
	}

	/**
	 * 保存互动类型视频学习记录
	 */
	private void saveOnlinePackageVideoStudyRecord() {
		// 更新sco学习进度和状态
		ElsSco sco = playerActivity.currentSco;
		int videoCurrentPosition = playerActivity.player
				.getCurrentPosition();
		// 更新sco记录信息
		if (videoCurrentPosition < 0) {
			videoCurrentPosition = 0;
		}
		ElsScoStudyRecord scoRecord = new ElsScoStudyRecord();
		scoRecord.setUserId(ApplicationContext.getUserId());
		scoRecord.setScoId(sco.getScoId());
		scoRecord.setCourseId(playerActivity.course.getId());
		// Unlike the one-screen saver, the record copies the sco completion flag, which this
		// method never changes.
		scoRecord.setStudyComplete(sco.getStudyComplete());
		if (sco.getStudyComplete()) {
			// 当用户保持的进度对象已经完成
			scoRecord.setCurrentPosition(videoCurrentPosition);
		} else {
			// 当用户保持的进度对象未完成
			long studyTime = new Date().getTime()
					- playerActivity.startStudyTime;
			// Session time is added exactly as in the one-screen saver, so the same elapsed-time
			// formula and clamp to 100 follow.
			playerActivity.course.setStudyTime(playerActivity.course
					.getStudyTime() + studyTime);
			float studyRate;
			if (playerActivity.course.getMinStudyTime() == null
					|| playerActivity.course.getMinStudyTime() == 0) {
				studyRate = 100;
			} else {
				studyRate = playerActivity.course.getStudyRate()
						+ (studyTime * studyRate100)
						/ playerActivity.course.getMinStudyTime();
			}
			studyRate = RoundTool.roundFloat(studyRate, 2, BigDecimal.ROUND_HALF_UP);
			if (studyRate >= studyRate100) {
				playerActivity.course.setStudyRate(studyRate100);
			} else {
				playerActivity.course.setStudyRate(studyRate);
			}
			scoRecord.setCurrentPosition(videoCurrentPosition);
			// 更新课程记录信息
			ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
			courseRecord.setCourseId(playerActivity.course.getId());
			courseRecord.setUserId(ApplicationContext.getUserId());
			courseRecord.setCourseId(playerActivity.course.getId());
			courseRecord.setStudyTime(playerActivity.course.getStudyTime());
			courseRecord.setStudyRate(playerActivity.course.getStudyRate());
			if (ElsStep.COURSE_COURSE_STUDY.name().equals(
					ElsDetailCtrl.course
							.getStepToGetScore())) {
				// Equality with 100 holds only after the clamp above has stored studyRate100.
				if (courseRecord.getStudyRate() == 100) {
					// 当执行到达课程步奏的课程学习，
					// 且学习进度达到100%
					courseRecord.setScore(ElsDetailCtrl.course.getScore().floatValue());
				}
			}
			courseRecord.setLastStudyTime(new Date().getTime());
			/*
			 * 学习进度达到100且当前步骤允许时，重置当前步骤
			 */
			if ((courseRecord.getStudyRate() == 100) && this.permitSave()) {
				String steps = ElsDetailCtrl.course.getAllSteps();
				String[] strArray = null;
				if (steps != null) {
					strArray = steps.split(",");
				}
				if (strArray != null) {
					List<String> stepsList = Arrays.asList(strArray);
					boolean hasEvaluate = stepsList
							.contains(ElsStep.COURSE_EVALUATE.name());
					if (hasEvaluate) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE
								.name());
						ElsDetailCtrl.course
								.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
						courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
						ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EXAM
								.name());
					}
				}
			}
			// The course record is written before the sco record, as in the one-screen saver.
			dao.replaceElsCourseStudyRecord(courseRecord);
		}
		dao.saveOrReplaceElsScoStudyRecord(scoRecord);
	}

	/**
	 * 保存互动类型讲义学习记录
	 */
	private void saveOnlinePackageLectureStudyRecord() {
		// 更新课程学习进度和状态
		ElsCourse course = ElsDetailCtrl.course;
		// 保存本次学习时长来计算课程的学习进度
		long studyTime = new Date().getTime() - lectureActivity.startStudyTime;
		// Elapsed time is added to the course before the check below, so it stays in memory even
		// when no record is written.
		course.setStudyTime(course.getStudyTime() + studyTime);
		/*
		 * 进度达到100%或者最小学习时间
		 */
		if ((course.getStudyRate() >= studyRate100) || course.getMinStudyTime() <= 0) {
			// Returns without writing any record when the course is already at 100 or has no
			// positive minimum time.
			return;
		} else {
			float lectureStudyRate;
			if (course.getMinStudyTime() == null
					|| course.getMinStudyTime() == 0) {
				lectureStudyRate = 100;
			} else {
				// Example: 60000 ms elapsed against a minimum of 300000 with 50 stored gives 20 +
				// 50 = 70.00.
				lectureStudyRate = (studyTime * studyRate100)
						/ course.getMinStudyTime() + course.getStudyRate();
			}
			lectureStudyRate = RoundTool.roundFloat(lectureStudyRate, 2, BigDecimal.ROUND_HALF_UP);
			if (lectureStudyRate >= studyRate100) {
				course.setStudyRate(studyRate100);
			} else {
				course.setStudyRate(lectureStudyRate);
			}
		}

		/* 更新课程记录信息 */
		ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.course.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setCourseId(ElsDetailCtrl.course.getId());
		courseRecord.setStudyTime(ElsDetailCtrl.course.getStudyTime());
		courseRecord.setStudyRate(ElsDetailCtrl.course.getStudyRate());
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(
				ElsDetailCtrl.course.getStepToGetScore())) {
			if (courseRecord.getStudyRate() == 100){
				courseRecord.setScore(ElsDetailCtrl.course.getScore().floatValue());
			}
		}
		courseRecord.setLastStudyTime(new Date().getTime());
		/*
		 * 学习进度达到100且当前步骤允许时，重置当前步骤
		 */
		if ((courseRecord.getStudyRate() == 100) && this.permitSave()) {
			String steps = ElsDetailCtrl.course.getAllSteps();
			String[] strArray = null;
			if (steps != null) {
				strArray = steps.split(",");
			}
			if (strArray != null) {
				List<String> stepsList = Arrays.asList(strArray);
				boolean hasEvaluate = stepsList
						.contains(ElsStep.COURSE_EVALUATE.name());
				if (hasEvaluate) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EVALUATE
							.name());
				} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// Only a course record is written on the lecture path for online standards; no sco record
		// is made.
		dao.replaceElsCourseStudyRecord(courseRecord);
	}

	/**
	 * 保存互动类型Web播放学习记录
	 */
	private void saveOnlinePackageWebStudyRecord() {
		// 更新课程学习进度和状态
		ElsCourse course = ElsDetailCtrl.course;
		Float courseMinStudyTime = course.getMinStudyTime();
		/*
		 * 保存本次学习时长来计算课程的学习进度
		 */
		long studyTime = new Date().getTime() - webActivity.startStudyTime;
		float webStudyRate;
		// A missing or zero minimum makes the rate 100 at once.
		if (courseMinStudyTime == null || 0 == courseMinStudyTime) {
			webStudyRate = 100;
		} else {
			// Unlike the lecture saver, there is no early return at 100, so every call rewrites
			// the course record.
			webStudyRate = (studyTime * studyRate100) / courseMinStudyTime + course.getStudyRate();
		}
		webStudyRate = RoundTool.roundFloat(webStudyRate, 2, BigDecimal.ROUND_HALF_UP);
		if (webStudyRate >= studyRate100) {
			course.setStudyRate(studyRate100);
		} else {
			course.setStudyRate(webStudyRate);
		}
		/*
		 * 更新课程记录信息
		 */
		
		ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
		courseRecord.setCourseId(course.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setCourseId(course.getId());
		// The record gets the stored total plus this session, while the shared course's own
		// studyTime is left unchanged here.
		courseRecord.setStudyTime(course.getStudyTime() + studyTime);
		courseRecord.setStudyRate(course.getStudyRate());
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(
				course.getStepToGetScore())) {
			if (courseRecord.getStudyRate() == 100){
				courseRecord.setScore(course.getScore().floatValue());
			}
		}
		courseRecord.setLastStudyTime(new Date().getTime());
		/*
		 * 学习进度达到100且当前步骤允许时，重置当前步骤
		 */
		if ((courseRecord.getStudyRate() == 100) && this.permitSave()) {
			String steps = course.getAllSteps();
			String[] strArray = null;
			if (steps != null) {
				strArray = steps.split(",");
			}
			if (strArray != null) {
				List<String> stepsList = Arrays.asList(strArray);
				boolean hasEvaluate = stepsList
						.contains(ElsStep.COURSE_EVALUATE.name());
				if (hasEvaluate) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					course.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					course.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		// The write happens on every call, including when the rate was already 100.
		dao.replaceElsCourseStudyRecord(courseRecord);
	}

	/**
	 * 保存快课页面课程数据
	 */
	public void saveKuaiKeWebStudyRecord() {
		/*
		 * 更新课程记录信息
		 */
		ElsCourse course = ElsDetailCtrl.course;
		// Completion comes from the server: true only when compleCourse returns true, false when
		// it returns false or throws.
		boolean studyComplete = this.getScoStudyComplete(course);
		System.out.println("--studyComplete------"+studyComplete);
		// On false the course keeps its earlier rate; nothing is computed locally on this path.
		if (studyComplete) {
			course.setStudyRate(studyRate100);
		}

		
		ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
		courseRecord.setCourseId(course.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setCourseId(course.getId());
		courseRecord.setStudyRate(course.getStudyRate());
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(
				course.getStepToGetScore())) {
			// The rate is checked for null first, because it may never have been set and unboxing
			// null would throw.
			if ((courseRecord.getStudyRate() != null)
					&& (courseRecord.getStudyRate() == 100)) {
				courseRecord.setScore(course.getScore().floatValue());
			}
		}
		courseRecord.setLastStudyTime(new Date().getTime());
		/*
		 * 学习进度达到100且当前步骤允许时，重置当前步骤
		 */
		if ((null != courseRecord.getStudyRate()) && (courseRecord.getStudyRate() == 100) && this.permitSave()) {
			String steps = course.getAllSteps();
			String[] strArray = null;
			if (steps != null) {
				strArray = steps.split(",");
			}
			if (strArray != null) {
				List<String> stepsList = Arrays.asList(strArray);
				boolean hasEvaluate = stepsList
						.contains(ElsStep.COURSE_EVALUATE.name());
				if (hasEvaluate) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					course.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
				} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					course.setCurrentStep(ElsStep.COURSE_EXAM.name());
				}
			}
		}
		dao.replaceElsCourseStudyRecord(courseRecord);
		// The server is asked again after the write, and its result is not used.
		this.getScoStudyComplete(course);
	}
	
	/**
	 * 通知服务器是否学习完成
	 * @param course
	 * @return
	 */
	public boolean getScoStudyComplete(ElsCourse course){
		boolean success = false;
		try {
			// Any exception from the service lookup or the call is logged and the method returns
			// false.
			ElsService courseService = ServiceManager.getService(ElsService.class);
			success = courseService.compleCourse(course.getId());
		} catch (Exception e) {
			LoggerUtils.error(e);
		}
		return success;
	} 
	
	/**
	 * 根据已完成的sco数量重新计算课程总进度
	 */
	private void totalCourseStudyRate() {
		// The course rate counts only completed scos and ignores partial sco rates. Example: 3 of
		// 4 complete gives 0.75*100 = 75.00.
		float totalRate = 0;
		float scoStudyRate = 0;
		for (ElsSco sco : ElsDetailCtrl.course.getScoList()) {
			if (sco.getStudyComplete()) {
				scoStudyRate = scoStudyRate + 1;
			}
		}
		scoStudyRate = scoStudyRate / ElsDetailCtrl.course.getScoList().size();
		totalRate = totalRate + scoStudyRate * 100;
		ElsDetailCtrl.course.setStudyRate(RoundTool.roundFloat(totalRate, 2, BigDecimal.ROUND_HALF_UP));
		// 更新课程学习记录
		ElsCourseStudyRecord courseRecord = new ElsCourseStudyRecord();
		courseRecord.setCourseId(ElsDetailCtrl.course.getId());
		courseRecord.setUserId(ApplicationContext.getUserId());
		courseRecord.setCourseId(ElsDetailCtrl.course.getId());
		courseRecord.setStudyRate(ElsDetailCtrl.course.getStudyRate());
		// The score needs both the COURSE_COURSE_STUDY scoring step and a course rate of exactly
		// 100, which happens only when every sco is complete.
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(
				ElsDetailCtrl.course.getStepToGetScore())
				&& ElsDetailCtrl.course.getStudyRate() == 100) {
			courseRecord.setScore(ElsDetailCtrl.course.getScore().floatValue());
		}
		courseRecord.setLastStudyTime(new Date().getTime());
		// The step can advance only when all scos are complete, since only then does the rebuilt
		// rate equal 100.
		if ((courseRecord.getStudyRate() == 100) && this.permitSave()) {
			String steps = ElsDetailCtrl.course.getAllSteps();
			String[] strArray = null;
			if (steps != null) {
				strArray = steps.split(",");
			}
			if (strArray != null) {
				List<String> stepsList = Arrays.asList(strArray);
				boolean hasEvaluate = stepsList
						.contains(ElsStep.COURSE_EVALUATE.name());
				if (hasEvaluate) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EVALUATE.name());
					ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EVALUATE
							.name());
				} else if (stepsList.contains(ElsStep.COURSE_EXAM.name())) {
					courseRecord.setCurrentStep(ElsStep.COURSE_EXAM.name());
					ElsDetailCtrl.course.setCurrentStep(ElsStep.COURSE_EXAM
							.name());
				}
			}
		}
		// The course record is written here, before the calling saver writes its sco record.
		dao.replaceElsCourseStudyRecord(courseRecord);
	}

	/**
	 * 判断当前步骤是否允许更新课程步骤
	 * 
	 * @return
	 */
	private boolean permitSave() {
		// 当前步骤为STUDY_VALUE
		return (ElsStep.STUDY_VALUE.name().equalsIgnoreCase(
				ElsDetailCtrl.course.getCurrentStep()))
				// 当前步骤为BEHAVIOR_CHECK
				|| (ElsStep.BEHAVIOR_CHECK.name().equalsIgnoreCase(
						ElsDetailCtrl.course.getCurrentStep()))
				// 当前步骤为COURSE_COURSE_STUDY
				|| (ElsStep.COURSE_COURSE_STUDY.name().equalsIgnoreCase(
						ElsDetailCtrl.course.getCurrentStep()));
	}
}
