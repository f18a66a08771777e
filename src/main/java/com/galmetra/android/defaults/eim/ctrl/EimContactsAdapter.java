/*
 * Backs a contact list view and handles its row clicks. updateData(true) loads and pinyin-sorts
 * the contacts into loadedList and shows them. updateListView shows a filtered list, while
 * loadedList stays the source for picked members. Selection lives in two user-ID sets that
 * getView, clicks, updateItemSelectState and the OK button count all read. Every change to them is
 * therefore followed by notifyDataSetChanged and, where the count changes, updateOkBtn.
 */
package com.galmetra.android.defaults.eim.ctrl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.util.ApplicationConstants;
import com.galmetra.android.defaults.eim.util.Comparator.PinyinComparator;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.eim.view.EimSelectContactsActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.view.TamAlumniActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 联系人列表（按拼音分组）。两种用法：
 * 同学录（构造时给出活动ID）：显示 TamAlumniActivity.userIdList 中的联系人，点击打开联系人信息；
 * 选择联系人（活动ID为空）：显示 EimSelectContactsActivity.allContacts（没有时读本地通讯录），
 * 不含自己，点击选中或取消，已在群里的成员（setGroupMembers）固定为选中且不可取消。
 * updateData 同步加载，之后 getList() 即为显示的列表。
 */
public class EimContactsAdapter extends BaseAdapter {

	/**
	 * Returned by updateItemSelectState when the user is not in the shown list.
	 */
	private static final int NOT_FIND = -1;

	private TbcListView listView;
	private ImageLoader imageLoader;
	private Activity activity;
	private Context context;
	private String activityId;
	private String managerIds;
	private String groupId;

	/** 加载的全部联系人 */
	private List<EimContacts> loadedList = new ArrayList<EimContacts>();
	/** 显示的联系人（搜索时为过滤结果） */
	private List<EimContacts> list = loadedList;
	/** true：通讯录（点击查看联系人信息）；false：选择联系人 */
	private boolean isContacts = false;
	/**
	 * User IDs already in the group; their rows stay checked and disabled.
	 */
	private final Set<String> joinedIds = new HashSet<String>();
	/**
	 * User IDs picked on this screen; readers filter out any that are also in joinedIds.
	 */
	private final Set<String> selectedIds = new HashSet<String>();
	/**
	 * The default avatar shows while loading, for blank URLs and on failure. Loaded images are
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions faceOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_photo_default_img)
			.showImageForEmptyUri(R.drawable.user_photo_default_img)
			.showImageOnFail(R.drawable.user_photo_default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public EimContactsAdapter(TbcListView listView, ImageLoader imageLoader, Activity activity, Context context,
			String activityId, String managerIds, String groupId) {
		this.listView = listView;
		this.imageLoader = imageLoader;
		this.activity = activity;
		this.context = context;
		this.activityId = activityId;
		this.managerIds = managerIds;
		this.groupId = groupId;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift positions, so subtracting them gives the index into list.
				// Header clicks and out-of-range positions are ignored.
				int index = position - EimContactsAdapter.this.listView.getHeaderViewsCount();
				if (index >= 0 && index < list.size()) {
					onContactsClick(list.get(index));
				}
			}
		});
	}

	/**
	 * @param isRefresh true 时重新读取联系人，false 时只刷新显示
	 */
	public void updateData(boolean isRefresh) {
		if (isRefresh) {
			// Reloading replaces both loadedList and list, which drops any search filter.
			loadedList = loadContacts();
			// getView's letter headers compare each row with the one before it, so this sort is
			// required.
			Collections.sort(loadedList, new PinyinComparator());
			list = loadedList;
		}
		notifyDataSetChanged();
		// Recomputed here because the loaded contacts may have changed, and the count is taken
		// from loadedList.
		updateOkBtn();
	}

	private List<EimContacts> loadContacts() {
		List<EimContacts> result = new ArrayList<EimContacts>();
		// The source depends only on whether activityId is blank.
		if (isAlumni()) {
			List<String> userIds = TamAlumniActivity.userIdList;
			if (userIds != null) {
				result.addAll(new EimDao().getContactsByUserIds(userIds));
			}
		} else {
			List<EimContacts> all = EimSelectContactsActivity.allContacts;
			if (all == null) {
				// When no list was handed over, falls back to the local contacts of the current
				// company.
				all = new EimDao().getContacts();
			}
			String myId = ApplicationContext.getUserId();
			if (all != null) {
				for (EimContacts contacts : all) {
					// Leaves out the current user and contacts without a user ID.
					if (contacts.getUserId() != null && !contacts.getUserId().equals(myId)) {
						result.add(contacts);
					}
				}
			}
			// The filtered list is also stored in the static ApplicationConstants.contactsList.
			ApplicationConstants.contactsList = result;
		}
		return result;
	}

	private boolean isAlumni() {
		return StringUtils.isNotBlank(activityId);
	}

