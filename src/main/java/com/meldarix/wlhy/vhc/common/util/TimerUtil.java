/*
 * Abstract countdown timer base: subclasses supply onTick and onFinish, and the constructor passes
 * both durations straight to CountDownTimer.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.os.CountDownTimer;

/**
 * 倒计时，子类实现 onTick / onFinish
 */
public abstract class TimerUtil extends CountDownTimer {

    public TimerUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
