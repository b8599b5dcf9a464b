/*
 * Shows the signed-in user's vehicles as expandable groups, each listing its drivers, and lets the
 * user switch a vehicle's default driver. researchLocal fills the parallel lists groups and childs
 * from the server on every resume and on each refresh broadcast, then stores the operating vehicle
 * in the shared user info. Picking a radio button runs two requests in order, checkVhcChoiceDriver
 * and then vhcChoiceDriver. Only after both succeed does modifyChangeData update the local flags
 * and the stored operating vehicle. The inner adapter reads the two lists by index, and its
 * notifyDataSetChanged keeps every group expanded.
 */
package com.meldarix.wlhy.vhc.module.carordriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.base.BaseActivity;
import com.meldarix.wlhy.vhc.common.http.CommCallBack;
import com.meldarix.wlhy.vhc.common.http.HttpClient;
import com.meldarix.wlhy.vhc.common.http.HttpServices;
import com.meldarix.wlhy.vhc.common.http.service.ApiService;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.ViewHolder;
import com.meldarix.wlhy.vhc.engine.MappingManager;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BaseResponse;
import com.meldarix.wlhy.vhc.entity.CarDriver;
import com.meldarix.wlhy.vhc.entity.CarInfo;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.module.person.RegistCarMsgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆管理
 */
