/*
 * Sends JPush custom-message broadcasts into the app and checks the notifications, preferences,
 * broadcasts and logins that follow, first logged out and then logged in. push clears the recorded
 * broadcasts and sends one with a title, a message and an extras JSON. It then idles the main
 * looper and reports the second recorded broadcast. opens reads the intent inside a posted
 * notification's content PendingIntent, looked up by notification id.
 */
package com.meldarix.wlhy.vhc.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.meldarix.wlhy.vhc.BackendTestBase;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.module.im.OpenMsgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class JPushReceiverTest extends BackendTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    final ShadowNotificationManager snm = shadowOf(nm);

    /** Sends a custom message as the push SDK does; answers what the app broadcast then. */
    String push(String extras) {
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.TITLE", "运单")
                .putExtra("cn.jpush.android.MESSAGE", "车辆已变更").putExtra("cn.jpush.android.EXTRA", extras));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Index 0 is the test's own broadcast, so an empty string means the app sent nothing in
        // reply.
        return sent.size() > 1 ? sent.get(1).getAction() + sent.get(1).getStringExtra("message") : "";
    }

    Intent opens(int id) {
        return shadowOf(snm.getNotification(id).contentIntent).getSavedIntent();
    }

    static boolean is(Intent i, String cls) {
        return i.getComponent().getClassName().endsWith(cls);
    }

    // logged out: no code dropped, forced logout ignored, else notify login; logged in: others' ignored, forced logout
    @Test
    public void loginStateRoutes() throws Exception {
        push("{\"car\":\"京A1\"}");
        push("{\"code\":\"exceptional_login\",\"userId\":1}");
        // Neither a message without a code nor a forced logout while logged out posts a
        // notification.
        assertEquals(0, snm.size());
        push("{\"code\":\"order\",\"car\":\"京A1\",\"userId\":1}");
        assertTrue(is(opens(2), "LoginActivity"));
        // The car number from the extras goes into the kv_users preferences, and notice id 2 is
        // added to the notice list.
        assertEquals("京A1", app.getSharedPreferences("kv_users", 0).getString("car_no", null));
        assertEquals("2,", new KVUsers(app).getNoticeS());
        nm.cancelAll();
        loginAs("13800000001", "123456");
        push("{\"code\":\"order\",\"userId\":2}");
        // A message for user 2 is ignored while user 1 is logged in.
        assertEquals(0, snm.size());
        push("{\"code\":\"exceptional_login\",\"userId\":1}");
        assertTrue(is(opens(3), "LoginActivity"));
        // A forced logout clears the stored user and also starts LoginActivity with is_show_back
        // set.
        assertNull(MyUserManager.getInstance(app).getUser());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(is(login, "LoginActivity") && login.getBooleanExtra("is_show_back", false));
    }

    // vhc_changed_msg -> message screen, broadcast if changed by another; j_custom: notify only; other: refresh
    @Test
    public void messageRoutes() throws Exception {
        loginAs("13800000001", "123456");
        // No broadcast is sent when the change was made by the same user.
        assertEquals("", push("{\"code\":\"vhc_changed_msg\",\"userId\":1,\"operateUserId\":1}"));
        assertEquals("com.meldarix.wlhy.vhc.refresh_vhc_changed_push车辆已变更",
                push("{\"code\":\"vhc_changed_msg\",\"userId\":1,\"operateUserId\":2,\"message\":\"已解绑\"}"));
        Activity msg = open(OpenMsgActivity.class, opens(5));
        assertTrue(texts(msg.getWindow().getDecorView()).contains("已解绑"));
        assertEquals("", push("{\"code\":\"j_custom\",\"userId\":1}"));
        // j_custom posts notification 0, which opens OpenMsgActivity, but broadcasts nothing.
        assertTrue(is(opens(0), "OpenMsgActivity"));
        nm.cancel(0);
        // Other codes broadcast refresh_tran_push with no message extra, which gives null in the
        // string, and post notification 0 again after it was cancelled.
        assertEquals("com.meldarix.wlhy.vhc.refresh_tran_pushnull", push("{\"code\":\"order_status\",\"userId\":1}"));
        assertNotNull(snm.getNotification(0));
    }
}
