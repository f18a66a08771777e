/*
 * Loads, caches and filters instant-messaging contacts and groups. It also holds helpers that
 * format chat times, start chat and contact screens, and describe the device. Contact loading
 * tries the local EimDao first and falls back to EimService on the server. Server results get
 * pinyin filled in, are written back to the local store, and the outcome is announced as a
 * "contacts_load_achieve" or "contacts_load_failed" broadcast through IMMessageManager. Two static
 * flags are shared by every instance and are set and cleared across the worker threads, AsyncTasks
 * and callbacks of these chains. Saving all contacts stamps a "load_contacts" record, and
 * isNeedLoadContactsFromNet checks that record's age against one day.
 */
package com.galmetra.android.defaults.eim.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.service.IMMessageManager;
import com.galmetra.android.defaults.eim.service.SocketManager;
import com.galmetra.android.defaults.eim.util.Comparator.GroupPinyinComparator;
import com.galmetra.android.defaults.eim.util.Comparator.PinyinComparator;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.eim.view.EimContactsInfoActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.view.TamActionReviewActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.PinYinUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EimUtil {
    /**
     * Set while a whole-directory load or save is under way, and cleared when that step reports.
     * Because it is static, every EimUtil instance and thread sees the same value.
     */
    public static boolean isAllContactsLoading = false;
    /**
     * Same role as isAllContactsLoading, but for loads and saves of contacts picked by user id.
     */
    public static boolean isSpecificContactsLoading = false;

    /**
     * Callback for a contacts load. Success is only reported with a non-null, non-empty list; null
     * and empty results both go to onLoadFailed.
     */
    public interface OnLoadCompleted {
        void onLoadSuccess(List<EimContacts> eimContactsList);

        void onLoadFailed();
    }

    /**
     * Callback for writing contacts to the local store. It runs on the worker thread that did the
     * write, not on the UI thread.
     */
    public interface OnSaveCompleted {
        void onFileSaveSuccess();

        void onFileSaveFailed();
    }

    /**
     * Callback for the local lookup by user ids. The success list holds two lists: index 0 has the
     * contacts found locally and index 1 has the requested ids that were not found.
     */
    public interface OnGetSpecificCompleted {
        void onGetSpecificSuccess(List<List<?>> result);

        void onGetSpecificFailed();
    }

    public static void eimLogin() {
        SocketManager.instance().login();
    }

    /**
     * Returns false only when the local contact list and the "load_contacts" record both exist and
     * the record's operate time is at most 86400000 ms (24 hours) old. For example, a record
     * stamped 25 hours ago gives a difference of 90000000 ms, so this returns true. An empty but
     * non-null contact list still counts as present.
     */
    public static boolean isNeedLoadContactsFromNet() {
        EimDao eimDao = new EimDao();
        EimCommonInfo commonInfo = eimDao.getCommonInfo("load_contacts");
        List<EimContacts> contactsList = eimDao.getContacts();
        // reload when the local contacts are older than one day
        return !(contactsList != null && commonInfo != null
                && (getTimeDifference(
                commonInfo.getOperateTime())) <= 86400000L);
    }

    /**
     * With a blank filter, the given list itself is returned and sorted in place, so the caller's
     * list order changes. Otherwise a new list keeps each contact whose name, or the first-letter
     * spelling from PinYinUtil, contains the filter text, ignoring case. For example, a filter of
     * "zs" matches a name whose first-letter spelling is "ZS".
     */
    public static List<EimContacts> filterData(String filterStr, List<EimContacts> contactsList) {
        List<EimContacts> filterDateList = new ArrayList<EimContacts>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = contactsList;
        } else {
            filterDateList.clear();
            for (EimContacts contacts : contactsList) {
                String name = contacts.getUserName();
                // Both sides are upper-cased so that a lower-case filter matches upper-case
                // initials and the other way round.
                if (name.toUpperCase().contains(filterStr.toUpperCase()) || PinYinUtil.getFirstSpell(name).toUpperCase().contains(
                        filterStr.toUpperCase())) {
                    filterDateList.add(contacts);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        return filterDateList;
    }

    /**
     * Works like filterData for groups, but the pinyin side only checks the first character of the
     * stored pinyin. A one-letter filter can match through it; a longer filter can only match the
     * group name. A blank filter sorts and returns the caller's list itself.
     */
    public static List<EimGroup> groupfilterData(String filterStr, List<EimGroup> groupList) {
        List<EimGroup> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = groupList;
        } else {
            filterDateList.clear();
            for (EimGroup group : groupList) {
                String name = group.getGroupName();
                // getPinYin is stored by fillGroupPinYin and is never shorter than one character
                // ("#" at least), so substring(0, 1) has a character to take for groups that were
                // filled that way.
                if (name.toUpperCase().contains(filterStr.toUpperCase()) || group.getPinYin().substring(0, 1).toUpperCase().contains(
                        filterStr.toUpperCase())) {
                    filterDateList.add(group);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new GroupPinyinComparator());
        return filterDateList;
    }

    /**
     * A random UUID is 36 characters, including 4 hyphens. Removing the hyphens leaves 32
     * hexadecimal characters.
     */
    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid;
    }

    /**
     * Builds a popup that closes on an outside touch and takes keyboard and touch focus. The id is
     * an animation style resource.
     */
    public static PopupWindow createPopWindow(View view, int width, int height, int id) {
        PopupWindow mPopupWindow = new PopupWindow(view, width, height);
        // A background drawable is set because, on older Android releases, outside-touch dismissal
        // only works when the popup has a background.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(id);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        return mPopupWindow;
    }

    /**
     * Prepares contacts for saving: each one gets the current user's corp code and a lower-case
     * pinyin sort key. The list is changed in place, and a null list is ignored.
     */
    public static void fillPinYin(List<EimContacts> users) {
        if (users != null) {
            for (EimContacts user : users) {
                user.setCorpCode(ApplicationContext.getUser().getCorpCode());
                String pinYinStr = PinYinUtil.getPinYin(user.getUserName());
                // Names whose pinyin is blank, or is rejected by PinYinUtil.isStr, are given "#"
                // so that they share one sort bucket.
                if (StringUtils.isBlank(pinYinStr) || !PinYinUtil.isStr(pinYinStr)) {
                    pinYinStr = "#";
                }
                //注：pinyin字段存小写
                user.setPinyin(pinYinStr.toLowerCase());
            }
        }
    }

    /**
     * Group version of fillPinYin. It sets only the pinyin key, using the same "#" fallback and
     * lower-casing, and leaves the corp code alone.
     */
    public static void fillGroupPinYin(List<EimGroup> groups) {
        if (groups != null) {
            for (EimGroup group : groups) {
                String pinYinStr = PinYinUtil.getPinYin(group.getGroupName());
                if (StringUtils.isBlank(pinYinStr) || !PinYinUtil.isStr(pinYinStr)) {
                    pinYinStr = "#";
                }
                group.setPinYin(pinYinStr.toLowerCase());
            }
        }
    }

    /**
     * Maps a chat-type string to a localized label. Any value other than group or tmp_group,
     * including null, gets the "other group" label.
     */
    public static String getGroupType(String type) {
        String groupType;
        if (ChatType.group.toString().equals(type)) {
            groupType = ResourcesUtils.getString(R.string.eim_group);
        } else if (ChatType.tmp_group.toString().equals(type)) {
            groupType = ResourcesUtils.getString(R.string.eim_tmp_group);
        } else {
            groupType = ResourcesUtils.getString(R.string.eim_other_group);
        }
        return groupType;
    }

    /**
     * Returns true only if every character is an ASCII digit 0-9. An empty string has no
     * characters to reject, so it returns true.
     */
    public static boolean isBarcode(String barcode) {
        char[] chars = barcode.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if ("0123456789".indexOf(chars[i]) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. If no app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * A null time gives "". A time from today gets a period word plus HH:mm, a time from yesterday
     * gets "昨天HH:mm", and any other day gets plain yyyy-MM-dd. Today and yesterday are found by
     * comparing yyyy-MM-dd strings in the device's time zone.
     */
    public static String formatSendTime(Date sendTime) {
        String receiveTime;
        if (sendTime == null) {
            receiveTime = "";
        } else {
            String now = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
            String yesterday = DateUtil.getYesterdayDate("yyyy-MM-dd");
            receiveTime = DateUtil.formatDate(sendTime, "yyyy-MM-dd");
            // The hour checks split today into three ranges: 0-11 is morning, 12-17 is afternoon
            // and 18-23 is evening. For example, 14:05 today gives "下午14:05".
            if (receiveTime.equals(now)) {
                if (sendTime.getHours() >= 0 && sendTime.getHours() < 12) {
                    receiveTime = DateUtil.formatDate(sendTime, "早上HH:mm");
                } else if (sendTime.getHours() >= 12 && sendTime.getHours() < 18) {
                    receiveTime = DateUtil.formatDate(sendTime, "下午HH:mm");
                } else {
                    receiveTime = DateUtil.formatDate(sendTime, "晚上HH:mm");
                }
            } else if (receiveTime.equals(yesterday)) {
                receiveTime = DateUtil.formatDate(sendTime, "昨天HH:mm");
            }
        }
        return receiveTime;
    }

    /**
     * Shows a time label when either date is missing or when the second message comes at least
     * 300000 ms (5 minutes) after the first. Messages 4 minutes 59 seconds apart share one label.
     * A negative gap, where curdate is earlier, never shows one.
     */
    public static boolean needDisplayTime(Date predate, Date curdate) {
        return predate == null || curdate == null
                || curdate.getTime() - predate.getTime() >= 300000L;
    }

    /**
     * Copies the map's values into a new list in the map's iteration order and drops the keys.
     * Duplicate values are all kept.
     */
    public static List mapTransitionList(Map map) {
        List list = new ArrayList();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Starts the chat screen for a conversation that already exists.
     */
    public static void openMessageActivity(Context context, String previousType, EimRecentChatInfo newRecent) {
        Intent intent = new Intent(context, EimChatActivity.class);
        intent.putExtra("previous_type_name", previousType);
        intent.putExtra("recent_info", newRecent);
        context.startActivity(intent);
    }

    /**
     * Reuses the stored recent-chat entry for the group if there is one. Otherwise it builds a
     * fresh entry from the group, so the chat screen always gets a non-null "recent_info". The
     * "group_group" extra marks the chat as a group chat.
     */
    public static void openMessageActivity(Context context, String previousType, EimGroup eigGroup) {
        EimDao eimDao = new EimDao();
        EimRecentChatInfo eimMainChatInfo = eimDao.getRecentInfoById(eigGroup.getGroupId());
        if (eimMainChatInfo == null) {
            eimMainChatInfo = new EimRecentChatInfo(eigGroup);
        }
        Intent intent = new Intent(context, EimChatActivity.class);
        intent.putExtra("previous_type_name", previousType);
        intent.putExtra("group_group", true);
        intent.putExtra("recent_info", eimMainChatInfo);
        context.startActivity(intent);
    }

    /**
     * Same lookup as the group overload. In addition it passes the activity's id, name, owner,
     * state and "mircoSet" setting, plus the group id, so the chat screen can show that activity's
     * context.
     */
    public static void openMessageActivity(Context context, String previousType, ActivityInfo activityInfo,
                                           EimGroup eigGroup) {
        EimDao eimDao = new EimDao();
        EimRecentChatInfo eimMainChatInfo = eimDao.getRecentInfoById(eigGroup.getGroupId());
        if (eimMainChatInfo == null) {
            eimMainChatInfo = new EimRecentChatInfo(eigGroup);
        }
        Intent intent = new Intent(context, EimChatActivity.class);
        intent.putExtra("previous_type_name", previousType);
        intent.putExtra("activityId", activityInfo.getActivityId());
        intent.putExtra("activityName", activityInfo.getActivityName());
        intent.putExtra("activity_charge_preson_id", activityInfo.getChargePersonid());
        intent.putExtra("activityState", activityInfo.getStatus());
        intent.putExtra("group_group", true);
        intent.putExtra("recent_info", eimMainChatInfo);
        intent.putExtra("activity_group_id", eigGroup.getGroupId());
        intent.putExtra("mircoSet", activityInfo.getMircoSet());
        context.startActivity(intent);
    }

    /**
     * Starts the contact detail screen. Besides the user's id and name, it passes the manager and
     * group ids under the same keys that the activity chat screen uses.
     */
    public static void openContactsInfoActivity(Context context, String userId, String userName,
                                                String managerId, String groupId) {
        Intent intent = new Intent(context, EimContactsInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("activity_charge_preson_id", managerId);
        intent.putExtra("activity_group_id", groupId);
        context.startActivity(intent);
    }

    /**
     * Looks the ids up in the local store and joins the names found with "、" in the order the DAO
     * returns them. For example, three contacts give "A、B、C". Ids not stored locally are left out,
     * and a null list gives "".
     */
    public static String getUserIds(List<String> removeUsersIdsList) {
        String accessName = "";
        if (null != removeUsersIdsList) {
            EimDao eimDao = new EimDao();
            List<EimContacts> eim = eimDao.getContactsByUserIds(removeUsersIdsList);
            for (int i = 0; i < eim.size(); i++) {
                EimContacts eimContacts = eim.get(i);
                accessName += eimContacts.getUserName();
                // 判断是否是最后一个，不是最后一个加、分割
                if (i != eim.size() - 1) {
                    accessName += "、";
                }
            }
        }
        return accessName;
    }

    /**
     * Returns a new list in which contacts whose id equals the owner id are moved to the front,
     * and the rest keep their order. Each match is inserted at index 0, so if the owner appears
     * twice, the later copy ends up first.
     */
    public static List<EimContacts> sortGroumMembers(List<EimContacts> members, String groupOwnerId) {
        List<EimContacts> newMembers = new ArrayList<>();
        for (EimContacts contacts : members) {
            if (contacts.getUserId().equals(groupOwnerId)) {
                newMembers.add(0, contacts);
            } else {
                newMembers.add(contacts);
            }
        }
        return newMembers;
    }

    /**
     * Milliseconds from lastTime to now. The value is positive for past times and negative for
     * future ones.
     */
    public static long getTimeDifference(Date lastTime) {
        return new Date().getTime() - lastTime.getTime();
    }

    /**
     * Builds a comma-separated "Name: value" line from android.os.Build fields for logs or
     * reports. VERSION_CODES.BASE is a fixed constant, not a property of the device.
     */
    public static String getPhoneInfo() {
        String phoneInfo = "Product: " + Build.PRODUCT;
        phoneInfo += ", CPU_ABI: " + Build.CPU_ABI;
        phoneInfo += ", TAGS: " + Build.TAGS;
        phoneInfo += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        phoneInfo += ", MODEL: " + Build.MODEL;
        phoneInfo += ", SDK: " + Build.VERSION.SDK;
        phoneInfo += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        phoneInfo += ", DEVICE: " + Build.DEVICE;
        phoneInfo += ", DISPLAY: " + Build.DISPLAY;
        phoneInfo += ", BRAND: " + Build.BRAND;
        phoneInfo += ", BOARD: " + Build.BOARD;
        phoneInfo += ", FINGERPRINT: " + Build.FINGERPRINT;
        phoneInfo += ", ID: " + Build.ID;
        phoneInfo += ", MANUFACTURER: " + Build.MANUFACTURER;
        phoneInfo += ", USER: " + Build.USER;
        return phoneInfo;
    }

    /**
     * Joins brand, model and OS release with underscores, as in BRAND_MODEL_RELEASE.
     */
    public static String getDeviceInfo() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /**
     * Builds a local text message from the fixed helper sender to the current user. It is marked
     * as already loaded and timestamped now, so it can be shown without being sent.
     */
    public static EimMessage createHelperMsg(String msgContent) {
        EimMessage msg = new EimMessage();
        msg.setMsgType(MsgType.text.toString());
        msg.setFromUserId("000001");
        msg.setToUserId(ApplicationContext.getUser().getUserId());
        msg.setToUserType(ChatType.helper.toString());
        msg.setMsgContent(msgContent);
        msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
        msg.setSendTime(new Date());
        msg.setSessionId("000001");
        return msg;
    }

    /**
     * Returns false for a null member list or a blank user id. Otherwise it gathers the member ids
     * and returns true on the first exact, case-sensitive match.
     */
    public static boolean isGroupMember(List<EimGroupMember> groupMembersInfo, String userId) {
        if (groupMembersInfo == null) {
            return false;
        }
        if (StringUtils.isBlank(userId)) {
            return false;
        }
        List<String> memberList = new ArrayList<>();
        for (int i = 0; i < groupMembersInfo.size(); i++) {
            memberList.add(groupMembersInfo.get(i).getUserId());
        }
        if (memberList.size() != 0) {
            for (int i = 0; i < memberList.size(); i++) {
                if (userId.equals(memberList.get(i))) {
                    return true;
                }
            }

        } else {
            return false;
        }
        return false;
    }

    /**
     * Starts the action review screen. The group name is passed under the "activityName" key, and
     * the Boolean flag under "mircoSet".
     */
    public static void openActionReviewActivity(Context context, String activityId, String groupId,
                                                String groupName, Boolean mircoMyAction) {
        Intent intent = new Intent(context, TamActionReviewActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("mircoSet", mircoMyAction);
        intent.putExtra("activity_group_id", groupId);
        intent.putExtra("activityName", groupName);
        context.startActivity(intent);
    }

    /**
     * Server load of the whole directory on a plain worker thread. Its callback therefore runs off
     * the UI thread.
     */
    public void loadContactsFromServer(OnLoadCompleted onLoadCompleted) {
        loadContactsFromServerRunnable(onLoadCompleted);
    }

    /**
     * Server load of the given ids through an AsyncTask. Its callback runs on the UI thread in
     * onPostExecute, and the task must be started from the UI thread.
     */
    public void loadSpecificContactsFromServer(List<String> userIdList, OnLoadCompleted onLoadCompleted) {
        LoadSpecificContactsFromServerAsyncTask asyncTask = new LoadSpecificContactsFromServerAsyncTask(onLoadCompleted);
        asyncTask.execute(userIdList);
    }

    /**
     * 从下载好的EimContactsList中获取所有userId字符串
     *
     * @param eimContactsList
     * @return 所有userId字符串集合
     */
    public List<String> getUserIdList(List<EimContacts> eimContactsList) {
        // Collects the non-empty user ids from the contacts, keeping their order. It is used to
        // work out which requested ids the local store lacks.
        List<String> userIdList = new ArrayList<>();
        for (int i = 0; i < eimContactsList.size(); i++) {
            EimContacts eimContacts = eimContactsList.get(i);
            String userId = eimContacts.getUserId();
            if (StringUtils.isNotEmpty(userId)) {
                userIdList.add(userId);
            }
        }
        return userIdList;
    }

    /**
     * Synchronous version of the full save, run on the calling thread. It writes the contacts and
     * then stamps the "load_contacts" record that isNeedLoadContactsFromNet reads.
     */
    public void saveContactsToLocal(List<EimContacts> list) {
        fillPinYin(list);
        EimDao eimDao = new EimDao();
        eimDao.saveContacts(list);

        // 储存已下载通讯录数据标记
        EimCommonInfo commonInfo = new EimCommonInfo();
        commonInfo.setCommonKey("load_contacts");
        commonInfo.setCommonValue(Boolean.TRUE.toString());
        commonInfo.setCreateTime(new Date());
        // Operate time is copied from create time, so a fresh save restarts the one-day check from
        // now.
        commonInfo.setOperateTime(commonInfo.getCreateTime());
        eimDao.saveOrReplaceCommonInfo(commonInfo);
    }

    /**
     * Runs the same steps as saveContactsToLocal on a new thread and reports through the callback
     * on that thread. Any exception from filling, saving or the success callback itself ends in
     * onFileSaveFailed. If the success callback throws, onFileSaveFailed is therefore called after
     * it.
     */
    public void saveContactsToLocalRunnable(final List<EimContacts> list, final OnSaveCompleted onSaveCompleted) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The flag stays set from the start of the save until the callback returns, on
                    // both the success and failure paths.
                    isAllContactsLoading = true;
                    fillPinYin(list);
                    EimDao eimDao = new EimDao();
                    eimDao.saveContacts(list);

                    // 储存已下载通讯录数据标记
                    EimCommonInfo commonInfo = new EimCommonInfo();
                    commonInfo.setCommonKey("load_contacts");
                    commonInfo.setCommonValue(Boolean.TRUE.toString());
                    commonInfo.setCreateTime(new Date());
                    commonInfo.setOperateTime(commonInfo.getCreateTime());
                    eimDao.saveOrReplaceCommonInfo(commonInfo);
                    onSaveCompleted.onFileSaveSuccess();
                    isAllContactsLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveCompleted.onFileSaveFailed();
                    isAllContactsLoading = false;
                }
            }
        }).start();
    }

    /**
     * Background save for a subset of contacts. saveOrUpdateContactsList merges the rows into
     * existing data rather than rewriting the whole directory, and no "load_contacts" stamp is
     * written. Exceptions are reported through onFileSaveFailed on the worker thread.
     */
    public void saveSpecificContactsToLocalRunnable(final List<EimContacts> list, final OnSaveCompleted onSaveCompleted) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    isSpecificContactsLoading = true;
                    fillPinYin(list);
                    EimDao eimDao = new EimDao();
                    eimDao.saveOrUpdateContactsList(list);
                    onSaveCompleted.onFileSaveSuccess();
                    isSpecificContactsLoading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveCompleted.onFileSaveFailed();
                    isSpecificContactsLoading = false;
                }
            }
        }).start();
    }

    /**
     * 不使用AsyncTask，而是使用单独的Thread来获取所有联系人
     *
     * @param onLoadCompleted
     */
    private void loadContactsFromServerRunnable(final OnLoadCompleted onLoadCompleted) {
        // The service call, the flag changes and the callback all run on this new thread.
        new Thread(new Runnable() {
            public void run() {
                isAllContactsLoading = true;
                List<EimContacts> result = null;
                try {
                    // Contacts are asked for under the current user's corp code, which
                    // ApplicationContext must have by the time this thread runs.
                    EimService service = ServiceManager.getService(EimService.class);
                    result = service.loadAllContactsWithPinyin(ApplicationContext.getUser().getCorpCode());
                } catch (Exception e) {
                    LoggerUtils.error("获取所有联系人失败，接口为：loadAllContactsWithPinyin", e);
                }
                // A service exception leaves result null, which is reported the same way as an
                // empty list. The flag is cleared before the callback runs on this worker thread,
                // so a save that the callback starts keeps it set until the save ends.
                isAllContactsLoading = false;
                if (ListUtil.isNotEmptyList(result)) {
                    onLoadCompleted.onLoadSuccess(result);
                } else {
                    onLoadCompleted.onLoadFailed();
                }
            }
        }).start();
    }

    /**
     * Reads all local contacts on a new thread and reports only by broadcast:
     * "contacts_load_achieve" if at least one row exists, otherwise "contacts_load_failed". The
     * flag is set on the calling thread before the thread starts and cleared on the worker after
     * the broadcast.
     */
    public void getAllContactsFromLocalRunnable() {
        isAllContactsLoading = true;
        /*指定数据库对象*/
        final EimDao eimDao = new EimDao();

        new Thread(new Runnable() {

            public void run() {
                // 执行加载任务
                List<EimContacts> allContacts = eimDao.getContacts();
                if (ListUtil.isNotEmptyList(allContacts)) {//如果不是有空且至少有一个记录
                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                } else {
                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                }
                isAllContactsLoading = false;
            }
        }).start();
    }

    /**
     * Reads all local contacts in an AsyncTask. A DAO exception is printed and turned into a null
     * result, and both null and empty results go to onLoadFailed on the UI thread.
     */
    public void getAllContactsFromLocalRunnable(final OnLoadCompleted onLoadCompleted) {
        isAllContactsLoading = true;
        final EimDao eimDao = new EimDao();

        new AsyncTask<Void, Void, List<EimContacts>>() {
            @Override
            protected List<EimContacts> doInBackground(Void... params) {
                List<EimContacts> allContacts = null;
                try {
                    allContacts = eimDao.getContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return allContacts;
            }

            @Override
            protected void onPostExecute(List<EimContacts> result) {
                super.onPostExecute(result);
                // Cleared before the callback, which may start a server load that sets it again.
                isAllContactsLoading = false;
                if (ListUtil.isNotEmptyList(result)) {//如果不是有空且至少有一个记录
                    onLoadCompleted.onLoadSuccess(result);
                } else {
                    onLoadCompleted.onLoadFailed();
                }
            }
        }.execute();
    }

    /**
     * 获取全部联系人（用于外部调用）
     */
    public void getAllContacts() {
        // Setting the flag here marks the load as busy from the moment the caller asks. It stays
        // set through the local read.
        isAllContactsLoading = true;
        // Chain: local read, then, only if the store is empty, a server load, then a full save,
        // and each end of the chain sends one broadcast. A non-empty local store is reported at
        // once, even if it is old; isNeedLoadContactsFromNet is not consulted here.
        getAllContactsFromLocalRunnable(new OnLoadCompleted() {
            @Override
            public void onLoadSuccess(List<EimContacts> eimContactsList) {
                IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
            }

            @Override
            public void onLoadFailed() {
                // Runs on the UI thread from onPostExecute. It starts the threaded server load,
                // whose success callback then starts the save on another thread.
                loadContactsFromServer(new OnLoadCompleted() {
                    @Override
                    public void onLoadSuccess(List<EimContacts> eimContactsList) {
                        saveContactsToLocalRunnable(eimContactsList, new OnSaveCompleted() {
                            @Override
                            public void onFileSaveSuccess() {
                                IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                            }

                            @Override
                            public void onFileSaveFailed() {
                                IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed() {
                        IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                    }
                });
            }
        });
    }

    /**
     * Looks up the given ids locally on a new thread and only broadcasts. Finding any one of the
     * ids counts as "contacts_load_achieve", even if others are missing.
     */
    public void getContactsByIdsFromLocalRunnable(final List<String> userIdList) {
        isSpecificContactsLoading = true;
        final EimDao eimDao = new EimDao();

        new Thread(new Runnable() {
            public void run() {
                // 执行加载任务
                List<EimContacts> specificContacts = eimDao.getContactsByUserIds(userIdList);
                if (ListUtil.isNotEmptyList(specificContacts)) {//如果不是有空且至少有一个记录
                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                } else {
                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                }
                isSpecificContactsLoading = false;
            }
        }).start();
    }

    /**
     * The AsyncTask reads rows for the ids. onPostExecute then compares the request with the ids
     * it got back. If nothing is found, or the DAO throws, onGetSpecificFailed is called.
     */
    public void getContactsByIdsFromLocalRunnable(final List<String> userIdList, final OnGetSpecificCompleted onGetSpecificCompleted) {
        isSpecificContactsLoading = true;
        final EimDao eimDao = new EimDao();

        new AsyncTask<Void, Void, List<EimContacts>>() {
            @Override
            protected List<EimContacts> doInBackground(Void... params) {
                List<EimContacts> specificContacts = null;
                try {
                    specificContacts = eimDao.getContactsByUserIds(userIdList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return specificContacts;
            }

            @Override
            protected void onPostExecute(List<EimContacts> specificContacts) {
                super.onPostExecute(specificContacts);
                // Cleared before the callback, which may start a server load that sets it again.
                isSpecificContactsLoading = false;
                if (ListUtil.isNotEmptyList(specificContacts)) {//如果不是有空且至少有一个记录
                    List<List<?>> result = new ArrayList<>();
                    List<EimContacts> localContacts = new ArrayList<EimContacts>();
                    localContacts.addAll(specificContacts);

                    List<String> missingUserIds = new ArrayList<String>();
                    List<String> existUserIds = getUserIdList(specificContacts);
                    // Each requested id that is absent from the local rows is added to the missing
                    // list. For example, a request for [a, b, c] with local rows for a and c gives
                    // result [[A, C], [b]].
                    for (int i = 0; i < userIdList.size(); i++) {
                        String userId = userIdList.get(i);
                        if (!existUserIds.contains(userId)) {
                            missingUserIds.add(userId);
                        }
                    }

                    result.add(0, localContacts);
                    result.add(1, missingUserIds);
                    onGetSpecificCompleted.onGetSpecificSuccess(result);
                } else {
                    onGetSpecificCompleted.onGetSpecificFailed();
                }
            }
        }.execute();
    }

    /**
     * 获取特定联系人（用于外部调用）
     *
     * @param userIdList
     */
    public void getContactsByIds(final List<String> userIdList) {
        // Chain: local lookup; for ids still missing, a server fetch; then a save and a broadcast.
        // If nothing is found locally, all ids are fetched from the server. The flag is cleared
        // explicitly in each final callback as well as by the inner steps.
        isSpecificContactsLoading = true;
        System.out.println("====uc=从本地db文件中获取==");
        getContactsByIdsFromLocalRunnable(userIdList, new OnGetSpecificCompleted() {
            @Override
            public void onGetSpecificSuccess(List<List<?>> result) {
                System.out.println("====uc=从本地db文件中获取成功==");
                // The casts rely on the layout built in getContactsByIdsFromLocalRunnable: index 0
                // holds contacts and index 1 holds the missing ids.
                final List<EimContacts> specificContacts = (List<EimContacts>) result.get(0);
                List<String> newUserIds = (List<String>) result.get(1);
                if (ListUtil.isNotEmptyList(newUserIds)) {
                    System.out.println("====uc=有一些userId没拿到==");
                    loadSpecificContactsFromServer(newUserIds, new OnLoadCompleted() {
                        @Override
                        public void onLoadSuccess(List<EimContacts> newContactsList) {
                            // Local and newly fetched contacts are merged into one list, so that a
                            // single saveOrUpdate writes them together.
                            List<EimContacts> totalSpecificContacts = new ArrayList<>();
                            for (int i = 0; i < specificContacts.size(); i++) {
                                totalSpecificContacts.add(specificContacts.get(i));
                            }

                            for (int i = 0; i < newContactsList.size(); i++) {
                                totalSpecificContacts.add(newContactsList.get(i));
                            }
                            saveSpecificContactsToLocalRunnable(totalSpecificContacts, new OnSaveCompleted() {
                                @Override
                                public void onFileSaveSuccess() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                                }

                                @Override
                                public void onFileSaveFailed() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed() {
                            // A failed server fetch still writes the local contacts back and
                            // reports "contacts_load_achieve" if that save succeeds. The ids that
                            // are still missing are not reported separately.
                            saveSpecificContactsToLocalRunnable(specificContacts, new OnSaveCompleted() {
                                @Override
                                public void onFileSaveSuccess() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                                }

                                @Override
                                public void onFileSaveFailed() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                                }
                            });
                        }
                    });
                } else {
                    // Every requested id was found locally, so there is no server call and no
                    // save.
                    System.out.println("====uc=userId全都拿到了==");
                    isSpecificContactsLoading = false;
                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                }
            }

            @Override
            public void onGetSpecificFailed() {
                // Nothing was found locally, so the whole id list is requested from the server,
                // and only a non-empty answer is saved.
                loadSpecificContactsFromServer(userIdList, new OnLoadCompleted() {
                    @Override
                    public void onLoadSuccess(List<EimContacts> eimContactsList) {
                        if (ListUtil.isNotEmptyList(eimContactsList)) {
                            saveSpecificContactsToLocalRunnable(eimContactsList, new OnSaveCompleted() {
                                @Override
                                public void onFileSaveSuccess() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_achieve");
                                }

                                @Override
                                public void onFileSaveFailed() {
                                    isSpecificContactsLoading = false;
                                    IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                                }
                            });
                        } else {
                            isSpecificContactsLoading = false;
                            IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        isSpecificContactsLoading = false;
                        IMMessageManager.instance().sendBroadcast("contacts_load_failed");
                    }
                });
            }
        });
    }

    /**
     * AsyncTask form of the all-contacts server load. It has the same service call and reporting
     * rules as loadContactsFromServerRunnable, but runs its callback on the UI thread.
     */
    private class LoadContactsFromServerAsyncTask extends AsyncTask<Void, Void, List<EimContacts>> {
        private OnLoadCompleted onLoadCompleted;

        public LoadContactsFromServerAsyncTask(OnLoadCompleted onLoadCompleted) {
            this.onLoadCompleted = onLoadCompleted;
        }

        @Override
        protected List<EimContacts> doInBackground(Void... params) {
            // The flag is set here on the background thread, so until this runs it can still read
            // false after execute() has been called.
            isAllContactsLoading = true;
            List<EimContacts> result = null;
            try {
                EimService service = ServiceManager.getService(EimService.class);
                result = service.loadAllContactsWithPinyin(ApplicationContext.getUser().getCorpCode());
            } catch (Exception e) {
                LoggerUtils.error("获取所有联系人失败，接口为：loadAllContactsWithPinyin", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EimContacts> result) {
            super.onPostExecute(result);
            isAllContactsLoading = false;
            if (ListUtil.isNotEmptyList(result)) {
                onLoadCompleted.onLoadSuccess(result);
            } else {
                onLoadCompleted.onLoadFailed();
            }
        }
    }

    /**
     * Fetches the contacts whose ids are passed as the first execute() argument. An exception is
     * logged and treated like an empty answer.
     */
    private class LoadSpecificContactsFromServerAsyncTask extends AsyncTask<List<String>, Void, List<EimContacts>> {
        private OnLoadCompleted onLoadCompleted;

        public LoadSpecificContactsFromServerAsyncTask(OnLoadCompleted onLoadCompleted) {
            this.onLoadCompleted = onLoadCompleted;
        }

        @Override
        protected List<EimContacts> doInBackground(List<String>... params) {
            isSpecificContactsLoading = true;

            List<EimContacts> result = null;
            try {
                EimService service = ServiceManager.getService(EimService.class);
                // The corp code comes from a string resource, not from the current user as in the
                // all-contacts load.
                result = service.loadContactsWithPinyinByUserIds(ResourcesUtils.getString(R.string.haier_corpcode), params[0]);
            } catch (Exception e) {
                LoggerUtils.error("获取特定联系人失败，接口为：loadContactsWithPinyinByUserIds", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EimContacts> result) {
            super.onPostExecute(result);
            // Cleared before the callback, because the callback may start a save that sets the
            // flag again.
            isSpecificContactsLoading = false;
            if (ListUtil.isNotEmptyList(result)) {
                onLoadCompleted.onLoadSuccess(result);
            } else {
                onLoadCompleted.onLoadFailed();
            }
        }
    }
}
