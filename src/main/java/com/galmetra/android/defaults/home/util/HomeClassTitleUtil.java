/*
 * Keeps per-module screen titles in shared preferences. A background refresh reads every mobile
 * app record from the DAO and saves each recognized app's name under its app code. Lookups turn an
 * activity's exact class, or a code given directly, into that code and read the saved name,
 * passing a hard-coded default name along. useIdShowTitle ties the two halves together: it shows
 * the title it finds in a TextView, or starts the refresh when none is found so that a later call
 * can find it. Each supported code is matched in up to three separate if-chains, so adding a
 * module means touching each.
 */
package com.galmetra.android.defaults.home.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.galmetra.android.defaults.apps.view.AppSquareActivity;
import com.galmetra.android.defaults.eim.view.EimMainActivity;
import com.galmetra.android.defaults.els.view.index.MyCoursesActivity;
import com.galmetra.android.defaults.els.view.topic.ElsCourseTopicActivity;
import com.galmetra.android.defaults.ems.view.EmsIndexActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.model.domain.MobileApp;
import com.galmetra.android.defaults.km.view.KmMainActivity;
import com.galmetra.android.defaults.nc.NewsCenterActivity;
import com.galmetra.android.defaults.oa.view.OaMainActivity;
import com.galmetra.android.defaults.qa.view.QaMainActivity;
import com.galmetra.android.defaults.qsm.view.QsmIndexActivity;
import com.galmetra.android.defaults.race.view.RaceMainActivity;
import com.galmetra.android.defaults.shp.view.ShpIndexActivity;
import com.galmetra.android.defaults.tam.view.TamMainActivity;
import com.galmetra.android.defaults.tmc.view.TmcMainActivity;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.vm.view.VmActivity;
import com.galmetra.android.defaults.wb.view.WbBlogActivity;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;

import java.util.List;

public class HomeClassTitleUtil {
    