public class MyCarActivity extends BaseActivity {
    /**
     * Close button and banner of the dismissible tip; tapping the button hides the whole banner
     * for the rest of this screen's life.
     */
    private LinearLayout iv_tip_delete, view_tip;
    private TextView tv_title_bar_title, car_tip;
    private ImageView iv_title_bar_cancel;
    private ExpandableListView elistview_car;
    private UserInfo userInfo;
    /**
     * Built once in initIndicator and only refreshed afterwards; it reads groups and childs
     * directly, so replacing those lists and then notifying is enough to redraw.
     */
    private BaseExpandableListAdapter carAdapter;
    /**
     * Starts empty so the adapter reports zero groups before the first load, which also keeps
     * getChildrenCount from touching childs while it is still null.
     */
    private List<CarInfo> groups = new ArrayList<>();
    /**
     * Parallel to groups: index i holds the driver list taken from groups.get(i).getCars() during
     * loading.
     */
    private List<List<CarDriver>> childs;
    private int userId;
    /**
     * The signed-in driver's id, compared with each row's driver to decide which rows the user may
     * open and whether a switch makes a vehicle the user's operating one.
     */
    private int driverId;
    /**
     * Set while walking the loaded vehicles; if it is still false after the loop, the stored
     * operating vehicle is cleared.
     */
    private boolean haveOperateCar;
    /**
     * Saved when a radio button is tapped and read later by vhcChoiceDriver and modifyChangeData,
     * after the checking request returns.
     */
    private int groupIndex;//切换选中的某一车辆的坐标点,和childIndex配合确定选中的司机对象
    private int childIndex;
    /**
     * Read from the stored user info at start; the later logic updates userInfo rather than this
     * field.
     */
    private int vhcId; // 当前车辆ID
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.expandablelist_car_mine);
    }

    @Override
    public void initUI() {
        iv_tip_delete = findViewById(R.id.iv_tip_delete);
        view_tip = findViewById(R.id.view_tip);
        iv_tip_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_tip.setVisibility(View.GONE);
            }
        });
        car_tip = findViewById(R.id.car_tip);
        tv_title_bar_title = findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("车辆管理");
        iv_title_bar_cancel = findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        findViewById(R.id.bt_bind_car).setOnClickListener(this);
        findViewById(R.id.layout_error).setOnClickListener(this);
        elistview_car = findViewById(R.id.elistview_car);
        elistview_car.setGroupIndicator(null);
        // Tapping a vehicle header opens its card screen and passes the vehicle id both as a
        // string and inside the serialized vehicle.
        elistview_car.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                CarInfo carInfo = groups.get(groupPosition);
                Bundle bundle = new Bundle();
                bundle.putString("vhcid", carInfo.getVhcId() + "");
                bundle.putSerializable("car_info", carInfo);
                startActivity(ModCarCardsActivity.class, bundle);
                return true;//消费点击事件，分组不会折叠
            }
        });
    }

    @Override
    public void initData() {
        // myuser must already hold both user and driver info here, since the ids are read without
        // null checks.
        userInfo = myuser.getUserInfo();
        userId = userInfo.getUserId();
        driverId = myuser.getcDriver().getDriverId();
        vhcId = userInfo.getVhcId();
        // Runs after initUI, because the adapter is attached to the list view that initUI looks
        // up.
        initIndicator();
        // The receiver registered here stays active until onDestroy unregisters it, so pushes are
        // handled even while the screen is paused.
        initFilter();
    }

    private void initIndicator() {
        carAdapter = new carAdapter();
        elistview_car.setAdapter(carAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on the bind, add-driver and card screens
        // opened from here.
        researchLocal();
    }

    /**
     * 查询车辆数据
     */
    private void researchLocal() {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("driverId", driverId);
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(MyCarActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                // An empty data string counts as success but leaves the lists and tip as they
                // were, without notifying the adapter.
                if (response.success) {
                    if (!TextUtils.isEmpty(response.data)) {
                        // Both lists are rebuilt from scratch, so indexes saved in groupIndex and
                        // childIndex only refer to the data loaded before the tap.
                        groups = GsonUtils.fromJsonList(response.getData(), CarInfo.class);
                        childs = new ArrayList<>();
                        haveOperateCar = false;
                        for (CarInfo car : groups) {
                            List<CarDriver> carDrivers = car.getCars();
                            childs.add(carDrivers);
                            // If more than one vehicle is flagged as operating, each later one
                            // overwrites the tip and stored info, so the last match wins.
                            if (car.getIsOperate()) {
                                haveOperateCar = true;
                                car_tip.setText("当前运作车辆 " + (car.getPlate() == null ? "" : car.getPlate()));
                                //本地存储当前运作车辆
                                userInfo.setVhcId(car.getVhcId());
                                userInfo.setPlate(car.getPlate());
                                userInfo.setLevel(car.getLevel());
                                userInfo.setLevel_name(car.getLevel_name());
                                MyUserManager.getInstance(MyCarActivity.this).setUserInfo(userInfo);
                            }
                        }
                        // With no operating vehicle the stored id, plate and level are reset to 0
                        // or null, and the tip says no vehicle is operating.
                        if (!haveOperateCar) {
                            car_tip.setText("当前无运作车辆");
                            //本地存储当前运作车辆
                            userInfo.setVhcId(0);
                            userInfo.setPlate(null);
                            userInfo.setLevel(0);
                            userInfo.setLevel_name(null);
                            MyUserManager.getInstance(MyCarActivity.this).setUserInfo(userInfo);
                        }
                        // The overridden notify also expands every group, so drivers show without
                        // tapping headers.
                        carAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastLong(response.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).lstMyVhclist(data));
    }

    /**
     * 拿出存在本地的数据
     */
    private void setListData() {
        String mStr = kvUser.getDriverByPhone();
        if (!TextUtils.isEmpty(mStr)) {
            CarDriver carDriver = GsonUtils.fromJson(mStr, CarDriver.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any action runs, which also applies to the retry on
        // the error layout.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            //绑定车辆
            case R.id.bt_bind_car:
                Bundle bundle = new Bundle();
                // The bind screen is opened with the driver's own mobile from the stored user
                // info.
                bundle.putString("mobile", userInfo.getDriver_mobile());
                startActivity(RegistCarMsgActivity.class, bundle);
                break;
            case R.id.layout_error:
                researchLocal();
                break;
            default:
                break;
        }
    }


    /**
     * 车辆与司机的二级列表
     */
    class carAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes childs has been built; with groups still empty this is never called.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids; hasStableIds returning true relies on the caller not
            // reordering between refreshes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Expands every group after each refresh; together with the group click handler returning
         * true, groups stay open and cannot be collapsed by tapping.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                elistview_car.expandGroup(i);
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.expandablelist_car_mine_group, null);
            }
            TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
            Drawable drawable_image = ContextCompat.getDrawable(MyCarActivity.this, R.drawable.car);
            // The car icon is bounded to left 0, top 5, right 80, bottom 70, so it is drawn 80 by
            // 65 pixels to the left of the text.
            drawable_image.setBounds(0, 5, 80, 70);
            tv_content.setCompoundDrawables(drawable_image, null, null, null);//只放左边
            TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
            ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
            CarInfo carInfo = groups.get(groupPosition);
            String owner;
            // An owner flag of 1 labels the row as owner; any other value labels it as driver.
            if (carInfo.getIsOwner() == 1) {
                owner = "我是车主";
            } else {
                owner = "我是司机";
            }
            tv_content.setText(carInfo.getPlate() + " - " + owner);
            // The operating vehicle is drawn in blue, others in grey, so the header color follows
            // the isOperate flag that loading and switching maintain.
            if (carInfo.getIsOperate()) {
                tv_content.setTextColor(getResources().getColor(R.color.color_blue));
            } else {
                tv_content.setTextColor(getResources().getColor(R.color.col_666666));
            }
            tv_state.setText(MappingManager.getVhcStatus(carInfo.getStatus()));
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    String ownerMobile = "";
                    List<CarDriver> carDrivers = carInfo.getCars();
                    // Keeps the mobile of the last driver flagged as default, or an empty string
                    // if none is flagged, and hands it to the add-driver screen.
                    for (CarDriver carDriver : carDrivers) {
                        if (carDriver.getIsDefaultDriver()) {
                            ownerMobile = carDriver.getMobile();
                        }
                    }
                    bundle.putString("plate", carInfo.getPlate());
                    bundle.putString("mobile", ownerMobile);
                    bundle.putInt("vhcid", carInfo.getVhcId());
                    startActivity(AddDriverActivity.class, bundle);
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.expandablelist_car_mine_child, null);
            }
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
            TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
            RadioButton rdbtn_select = ViewHolder.get(convertView, R.id.rdbtn_select);
            ImageView iv_arrow = ViewHolder.get(convertView, R.id.iv_arrow);
            // The radio button and arrow depend on both the vehicle's owner flag and whether this
            // row is the signed-in driver.
            CarInfo carInfo = groups.get(groupPosition);
            CarDriver driver = childs.get(groupPosition).get(childPosition);
            tv_name.setText(TextUtils.isEmpty(driver.getDriverName()) ? "司机" : driver.getDriverName());
            tv_phone.setText(driver.getMobile());
            boolean isLocal = true;
            if (carInfo.getIsOwner() == 1) {
                rdbtn_select.setVisibility(View.VISIBLE);
                // The checked state mirrors the default-driver flag on every bind, so a redraw
                // discards a tap that was not confirmed by the server.
                if (driver.getIsDefaultDriver()) {
                    rdbtn_select.setChecked(true);
                } else {
                    rdbtn_select.setChecked(false);
                }
            } else {
                rdbtn_select.setVisibility(View.GONE);
            }
            //本车主车主时,以及司机只能进入自己的界面
            if (carInfo.getIsOwner() == 1 || driver.getDriverId()== driverId) {
                iv_arrow.setVisibility(View.VISIBLE);
                isLocal = true;
            } else {
                iv_arrow.setVisibility(View.GONE);
                isLocal = false;
            }
            //点击radiobutton 司机切换车辆
            tv_state.setText(MappingManager.getDriverStatus(driver.getDriverStatus()));
            rdbtn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 3 is the only value that starts a switch; for any other status the
                    // check is undone at once and a toast explains why.
                    if (driver.getDriverStatus() == 3) {
                        // The tapped position is stored in fields because the two requests
                        // complete later and read it from there.
                        groupIndex = groupPosition;
                        childIndex = childPosition;

                        //选中的是已审核通过的司机进行切换
                        Map<String, Object> params = new HashMap<>();
                        params.put("vhcId", carInfo.getVhcId());
                        params.put("driverId", driver.getDriverId());
                        checkVhcChoiceDriver(params);
                    } else {
                        rdbtn_select.setChecked(false);
                        showToastLong("没有认证通过的不可选择");
                    }
                }
            });
            // Copied into a new local because the click listener needs a variable that is never
            // reassigned, and isLocal is reassigned above.
            boolean is_local = isLocal;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("status", is_local);
                    bundle.putSerializable("driverobject", driver);
                    bundle.putInt("vhcid", carInfo.getVhcId());
                    bundle.putInt("is_owner", carInfo.getIsOwner());
                    // Falls back to the row's plain id when the driver id is 0.
                    bundle.putInt("driverId", driver.getDriverId() == 0 ? driver.getId() : driver.getDriverId());
                    startActivity(DriverCarCardTabActivity.class, bundle);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Applies a confirmed switch to the in-memory lists at groupIndex and childIndex. The chosen
     * row becomes the only default driver of that vehicle. If the chosen driver is the user, for
     * example vehicles at index 0 and 1 with ids 10 and 20 and the user chooses himself in 20, the
     * stored vehicle becomes 20 and vehicle 10 is cleared. If another driver takes the user's
     * current vehicle, the stored id drops to 0 and the loop below clears every other vehicle.
     */
    private void modifyChangeData() {
        CarInfo carInfo = groups.get(groupIndex);
        List<CarDriver> carDrivers = childs.get(groupIndex);
        int mdriverId = carDrivers.get(childIndex).getDriverId();
        // Exactly one entry ends up flagged as default: the one at childIndex.
        for (int i = 0; i < carDrivers.size(); i++) {
            if (i == childIndex) {
                carDrivers.get(i).setIsDefaultDriver(true);
            } else {
                carDrivers.get(i).setIsDefaultDriver(false);
            }
        }
        //选中的司机是当前用户时，该车辆成为当前运作车辆
        if (driverId == mdriverId) {
            //本地存储当前运作车辆
            userInfo.setVhcId(carInfo.getVhcId());
            userInfo.setPlate(carInfo.getPlate());
            userInfo.setLevel(carInfo.getLevel());
            userInfo.setLevel_name(carInfo.getLevel_name());
            carInfo.setIsOperate(true);
            MyUserManager.getInstance(this).setUserInfo(userInfo);
        } else {
            // Only clears the stored vehicle when the switched vehicle is the one stored;
            // switching another driver on a non-operating vehicle leaves the stored info
            // unchanged.
            if (userInfo.getVhcId() == carInfo.getVhcId()) {
                //本地存储当前运作车辆
                userInfo.setVhcId(0);
                userInfo.setPlate(null);
                userInfo.setLevel(0);
                userInfo.setLevel_name(null);
                carInfo.setIsOperate(false);
                MyUserManager.getInstance(this).setUserInfo(userInfo);
            }
        }
        // Every vehicle other than the switched one and the stored operating one is marked
        // non-operating, and the user's own default-driver flag on it is cleared.
        for (int i = 0; i < groups.size(); i++) {
            if (i != groupIndex) {
                if (userInfo.getVhcId() != groups.get(i).getVhcId()) {
                    CarInfo info = groups.get(i);
                    info.setIsOperate(false);
                    for (int j = 0; j < info.getCars().size(); j++) {
                        CarDriver carDriver = info.getCars().get(j);
                        if (carDriver.getDriverId() == driverId) {
                            carDriver.setIsDefaultDriver(false);
                        }
                    }
                }
            }
        }
        // With no stored vehicle the tip reads as after a load without an operating car; a null
        // plate shows as an empty suffix after the label.
        car_tip.setText(userInfo.getVhcId() == 0 ? "当前无运作车辆" : "当前运作车辆 " + (userInfo.getPlate() == null ? "" : userInfo.getPlate()));

    }

    /**
     * First step of a switch: a server-side check of the chosen vehicle and driver; only on
     * success does the actual switch request run.
     */
    private void checkVhcChoiceDriver(Map<String, Object> params) {
        HttpServices.execute(MyCarActivity.this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(MyCarActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                if (response.success) {
                    vhcChoiceDriver();
                } else {
                    // Redrawing on failure resets the tapped radio button to the stored default
                    // flags.
                    carAdapter.notifyDataSetChanged();
                    showToastLong(response.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).checkVhcChoiceDriver(params));
    }

    /**
     * Second step of a switch; it builds the request from groups and childs at the saved indexes,
     * with addFlag set to false.
     */
    private void vhcChoiceDriver() {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("vhcId", groups.get(groupIndex).getVhcId());
        data.put("driverId", childs.get(groupIndex).get(childIndex).getDriverId());
        data.put("addFlag", false);
        HttpServices.execute(this, new CommCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {
                popDialog.show(MyCarActivity.this);
            }

            @Override
            public void onCompleted() {
                popDialog.hide();
            }

            @Override
            public void onNext(Map<String, Object> objectMap) {
                BaseResponse response = new BaseResponse(objectMap);
                if (response.success) {
                    // The local flags change before the redraw, so the radio buttons, header
                    // colors and tip reflect the new default driver without reloading.
                    modifyChangeData();
                    carAdapter.notifyDataSetChanged();
                    showToastShort("切换成功");
                } else {
                    // As in the check step, a failed switch redraws to undo the visual selection.
                    carAdapter.notifyDataSetChanged();
                    showToastLong(response.msg);
                }
            }
        }, HttpClient.getService(ApiService.class).vhcChoiceDriver(data));
    }


    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        // This action string must match the one the receiver checks and the one its sender uses.
        filter.addAction("com.meldarix.wlhy.vhc.refresh_vhc_changed_push");
        registerReceiver(mReceiver, filter);
    }

    /**
     * On a refresh push it shows the pushed message and reloads the whole list from the server.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meldarix.wlhy.vhc.refresh_vhc_changed_push".equals(intent.getAction())) {
                showToastShort(intent.getStringExtra("message"));
                researchLocal();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration made in initFilter.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
