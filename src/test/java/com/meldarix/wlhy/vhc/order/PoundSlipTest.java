/*
 * Tests the weigh-slip upload screen and holds the static helpers that OrderTranTest also imports.
 * The helpers open the screen the way a driver does, from the running order's 磅单 button. They also
 * read and edit the runs list in the backend store directly, write small PNG files into the cache
 * directory, and answer camera and album requests. The upload test first starts location reporting
 * for the waybill, adds one photo by camera and one from the album, and then checks the toasts,
 * the progress dialog and the stored slips. The second test walks through each input check, the
 * five-photo limit and an empty file that fails to upload.
 */
package com.meldarix.wlhy.vhc.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.common.util.ClickUtils;
import com.meldarix.wlhy.vhc.module.order.BulkTranElectronBackAct;
import com.meldarix.wlhy.vhc.module.order.OrderTranActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class PoundSlipTest extends BackendTestBase {
    /**
     * A listener that ignores both outcomes, for location calls whose results the tests do not
     * check.
     */
    static final OnResultListener NONE = new OnResultListener() {
        public void onSuccess() {}
        public void onFailure(String c, String m) {}
    };

    /** Taps past ClickUtils' 300 ms window, whose last click may stem from another test. */
    static void tap(View v) {
        // Moves the shadow clock past the 300 ms window. If ClickUtils still reports a fast click,
        // time moves on once more before performClick.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        if (ClickUtils.isFastClick()) ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        v.performClick();
    }

    /** The slip screen as the running order's 磅单 button opens it. */
    static BulkTranElectronBackAct slips(String orderid) {
        OrderTranActivity t = open(OrderTranActivity.class, new Intent().putExtra("orderid", orderid));
        await(() -> find(top(t), "磅单") != null);
        tap(find(top(t), "磅单"));
        // The started intent is opened directly so the test holds the new activity. A non-empty
        // photo grid shows that its data has loaded.
        BulkTranElectronBackAct b = open(BulkTranElectronBackAct.class, nextStarted(t));
        await(() -> ((GridView) b.findViewById(R.id.load_pic)).getCount() > 0);
        return b;
    }

    static Map<String, Object> run(backend.BackendServer server, String id) {
        // Returns the same map object held in the store's runs list, so a put on it changes what
        // the server answers. Returns null when no run has that id.
        for (Object r : (List<?>) server.db.get("runs")) if (id.equals(((Map<?, ?>) r).get("id"))) return (Map<String, Object>) r;
        return null;
    }

    static View cell(GridView g, int i) {
        // Builds a new view for position i from the adapter, so a cell can be checked or clicked
        // whether or not the grid has laid it out.
        return g.getAdapter().getView(i, null, g);
    }

    static File png(String name, boolean empty) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // When empty is true the file is left at zero bytes; the second test expects the
            // upload to report 文件为空 for such a file.
            if (!empty) Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** Picks a photo into the last cell of a list as the album picker answers. */
    static void album(Activity a, int grid, File f) {
        GridView g = a.findViewById(grid);
        // The last cell is the add slot, so the picked photo goes after the ones already there.
        tap(cell(g, g.getCount() - 1));
        tap(find(top(a), "从相册选择"));
        // Answers the album request with code 2021 and the file path under pickphoto_local_tag.
        shadowOf(a).receiveResult(nextStarted(a), 2021, new Intent().putExtra("pickphoto_local_tag", f.getPath()));
    }

    static void send(Activity a, String deli, String arri) {
        ((TextView) a.findViewById(R.id.load_weight)).setText(deli);
        ((TextView) a.findViewById(R.id.unload_weight)).setText(arri);
        tap(a.findViewById(R.id.btn_send));
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadsSlipsWithTwoPhotosAndEndsLocation() throws Exception {
        loginAs("13800000001", "123456");
        ShippingNoteInfo note = new ShippingNoteInfo();
        note.setShippingNoteNumber("DZ202612150001");
        note.setSerialNumber("0000");
        // Location reporting is started for waybill DZ202612150001 before the screen opens, so the
        // upload has a running shipment to end.
        LocationOpenApi.init(RuntimeEnvironment.getApplication(), "", "", "", "", NONE);
        LocationOpenApi.start(RuntimeEnvironment.getApplication(), new ShippingNoteInfo[]{note}, NONE);
        BulkTranElectronBackAct b = slips("2001");
        assertEquals("31.5", ((TextView) b.findViewById(R.id.load_weight)).getText().toString());
        assertTrue(texts(b.getWindow().getDecorView()).matches("(?s)上传磅单\n提货吨位\n.*磅单1\n.*卸货吨位\n吨\n.*"));
        GridView g = b.findViewById(R.id.load_pic);
        // Cell 1 follows the one existing load photo and serves as the add slot for the camera.
        tap(cell(g, 1));
        tap(find(top(b), "拍照"));
        Intent cam = nextStarted(b);
        // The camera result carries no data, because the screen reads the photo from the
        // EXTRA_OUTPUT file it named. The PNG is therefore moved there before the result is
        // delivered.
        png("x", false).renameTo(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(b).receiveResult(cam, Activity.RESULT_OK, null);
        album(b, R.id.unload_pic, png("a", false));
        // The three cells are the existing photo, the camera photo and the add slot.
        assertEquals(3, g.getCount());
        send(b, "31.5", "30");
        await(() -> showedToast("货物到达上传成功"));
        assertTrue(showedToast("磅单上传成功"));
        // Idling for one second lets the progress dialog update before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog pd = null;
        // Of the shown dialogs, the last one holding the progress-number view is used.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.w_pd_num) != null) pd = d;
        assertEquals("2/2 100%", text(pd, R.id.w_pd_num) + " " + text(pd, R.id.w_pd_percent));
        assertTrue(text(pd, R.id.w_pd_speed).startsWith("当前网速： "));
        Map<?, ?> run = run(server, "2001"), pound = (Map<?, ?>) run.get("pound");
        // After the upload the run has status 22, with two load slips and one unload slip stored.
        assertEquals("22 2 1", run.get("status") + " " + ((List<?>) pound.get("deli")).size() + " " + ((List<?>) pound.get("arri")).size());
    }

    @Test
    public void checksInputsKeepsFivePhotosAndNamesFailedUpload() throws Exception {
        loginAs("13800000001", "123456");
        BulkTranElectronBackAct b = slips("2001");
        GridView g = b.findViewById(R.id.load_pic);
        // The toasts below show the order of the checks: load weight, load photo, unload photo,
        // unload weight.
        send(b, "", "");
        assertTrue(showedToast("请输入提货吨位"));
        tap(cell(g, 0));
        tap(top(b).findViewById(R.id.w_gd_delete));
        // Deleting from the photo viewer returns result 2023, which leaves only the add slot in
        // the grid.
        shadowOf(b).receiveResult(nextStarted(b), 2023, null);
        assertEquals(1, g.getCount());
        send(b, "30", "");
        assertTrue(showedToast("请上传提货磅单图片"));
        for (int i = 0; i < 5; i++) album(b, R.id.load_pic, png("p" + i, false));
        // With five photos, the sixth cell hides its add control.
        assertEquals(View.GONE, cell(g, 5).findViewById(R.id.pbut_elec_back).getVisibility());
        tap(cell(g, 1).findViewById(R.id.w_pb_del));
        // After the second photo is deleted the rest are renumbered, so cell 3 is labelled 磅单4.
        assertEquals("磅单4", ((TextView) cell(g, 3).findViewById(R.id.w_pb_label)).getText().toString());
        send(b, "30", "29");
        assertTrue(showedToast("请上传卸货磅单图片"));
        album(b, R.id.unload_pic, png("a", false));
        send(b, "30", "");
        assertTrue(showedToast("请输入卸货吨位"));
        album(b, R.id.unload_pic, png("e", true));
        send(b, "30", "29");
        // The empty second unload photo fails by itself while the load slips still upload.
        await(() -> showedToast("卸货磅单2上传失败,文件为空"));
        await(() -> showedToast("磅单上传成功"));
        // Four load slips remain, because one of the five was deleted.
        assertEquals(4, ((List<?>) ((Map<?, ?>) run(server, "2001").get("pound")).get("deli")).size());
    }
}
