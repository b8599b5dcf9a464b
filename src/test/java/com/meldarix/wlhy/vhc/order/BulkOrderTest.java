/*
 * Opens the bulk-order scan screen for one order number and checks the pickup and arrival time
 * pickers and the accept flow against the fake backend. scan() logs in, initialises the location
 * SDK and waits until the shipper name is shown; pick() drives the time dialog by bumping the
 * first NumberPicker found; gap() measures end minus start in milliseconds. Both tests rely on the
 * end time following the start time with a fixed gap.
 */
package com.meldarix.wlhy.vhc.order;

import static com.meldarix.wlhy.vhc.order.PoundSlipTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hdgq.locationlib.LocationOpenApi;
import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.module.order.OrderTranActivity;
import com.meldarix.wlhy.vhc.module.order.ScanOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BulkOrderTest extends BackendTestBase {
    final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /** Opens the bulk order as the goods list does. */
    ScanOrderActivity scan() throws Exception {
        loginAs("13800000001", "123456");
        // The location SDK is initialised before the screen opens.
        LocationOpenApi.init(RuntimeEnvironment.getApplication(), "", "", "", "", NONE);
        ScanOrderActivity s = open(ScanOrderActivity.class, new Intent().putExtra("order_no", "DZ202612170001"));
        await(() -> find(top(s), "华北钢铁集团") != null);
        return s;
    }

    static NumberPicker year(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        // Depth-first search that returns the first NumberPicker in the tree, which pick() treats
        // as the year column.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker p = year(((ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    /** Picks a time in the TimeSelector of the given view, a year later when later is set. */
    static void pick(View time, boolean later) {
        tap(time);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker y = year(d.getWindow().getDecorView());
        y.setValue(y.getValue() + (later ? 1 : 0));
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
        // Idling after the positive button runs the work the dialog posted, so the text views hold
        // the new time before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    long gap(ScanOrderActivity s) throws Exception {
        // Both fields are parsed with the pattern yyyy-MM-dd HH:mm, so seconds are dropped and the
        // result is a whole number of minutes in milliseconds.
        return f.parse(((TextView) s.findViewById(R.id.tv_end_time)).getText().toString()).getTime()
                - f.parse(((TextView) s.findViewById(R.id.tv_start_time)).getText().toString()).getTime();
    }

    @Test
    public void acceptsBulkOrderAndOpensRunningOrder() throws Exception {
        ScanOrderActivity s = scan();
        assertTrue(texts(top(s)).matches("(?s).*该运单由\\[赵六]代为收款\nDZ202612170001\n华北钢铁集团\n北京顺达物流有限公司\n"
                + ".*螺纹钢 总共500.0吨，剩余500.0吨\n单车吨位：\n32.0吨\n85.0元\n20元\n.*"));
        TextView st = s.findViewById(R.id.tv_start_time);
        String now = st.getText().toString();
        pick(st, true);
        // 9,000,000 ms is 150 minutes; the same gap after a one-year change shows that the end
        // time moved with the start time.
        assertEquals(9000000, gap(s));
        // The first four characters are the year, so year Y becomes Y+1 with the rest of the text
        // unchanged.
        assertEquals(Integer.parseInt(now.substring(0, 4)) + 1 + now.substring(4), st.getText().toString());
        tap(s.findViewById(R.id.btn_ok));
        await(() -> find(top(s), "确认") != null);
        assertTrue(showedToast("货物启运上传成功"));
        tap(find(top(s), "确认"));
        Intent i = nextStarted(s);
        assertEquals(OrderTranActivity.class.getName(), i.getComponent().getClassName());
        Map<?, ?> r = run(server, i.getStringExtra("orderid"));
        // The new run has status 15 and a deli_time equal to the start time shown on screen.
        assertEquals("15 " + st.getText(), r.get("status") + " " + r.get("deli_time"));
    }

    @Test
    public void untouchedPastPickupMovesToNowChosenPastIsRefused() throws Exception {
        ScanOrderActivity s = scan();
        TextView st = s.findViewById(R.id.tv_start_time);
        st.setText("2020-01-01 08:00");
        tap(s.findViewById(R.id.btn_ok));
        // A start time in the past that the user never picked is moved to now, within one minute
        // (60000 ms), and the 150-minute gap is kept.
        assertEquals(new Date().getTime(), f.parse(st.getText().toString()).getTime(), 60000d);
        assertEquals(9000000, gap(s));
        await(() -> find(top(s), "确认") != null);
        int runs = ((List<?>) server.db.get("runs")).size();
        ScanOrderActivity s2 = scan();
        // Confirming the end-time dialog without changing the year counts as a chosen time, so the
        // pickup time is refused rather than moved.
        pick(s2.findViewById(R.id.tv_end_time), false);
        tap(s2.findViewById(R.id.btn_ok));
        assertTrue(showedToast("提货时间不能早于当前时间"));
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is checked after idling, so no run was added in the background either.
        assertEquals(runs, ((List<?>) server.db.get("runs")).size());
    }
}
