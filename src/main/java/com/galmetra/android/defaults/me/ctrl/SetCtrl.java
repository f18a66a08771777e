/*
 * Carries out the settings screen's actions against the Activity it holds: confirm dialogs, local
 * cleanup, screen navigation and server calls. clearCache and quitLogin first ask for confirmation
 * and act only on the positive button. checkAppVersion and syncData run their network work in a
 * ProgressAsyncTask's doInBackground, and the results are handled in onPostExecute. The version
 * check shows the download dialog only when the server's version converts to a larger integer than
 * the app_version string resource. Preferences are written per user through AppDao, and
 * updateUserFace is static, so it needs no instance.
 */
package com.galmetra.android.defaults.me.ctrl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.ElsSyncCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsCommentDao;
import com.galmetra.android.defaults.ems.ctrl.EmsOnlineCtrl;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.me.view.MeModifyPasswordActivity;
import com.galmetra.android.defaults.qsm.ctrl.QsmOnlineCtrl;
import com.galmetra.android.defaults.sys.ctrl.AppOnlineCtrl;
import com.galmetra.android.defaults.sys.model.domain.AppVersion;
import com.galmetra.android.defaults.uc.model.domain.AppCommonInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.android.defaults.uc.view.HelpActivity;
import com.galmetra.android.defaults.uc.view.LoginActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.AppUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.BaseDialog;
import com.galmetra.android.defaults.util.comp.SystemAnnouncementDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.file.FileUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/**
 * 设置的控制类
 * 提供:
 *          1. 清除缓存.
 *          2. 退出登录.
 *          3. 删除缓存数据
 */
public class SetCtrl {

    /**
     * Serves as the context for dialogs, async tasks and intents, and is finished on logout.
     */
    Activity activity;

    String versionUpdateTitle;

    public SetCtrl(Activity activity){
        this.activity = activity;
        versionUpdateTitle = ResourcesUtils.getString(R.string.set_version_update_title);
    }

