/*
 * Shows a swipeable run of full-screen help images and then leaves the guide. init reads the
 * intent extras; initViewPager builds one ImageView per drawable and hands them to
 * HelpPagerAdapter, and it wires a page listener. In click mode the last image is replaced by an
 * inflated layout that carries an enter button. In slide mode the listener detects a drag past the
 * last page, and in click mode the button does; both paths call enterActivity. enterActivity opens
 * the login or welcome screen only when the caller asked for it, and always finishes this
 * activity.
 */
package com.galmetra.android.defaults.uc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.util.ImageTool;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
    private Context mContext = this;
    private String mPageName = getClass().getName();
    public static String startLogin = "isStartLogin";
    /**
     * Drawables are shown in this order, and in click mode the last one also serves as the
     * background of the enter-button page.
     */
    private Integer[] helpImgRes = {
            R.drawable.help_1,
            R.drawable.help_2
    };

    private boolean isStartLogin = false;
    private boolean isSso = false;
    /**
     * Set to true on a drag and cleared when the pager settles. An idle state that follows a drag
     * with no settle therefore means the user tried to swipe past a page edge.
     */
    private boolean isMissSettling = false;

    private final String CLICK_ENTER = "CLICK_ENTER";
    private final String SLIDE_ENTER = "SLIDE_ENTER";
    /**
     * Chooses how the guide is left. It starts as SLIDE_ENTER and is read by initViewPager, the
     * page listener and the adapter.
     */
    private String enterType = SLIDE_ENTER;
    private boolean isAllowSkip = false;
    private boolean isShowPoints = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.uc_help);

        Intent intent = getIntent();
        // The key is the public static startLogin, so callers such as WelcomeActivity set this
        // extra through HelpActivity.startLogin.
        isStartLogin = intent.getBooleanExtra(startLogin, false);
        isSso = intent.getBooleanExtra("isSso", false);

        initComponent();
    }

    private void initComponent() {
        initViewPager();
        //有跳过功能页需要跳转到登录页
        if (isAllowSkip && isStartLogin) {
            initSkipBtn();
        }
    }

    private void initViewPager() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<View> list = new ArrayList<View>();
        int viewPagerSize;
        // In click mode one image is held back because showEnterButton draws it under the enter
        // button. With two images this gives one plain page plus the enter page, which is still
        // two pages.
        if (enterType.equals(CLICK_ENTER)) {
            viewPagerSize = helpImgRes.length - 1;
        } else {
            viewPagerSize = helpImgRes.length;
        }
        for (int i = 0; i < viewPagerSize; i++) {
            ImageView imgView = new ImageView(this);
            imgView.setLayoutParams(mParams);
            imgView.setImageBitmap(ImageTool.getBitmap(this, helpImgRes[i]));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            list.add(imgView);
        }

        if (enterType.equals(CLICK_ENTER)) {
            // Takes the first character of the app_version string (for example 3.2.0 gives 3) and
            // formats it into enter_app. An empty app_version would throw here.
            String appVersion = ResourcesUtils.getString(R.string.app_version).substring(0, 1);
            String enterText = ResourcesUtils.getString(R.string.enter_app, appVersion);
            this.showEnterButton(list, enterText);
        }

        HelpPagerAdapter pageAdapter = new HelpPagerAdapter(list);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);

        LinearLayout potLayout = (LinearLayout) findViewById(R.id.help_slide_pot_layout);
        // The dots are created even when they are hidden, so the listener can always index pots by
        // page position; there is one dot per view in list.
        final ImageView[] pots = initSlidingPots(viewPager, potLayout, list.size(), mContext);
        if (isShowPoints) {
            potLayout.setVisibility(View.VISIBLE);
        } else {
            potLayout.setVisibility(View.GONE);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isShowPoints) {
                    // Highlights the dot of the selected page and resets every other dot, so
                    // exactly one dot is highlighted.
                    for (int i = 0; i < pots.length; i++) {
                        pots[position].setBackgroundResource(R.drawable.help_slide_pot_selected);
                        if (position != i) {
                            pots[i].setBackgroundResource(R.drawable.help_slide_pot_normal);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (enterType.equals(SLIDE_ENTER)) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        isMissSettling = true;
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        isMissSettling = false;
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // A drag followed by idle with no settle, on the last page, means the user
                        // pushed past the final image, so the guide exits. A swipe that lands on
                        // the last page passes through SETTLING, which clears the flag, so it does
                        // not exit.
                        if (isMissSettling
                                && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                            enterActivity();
                        }
                        // The flag is restored to true after every idle, and the next SETTLING
                        // clears it again.
                        isMissSettling = true;
                    }
                }
            }
        });
    }


    private void showEnterButton(List<View> list, String enterText) {
        View enterLayout = LayoutInflater.from(this).inflate(R.layout.help_enter_btn_layout, null);
        ImageView lastImg = (ImageView) enterLayout.findViewById(R.id.help_last_img);
        lastImg.setImageBitmap(ImageTool.getBitmap(this, helpImgRes[helpImgRes.length - 1]));
        Button enterBtn = (Button) enterLayout.findViewById(R.id.help_enter_app_btn);
        enterBtn.setText(enterText);
        list.add(enterLayout);
    }

    private void addPoint() {

    }

    /**
     * 初始化滑动小点
     */

    public ImageView[] initSlidingPots(ViewPager pager, LinearLayout potLayout, int potSize, Context context) {
        // potSize must be at least 1, because the current item's dot is indexed after the loop.
        // Each dot gets a 50-pixel left margin.
        ImageView[] pots = new ImageView[potSize];
        for (int i = 0; i < potSize; i++) {
            ImageView potView = new ImageView(context);
            int size = ResourcesUtils.getDimen(R.dimen.mc_dp_15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(50, 0, 0, 0);
            potView.setLayoutParams(params);
            potView.setBackgroundResource(R.drawable.help_slide_pot_normal);
            potLayout.addView(potView);
            pots[i] = potView;
        }
        pots[pager.getCurrentItem()].setBackgroundResource(R.drawable.help_slide_pot_selected);
        return pots;
    }

    private void initSkipBtn() {
        Button skipBtn = (Button) findViewById(R.id.help_skip_btn);
        skipBtn.setVisibility(View.VISIBLE);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterActivity();
            }
        });
    }

    /**
     * Called from the slide listener, the skip button and the enter button. When the guide was not
     * started for login, it only closes the guide.
     */
    private void enterActivity() {
        // 进入登录页面
        if (isStartLogin) {
            if (isSso) {
                Intent intent = new Intent();
                // WelcomeActivity reads this as its sso extra and takes the single sign-on path.
                intent.putExtra("sso", isSso);
                intent.setClass(HelpActivity.this, WelcomeActivity.class);
                startActivity(intent);
            } else {
                startActivity(LoginActivity.class);
            }
        }
        finish();
    }

    /**
     * Serves the prebuilt views in the list instead of creating new ones. Each position's view is
     * added to the pager when it enters the kept range and removed when it leaves.
     */
    public class HelpPagerAdapter extends PagerAdapter {
        List<View> views;

        public HelpPagerAdapter(List<View> v) {
            views = v;
        }

        @Override
        public void destroyItem(View v, int pos, Object object) {
            ((ViewPager) v).removeView(views.get(pos));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View v, int pos) {
            ((ViewPager) v).addView(views.get(pos));
            // The enter button exists only in the last view in click mode, so its listener is
            // attached when that page is instantiated.
            if (enterType.equals(CLICK_ENTER) && pos == views.size() - 1) {
                Button enterBtn = (Button) views.get(pos).findViewById(R.id.help_enter_app_btn);
                enterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterActivity();
                    }
                });
            }
            return views.get(pos);
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough here.
            return (v == object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
