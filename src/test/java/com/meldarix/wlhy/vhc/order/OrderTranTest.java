/*
 * Drives the running-order screen as a logged-in driver and checks how it leads to the weigh-slip
 * screen. The first test follows the 磅单 button and checks the intent it starts. The second edits
 * order 2001 in the backend store, first to a delivered status and then with oms_flag cleared, and
 * reopens the screens each time. Each store edit comes before the open call so that the screen
 * loads the changed order.
 */
package com.meldarix.wlhy.vhc.order;

import static com.meldarix.wlhy.vhc.order.PoundSlipTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.entity.RunOrderDetail;
import com.meldarix.wlhy.vhc.module.order.BulkTranElectronBackAct;
import com.meldarix.wlhy.vhc.module.order.OrderTranActivity;

import org.junit.Test;

public class OrderTranTest extends BackendTestBase {

    @Test
    public void showsRunningBulkOrderAndOpensItsSlips() throws Exception {
        loginAs("13800000001", "123456");
        OrderTranActivity t = open(OrderTranActivity.class, new Intent().putExtra("orderid", "2001"));
        // The button appears only after the order has loaded asynchronously, so the test waits for
        // it before reading any text.
        await(() -> find(top(t), "磅单") != null);
        assertTrue(texts(top(t)).contains("运单号：DZ202612150001\n线路：唐山市 → 天津市\n"));
        tap(find(top(t), "磅单"));
        Intent i = nextStarted(t);
        assertEquals(BulkTranElectronBackAct.class.getName(), i.getComponent().getClassName());
        assertEquals("2001", ((RunOrderDetail) i.getSerializableExtra("order")).getId());
        // The defaults of -1 and true differ from the expected values, so a missing extra fails
        // the check rather than passing.
        assertEquals(0, i.getIntExtra("bulkType", -1));
        assertFalse(i.getBooleanExtra("unenable", true));
    }

    @Test
    public void deliveredOrderShowsSlipsReadOnlyAndPlainOrderHasNone() throws Exception {
        loginAs("13800000001", "123456");
        // Status 22 is the value the upload test in PoundSlipTest leaves behind, so here the slips
        // open for viewing only.
        run(server, "2001").put("status", 22);
        BulkTranElectronBackAct b = slips("2001");
        assertEquals(b.getString(R.string.bulk_elec_look), texts(b.getWindow().getDecorView()).split("\n")[0]);
        assertEquals(View.GONE, b.findViewById(R.id.btn_send).getVisibility());
        assertFalse(b.findViewById(R.id.load_weight).isEnabled());
        GridView g = b.findViewById(R.id.load_pic);
        assertEquals(1, g.getCount());
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.w_pb_del).getVisibility());
        run(server, "2001").put("oms_flag", 0);
        OrderTranActivity t = open(OrderTranActivity.class, new Intent().putExtra("orderid", "2001"));
        // The test waits for the waybill line first, so the missing button is checked after the
        // order has loaded.
        await(() -> find(top(t), "运单号：DZ202612150001\n线路：唐山市 → 天津市") != null);
        assertNull(find(top(t), "磅单"));
    }
}
