// Stand-in for com.dyhdyh CountDownTimerSupport's listener (library not served): ticks and the end.
package com.dyhdyh.support.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
