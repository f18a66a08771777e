/*
 * Builds and draws the rows of a course detail list and handles taps on them, reading everything
 * from the static ElsDetailCtrl.course. loadData turns the course's scos into content rows, which
 * it marks by setting courseRecordId to COURSE_COURSE_STUDY. It also adds a row for each named
 * step: steps before course study go ahead of the content and later steps go after it. getItemView
 * draws content rows with their name, download and progress state, and draws step rows as reached,
 * passed or locked. A tap on a chosen course runs isStepCorrect, isMobileSupported and
 * isContentAvailable in that order, then openItem starts the matching screen, and the checks and
 * styling recompute the step index into the shared currentStepNum and newCurrentStepNum fields
 * before reading it.
 */
package com.galmetra.android.defaults.els.ctrl.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsCourseDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsExaminePaperType;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsLastExamUtil;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.view.evaluate.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.view.exam.ElsLastExamActivity;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over ElsSco rows; it keeps no course of its own and reads the current course, its steps
 * and its chosen flag from ElsDetailCtrl.course on every load, render and tap.
 */
@SuppressLint("SimpleDateFormat")
public class ElsDetailScoAdapter extends BaseListViewAdapter<ElsSco> {
	/**
	 * Starts true and is set false by loadData when the course has no page type; once false, it
	 * stays false for this adapter.
	 */
	private boolean ableCourseStudy = true;
	/**
	 * Copied by loadData from the course's step-to-next map entry for BEHAVIOR_CHECK when that
	 * entry exists; otherwise it keeps its last value.
	 */
	boolean ableBehaviorCheck = false;
	/**
	 * Step ids split from the course's comma-separated step list; a load whose step list is null
	 * keeps the array from the previous load.
	 */
	String[] stepArr = null;
	/**
	 * Index in allCurrentStep of the course's current step, set by initStep; it is 0 until a match
	 * is found and keeps its old value when the current step matches nothing.
	 */
	private int currentStepNum;
	/**
	 * Step index that the permission checks and row styling read; initStep copies currentStepNum
	 * into it.
	 */
	int newCurrentStepNum = 0;
	/**
	 * Ordered step ids; index order is the study order the checks compare against, and index 3
	 * stands for the course content itself. Must stay the same length and order as
	 * allCurrentStepName.
	 */
	private String[] allCurrentStep = { "STUDY_VALUE", "COURSE_PRETEST", "BEHAVIOR_CHECK", "COURSE_COURSE_STUDY", "COURSE_EVALUATE", "COURSE_EXAM", "BEHAVIOR_CONVERT", "BEHAVIOR_EVALUATE", "STUDY_REPORT" };
	/**
	 * Display names matched to allCurrentStep by index, used in toasts and as step row titles.
	 */
	private String[] allCurrentStepName = { "学习价值", "课前测试", "行为盘点", "课程学习", "课程评估", "课后测试", "行为转化", "行为评估", "学习报告" };
	/**
	 * Used both to start the study screens and to find the layout the choose-course guide is laid
	 * over.
	 */
	Activity activity;

	/**
	 * Registers the tap handler during construction, so the list view passed in must accept a
	 * listener at that point.
	 */
	public ElsDetailScoAdapter(TbcListView listView, Activity activity) {
		super(listView);
		this.activity = activity;
		initItemClick();
	}

	/**
	 * Scans every step id, so if an id appeared twice the last index would win; a current step of
	 * COURSE_EVALUATE gives 4.
	 */
	private void initStep() {
		for (int i = 0; i < this.allCurrentStep.length; i++)
			if (this.allCurrentStep[i].equals(ElsDetailCtrl.course.getCurrentStep()))
				this.currentStepNum = i;
		// Keeps newCurrentStepNum equal to the refreshed index so callers can read either field.
		this.newCurrentStepNum = this.currentStepNum;
	}

