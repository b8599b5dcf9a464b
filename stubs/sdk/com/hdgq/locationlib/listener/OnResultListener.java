// Stand-in for the shipping-note location SDK (com.hdgq.locationlib), which no registry serves.
package com.hdgq.locationlib.listener;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String code, String msg);
}
