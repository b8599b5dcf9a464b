// Stand-in for the vehicle-platform auth SDK (com.sinoiov.majorcstm.sdk.auth), which no registry
// serves.
package com.sinoiov.majorcstm.sdk.auth.listener;

public interface UserMajorCallbackListener {
    void onGetTicket(String jsapi_ticket, String expires_in, String appid);

    void onRealNameAuthResult(String result);

    void onVehicleAuthResult(String result);

    void onCheckVehicleAuthInfoResult(String result);

    void onShareToMiniProgramResult(String result);
}
