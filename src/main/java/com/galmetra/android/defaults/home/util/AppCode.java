package com.galmetra.android.defaults.home.util;

/**
 * 应用编码：与服务端 MobileApp.appCode 一致（区分大小写）
 */
public enum AppCode {
	/** 课程中心 */
	up_my_course,
	/** 考试 */
	ems_my_exam,
	/** 调查中心 */
	qsm_user,
	/** 微博 */
	wb_user,
	/** 问答 */
	qa_wenda,
	/** 应用广场 */
	app_square,
	/** 直播课堂 */
	vm_user,
	/** 消息中心 */
	im_information_center,
	/** 寻求帮助 */
	uc_personal_manage,
	/** 资料中心 */
	km_user,
	/** 学习专题 */
	els_subject_manage,
	/** 竞赛 */
	ems_race_manage,
	/** 沟通 */
	im_information_manager,
	/** 线下活动 */
	tam_activity_manage,
	/** 微课 */
	els_course_center,
	/** 我的OA */
	wp_oa,
	/** 学习地图 */
	els_my_road_map,
	/** 企业定制应用 */
	oem_user,
	/** 我 */
	app_me,
	/** 设置 */
	app_setting
}
