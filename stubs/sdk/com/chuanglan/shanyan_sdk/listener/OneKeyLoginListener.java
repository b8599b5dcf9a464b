// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk), a sign-in service that no
// registry serves.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