    /**
     * Returns at once, because the DAO query and the preference write run on a new thread, so
     * callers cannot rely on the names being saved when this returns; repeated calls each start
     * their own thread.
     */
    public static void setAppClassName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppDao appDao = new AppDao();
                    List<MobileApp> apps = appDao.getAlltMobileApps();
                    SharedPreferences sharePreference = SharedPreferenceUtils
                        .getSharePreference();
                    SharedPreferences.Editor editor = sharePreference.edit();
                    // An empty or missing app list leaves the stored names untouched, and the
                    // editor is dropped without a commit.
                    if (ListUtil.isNotEmptyList(apps)) {
                        setAppName(editor, apps);
                    }
                } catch (Exception e) {
                    // Any failure in the query or the write is only logged, under the preference
                    // utility's class name as tag; if it happens before the commit, nothing from
                    // this run is saved.
                    Log.e(SharedPreferenceUtils.class.toString(), 
                        "通过appCode保存类标题出错！", e);
                }
            }
        }).start();
    }
    
    /**
     * Matches each app's code case-insensitively against the known codes and stores the app's name
     * under AppCode's own string rather than the code as received, so a code that differs only in
     * letter case still lands on the key the lookups read. Blank and unknown codes are skipped. If
     * two apps share a code, the later one in the list wins, because it overwrites the same key.
     */
    private static void setAppName(SharedPreferences.Editor editor, List<MobileApp> apps) {
        for (MobileApp mobileApp : apps) {
            String appCode = mobileApp.getAppCode();
            if (!StringUtils.isBlank(appCode)) {
                if (AppCode.up_my_course.toString().equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.up_my_course.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.ems_my_exam.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.ems_my_exam.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.qsm_user.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.qsm_user.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.wb_user.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.wb_user.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.qa_wenda.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.qa_wenda.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.app_square.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.app_square.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.vm_user.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.vm_user.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.im_information_center.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.im_information_center.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.uc_personal_manage.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.uc_personal_manage.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.km_user.toString()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.km_user.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.els_subject_manage.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.els_subject_manage.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.ems_race_manage.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.ems_race_manage.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.im_information_manager.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.im_information_manager.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.tam_activity_manage.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.tam_activity_manage.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.els_course_center.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.els_course_center.toString(),
                        mobileApp.getAppName());
                } else if (AppCode.wp_oa.name()
                    .equalsIgnoreCase(appCode)) {
                    editor.putString(AppCode.wp_oa.toString(),
                            mobileApp.getAppName());
                }
            }
        }
        // A single commit after the loop writes all names together; commit writes synchronously,
        // which the background thread in setAppClassName keeps off the caller's thread.
        editor.commit();
    }
    
    /**
     * Maps the activity's exact runtime class to an app code; subclasses do not match, because
     * equals is used rather than instanceof. An unmapped activity keeps the empty code, which has
     * no default name either, so the lookup runs with an empty key and an empty fallback.
     */
    public static String getAppName(Activity activity) {
        String appCode = "";
        if (activity.getClass().equals(MyCoursesActivity.class)) {
            appCode = AppCode.up_my_course.toString();
        } else if (activity.getClass().equals(EmsIndexActivity.class)) {
            appCode = AppCode.ems_my_exam.toString();
        } else if (activity.getClass().equals(QsmIndexActivity.class)) {
            appCode = AppCode.qsm_user.toString();
        } else if (activity.getClass().equals(WbBlogActivity.class)) {
            appCode = AppCode.wb_user.toString();
        } else if (
            activity.getClass().equals(QaMainActivity.class)) {
            appCode = AppCode.qa_wenda.toString();
        } else if (activity.getClass().equals(AppSquareActivity.class)) {
            // App square has no entry in getAppDefaultName, so its fallback is empty and its title
            // depends entirely on a name saved by setAppClassName.
            appCode = AppCode.app_square.toString();
        } else if (activity.getClass().equals(VmActivity.class)) {
            appCode = AppCode.vm_user.toString();
        } else if (activity.getClass().equals(NewsCenterActivity.class)) {
            appCode = AppCode.im_information_center.toString();
        } else if (activity.getClass().equals(ShpIndexActivity.class)) {
            appCode = AppCode.uc_personal_manage.toString();
        } else if (activity.getClass().equals(KmMainActivity.class)) {
            appCode = AppCode.km_user.toString();
        } else if (activity.getClass().equals(ElsCourseTopicActivity.class)) {
            appCode = AppCode.els_subject_manage.toString();
        } else if (activity.getClass().equals(RaceMainActivity.class)) {
            appCode = AppCode.ems_race_manage.toString();
        } else if (activity.getClass().equals(EimMainActivity.class)) {
            appCode = AppCode.im_information_manager.toString();
        } else if (activity.getClass().equals(TamMainActivity.class)) {
            appCode = AppCode.tam_activity_manage.toString();
        } else if (activity.getClass().equals(TmcMainActivity.class)) {
            appCode = AppCode.els_course_center.toString();
        } else if (activity.getClass().equals(OaMainActivity.class)) {
            appCode = AppCode.wp_oa.toString();
        }
        
        // The default name is passed as the fallback argument of the preference read, which lets a
        // module have its built-in title before any server names are saved.
        String defaultName = getAppDefaultName(appCode);
        return SharedPreferenceUtils.<String> getMemory(appCode,
            defaultName, String.class);
    }

    /**
     * Same lookup as the activity overload, for callers that already hold a code; the code is used
     * as the key exactly as given, so its letter case must match the stored key.
     */
    public static String getAppName(String appCode) {
        String defaultName = getAppDefaultName(appCode);
        return SharedPreferenceUtils.<String> getMemory(appCode,
            defaultName, String.class);
    }

    /**
     * This comparison is case-sensitive against the enum names. A null, unknown or differently
     * cased code, and app_square, all give the empty string; for example, "up_my_course" returns
     * the course-centre title, while "UP_MY_COURSE" returns "".
     */
    public static String getAppDefaultName(String appCode) {
        String defaultName = "";
        if (AppCode.up_my_course.name().equals(appCode)) {
            defaultName = "课程中心";
        } else if (AppCode.ems_my_exam.name().equals(appCode)) {
            defaultName = "考试";
        } else if (AppCode.qsm_user.name().equals(appCode)) {
            defaultName = "调查中心";
        } else if (AppCode.wb_user.name().equals(appCode)) {
            defaultName = "微博";
        } else if (AppCode.qa_wenda.name().equals(appCode)) {
            defaultName = "问答";
        } else if (AppCode.vm_user.name().equals(appCode)) {
            defaultName = "直播课堂";
        } else if (AppCode.im_information_center.name().equals(appCode)) {
            defaultName = "消息中心";
        } else if (AppCode.uc_personal_manage.name().equals(appCode)) {
            defaultName = "寻求帮助";
        } else if (AppCode.km_user.name().equals(appCode)) {
            defaultName = "资料中心";
        } else if (AppCode.els_subject_manage.name().equals(appCode)) {
            defaultName = "学习专题";
        } else if (AppCode.ems_race_manage.name().equals(appCode)) {
            defaultName = "竞赛";
        } else if (AppCode.im_information_manager.name().equals(appCode)) {
            defaultName = "沟通";
        } else if (AppCode.tam_activity_manage.name().equals(appCode)) {
            defaultName = "线下活动";
        } else if (AppCode.els_course_center.name().equals(appCode)) {
            defaultName = "微课";
        } else if (AppCode.wp_oa.name().equals(appCode)) {
            defaultName = "我的OA";
        }
        return defaultName;
    }
    
    /**
     * The view with the given id must be a TextView, or the cast throws. When no title is found,
     * the text is left unchanged and only a background refresh is started, so the title appears on
     * a later call once names are saved. For example, a first visit to AppSquareActivity with
     * nothing stored shows no title and starts the refresh; a later visit reads the name that
     * refresh saved.
     */
    public static void useIdShowTitle(final Activity activity, int id) {
        TextView title = (TextView) activity.findViewById(id);
        String classTitle = getAppName(activity);
        if (StringUtils.isNotEmpty(classTitle)) {
            title.setText(classTitle);
        } else {
            setAppClassName();
        }
    }
    
}
