// Stand-in for com.dyhdyh CountDownTimerSupport's TimerState (library not served): the timer's states.
package com.dyhdyh.support.countdowntimer;

public enum TimerState {
    START, PAUSE, FINISH
}
