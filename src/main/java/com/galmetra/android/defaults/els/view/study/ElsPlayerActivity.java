/*
 * Plays one chapter video of a course and records the time spent. init makes sure
 * ElsDetailCtrl.course is the course named by "course_id", finds the chapter with "sco_id", and
 * plays the downloaded file when it is complete, otherwise the remote URL. The prepared callback
 * stores the duration, resumes from the saved position and starts the study clock. saveStudyRecord
 * runs on completion and on pause, passes this activity to ElsSaveStudyRecord.saveVideoStudyRecord
 * and restarts the clock.
 */
package com.galmetra.android.defaults.els.view.study;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsCourse;
import com.galmetra.android.defaults.els.model.domain.ElsSco;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 章节视频播放（extra "course_id"、"sco_id"）。离开页面或播放结束时保存学习记录
 */
public class ElsPlayerActivity extends BaseActivity {

	public ElsCourse course;
	public ElsSco currentSco;
	/** 视频总时长（毫秒），准备好之前为0 */
	public int durationPlayer;
	public VideoView player;
	/** 本段学习开始时间，视频开始播放前为0 */
	public long startStudyTime;

	@Override
	public void init() {
		setContentView(R.layout.els_player);
		String courseId = getIntent().getStringExtra("course_id");
		String scoId = getIntent().getStringExtra("sco_id");
		// A different or missing course id reloads the course; a null courseId never equals the
		// current id, so it also reloads.
		if (ElsDetailCtrl.course == null || !ElsDetailCtrl.course.getId().equals(courseId))
			new ElsDetailCtrl().initCourse(courseId);
		course = ElsDetailCtrl.course;
		if (course != null && course.getScoList() != null) {
			// Every chapter is checked and the last one with a matching id wins; a null "sco_id"
			// matches none.
			for (ElsSco sco : course.getScoList())
				if (sco.getScoId() != null && sco.getScoId().equals(scoId))
					currentSco = sco;
		}
		// Without the chapter there is nothing to play, so the page closes before any player
		// setup.
		if (currentSco == null) {
			ActivityUtils.showShortMessage("暂无该资源的地址");
			finish();
			return;
		}
		((TextView) findViewById(R.id.els_player_title)).setText(currentSco.getScoName());
		initFinishBtn(R.id.els_player_back_btn);
		player = (VideoView) findViewById(R.id.els_player_video);
		player.setMediaController(new MediaController(this));
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				durationPlayer = mp.getDuration();
				// The chapter's total time is filled only when it has none and the player reports
				// a positive duration.
				if (currentSco.getTotalTime() == null && durationPlayer > 0)
					currentSco.setTotalTime(durationPlayer);
				// 从上次的位置继续播放
				Integer position = currentSco.getCurrentPosition();
				// A saved position of 30000 in a 60000 ms video seeks there; 0, null or anything
				// at or past the end starts from the beginning.
				if (position != null && position > 0 && position < durationPlayer)
					player.seekTo(position);
				player.start();
				// The clock starts only once playback starts, so time spent preparing is not
				// counted.
				startStudyTime = System.currentTimeMillis();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				saveStudyRecord();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				findViewById(R.id.els_player_center_warn_layout).setVisibility(View.VISIBLE);
				// Returning true marks the error handled, so the default error dialog is skipped
				// and the completion listener is not called; nothing is saved for the failure.
				return true;
			}
		});
		// Comparing with DONE on the left also works when the chapter has no download state.
		boolean local = DownloadState.DONE == currentSco.getDownloadState() && StringUtils.isNotBlank(currentSco.getVideoLocalPath());
		player.setVideoPath(local ? currentSco.getVideoLocalPath() : currentSco.getVideoUrl());
	}

	/**
	 * 保存本段学习记录，下一段从现在开始计时
	 */
	private void saveStudyRecord() {
		// Nothing is saved before playback starts; this also covers onPause after init closed the
		// page early.
		if (currentSco != null && startStudyTime > 0) {
			new ElsSaveStudyRecord().saveVideoStudyRecord(this);
			startStudyTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting the clock on resume keeps time spent away from the page out of the next
		// record.
		if (startStudyTime > 0)
			startStudyTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		// The record is saved before the base class handles the pause.
		saveStudyRecord();
		super.onPause();
	}
}
