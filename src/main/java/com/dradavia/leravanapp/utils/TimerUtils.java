/*
 * Formats a millisecond duration as zero-padded minutes and seconds, with formateNumber padding
 * each field to two digits.
 */
package com.dradavia.leravanapp.utils;

public class TimerUtils {
    /**
     * 格式化时间
     */
    public static String formateTimer(long milliseconds) {
        int minute = 0;
        int second = 0;

        // Minutes are not capped at 59, so 3,725,000 ms prints as 62:05, and any leftover
        // milliseconds below one second are dropped.
        if (milliseconds >= 1000 * 60) {
            minute = (int) (milliseconds / (1000 * 60));
            milliseconds -= ((1000 * 60) * minute);
        }

        second = (int) (milliseconds / 1000);

        return formateNumber(minute) + ":" + formateNumber(second);

    }

    /**
     * 格式化显示的倒计时的数字
     */
    private static String formateNumber(int number) {
        return String.format("%02d", number);
    }

}
