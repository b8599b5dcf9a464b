/*
 * Receives JPush broadcasts and acts only on custom messages; registration and notification events
 * are just logged. A custom message's extras string is parsed twice: into BasePush for its code
 * and operator id, and into PushInfo for the target user and car. When nobody is logged in, the
 * message becomes a notification that opens LoginActivity. Otherwise messages for another user are
 * dropped, and the code selects between a forced logout, a vehicle-change notice, and a general
 * notice that also broadcasts a refresh. After each notify, the current notification id is saved
 * through KVUsers.
 */
package com.meldarix.wlhy.vhc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldarix.wlhy.vhc.Wl01AppContext;
import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.engine.MyUserManager;
import com.meldarix.wlhy.vhc.entity.BasePush;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.entity.PushInfo;
import com.meldarix.wlhy.vhc.entity.UserInfo;
import com.meldarix.wlhy.vhc.module.im.Notifications;
import com.meldarix.wlhy.vhc.module.im.OpenMsgActivity;
import com.meldarix.wlhy.vhc.module.person.LoginActivity;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the custom-message branch uses the extras, and processCustomMessage expects a
        // non-null bundle.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            L.d("Push用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            L.d("接受到推送下来的自定义消息");
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            L.d("[MyReceiver] 用户点击打开了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            L.d("[MyReceiver] 接收到推送下来的通知");
        } else {
            L.d("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if(bundle != null){
            // Reads the two known JPush keys with their typed getters (an int id and a boolean
            // connection flag) and every other key as a String; a null bundle yields an empty
            // string.
            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        }
        return sb.toString();
    }
    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        String msg = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        BasePush basePush = new BasePush(extras);
        // Messages without a code are ignored before the user lookup and before PushInfo is
        // parsed.
        if (TextUtils.isEmpty(basePush.getCode())) return;
        MyUser myUser = MyUserManager.getInstance(context).getUser();
        // A forced-logout push that arrives while no one is logged in has nothing to log out, so
        // it is dropped.
        if(myUser == null && "exceptional_login".equals(basePush.getCode())){
            return;
        }
        PushInfo pushInfo = GsonUtils.fromJson(extras,PushInfo.class);
        // A null result from GsonUtils ends processing with no notification.
        if (pushInfo == null) {
            return;
        }
        KVUsers kvUsers = new KVUsers(context);
        // Logged-out case: the notification leads to LoginActivity, and the push's car number and
        // the notification id are saved.
        if(myUser == null){
            Notifications.notify(2, context,
                    LoginActivity.class, title, msg);
            kvUsers.saveCarNo(pushInfo.getCar());
            kvUsers.saveNoticeS(Notifications.Notification_Id);
            return;
        }

        // Once someone is logged in, pushes addressed to any other user id are ignored.
        if (myUser.getUserInfo().getUserId() != pushInfo.getUserId()) {
            return;
        }
        if("exceptional_login".equals(basePush.getCode())){
            Notifications.notify(3, context,
                    LoginActivity.class, title, msg);
            kvUsers.saveNoticeS(Notifications.Notification_Id);
            // The session is ended through MyUserManager before LoginActivity starts, so the login
            // screen opens logged out.
            MyUserManager.getInstance(context).exits();
            this.login();
            return;
        } else if ("vhc_changed_msg".equals(basePush.getCode())) {
            Bundle bundleTemp = new Bundle();
            bundleTemp.putString("cn.jpush.android.EXTRA",extras);
            Notifications.notify(5, context,
                    OpenMsgActivity.class, title, msg,bundleTemp);
            kvUsers.saveLNoticeS(Notifications.Notification_Id);
            final UserInfo userInfo = myUser.getUserInfo();
            // The refresh broadcast goes out only when someone other than the current user made
            // the change; the notification is shown in either case.
            if (basePush.getOperateUserId() != userInfo.getUserId()) {
                Intent mIntent = new Intent();
                mIntent.setAction("com.meldarix.wlhy.vhc.refresh_vhc_changed_push");
                mIntent.putExtra("message", msg);
                context.sendBroadcast(mIntent);
            }
            return;
        }

        // Any other code: notify with the extras attached for OpenMsgActivity and save the id;
        // j_custom stops after this, and every other code also triggers the transaction refresh
        // broadcast.
        Bundle bundleTemp = new Bundle();
        bundleTemp.putString("cn.jpush.android.EXTRA",extras);
        Notifications.notify(0, context,
                OpenMsgActivity.class, title, msg,bundleTemp);
        kvUsers.saveLNoticeS(Notifications.Notification_Id);

        if("j_custom".equals(basePush.getCode())){
            return;
        }

        this.freshActivity(basePush,context);
    }

    public void login() {
        KVUsers kvUsers = new KVUsers(Wl01AppContext.getContext());
        Bundle args = new Bundle();

        args.putBoolean("is_show_back", true);

        Intent intent = new Intent();
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtras(args);

        intent.setClass(Wl01AppContext.getContext(),LoginActivity.class);
        Wl01AppContext.getContext().startActivity(intent);

    }

    private void freshActivity(BasePush basePush,Context context){
        // Sends the refresh action with no extras, so receivers must reload their data on their
        // own.
        Intent mIntent = new Intent();
        mIntent.setAction("com.meldarix.wlhy.vhc.refresh_tran_push");
        context.sendBroadcast(mIntent);
    }
}
