/*
 * Keeps the logged-in user as one MyUser in memory, loaded once from JSON in the private "my_user"
 * preferences file when the singleton is built and written back on every change. Login and profile
 * updates go through saveUser, and logout clears both the stored user and the token held by
 * KVUsers.
 */
package com.meldarix.wlhy.vhc.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldarix.wlhy.vhc.common.util.GsonUtils;
import com.meldarix.wlhy.vhc.db.sharedpreferences.KVUsers;
import com.meldarix.wlhy.vhc.entity.CarDriver;
import com.meldarix.wlhy.vhc.entity.MyUser;
import com.meldarix.wlhy.vhc.entity.UserInfo;

/**
 * 当前登录用户，以 JSON 存在本地；未登录时 getUser() 为 null
 */
public class MyUserManager {

    private static MyUserManager instance;
    private final Context context;
    private final SharedPreferences sp;
    private MyUser user;

    private MyUserManager(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("my_user", Context.MODE_PRIVATE);
        user = GsonUtils.fromJson(sp.getString("user", null), MyUser.class);
    }

    public static synchronized MyUserManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // If a different application context arrives, the singleton is rebuilt and reloads the
        // user from disk.
        if (instance == null || instance.context != app) {
            instance = new MyUserManager(app);
        }
        return instance;
    }

    public MyUser getUser() {
        return user;
    }

    public void saveUser(MyUser myUser) {
        user = myUser;
        sp.edit().putString("user", GsonUtils.toJson(myUser)).apply();
    }

    public void setUserInfo(UserInfo userInfo) {
        // Does nothing when no user is loaded.
        if (user != null) {
            user.setUserInfo(userInfo);
            saveUser(user);
        }
    }

    /** 登录成功：没有本地用户时新建，并标记为首次登录；司机身份取自用户信息的 driverId */
    public void setLoginUserInfo(UserInfo userInfo) {
        // An existing user is reused, so its firstLogin flag is not reset; only a brand-new user
        // gets true, and because the flag is transient it reads false once the user is reloaded
        // after a restart.
        MyUser myUser = user;
        if (myUser == null) {
            myUser = new MyUser();
            myUser.setFirstLogin(true);
        }
        myUser.setUserInfo(userInfo);
        // Replaces any earlier driver object with a fresh one that carries only the id.
        CarDriver driver = new CarDriver();
        driver.setDriverId(userInfo.getDriverId());
        myUser.setcDriver(driver);
        saveUser(myUser);
    }

    /** 退出登录：清除用户和 token */
    public void exits() {
        user = null;
        sp.edit().remove("user").apply();
        new KVUsers(context).saveToken(null);
    }
}
