/*
 * Darkens an ARGB color for the system bars.
 */
package com.dradavia.leravanapp.utils;

/**
 * 颜色工具：状态栏/导航栏用的加深色
 */
public class ColorPaletteUtils {

    /**
     * 把颜色的RGB各分量压暗到80%，透明度不变
     */
    public static int getObscuredColor(int color) {
        // The unsigned shift keeps alpha within 0–255. For example, 0xFF336699 becomes 0xFF28517A,
        // with 51→40, 102→81 and 153→122 by truncation.
        int a = color >>> 24;
        int r = ((color >> 16) & 0xFF) * 4 / 5;
        int g = ((color >> 8) & 0xFF) * 4 / 5;
        int b = (color & 0xFF) * 4 / 5;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
