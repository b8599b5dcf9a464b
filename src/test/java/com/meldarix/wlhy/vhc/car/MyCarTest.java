/*
 * Drives the vehicle screens against the fake backend in BackendTestBase, always reading rows and
 * adapter state back from the live activity. openAs logs in and waits for the list, and every test
 * starts with it; the row, radio, tip and vhcId helpers then read the expandable list and the
 * stored user, while db edits the backend's records in place. The tests check four areas in turn:
 * the owner's list, refused switches, the vehicle card screens, and ImageDialog with the
 * Permission helpers.
 */
package com.meldarix.wlhy.vhc.car;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.meldarix.wlhy.vhc.*;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.widget.PictureButton;
import com.meldarix.wlhy.vhc.engine.*;
import com.meldarix.wlhy.vhc.entity.VhcStatus;
import com.meldarix.wlhy.vhc.module.carordriver.*;
import com.meldarix.wlhy.vhc.module.oil.dialog.ImageDialog;
import com.meldarix.wlhy.vhc.module.person.*;
import com.meldarix.wlhy.vhc.utils.Permission;
import com.mylhyl.acp.AcpActivity;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/** My vehicles, vehicle cards, ImageDialog and Permission. */
public class MyCarTest extends BackendTestBase {
    private MyCarActivity a;
    private ExpandableListView elv;

    /**
     * Waits until the adapter has groups, because the list loads asynchronously and the row
     * helpers below would otherwise read an empty adapter.
     */
    private void openAs(String mobile) throws Exception {
        loginAs(mobile, "123456");
        a = open(MyCarActivity.class, null);
        elv = a.findViewById(R.id.elistview_car);
        await(() -> elv.getExpandableListAdapter().getGroupCount() > 0);
    }

    /** Car g (c < 0) or its driver c. */
    private View row(int g, int c) {
        ExpandableListAdapter ad = elv.getExpandableListAdapter();
        // Passes a null convertView, so each call inflates a fresh row bound to the adapter's
        // current data; a check after a tap therefore sees the new state rather than a stale view.
        return c < 0 ? ad.getGroupView(g, true, null, elv) : ad.getChildView(g, c, false, null, elv);
    }

    private RadioButton radio(int g, int c) {
        return row(g, c).findViewById(R.id.rdbtn_select);
    }

    private String tip() {
        return ((TextView) a.findViewById(R.id.car_tip)).getText().toString();
    }

    private Map db(String list, int i) {
        // Returns the i-th record of a backend list by reference, so a put on it changes what the
        // server answers on the next load.
        return (Map) ((List) server.db.get(list)).get(i);
    }

