// Stand-in for com.dyhdyh.support.countdowntimer.CountDownTimerSupport (library not served): a
// countdown on the main looper that ticks every interval and ends with onFinish; stop() ends it silently.
package com.dyhdyh.support.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMillisInFuture;
    private final long mCountDownInterval;
    private long mRemaining;
    private long mEndTime;
    private TimerState mState = TimerState.FINISH;
    private OnCountDownTimerListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining = mEndTime - SystemClock.elapsedRealtime();
            if (mRemaining <= 0) {
                mState = TimerState.FINISH;
                mRemaining = mMillisInFuture;
                if (mListener != null) mListener.onFinish();
                return;
            }
            if (mListener != null) mListener.onTick(mRemaining);
            // next tick on the interval grid, never past the end
            long delay = mRemaining % mCountDownInterval;
            mHandler.postDelayed(this, delay == 0 ? mCountDownInterval : delay);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mRemaining = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        mRemaining = millisInFuture;
    }

    public TimerState getTimerState() {
        return mState;
    }

    public void start() {
        if (mState == TimerState.START) return;
        run(mRemaining);
    }

    /** Continues a paused countdown; does nothing otherwise. */
    public void resume() {
        if (mState != TimerState.PAUSE) return;
        run(mRemaining);
    }

    /** Ends the countdown without onFinish; the next start counts the full time again. */
    public void stop() {
        mHandler.removeCallbacks(mTick);
        mState = TimerState.FINISH;
        mRemaining = mMillisInFuture;
    }

    public void reset() {
        stop();
    }

    private void run(long remaining) {
        mState = TimerState.START;
        mEndTime = SystemClock.elapsedRealtime() + remaining;
        mHandler.removeCallbacks(mTick);
        mTick.run();
    }
}
