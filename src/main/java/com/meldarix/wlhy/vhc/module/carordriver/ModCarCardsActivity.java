/*
 * Shows a vehicle's details as two pages, basic information and certificate photos, in a ViewPager
 * paired with a segment tab bar. Selecting a tab moves the pager, and each page change moves the
 * tab bar back. Intent extras supply the vehicle id and either a serialized CarInfo or a flag to
 * open straight on the photo page; the adapter passes these to each fragment as arguments when it
 * first builds it. Camera and album results come back to this activity and are pushed into the
 * static GalleryDialog. initUI must run before initData, since initData moves the pager.
 */
package com.meldarix.wlhy.vhc.module.carordriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.base.BaseFragment;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.widget.GalleryDialog;
import com.meldarix.wlhy.vhc.common.widget.dialog.CustomDialog;
import com.meldarix.wlhy.vhc.engine.VhcStatusManager;
import com.meldarix.wlhy.vhc.entity.CarInfo;
import com.meldarix.wlhy.vhc.module.carordriver.fragment.MBaseMsgFragment;
import com.meldarix.wlhy.vhc.module.carordriver.fragment.MCarCardFragment;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoActivity;
import com.meldarix.wlhy.vhc.module.photo.PickPhotoUtil;

import java.util.HashMap;

public class ModCarCardsActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Static and replaced on every initData call; onActivityResult reads its current photo path
     * and pushes images into it, so it must exist before any camera or album result returns.
     */
    public static GalleryDialog dialog;
    private String vhcId;
    private CarInfo carInfo;
    private ImageView iv_title_bar_cancel;
    private SegmentTabLayout tabLayout;
    private ViewPager pager;
    private String[] tab_names = new String[]{"基本信息","证件相片"};
    /**
     * Caches fragments by page position, so getItem builds each page once per activity instance
     * and returns the same object afterwards.
     */
    private HashMap<Integer, BaseFragment> mFragments = new HashMap<>();
    private CustomDialog mDialog;

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before the view id is checked.
        if (ClickUtils.isFastClick())return;
        switch (v.getId()){
            case R.id.iv_title_bar_cancel:
                cancelActivity();
                break;
        }
    }

    /**
     * Reuses a single CustomDialog, dismissing it first when it already exists so reopening never
     * stacks two prompts; the left button only closes the prompt, while the right one hands off to
     * VhcStatusManager and finishes this screen.
     */
    private void createDialog() {
        if (mDialog == null){
            mDialog = new CustomDialog(this);
        }else {
            mDialog.dismiss();
        }

        mDialog.setTitle("基本证照");
        mDialog.setMessage("证照认证不完整会影响使用，确认取消吗");
        mDialog.setButtonLeft(R.string.cancel);
        mDialog.setButtonRight(R.string.well);
        mDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button has its own fast-click guard, so a double tap cannot open the
                // next screen twice.
                if (ClickUtils.isFastClick())return;
                VhcStatusManager.openActivity(ModCarCardsActivity.this);
                iActManage.finishActivity(ModCarCardsActivity.this);
            }
        });
        mDialog.show();
    }

    /**
     * 关闭当前页面
     */
    private void cancelActivity() {
        // The prompt appears only when a status object exists and its driver status is exactly 0;
        // a null status or any other value closes the page at once.
        if (VhcStatusManager.getVs() != null && VhcStatusManager.getVs().getDriver_status() == 0) {
            createDialog();
        }else {
            iActManage.finishActivity(this);
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mod_carcards);
    }

    @Override
    public void initUI() {
        ((TextView)findViewById(R.id.tv_title_bar_title)).setText("车辆信息");
        tabLayout = findViewById(R.id.tabLayout);
        iv_title_bar_cancel = findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        tabLayout.setTabData(tab_names);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

    }

    @Override
    public void initData() {
        dialog = new GalleryDialog(this);
        Bundle bundle = getIntent().getExtras();
        // Reads the extras keys vhcid and jump_to_cert, and car_info only when not jumping.
        vhcId = bundle.getString("vhcid");
        boolean isShowCards = bundle.getBoolean("jump_to_cert");
        // On the jump path carInfo is left null, so the info page receives a null car_info
        // argument when the adapter builds it.
        if (isShowCards){
            pager.setCurrentItem(1);
        }else {
            carInfo = (CarInfo)bundle.getSerializable("car_info");
        }
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and page count both come from tab_names, so the pager has exactly two pages,
            // positions 0 and 1.
            return tab_names[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds an MBaseMsgFragment holding car_info, and position 1 builds an
            // MCarCardFragment holding vhcid; either one is stored in mFragments and returned from
            // the map.
            BaseFragment fragment = mFragments.get(position);
            Bundle bundle = new Bundle();
            if (fragment == null){
                switch (position){
                    case 0:
                        bundle.putSerializable("car_info",carInfo);
                        fragment = new MBaseMsgFragment();
                        fragment.setArguments(bundle);
                        break;
                    case 1:
                        bundle.putString("vhcid",vhcId);
                        fragment = new MCarCardFragment();
                        fragment.setArguments(bundle);
                        break;

                }
                mFragments.put(position, fragment);
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return tab_names.length;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // photo taken with the camera
            case GalleryDialog.REQUEST_CAMERA:
                // The path is read before the result check, so a cancelled capture can still have
                // its temporary file deleted.
                String imagePath = dialog.getCurrentPhotoPath();
                if (resultCode == RESULT_OK) {
                    // A successful capture is added to the device gallery first and then shown in
                    // the dialog.
                    PickPhotoUtil.galleryAddPic(this, imagePath);
                    dialog.setImageView(imagePath);
                }else {
                    PickPhotoUtil.deleteTempFile(imagePath);
                }
                break;
            // photo picked from the album
            case GalleryDialog.REQUEST_ALBUM:
                // RESULT_CLEAR empties the dialog's image and resets its text; RESULT_PICKED with
                // non-null data shows the path stored under pickphoto_local_tag.
                if (resultCode == PickPhotoActivity.RESULT_CLEAR) {
                    dialog.setImageView("");
                    dialog.resetText();
                } else if (resultCode == PickPhotoActivity.RESULT_PICKED && data != null) {
                    String img_path = data.getStringExtra("pickphoto_local_tag");
                    dialog.setImageView(img_path);
                }
            default:
                break;
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Completes the two-way sync: swiping the pager updates the tab bar here, while tab taps
        // drive the pager through the listener set in initUI.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