	/**
	 * 显示给定的列表（搜索过滤的结果）
	 */
	public void updateListView(List<EimContacts> contactsList) {
		// Null becomes an empty list, so getCount never meets null.
		list = contactsList != null ? contactsList : new ArrayList<EimContacts>();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<EimContacts> getList() {
		return list;
	}

	public void setContacts(boolean isContacts) {
		this.isContacts = isContacts;
		notifyDataSetChanged();
	}

	/**
	 * 已在群里的成员，显示为选中且不能取消
	 */
	public void setGroupMembers(List<EimContacts> groupMembers) {
		joinedIds.clear();
		if (groupMembers != null) {
			for (EimContacts contacts : groupMembers) {
				joinedIds.add(contacts.getUserId());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 新选中的联系人（不含已在群里的），按列表顺序
	 */
	public List<EimContacts> getSelectedGroupMembers() {
		List<EimContacts> selected = new ArrayList<EimContacts>();
		// Walks loadedList, not list, so picks hidden by a search filter are still returned, in
		// sorted order.
		for (EimContacts contacts : loadedList) {
			if (selectedIds.contains(contacts.getUserId()) && !joinedIds.contains(contacts.getUserId())) {
				selected.add(contacts);
			}
		}
		return selected;
	}

	/**
	 * 选中该用户（已在群里的不变）
	 * @return 该用户所在行在列表控件中的位置（含表头），不在列表中时为 -1
	 */
	public int updateItemSelectState(String userId) {
		if (userId == null) {
			return NOT_FIND;
		}
		// A joined user is neither added nor redrawn, but its position is still looked up.
		if (!joinedIds.contains(userId)) {
			selectedIds.add(userId);
			notifyDataSetChanged();
			updateOkBtn();
		}
		for (int i = 0; i < list.size(); i++) {
			if (userId.equals(list.get(i).getUserId())) {
				// Gives a position in the list view. For example, index 3 with one header returns
				// 4.
				return i + listView.getHeaderViewsCount();
			}
		}
		return NOT_FIND;
	}

	private void onContactsClick(EimContacts contacts) {
		// In contacts mode a click opens the info page. In select mode it toggles the pick, and
		// joined rows do nothing.
		if (isContacts) {
			EimUtil.openContactsInfoActivity(activity, contacts.getUserId(), contacts.getUserName(), managerIds,
					groupId);
		} else if (!joinedIds.contains(contacts.getUserId())) {
			// remove returns false when the ID was not picked, so one call both unpicks and
			// detects the case where it must be added.
			if (!selectedIds.remove(contacts.getUserId())) {
				selectedIds.add(contacts.getUserId());
			}
			notifyDataSetChanged();
			updateOkBtn();
		}
	}

	/**
	 * 选择联系人页面的确定按钮显示已选人数
	 */
	private void updateOkBtn() {
		TextView okBtn = EimSelectContactsActivity.okBtn;
		// Nothing to update in contacts mode or when the static button reference is null.
		if (isContacts || okBtn == null) {
			return;
		}
		int count = getSelectedGroupMembers().size();
		String ok = ResourcesUtils.getString(R.string.ok);
		// For example, three new picks show the ok string followed by (3); zero shows the string
		// alone.
		okBtn.setText(count == 0 ? ok : ok + "(" + count + ")");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EimContacts getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, since rows have no stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up its children once, then reuses them through the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.eim_contacts_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.eim_contacts_item_catalog);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.eim_contacts_item_cb);
			holder.face = (ImageView) convertView.findViewById(R.id.eim_contacts_item_face);
			holder.name = (TextView) convertView.findViewById(R.id.eim_contacts_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EimContacts contacts = list.get(position);
		String letter = getLetter(contacts);
		// 每个字母的第一行显示字母
		if (position == 0 || !letter.equals(getLetter(list.get(position - 1)))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(contacts.getUserName());
		if (isContacts) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			boolean joined = joinedIds.contains(contacts.getUserId());
			holder.checkBox.setVisibility(View.VISIBLE);
			// Joined members show as checked and disabled, matching the click handler, which
			// ignores them.
			holder.checkBox.setChecked(joined || selectedIds.contains(contacts.getUserId()));
			holder.checkBox.setEnabled(!joined);
		}
		// Without an initialised loader or a URL, sets the default avatar so a recycled row never
		// keeps a previous face.
		if (imageLoader.isInited() && StringUtils.isNotBlank(contacts.getFaceUrl())) {
			imageLoader.displayImage(contacts.getFaceUrl(), holder.face, faceOptions);
		} else {
			holder.face.setImageResource(R.drawable.user_photo_default_img);
		}
		return convertView;
	}

	/**
	 * 拼音首字母（大写），不是字母时为 "#"
	 */
	private static String getLetter(EimContacts contacts) {
		String pinyin = contacts.getPinyin();
		if (pinyin != null && pinyin.length() != 0) {
			// For example, pinyin "zhang" gives "Z", while "#" or a leading digit gives "#".
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	private static class ViewHolder {
		TextView catalog;
		CheckBox checkBox;
		ImageView face;
		TextView name;
	}
}
