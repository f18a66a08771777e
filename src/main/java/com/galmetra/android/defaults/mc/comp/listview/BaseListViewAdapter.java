/*
 * Drives a paged list. updateData builds a request Page and starts an AsyncTask that runs loadData
 * on a background thread. On the main thread, onPostExecute merges the rows into itemList,
 * replaces page, refreshes the list and calls updateMainView. The last page loaded decides both
 * the next page number and, through its total, whether more rows exist; getView starts the next
 * load when the last row is shown.
 */
package com.galmetra.android.defaults.mc.comp.listview;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmetra.android.defaults.mc.base.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表适配器：在后台线程调用 loadData(Page) 取一页数据，回到主线程后更新列表并调用 updateMainView。
 * updateData(true) 从第一页重新加载，updateData(false) 加载下一页并追加；
 * 显示到最后一行且 total 表明还有数据时自动加载下一页；下拉刷新时重新加载。
 * itemList 始终是同一个列表对象。
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

	protected TbcListView listView;

	protected List<T> itemList = new ArrayList<T>();

	protected Page<T> page = new Page<T>();

	private AsyncTask<Void, Void, Page<T>> loadTask;

	public BaseListViewAdapter(TbcListView listView) {
		this.listView = listView;
		listView.setOnRefreshListener(new TbcListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateData(true);
			}
		});
	}

	/**
	 * 加载一页数据（在后台线程执行）
	 * @param page 要加载的页，页码与每页条数已设置
	 * @return 加载结果，rows 为本页记录
	 */
	public abstract Page<T> loadData(Page<T> page);

	/**
	 * 生成一行的视图
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * 每次加载完成并刷新列表后在主线程调用，message.obj 为本次加载的 Page
	 */
	protected void updateMainView(Message message) {
	}

	/**
	 * 加载数据
	 * @param isRefresh true 从第一页重新加载；false 加载下一页
	 */
	public void updateData(final boolean isRefresh) {
		if (isLoading()) {
			// A load-more request during a load is dropped, but a refresh cancels the running
			// load. A cancelled AsyncTask does not run onPostExecute, so its stale rows are never
			// merged.
			if (!isRefresh) {
				return;
			}
			loadTask.cancel(true);
		}
		final Page<T> request = new Page<T>();
		request.setPageSize(page.getPageSize());
		// After page 2 has loaded, a load-more asks for page 3.
		request.setPageNo(isRefresh ? 1 : page.getPageNo() + 1);
		loadTask = new AsyncTask<Void, Void, Page<T>>() {
			@Override
			protected Page<T> doInBackground(Void... params) {
				return loadData(request);
			}

			@Override
			protected void onPostExecute(Page<T> result) {
				if (result == null) {
					// A null result counts as an empty page with an unknown total, so no further
					// page is loaded automatically.
					result = request;
				}
				// The requested page number is kept, so the next page is counted from what was
				// asked for and not from what loadData returned.
				result.setPageNo(request.getPageNo());
				List<T> rows = result.getRows() == null ? new ArrayList<T>() : new ArrayList<T>(result.getRows());
				// 始终使用同一个列表对象，调用方通过 getList() 取得的引用在加载后仍有效
				if (isRefresh) {
					itemList.clear();
				}
				itemList.addAll(rows);
				page = result;
				notifyDataSetChanged();
				Message message = Message.obtain();
				message.what = 1;
				message.obj = result;
				updateMainView(message);
			}
		};
		loadTask.execute();
	}

	public boolean isLoading() {
		// A cancelled task counts as idle even before it finishes.
		return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED && !loadTask.isCancelled();
	}

	/**
	 * 还有下一页（只有加载结果给出总数时才能判断）
	 */
	public boolean hasNextPage() {
		// With a total of 45 and 20 rows shown, more pages remain; with a total of -1 this is
		// always false.
		return page.getTotal() >= 0 && itemList.size() < page.getTotal();
	}

	/**
	 * 停止正在进行的加载
	 */
	public void destroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	public List<T> getList() {
		return itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getCount() - 1 && hasNextPage() && !isLoading()) {
			updateData(false);
		}
		return getItemView(position, convertView, parent);
	}
}