    /**
     * 清除缓存
     */
    public void clearCache(){
        String title = ResourcesUtils.getString(R.string.set_clear_cache);

        // Only the positive button deletes anything. The deletion runs inside the click handler,
        // so it finishes before dismiss() is called.
        final BaseDialog dialog = new BaseDialog(activity, R.layout.set_clear_cache);
        dialog.setTitle(title);
        dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCacheImage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 退出登录
     */
    public void quitLogin(){
        String title = ResourcesUtils.getString(R.string.set_quit_login);
        String message = ResourcesUtils.getString(R.string.set_quit_login_message);

        DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation(){
            @Override
            public void positive() {
                // Login state is released before LoginActivity starts. finish() then closes this
                // settings screen so it does not stay under the login page.
                ReleaseCenter.releaseAfterLogout(activity.getBaseContext());
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            @Override
            public void negative() {}
        }, title, message);
    }

    /**
     * 删除缓存的图片和评论的草稿
     */
    public void deleteCacheImage(){
        // 删除图片缓存
        FileUtils.delete(AppFilePath.getImageCachePath());
        //删除没有发出的评论草稿
        ElsCommentDao elsCommentDao = new ElsCommentDao();
        // The cached image directory and all unsent comment reply drafts are removed on the
        // calling thread. From clearCache, that is the dialog's click thread.
        elsCommentDao.deleteAllCommentReplyDraft();
    }

    /**
     * 检测版本更新
     */
    public void checkAppVersion() {
        new ProgressAsyncTask<Object, Object, AppVersion>(activity) {
            @Override
            protected AppVersion doInBackground(Object... params) {
                AppOnlineCtrl appOnlineCtrl = new AppOnlineCtrl();
                // Runs off the UI thread. Any AppVersion it returns, or null, is handed to
                // onPostExecute.
                return appOnlineCtrl.getAppVersion();
            }

            @Override
            protected void onPostExecute(AppVersion appVersion) {
                super.onPostExecute(appVersion);

                // A null result gets the set_not_latest_version message, not a separate error
                // path.
                if(appVersion == null){
                    String error = ResourcesUtils.getString(R.string.set_not_latest_version);
                    Utils.showTbcMessageDialog(activity,error);
                }else {
                    String latestAppVersion = appVersion.getVersion();
                    String currentVersion = ResourcesUtils.getString(R.string.app_version);
                    // Both version strings are converted with getClientVersionInt so they compare
                    // as integers. If both convert to the same number, the "latest version"
                    // message is shown. Only a strictly larger server value opens the download
                    // dialog.
                    int lv = AppUtil.getClientVersionInt(latestAppVersion);
                    int cv = AppUtil.getClientVersionInt(currentVersion);
                    if(lv <= cv){
                        String lastestVersion = ResourcesUtils.getString(R.string.set_lasetest_version);
                        Utils.showTbcMessageDialog(activity,lastestVersion);
                    }else
                        showDownloadDialog(appVersion);
                }
            }
        }.execute();
    }

    /**
     * 版本更新对话框
     * @param appVersion
     *              新版本的appVersion对象
     */
    private void showDownloadDialog(final AppVersion appVersion){

        SystemAnnouncementDialog systemAnnouncementDialog = new SystemAnnouncementDialog(activity);

        systemAnnouncementDialog.setTitle(ResourcesUtils.getString(R.string.app_update_title));
        systemAnnouncementDialog.setMessage(getUpdateDialogMsg(appVersion));
        systemAnnouncementDialog.setOneBtn(false);

        systemAnnouncementDialog.setPositiveButton("更新",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载最新的版本程序
                if(!StringUtils.isEmpty(appVersion.getUrl())) {
                    Utils.downloadFile(activity, appVersion.getUrl());
                }
            }
        });
        systemAnnouncementDialog.show();
    }

    /**
     * 得到最新版本对话框的信息
     */
    private String getUpdateDialogMsg(AppVersion appVersion){
        // For example, version "2.1" with notes "bug fixes" produces "最新版本为:2.1", a newline,
        // "更新内容:", another newline, then "bug fixes". Blank notes leave only the first line.
        StringBuilder message = new StringBuilder("最新版本为:");
        message.append(appVersion.getVersion());
        if(StringUtils.isNotBlank(appVersion.getReleaseNotes())){
            message.append("\n");
            message.append("更新内容:\n");
            message.append(appVersion.getReleaseNotes());
        }
        return message.toString();
    }


    /**
     * 修改密码的逻辑实现
     */
    public void modifyPassword(){
        Intent intent = new Intent(activity, MeModifyPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 同步数据的实现
     */
    public void  syncData(){

        //同步服务
        new ProgressAsyncTask<Object, Object, Boolean>(activity) {

            @Override
            protected Boolean doInBackground(Object... params) {
                // Exams, surveys and courses sync in that order. An exception in any step skips
                // the remaining steps, is logged, and makes the task return false.
                try {
                    //考试
                    EmsOnlineCtrl emsOnlineCtrl = new EmsOnlineCtrl();
                    emsOnlineCtrl.syncExams();
                    //问卷
                    QsmOnlineCtrl qsmOnlineCtrl = new QsmOnlineCtrl();
                    qsmOnlineCtrl.syncQsmSurveys();
                    //课程
                    ElsSyncCtrl elsSyncCtrl = new ElsSyncCtrl();
                    elsSyncCtrl.syncCourseAndRecord();
                }catch(Exception e){
                    LoggerUtils.error("同步数据出错：" ,e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The Boolean result is passed only to the superclass. Neither success nor failure
                // shows the user a message here.
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * 设置下载时的网络提醒
     * @param isChecked
     */
    public void setNetworkReminder(boolean isChecked){
        AppCommonInfo networkReminder = new AppCommonInfo();
        networkReminder.setContentKey("NETWORK_REMINDER");
        // The mapping is inverted: a checked box stores "FALSE" and an unchecked box stores
        // "TRUE". The value is saved under key NETWORK_REMINDER for the current user id.
        if(isChecked){
            networkReminder.setContent("FALSE");
        }else{
            networkReminder.setContent("TRUE");
        }
        String userId = ApplicationContext.getUserId();
        networkReminder.setUserId(userId);
        AppDao appDao = new AppDao();
        appDao.saveNetworkReminder(networkReminder);
    }

    /**
     * 消息是否推送处理
     * @param isChecked
     */
    public void setMsgPushSwitch(boolean isChecked){

    }

    /**
     * 跳转到帮助页面
     */
    public void startHelper(){
        Intent intent = new Intent(this.activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 更新用户头像
     * @param storedFileId
     */
    public static Boolean updateUserFace(String storedFileId){
        // Any exception from the service lookup or from the update call is caught and reported as
        // false, so callers receive only true or false.
        try{
            UserService userService = ServiceManager.getService(UserService.class);
            userService.updateUserFace(storedFileId);
            return true;
        }catch(Exception e){
            return false;
        }
    }

}