    private int vhcId() {
        return MyUserManager.getInstance(a).getUser().getUserInfo().getVhcId();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a moment after the last tap. */
    public static void tap(View v) {
        // Moves the fake clock on by a second so that code comparing click times sees every tap as
        // a new click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        while (!v.isClickable()) v = (View) v.getParent();
        // The walk up the parents stops at the first clickable ancestor, which fails with a
        // NullPointerException if none is clickable.
        v.performClick();
    }

    public static Intent next(Activity a, Class<?> c) {
        Intent i = nextStarted(a);
        // Consumes the next started intent, so each call must match exactly one launch and follow
        // the order of the launches.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    // Owner: list, operating car, accepted switch, what rows open, push and retry reload
    @Test
    public void ownerListsSwitchesAndOpens() throws Exception {
        openAs("13800000001");
        // The tip and the vehicle id are joined without a separator, so the expected text ends in
        // the plate immediately followed by the id 101.
        assertEquals("京A12345 - 我是车主\n已认证\n京B67890 - 我是司机\n已认证\n王五\n13800000003\n审核中\n当前运作车辆 京A12345101",
                texts(row(0, -1)) + texts(row(1, -1)) + texts(row(0, 2)) + tip() + vhcId());
        assertTrue(elv.isGroupExpanded(0) && elv.isGroupExpanded(1));
        // Choosing driver 1 of car 0 moves the operating driver away from the owner, so the server
        // records driver 12 and the local user loses its vehicle id (0).
        tap(radio(0, 1));
        await(() -> "切换成功".equals(toast()));
        assertEquals(12L, db("vehicles", 0).get("defaultDriver"));
        assertTrue(radio(0, 1).isChecked() && !radio(0, 0).isChecked());
        assertEquals("当前无运作车辆0", tip() + vhcId());
        // The add icon lives in the group row, and the resulting intent carries the plate, the
        // owner's mobile and the vehicle id.
        tap(row(0, -1).findViewById(R.id.iv_add));
        Intent i = next(a, AddDriverActivity.class);
        assertEquals("京A12345 13800000002 101", i.getStringExtra("plate") + " " + i.getStringExtra("mobile") + " " + i.getIntExtra("vhcid", 0));
        tap(row(0, 2));
        assertEquals(13, next(a, DriverCarCardTabActivity.class).getIntExtra("driverId", 0));
        tap(a.findViewById(R.id.bt_bind_car));
        assertEquals("13800000001", next(a, RegistCarMsgActivity.class).getStringExtra("mobile"));
        // The plate is changed on the server before each refresh, so the new text proves a reload
        // happened: first through the push broadcast, then through a tap on the error layout.
        db("vehicles", 0).put("plate", "京A00001");
        a.sendBroadcast(new Intent("com.meldarix.wlhy.vhc.refresh_vhc_changed_push").putExtra("message", "车辆已变更"));
        await(() -> "车辆已变更".equals(toast()) && texts(row(0, -1)).startsWith("京A00001"));
        db("vehicles", 0).put("plate", "京A00002");
        tap(a.findViewById(R.id.layout_error));
        await(() -> texts(row(0, -1)).startsWith("京A00002"));
    }

    // Refused switches: status not 3, by the server, not owner; a driver's view
    @Test
    public void switchRules() throws Exception {
        openAs("13800000001");
        // Child 2 is the driver still under review, so the app refuses it locally without calling
        // the server.
        tap(radio(0, 2));
        assertEquals("没有认证通过的不可选择", toast());
        // Marks driver 12 as not yet approved on the server only, so the refusal here comes from
        // the backend's answer and the owner stays selected.
        db("users", 1).put("driverStatus", 2);
        tap(radio(0, 1));
        await(() -> "该司机未认证通过，不可选择".equals(toast()));
        assertTrue(radio(0, 0).isChecked() && !radio(0, 1).isChecked());
        assertEquals(101, vhcId());
        // Group 1 is the car this user only drives, so no radio button is shown for it.
        assertEquals(View.GONE, radio(1, 0).getVisibility());
        openAs("13800000003");
        assertEquals("1 京A12345 - 我是司机\n已认证\n当前无运作车辆", elv.getExpandableListAdapter().getGroupCount() + " " + texts(row(0, -1)) + tip());
        assertEquals(View.GONE, radio(0, 0).getVisibility());
        // With GONE as 8 and VISIBLE as 0, the expected sum is 8; the second arrow's visibility is
        // doubled so that both values fold into one assertion.
        assertEquals(View.GONE + View.VISIBLE * 2, row(0, 0).findViewById(R.id.iv_arrow).getVisibility() + row(0, 2).findViewById(R.id.iv_arrow).getVisibility() * 2);
    }

    // Cards: tabs and pager in step, the car, photos on the tapped picture, close confirms
    @Test
    public void vehicleCards() throws Exception {
        openAs("13800000001");
        // Clicks list position 0, the first car's group row, which opens the cards screen read
        // here from the next started intent.
        elv.performItemClick(null, 0, 0);
        ModCarCardsActivity m = open(ModCarCardsActivity.class, nextStarted(a));
        ViewPager pager = m.findViewById(R.id.pager);
        SegmentTabLayout tabs = m.findViewById(R.id.tabLayout);
        assertTrue(texts(pager).startsWith("车牌号：京A12345\n车辆状态：已认证\n车辆ID：101\n行驶证正页\n行驶证副页"));
        tap(find(tabs, "证件相片"));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        PictureButton front = pager.findViewById(R.id.vhc_licence);
        // The back photo's button is found through the front button's grandparent, at child index
        // 2.
        PictureButton back = ((ViewGroup) front.getParent().getParent()).getChildAt(2).findViewById(R.id.vhc_licence);
        tap(back);
        tap(top(m).findViewById(R.id.w_gd_album));
        // Returns request code 2021 with a local path, and only the picture that was tapped last
        // takes the value.
        shadowOf(m).receiveResult(nextStarted(m), 2021, new Intent().putExtra("pickphoto_local_tag", "/p/c.png"));
        assertEquals("/p/c.png", back.getValue());
        assertEquals("", front.getValue());
        tap(front);
        tap(top(m).findViewById(R.id.w_gd_camera));
        shadowOf(m).receiveResult(nextStarted(m), Activity.RESULT_OK, null);
        assertTrue(front.getValue().endsWith(".jpg"));
        // Sets driver_status to 0 before closing, so the confirm dialog leads to CertifyIdActivity
        // instead of just finishing.
        VhcStatusManager.setVs(GsonUtils.fromJson("{\"driver_status\":0}", VhcStatus.class));
        tap(m.findViewById(R.id.iv_title_bar_cancel));
        tap(find(top(m), "好的"));
        next(m, CertifyIdActivity.class);
        assertTrue(m.isFinishing());
    }

    private static boolean home(Dialog d) {
        // Returns whether the dialog consumed the key, which is how the touch type's effect on the
        // home key is observed.
        return d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
    }

    // ImageDialog: title, image, place, touch types, button; Permission: ask, pass, toast
    @Test
    public void imageDialogAndPermission() {
        ImageDialog d = new ImageDialog(open(Activity.class, null));
        Dialog dlg = d.setTitle("油卡");
        d.setImage(R.drawable.car);
        d.setGravity(Gravity.BOTTOM);
        d.setTop(30);
        d.setWidth(200);
        // Touch type 2 makes the dialog swallow the home key and keeps it from closing on an
        // outside touch; type 0 lets the key pass.
        d.setTouchType(2);
        d.show();
        d.setMainTop(12);
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM + " 30 200 油卡\n好的\n", lp.gravity + " " + lp.y + " " + lp.width + " " + texts(dlg.getWindow().getDecorView()));
        assertNotNull(dlg.findViewById(R.id.iv_image).getBackground());
        assertEquals(12, ((LinearLayout.LayoutParams) dlg.findViewById(R.id.ll_main).getLayoutParams()).topMargin);
        assertFalse(shadowOf(dlg).isCancelableOnTouchOutside());
        assertTrue(home(dlg));
        d.setTouchType(0);
        assertFalse(home(dlg));
        dlg.findViewById(R.id.btn_dialog_center).performClick();
        assertFalse(d.isShowing());
        Activity x = open(Activity.class, null);
        // Without the grant the check returns false and starts AcpActivity to ask; once granted it
        // returns true and starts nothing.
        assertFalse(Permission.checkPermisssion(x, x, 1, CAMERA));
        assertEquals(AcpActivity.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
        shadowOf(x.getApplication()).grantPermissions(CAMERA);
        assertTrue(Permission.checkPermisssion(x, x, 1, CAMERA));
        assertNull(shadowOf(x).getNextStartedActivity());
        Permission.permissionToast(x, new ArrayList<>(Arrays.asList(CAMERA, CALL_PHONE)));
        // Both permission labels are joined into one message, with camera before phone as in the
        // list passed in.
        assertEquals("请您前往权限中心，打开相机拨打电话权限，以便您能正常使用相应功能", toast());
    }
}
