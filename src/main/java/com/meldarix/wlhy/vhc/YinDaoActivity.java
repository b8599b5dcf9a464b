/*
 * Guide screen reached from the splash screen. It starts the Proxy SDK and then shows three
 * full-screen pages in a ViewPager. Tapping the last page clears the current user through
 * MyUserManager and opens the login screen.
 */
package com.meldarix.wlhy.vhc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.DeviceUtils;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVActivitys;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.module.person.LoginActivity;
import com.mato.sdk.proxy.Proxy;

import java.util.ArrayList;

/**
 * APP引导页
 */
public class YinDaoActivity extends BaseActivity {

    /**
     * Page views created once in initViewPager; GuideAdapter hands out these same objects for
     * every position.
     */
    private ArrayList<View> pageViewData;
    private KVActivitys kvAct;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        DeviceUtils.setFullScreen(this);
        setContentView(R.layout.activity_startyd);
    }

    @Override
    public void initUI() {
        Proxy.supportWebview(getApplication());
        Proxy.start(getApplication());
        initViewPager();
    }

    @Override
    public void initData() {

    }

    private void gotoLoginAct() {
        // Stored user state is cleared before the login screen opens; this activity is not
        // finished here.
        MyUserManager.getInstance(this).exits();
        startActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化view
     */
    private void initViewPager() {
        pageViewData = new ArrayList<View>();
        // All three pages share one layout and differ only in their background drawable.
        View page = View.inflate(this, R.layout.new_guide, null);
        page.setBackgroundResource(R.drawable.guide1);
        pageViewData.add(page);
        page = View.inflate(this, R.layout.new_guide, null);
        page.setBackgroundResource(R.drawable.guide2);
        pageViewData.add(page);
        page = View.inflate(this, R.layout.new_guide, null);
        page.setBackgroundResource(R.drawable.guide3);
        pageViewData.add(page);

        ViewPager viewPager = findViewById(R.id.myviewpager);
        viewPager.setAdapter(new GuideAdapter());
        // page now refers to the third view, so only the last page responds to taps.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                gotoLoginAct();

            }
        });
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViewData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view stays in pageViewData, so instantiateItem can add the same object
            // again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViewData.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
