/*
 * Shows short or long toast messages and builds progress dialogs for activities. Every toast is
 * built by TbcToast on ApplicationCache.context, using the same layout, text view and bottom
 * gravity; only the duration differs. The int overloads first look up a string resource through
 * ResourcesUtils, then pass it to the String overloads. The Wi-Fi variants show a long message
 * only when NetUtils.isWifiConnected() reports no Wi-Fi.
 */
package com.galmetra.android.defaults.mc.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.comp.toast.TbcToast;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * 提供跟Activity相关的便捷操作工具类
 */
public class ActivityUtils {
    
     public static void showShortMessage(String msg){
         TbcToast toast = new TbcToast(ApplicationCache.context);
         toast.setView(R.layout.tbc_toast_layout, R.id.tbc_toast_text, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
     }
     
     public static void showLongMessage(String msg){
         TbcToast toast = new TbcToast(ApplicationCache.context);
         toast.setView(R.layout.tbc_toast_layout, R.id.tbc_toast_text, msg, Toast.LENGTH_LONG, Gravity.BOTTOM);
     }
     
     public static void showShortMessage(int id){
         String msg = ResourcesUtils.getString(id);
         showShortMessage(msg);
     }
     
     public static void showLongMessage(int id){
         String msg = ResourcesUtils.getString(id);
         showLongMessage(msg);
     }
     
     /**
      * Returns a spinner dialog with a maximum of 100 that the user cannot cancel, but never calls
      * show(). The caller must show it and later dismiss it.
      */
     public static ProgressDialog showProgressDialog(Context context, String title, String message) {
         ProgressDialog mProgressDialog = new ProgressDialog(context);
         mProgressDialog.setMax(100);
         mProgressDialog.setTitle(title);
         mProgressDialog.setMessage(message);
         mProgressDialog.setCancelable(false);
         mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         return mProgressDialog;
     }
     
     public static void showWifiUnavailableMsg(String msg) {
        if(!NetUtils.isWifiConnected())
            showLongMessage(msg);
     }
     
     /**
      * The string resource is looked up only when Wi-Fi is off. Then, like the String overload, it
      * uses the long toast.
      */
     public static void showWifiUnavailableMsg(int stringId) {
         if(!NetUtils.isWifiConnected()) {
             String msg = ResourcesUtils.getString(stringId);
             showLongMessage(msg);
         }
      }
     
     
}