	private void initItemClick() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on list positions 0 and 1 are ignored before any header offset is applied.
				if ((position == 1) || (position == 0)) {
					return;
				}
				// Header rows are not in itemList, so the position is shifted down by the header
				// count before the lookup.
				position -= listView.getHeaderViewsCount();
				final ElsSco sco = itemList.get(position);
				boolean ischose = ElsDetailCtrl.course.isChooseCourse();
				if (ischose) {
					// The checks short-circuit in this order and each shows its own toast when it
					// fails; isStepCorrect must run first because it refreshes newCurrentStepNum,
					// which isMobileSupported and openItem loop over.
					if (isStepCorrect(sco) && isMobileSupported(sco) && isContentAvailable(sco))
						openItem(sco);
				} else {
					// Course not chosen yet: overlay a guide view that is dismissed on tap
					final RelativeLayout wholeView = (RelativeLayout) activity.findViewById(R.id.els_course_detail_study_layout);
					final View guideView = LayoutInflater.from(activity).inflate(R.layout.els_select_course_guide_view, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					guideView.setLayoutParams(params);
					// Each tap on an unchosen course inflates and adds a new full-size overlay on
					// top of the study layout.
					wholeView.addView(guideView);
					guideView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wholeView.removeView(guideView);
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a short "course not selected" toast when the course is not chosen and returns the
	 * chosen flag.
	 */
	private boolean isCourseChose() {
		boolean ischose = ElsDetailCtrl.course.isChooseCourse();
		if (!ischose)
			ActivityUtils.showShortMessage("当前未选择该课程");
		return ischose;
	}

	/**
	 * Allows the tap unless the row is a step after the current one, or a content row while the
	 * current step is still before course study. With the current step COURSE_PRETEST (1), a tap
	 * on the COURSE_EXAM row walks i = 2..5, matches at 5 and names 课前测试 and 课后测试 in the message.
	 * With the current step at the last index, 8, the loop does not run and access is granted.
	 */
	private boolean isStepCorrect(ElsSco sco) {
		boolean permissionStudy = true;
		initStep();
		this.newCurrentStepNum = this.currentStepNum;
		// stepDecide has an empty body, so newCurrentStepNum remains the current step index.
		stepDecide();
		for (int i = this.newCurrentStepNum + 1; (permissionStudy) && (i < this.allCurrentStep.length); i++)
			if (this.allCurrentStep[i].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage("当前学习阶段为" + this.allCurrentStepName[this.newCurrentStepNum] + "，无法进行" + this.allCurrentStepName[i]);
				permissionStudy = false;
				break;
			} else if ("COURSE_COURSE_STUDY".equals(sco.getCourseRecordId())) {
				// A content row is decided on the first pass: it is blocked while the step index
				// is 0 to 2 and allowed from course study (3) on.
				if (this.newCurrentStepNum <= 2) {
					ActivityUtils.showShortMessage("当前学习阶段为" + this.allCurrentStepName[this.newCurrentStepNum] + "，无法进行课程学习");
					permissionStudy = false;
				}
				break;
			}
		return permissionStudy;
	}

	/**
	 * Every branch breaks and none depends on i, so the loop acts as one test of the tapped row.
	 * Pretest, evaluate, exam and content rows pass. Study value, behavior check, behavior
	 * convert, behavior evaluate and study report rows show a phone-unsupported message and fail.
	 * Any other row fails silently after the same tests repeat newCurrentStepNum + 1 times.
	 */
	private boolean isMobileSupported(ElsSco sco) {
		boolean permissionStudy = false;
		for (int i = 0; i <= this.newCurrentStepNum; i++)
			if (this.allCurrentStep[1].equals(sco.getScoId())) {
				permissionStudy = true;
				break;
			} else if (this.allCurrentStep[4].equals(sco.getScoId())) {
				permissionStudy = true;
				break;
			} else if (this.allCurrentStep[5].equals(sco.getScoId())) {
				permissionStudy = true;
				break;
			} else if (this.allCurrentStep[0].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[0] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[2].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[2] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[6].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[6] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[7].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[7] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[8].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[8] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if ("COURSE_COURSE_STUDY".equals(sco.getCourseRecordId())) {
				permissionStudy = true;
				break;
			}
		return permissionStudy;
	}

	/**
	 * Refuses only when the device is offline and the row is not fully downloaded, with a toast
	 * asking to connect or download first.
	 */
	private boolean isContentAvailable(ElsSco sco) {
		boolean result = true;
		if ((!NetUtils.isNetworkConnected()) && (!DownloadState.DONE.equals(sco.getDownloadState()))) {
			result = false;
			ActivityUtils.showShortMessage("请联网或下载后操作");
		}
		return result;
	}

	/**
	 * Dispatches with the same single-test loop as isMobileSupported; rows that matched nothing
	 * there never reach here, because that check failed.
	 */
	private void openItem(ElsSco sco) {
		// The not-wifi warning string is passed to ActivityUtils whenever a connection exists,
		// before the screen opens.
		if (NetUtils.isNetworkConnected()) {
			ActivityUtils.showWifiUnavailableMsg(R.string.els_not_wifi_warn_for_toast);
		}
		Intent intent;
		for (int i = 0; i <= this.newCurrentStepNum; i++)
			if (this.allCurrentStep[1].equals(sco.getScoId())) {
				intent = new Intent(this.activity, ElsPreTestActivity.class);
				this.activity.startActivity(intent);
				break;
			} else if (this.allCurrentStep[4].equals(sco.getScoId())) {
				intent = new Intent(this.activity, ElsEvaluateActivity.class);
				this.activity.startActivity(intent);
				break;
			} else if (this.allCurrentStep[5].equals(sco.getScoId())) {
				// The last-exam cache is cleared right after loadLastExam returns.
				ElsLastExamUtil.loadLastExam(this.activity, ElsExaminePaperType.EXMINE_PAPER);
				ElsTestUtil.clearElsLastExamCache();
				break;
			} else if ("COURSE_COURSE_STUDY".equals(sco.getCourseRecordId())) {
				openEls(sco);
				break;
			}
	}

	/**
	 * Chooses how content opens from the course standard. KUAIKE opens the fetched URL in an
	 * external viewer with request code 510. ONLINEPACKAGE plays the sco when ElsUtils reports the
	 * course modified and otherwise loads the URL in ElsWebActivity. OLINEURL loads the URL only
	 * when the course is not modified and does nothing otherwise. Any other standard goes to
	 * openVideoPlayer.
	 */
	public void openEls(ElsSco sco) {
		if (ElsCourseStandard.KUAIKE.equals(ElsDetailCtrl.course.getCourseStandard())) {
			String courseUrl = getCourseUrl(ElsDetailCtrl.course);
			if ((StringUtils.isBlank(courseUrl)) || (courseUrl.length() <= "http://".length())) {
				ActivityUtils.showShortMessage("暂无该资源的地址");
			} else {
				Uri uri = Uri.parse(courseUrl);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				this.activity.startActivityForResult(browserIntent, 510);
			}
		} else if (ElsCourseStandard.ONLINEPACKAGE.equals(ElsDetailCtrl.course.getCourseStandard())) {
			if (ElsUtils.isCourseModified(ElsDetailCtrl.course))
				openVideoPlayer(sco);
			else {
				String courseUrl = getCourseUrl(ElsDetailCtrl.course);
				if ((StringUtils.isBlank(courseUrl)) || (courseUrl.length() <= "http://".length())) {
					ActivityUtils.showShortMessage("暂无该资源的地址");
				} else {
					Intent intent = new Intent(this.activity, ElsWebActivity.class);
					intent.putExtra("course_url", courseUrl);
					// The sco is handed over through ElsWebActivity's static field rather than the
					// intent, so it is set before startActivity.
					ElsWebActivity.sco = sco;
					this.activity.startActivity(intent);
				}
			}
		} else if (ElsCourseStandard.OLINEURL.equals(ElsDetailCtrl.course.getCourseStandard())) {
			if (!ElsUtils.isCourseModified(ElsDetailCtrl.course)) {
				String courseUrl = getCourseUrl(ElsDetailCtrl.course);
				if ((StringUtils.isBlank(courseUrl)) || (courseUrl.length() <= "http://".length())) {
					ActivityUtils.showShortMessage("暂无该资源的地址");
				} else {
					Intent intent = new Intent(this.activity, ElsWebActivity.class);
					intent.putExtra("course_url", courseUrl);
					ElsWebActivity.sco = sco;
					this.activity.startActivity(intent);
				}
			}
		} else {
			openVideoPlayer(sco);
		}
	}

	/**
	 * A video URL wins over a lecture URL. For ONLINEPACKAGE courses the video must end in .mp4,
	 * so "a.mp4" plays while "a.m3u8" shows a not-supported message; other standards play any
	 * non-blank video URL. With neither URL, a no-address toast is shown.
	 */
	private void openVideoPlayer(ElsSco sco) {
		if (!StringUtils.isBlank(sco.getVideoUrl())) {
			if ((ElsCourseStandard.ONLINEPACKAGE.equals(ElsDetailCtrl.course.getCourseStandard()))
					&& (!sco.getVideoUrl().endsWith(".mp4"))) {
				ActivityUtils.showShortMessage("该章节不支持移动端学习");
			} else {
				Intent intent = new Intent(this.activity, ElsPlayerActivity.class);
				intent.putExtra("sco_id", sco.getScoId());
				intent.putExtra("course_id", ElsDetailCtrl.course.getId());
				this.activity.startActivity(intent);
			}
		} else if (!StringUtils.isBlank(sco.getLectureUrl())) {
			Intent intent = new Intent(this.activity, ElsLectureActivity.class);
			// Like ElsWebActivity, the lecture screen gets the sco through a static field that is
			// set before it starts.
			ElsLectureActivity.sco = sco;
			this.activity.startActivity(intent);
		} else {
			ActivityUtils.showShortMessage("暂无该资源的地址");
		}
	}

	/**
	 * Looks up the access URL only for ONLINEPACKAGE, KUAIKE and OLINEURL courses, waiting for the
	 * service result on the caller's thread. Any other standard, a null course info or a thrown
	 * exception returns the initial blank value, which callers treat as no address.
	 */
	private String getCourseUrl(ElsCourse course) {
		String courseUrl = "";
		if ((ElsCourseStandard.ONLINEPACKAGE.equals(course.getCourseStandard()))
				|| (ElsCourseStandard.KUAIKE.equals(course.getCourseStandard()))
				|| (ElsCourseStandard.OLINEURL.equals(course.getCourseStandard())))
			try {
				ElsService service = ServiceManager.getService(ElsService.class);
				ElsCourseInfo info = service.getCourseById(course.getId());
				if (info != null) {
					courseUrl = info.getAccessUrl();
				}
			} catch (Exception e) {
				LoggerUtils.error("执行接口getCourseById出错：", e);
			}
		return courseUrl;
	}

	private void stepDecide() {
	}

	/**
	 * Ignores the incoming page and returns a new Page whose rows are the whole list, rebuilt from
	 * the course on each call.
	 */
	public Page<ElsSco> loadData(Page<ElsSco> page) {
		if (ElsDetailCtrl.course.getPageType() == null) {
			this.ableCourseStudy = false;
		}
		List<ElsSco> scoList = new ArrayList<ElsSco>();
		int i;
		for (i = 0; i < ElsDetailCtrl.course.getScoList().size(); i++) {
			ElsSco elsSco = ElsDetailCtrl.course.getScoList().get(i);
			// Marks the course's own sco objects as content rows; getItemView, the step checks and
			// completStatus tell content rows from step rows by this value.
			elsSco.setCourseRecordId("COURSE_COURSE_STUDY");
			scoList.add(elsSco);
		}
		if ((ElsDetailCtrl.course.getStepToNextMap() != null) && (ElsDetailCtrl.course.getStepToNextMap().get("BEHAVIOR_CHECK") != null)) {
			// The map value is unboxed, so the non-null entry check above it is needed.
			this.ableBehaviorCheck = ElsDetailCtrl.course.getStepToNextMap().get("BEHAVIOR_CHECK");
		}
		String steps = ElsDetailCtrl.course.getAllSteps();
		if (steps != null)
			this.stepArr = steps.split(",");
		if (this.stepArr != null) {
			// One slot per step index. Slot 3 is never filled because the content rows stand for
			// course study, and ids not in allCurrentStep are dropped. Ids are compared exactly,
			// so " COURSE_EXAM" with a leading space would not match.
			ElsSco[] stepScos = new ElsSco[this.allCurrentStep.length];
			for (i = 0; i < this.stepArr.length; i++)
				for (int j = 0; j < this.allCurrentStep.length; j++)
					if ((!this.allCurrentStep[j].equals("COURSE_COURSE_STUDY")) && (this.allCurrentStep[j].equals(this.stepArr[i]))) {
						stepScos[j] = new ElsSco();
						stepScos[j].setScoId(this.allCurrentStep[j]);
					}
			// Example: steps "COURSE_PRETEST,COURSE_EXAM" with scos A and B fill slots 1 and 5.
			// The pretest goes in front as index 0, A and B are renamed with indexes 1 and 2, and
			// the exam is appended as index 3, giving pretest, A, B, exam.
			int k = 0;
			boolean isAdd = true;

			// Steps before course study go first, then the course scos, then the later steps
			for (i = 0; i < 3; i++) {
				if (stepScos[i] != null) {
					stepScos[i].setScoName(ElsUtils.formatScoName(this.allCurrentStepName[i], k));
					scoList.add(k, stepScos[i]);
					k++;
				}
			}
			// Content rows are renamed only inside this step-list branch, so a course with no step
			// list keeps its original sco names.
			if ((scoList != null) && (scoList.size() > 0)) {
				// Renames each content row with its list index; i and k advance together, and the
				// remove and add at the same index leave the order unchanged.
				for (i = k; i < scoList.size(); i++) {
					ElsSco info = scoList.get(i);
					info.setScoName(ElsUtils.formatScoName(info.getScoName(), k));
					scoList.remove(i);
					scoList.add(i, info);
					k++;
				}
			}
			// Steps after course study (slots 4 to 8) are appended, each named with the list size
			// at that moment as its index.
			for (int j = 4; j < this.allCurrentStep.length; j++) {
				if (isAdd) {
					k = scoList.size() + 1;
					isAdd = false;
				}
				if (stepScos[j] != null) {
					stepScos[j].setScoName(ElsUtils.formatScoName(this.allCurrentStepName[j], scoList.size()));
					scoList.add(scoList.size(), stepScos[j]);
					k++;
				}
			}
		}
		Page<ElsSco> pageResult = new Page<ElsSco>();
		pageResult.setRows(scoList);
		return pageResult;
	}

	public int getCount() {
		return this.itemList.size();
	}

	/**
	 * A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row is
	 * inflated and tagged. A row is drawn as content when courseRecordId equals the
	 * COURSE_COURSE_STUDY constant name, the same text loadData sets, and as a step row otherwise.
	 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;
		if ((convertView == null) || ((convertView != null) && (convertView.getTag() == null))) {
			convertView = inflater.inflate(R.layout.els_course_detail_sco_item, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ElsSco sco = this.itemList.get(position);
		if (ElsStep.COURSE_COURSE_STUDY.name().equals(sco.getCourseRecordId()))
			displayItem(sco, position, holder, convertView);
		else {
			displayElsStepItem(sco, position, holder, convertView);
		}
		return convertView;
	}

	/**
	 * Hides the download label and progress area for step rows; completStatus may show the done
	 * label again for steps already passed. For an unchosen course, the row is greyed and given
	 * the disabled test icon.
	 */
	private void displayElsStepItem(ElsSco sco, int position, ViewHolder holder, View convertView) {
		String title = sco.getScoName();
		if (title != null) {
			holder.scoName.setText(title);

			holder.studyProgressRl.setVisibility(View.GONE);

			holder.downloadStateText.setVisibility(View.GONE);
			if (!ElsDetailCtrl.course.isChooseCourse()) {
				holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				holder.icon.setImageResource(R.drawable.els_detail_test_item_disable);
				holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			} else {
				completStatus(holder, sco);
			}
		}
	}

	private void displayItem(ElsSco sco, int position, ViewHolder holder, View convertView) {
		setScoName(sco, position, holder);

		setDownloadState(sco, holder);

		setStudyState(sco, holder);
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.infoProgress = (TextView) convertView.findViewById(R.id.els_course_info_progress);
		holder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
		holder.scoName = (TextView) convertView.findViewById(R.id.sco_name);
		holder.studyProgressRl = (RelativeLayout) convertView.findViewById(R.id.study_state_rl);
		holder.studyProgres = (ProgressBar) convertView.findViewById(R.id.els_study_progress);
		holder.studyRateText = (TextView) convertView.findViewById(R.id.study_rate_text);
		holder.downloadStateText = (TextView) convertView.findViewById(R.id.sco_download_state);
		holder.studyCompleteTv = (TextView) convertView.findViewById(R.id.els_course_info_complete_tv);
		holder.studyProgressRateRl = (RelativeLayout) convertView.findViewById(R.id.els_course_info_progress_rl);

		return holder;
	}

	/**
	 * Content rows are greyed until the step index reaches 3 (course study) and use the title
	 * colour from then on; for a chosen course the play icon is enabled either way. For an
	 * unchosen course, the rate area and download label are hidden and the disabled play icon is
	 * used.
	 */
	private void setScoName(ElsSco sco, int index, ViewHolder holder) {
		initStep();
		this.newCurrentStepNum = this.currentStepNum;
		stepDecide();
		String title = sco.getScoName();
		if (title != null) {
			holder.scoName.setText(title);
			if (!ElsDetailCtrl.course.isChooseCourse()) {//如果当前课程没有被选择，那么给它一个灰色显示，让它不可以通过点击事件打开
				holder.studyProgressRateRl.setVisibility(View.GONE);
				holder.downloadStateText.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.els_sco_play_disable);
				holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			} else {
				if (newCurrentStepNum < 3) {
					holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
					holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				} else {
					holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
					holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
				}
				holder.icon.setImageResource(R.drawable.els_sco_play_able);
				if (ElsCourseStandard.ONLINEPACKAGE.equals(ElsDetailCtrl.course.getCourseStandard())) {
					holder.studyProgressRateRl.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The downloaded label shows only for a chosen course whose sco state is DownloadState.DONE.
	 */
	private void setDownloadState(ElsSco sco, ViewHolder holder) {
		if (ElsDetailCtrl.course.isChooseCourse()) {
			if (sco.getDownloadState() == DownloadState.DONE) {
				holder.downloadStateText.setVisibility(View.VISIBLE);
			} else {
				holder.downloadStateText.setVisibility(View.GONE);
			}
		} else {
			holder.downloadStateText.setVisibility(View.GONE);
		}
	}

	private void setStudyState(ElsSco sco, ViewHolder holder) {
		displayScoProgress(sco, holder);
	}

	/**
	 * Progress depends on the course standard. It is hidden for ONLINEDOC, OLINEURL, ONESCREEN,
	 * ONLINEPACKAGE and KUAIKE; THREESCREEN shows a rate or done state; TWOSCREEN, SCORM12 and
	 * SCORM14 show only done or undone text. Any other standard leaves the progress views as the
	 * recycled row had them.
	 */
	public void displayScoProgress(ElsSco sco, ViewHolder holder) {
		if (!ElsDetailCtrl.course.isChooseCourse()) {
			holder.studyProgressRl.setVisibility(View.GONE);
		} else {
			ElsCourseStandard courseStandard = ElsDetailCtrl.course.getCourseStandard();
			if ((ElsCourseStandard.ONLINEDOC.equals(courseStandard))
					|| (ElsCourseStandard.OLINEURL.equals(courseStandard))
					|| (ElsCourseStandard.ONESCREEN.equals(courseStandard))
					|| (ElsCourseStandard.ONLINEPACKAGE.equals(courseStandard))
					|| (ElsCourseStandard.KUAIKE.equals(courseStandard))) {
				holder.studyProgressRl.setVisibility(View.GONE);
			} else if (ElsCourseStandard.THREESCREEN.equals(courseStandard)) {
				displayThreeScreenScoProgress(sco, holder);
			} else if ((ElsCourseStandard.TWOSCREEN.equals(courseStandard))
					|| (ElsCourseStandard.SCORM12.equals(courseStandard))
					|| (ElsCourseStandard.SCORM14.equals(courseStandard))) {
				displayTwoScreenScoProgress(sco, holder);
			}
		}
	}

	/**
	 * Both branches hide the percentage area, so these standards show only the done or undone
	 * text.
	 */
	private void displayTwoScreenScoProgress(ElsSco sco, ViewHolder holder) {
		holder.studyProgressRl.setVisibility(View.VISIBLE);
		if (sco.getStudyComplete()) {
			holder.studyProgressRateRl.setVisibility(View.GONE);
			holder.studyCompleteTv.setVisibility(View.VISIBLE);
			holder.studyCompleteTv.setText(R.string.els_sco_item_done);
		} else {
			holder.studyProgressRateRl.setVisibility(View.GONE);
			holder.studyCompleteTv.setVisibility(View.VISIBLE);
			holder.studyCompleteTv.setText(R.string.els_sco_item_undone);
		}
	}

	/**
	 * Checked in this order: the complete flag, then a non-zero study rate, then play position
	 * against total time.
	 */
	private void displayThreeScreenScoProgress(ElsSco sco, ViewHolder holder) {
		holder.studyProgressRl.setVisibility(View.VISIBLE);
		if (sco.getStudyComplete()) {
			holder.studyProgressRateRl.setVisibility(View.GONE);
			holder.studyCompleteTv.setVisibility(View.VISIBLE);
			holder.studyCompleteTv.setText(R.string.els_sco_item_done);
		} else if (sco.getStudyRate(ElsDetailCtrl.course.getCourseStandard()) != 0.0F) {
			// A rate of 100 or more counts as done. A positive rate below that is truncated, so
			// 42.7 shows as 42%, and a negative rate shows undone.
			if (sco.getStudyRate(ElsDetailCtrl.course.getCourseStandard()) >= 100.0F) {
				holder.studyProgressRateRl.setVisibility(View.GONE);
				holder.studyCompleteTv.setVisibility(View.VISIBLE);
				holder.studyCompleteTv.setText(R.string.els_sco_item_done);
			} else {
				Float studyRate;
				studyRate = sco.getStudyRate(ElsDetailCtrl.course.getCourseStandard());
				if (studyRate > 0.0F) {
					holder.studyCompleteTv.setVisibility(View.GONE);
					holder.studyProgressRateRl.setVisibility(View.VISIBLE);
					holder.studyProgres.setProgress(studyRate.intValue());
					holder.studyRateText.setText(studyRate.intValue() + "%");
				} else {
					holder.studyProgressRateRl.setVisibility(View.GONE);
					holder.studyCompleteTv.setVisibility(View.VISIBLE);
					holder.studyCompleteTv.setText(R.string.els_sco_item_undone);
				}
			}
		} else {
			if (sco.getTotalTime() != null) {
				if (sco.getTotalTime().intValue() == 0) {
					holder.studyProgressRateRl.setVisibility(View.GONE);
					holder.studyCompleteTv.setVisibility(View.VISIBLE);
					if ((sco.getCurrentPosition() == null)
							|| (sco.getCurrentPosition().intValue() == 0)) {
						holder.studyCompleteTv.setText(R.string.els_sco_item_undone);
					} else {
						// formatSeconds returns the same fixed text for any value, so a saved
						// position with zero total time shows 未开始.
						holder.studyCompleteTv.setText(formatSeconds(sco.getCurrentPosition()));
					}
				} else {
					int position = sco.getCurrentPosition() != null ? sco.getCurrentPosition().intValue() : 0;
					// Integer percentage of time watched: position 90 of total 600 gives 15%. A
					// missing position counts as 0.
					int rate = position * 100 / sco.getTotalTime().intValue();
					holder.studyProgressRateRl.setVisibility(View.VISIBLE);
					holder.studyCompleteTv.setVisibility(View.GONE);
					holder.studyProgres.setProgress(rate);
					holder.studyRateText.setText(rate + "%");
				}
			} else {
				holder.studyProgressRateRl.setVisibility(View.GONE);
				holder.studyCompleteTv.setVisibility(View.VISIBLE);
				if ((sco.getCurrentPosition() == null) || (sco.getCurrentPosition().intValue() == 0)) {
					holder.studyCompleteTv.setText(R.string.els_sco_item_undone);
				} else {
					holder.studyCompleteTv.setText(formatSeconds(sco.getCurrentPosition()));
				}
			}
		}
	}

	/**
	 * Holds a row's subviews and is stored as the row view's tag, so recycled rows skip the view
	 * lookups.
	 */
	private class ViewHolder {
		public RelativeLayout studyProgressRl;
		public TextView studyRateText;
		public ProgressBar studyProgres;
		public TextView downloadStateText;
		public TextView scoName;
		public ImageView icon;
		public TextView infoProgress;
		public TextView studyCompleteTv;
		public RelativeLayout studyProgressRateRl;
	}

	protected void updateMainView(Message message) {}

	/**
	 * Returns the fixed text 未开始 whatever seconds holds, including null.
	 */
	public String formatSeconds(Integer seconds) {
		String result = "未开始";

		return result;
	}

	/**
	 * True when the DAO returns a study record for the course id, false when it returns null.
	 */
	public boolean checkCourseChoiced(ElsCourseDao dao, String courseId) {
		ElsCourseStudyRecord studyRecord = dao.getElsCourseStudyRecord(courseId);
		if (studyRecord != null)
			return true;
		return false;
	}

	/**
	 * Styles a step row by its place relative to the current step. Reached steps get the enabled
	 * icon and title colour, and pretest, evaluate or exam rows already passed also show the done
	 * label; later steps are greyed. With current step COURSE_EXAM (5), the pretest row shows
	 * done, the exam row is enabled without a done label, and the behavior convert row (6) is
	 * greyed. It always returns false.
	 */
	public boolean completStatus(ViewHolder holder, ElsSco sco) {
		int i;
		initStep();
		newCurrentStepNum = currentStepNum;
		stepDecide();
		for (i = 0; i <= newCurrentStepNum; i++) {
			if (allCurrentStep[i].equals("COURSE_COURSE_STUDY")) {
				continue;
			}
			if (allCurrentStep[i].equals(sco.getScoId())) {
				if ((currentStepNum > i) && (allCurrentStep[1].equals(sco.getScoId())
						|| (allCurrentStep[3].equals(sco.getScoId()))
						|| (allCurrentStep[4].equals(sco.getScoId()))
						|| (allCurrentStep[5].equals(sco.getScoId())))) {
					holder.studyProgressRl.setVisibility(View.VISIBLE);
					holder.studyProgressRateRl.setVisibility(View.GONE);
					holder.studyCompleteTv.setVisibility(View.VISIBLE);
					holder.studyCompleteTv.setText(R.string.els_sco_item_done);
				}
				holder.icon.setImageResource(R.drawable.els_detail_test_item_able);
				holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
				holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
			}
		}
		for (i = newCurrentStepNum + 1; i < allCurrentStep.length; i++) {
			if ((allCurrentStep[i].equals(sco.getScoId())) || (allCurrentStep[i].equals(sco.getCourseRecordId()))) {
				holder.icon.setImageResource(R.drawable.els_detail_test_item_disable);
				holder.scoName.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				holder.infoProgress.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			}
		}

		return false;
	}

	/**
	 * Runs the step check and the dispatch in one call, using the later-step rule of isStepCorrect
	 * and the phone-unsupported messages of isMobileSupported. Unlike openItem, it opens
	 * ElsLastExamActivity directly for the exam row and does not check network or download state.
	 */
	public void clickPermission(ElsSco sco) {
		initStep();
		boolean permissionStudy = true;
		this.newCurrentStepNum = this.currentStepNum;
		stepDecide();
		int i;
		for (i = this.newCurrentStepNum + 1; (permissionStudy) && (i < this.allCurrentStep.length); i++)
			if (this.allCurrentStep[i].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage("当前学习阶段为" + this.allCurrentStepName[this.newCurrentStepNum] + "，无法进行" + this.allCurrentStepName[i]);
				permissionStudy = false;
				break;
			} else if ("COURSE_COURSE_STUDY".equals(sco.getCourseRecordId())) {
				if (this.newCurrentStepNum <= 2) {
					ActivityUtils.showShortMessage("当前学习阶段为" + this.allCurrentStepName[this.newCurrentStepNum] + "，无法进行课程学习");
					permissionStudy = false;
				}
				break;
			}
		Intent intent;
		// The dispatch loop runs only while permission holds, so a refused row opens nothing.
		for (i = 0; (permissionStudy) && (i <= this.newCurrentStepNum); i++)
			if (this.allCurrentStep[1].equals(sco.getScoId())) {
				intent = new Intent(this.activity, ElsPreTestActivity.class);
				this.activity.startActivity(intent);
				break;
			} else if (this.allCurrentStep[4].equals(sco.getScoId())) {
				intent = new Intent(this.activity, ElsEvaluateActivity.class);
				this.activity.startActivity(intent);
				break;
			} else if (this.allCurrentStep[5].equals(sco.getScoId())) {
				intent = new Intent(this.activity, ElsLastExamActivity.class);
				this.activity.startActivity(intent);
				break;
			} else if (this.allCurrentStep[0].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[0] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[2].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[2] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[6].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[6] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[7].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[7] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if (this.allCurrentStep[8].equals(sco.getScoId())) {
				ActivityUtils.showShortMessage(this.allCurrentStepName[8] + "手机端暂不支持，请到电脑端学习");
				break;
			} else if ("COURSE_COURSE_STUDY".equals(sco.getCourseRecordId())) {
				openEls(sco);
				break;
			}
	}

	/**
	 * Returns the first index whose element equals data, or -1 for a null array or no match; every
	 * element must be non-null, since equals is called on it.
	 */
	private int indexOf(String[] datas, String data) {
		if (datas != null) {
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].equals(data))
					return i;
			}
			return -1;
		}
		return -1;
	}

}
