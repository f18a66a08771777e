package com.galmetra.android.defaults.apps.view;

import com.galmetra.android.defaults.mc.activity.PlainActivity;

/**
 * 模块页面：只显示模块名（HomeClassTitleUtil）和返回按钮
 */
public class AppSquareActivity extends PlainActivity {
}
