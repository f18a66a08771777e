/*
 * Holds the paging and refresh logic for the home page's today-task list. A page is five tasks,
 * and the list shown for page n is always the first n pages together, so loading more grows the
 * list. updateTodayTask fetches the tasks on a new thread and hands the result to a Handler, with
 * isLoading set for the whole fetch.
 */
package com.galmetra.android.defaults.home.ctrl;

import android.os.Handler;
import android.os.Message;

import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.service.TmcService;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页今日任务：分页显示（每次“加载更多”多显示一页）和从服务器刷新
 */
public class HomeTodayTaskCtrl {

	/** 每页的任务数 */
	public static final int PAGE_SIZE = 5;

	/** 从调用 updateTodayTask 起到其后台线程结束（成功或失败）为 true */
	public volatile boolean isLoading = false;

	/** 列表是否已加上“加载更多”底部元素 */
	public boolean isHasFootview = false;

	/**
	 * 任务总数 total 的总页数
	 */
	public int getPageNum(int total) {
		// Rounds up: 12 tasks give (12 + 4) / 5 = 3 pages, and 0 tasks give 0.
		return (total + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/**
	 * 显示到第 pageNo 页（从 1 起）时的任务：第 1 页到第 pageNo 页的全部任务（新列表）
	 */
	public List<StudyTask> getTaskListByPage(List<StudyTask> taskList, int pageNo) {
		// For page 2 this asks ListUtil for the range 0 to 10; a null result becomes an empty
		// list.
		List<StudyTask> result = ListUtil.getChildList(taskList, 0, pageNo * PAGE_SIZE);
		return result == null ? new ArrayList<StudyTask>() : result;
	}

	/**
	 * 当前页之后是否还有页
	 */
	public boolean isHasNext(int totalPageNum, int currentPageNo) {
		// With 3 pages, page 2 has a next page and page 3 does not.
		return currentPageNo < totalPageNum;
	}

	/**
	 * 后台取今日任务，完成后给 handler 发一条消息：obj 为任务列表（没有任务时为空列表），获取失败时为 null
	 */
	public void updateTodayTask(final Handler handler) {
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<StudyTask> tasks = null;
				try {
					TmcService tmcService = ServiceManager.getService(TmcService.class);
					tasks = tmcService.listMyTodayTasks();
				} catch (Exception e) {
					LoggerUtils.error("获取今日任务失败，接口为：listMyTodayTasks", e);
				}
				// Cleared before the message is sent, so the handler sees the fetch as finished.
				isLoading = false;
				Message message = new Message();
				message.obj = tasks;
				handler.sendMessage(message);
			}
		}).start();
	}
}
