/*
 * Shows the course held in ElsDetailCtrl.course: its info header, study progress and chapter list,
 * plus a button to choose the course. init builds two non-selectable header rows and the
 * ElsDetailScoAdapter, then loadCourse fills the chapter list if needed and checks viewing rights
 * in the background before showCourse draws everything. chooseCourse registers the course on the
 * server, stores it locally and reloads it before redrawing. onRestart and onActivityResult
 * refresh progress after study pages, and syncCourseTag tells the back handling whether local
 * study records must be uploaded.
 */
package com.galmetra.android.defaults.els.view.detail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailScoAdapter;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 课程详情：课程信息、学习步骤与章节列表（ElsDetailScoAdapter），未选课程可在此选修。
 * 课程取自 ElsDetailCtrl.course
 */
public class ElsDetailActivity extends BaseActivity {

	/** 离开详情页时是否需要把本地学习记录上传到服务器 */
	public static Boolean syncCourseTag = false;

	/**
	 * Built in init; onRestart checks it for null because init can finish before creating it.
	 */
	private ElsDetailScoAdapter adapter;
	private View header;

	@Override
	public void init() {
		setContentView(R.layout.els_course_detail);
		// The upload flag is static, so each new detail page clears what a previous one left set.
		syncCourseTag = false;
		if (ElsDetailCtrl.course == null) {
			finish();
			return;
		}
		ElsUtils.initBackBtn(findViewById(R.id.els_detail_back_btn), this);
		TbcListView listView = (TbcListView) findViewById(R.id.els_detail_sco_list);
		listView.setPullDownRefreshAble(false);
		// 两个表头：课程信息和“课程目录”，适配器据此跳过列表的前两行
		header = getLayoutInflater().inflate(R.layout.els_course_detail_header, listView, false);
		// Passing false makes the header unselectable, so taps on it don't reach the list's item
		// handling.
		listView.addHeaderView(header, null, false);
		TextView catalog = new TextView(this);
		catalog.setText("课程目录");
		catalog.setPadding(16, 16, 16, 16);
		listView.addHeaderView(catalog, null, false);
		adapter = new ElsDetailScoAdapter(listView, this);
		listView.setAdapter(adapter);
		findViewById(R.id.els_detail_choose_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCourse();
			}
		});
		loadCourse();
	}

	/**
	 * 检查查看权限并加载章节，完成后显示
	 */
	private void loadCourse() {
		final ElsCourse course = ElsDetailCtrl.course;
		new ProgressAsyncTask<Void, Void, Boolean>(this) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Chapters are loaded only once; a course that already carries its chapter list is
				// not reloaded.
				if (course.getScoList() == null)
					new ElsDetailCtrl().initCourseScoList();
				return ElsUtils.hasPurview(course);
			}

			@Override
			protected void onPostExecute(Boolean purview) {
				super.onPostExecute(purview);
				// Without viewing rights the page closes instead of showing the course.
				if (!purview) {
					ActivityUtils.showShortMessage("您没有查看该课程的权限");
					finish();
				} else {
					showCourse();
				}
			}
		}.execute();
	}

	private void showCourse() {
		ElsCourse course = ElsDetailCtrl.course;
		((TextView) findViewById(R.id.els_detail_title)).setText(course.getCourseTitle());
		((TextView) header.findViewById(R.id.els_detail_course_title)).setText(course.getCourseTitle());
		StringBuilder info = new StringBuilder();
		if (StringUtils.isNotBlank(course.getTeacher()))
			info.append("讲师：").append(course.getTeacher()).append("  ");
		if (StringUtils.isNotBlank(course.getCategoryName()))
			info.append("分类：").append(course.getCategoryName());
		((TextView) header.findViewById(R.id.els_detail_course_info)).setText(info.toString());
		ImageView cover = (ImageView) header.findViewById(R.id.els_detail_cover);
		if (ImageLoader.getInstance().isInited() && StringUtils.isNotBlank(course.getCoverPath()))
			ImageLoader.getInstance().displayImage(course.getCoverPath(), cover);
		showStudyState();
		// Called after the header is filled so the chapter rows are built against the course now
		// in ElsDetailCtrl.course.
		adapter.updateData(true);
	}

	private void showStudyState() {
		ElsCourse course = ElsDetailCtrl.course;
		TextView rateText = (TextView) header.findViewById(R.id.els_detail_study_rate);
		rateText.setVisibility(course.isChooseCourse() ? View.VISIBLE : View.GONE);
		// The cast drops any fraction, so a rate of 57.9 is shown as "57%".
		rateText.setText("学习进度：" + (int) course.getStudyRate() + "%");
		// Progress and the choose button are shown in opposite states: a chosen course shows
		// progress, an unchosen one shows the button.
		findViewById(R.id.els_detail_choose_btn).setVisibility(course.isChooseCourse() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 选修课程：服务器登记后把课程、章节和学习记录存到本地，再按已选课程重新加载
	 */
	private void chooseCourse() {
		final ElsCourse course = ElsDetailCtrl.course;
		new ProgressAsyncTask<Void, Void, Boolean>(this, "正在选修课程…") {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					ElsCourseStudyRecord record = ServiceManager.getService(ElsService.class).chooseCourse(course.getId());
					// A null answer counts as failure and leaves ElsDetailCtrl.course untouched.
					if (record == null)
						return false;
					record.setCourseId(course.getId());
					if (StringUtils.isBlank(record.getCurrentStep()))
						record.setCurrentStep(firstStep(course.getAllSteps()));
					ElsUtils.addCourse(record, course);
					// Success is judged below from whatever ElsDetailCtrl.course holds after this
					// reload, not from the calls here.
					new ElsDetailCtrl().initCourse(course.getId());
				} catch (Exception e) {
					// An exception is only logged; control still falls through to the check below.
					LoggerUtils.error("选修课程出错，接口为：chooseCourse", e);
				}
				if (ElsDetailCtrl.course == null || !ElsDetailCtrl.course.isChooseCourse()) {
					// The course object from before the attempt is put back so the page still has
					// a course to show after a failure.
					ElsDetailCtrl.course = course;
					return false;
				}
				// 可跳过步骤不存表，沿用选课前的
				ElsDetailCtrl.course.setStepToNextMap(course.getStepToNextMap());
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				ActivityUtils.showShortMessage(result ? "选修成功" : "选修失败，请稍后再试");
				if (result)
					showCourse();
			}
		}.execute();
	}

	/** 课程步骤中最靠前的一步，没有步骤时为课程学习 */
	private static String firstStep(String allSteps) {
		// Names matching no ElsStep are skipped, and among matches the lowest ordinal wins, so the
		// order in the string doesn't matter; "A, B" works because each name is trimmed. A null or
		// unmatched string gives COURSE_COURSE_STUDY.
		ElsStep first = null;
		if (allSteps != null) {
			for (String name : allSteps.split(",")) {
				for (ElsStep step : ElsStep.values())
					if (step.name().equals(name.trim()) && (first == null || step.ordinal() < first.ordinal()))
						first = step;
			}
		}
		return (first == null ? ElsStep.COURSE_COURSE_STUDY : first).name();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从学习页面返回：进度可能已变，刷新显示，离开时上传
		if (ElsDetailCtrl.course != null && adapter != null) {
			// Only a chosen course has local study records, so only then is the upload flag
			// raised.
			if (ElsDetailCtrl.course.isChooseCourse())
				syncCourseTag = true;
			showStudyState();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 快课在外部浏览器中学习，返回后由服务器判定是否学完
		if (requestCode == 510 && ElsDetailCtrl.course != null) {
			new ProgressAsyncTask<Void, Void, Void>(this) {
				@Override
				protected Void doInBackground(Void... params) {
					new ElsSaveStudyRecord().saveKuaiKeWebStudyRecord();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					showStudyState();
					adapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and handed to ElsUtils.isSyncStudyRecord; this method never calls
			// finish itself, so leaving the page depends on that call.
			ElsUtils.isSyncStudyRecord(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
