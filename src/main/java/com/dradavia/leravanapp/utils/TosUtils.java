package com.dradavia.leravanapp.utils;

import android.content.Context;

/**
 * 滚轮尺寸工具
 */
public class TosUtils {

    /**
     * The wheel adapters pass a size in dp ("40;//dp") and use the result as pixels, so this
     * turns dp into pixels for the screen density.
     */
    public static float pixelToDp(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
