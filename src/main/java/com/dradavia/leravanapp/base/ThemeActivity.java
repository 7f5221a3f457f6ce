/*
 * A base activity that reads single values from the current theme. getPrimaryColor and
 * isTranslucentStatusBar each pull one attribute through obtainStyledAttributes, and updateTheme
 * sets or clears the window's translucent-status flag to match.
 */
package com.dradavia.leravanapp.base;

import android.content.res.TypedArray;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dradavia.leravanapp.R;

/**
 * 主题基类：提供当前主题的主色、Toolbar弹出菜单样式和状态栏是否透明，
 * updateTheme()在每次onResume后把主题重新应用到窗口。
 */
public class ThemeActivity extends AppCompatActivity {

    /** 主题主色 colorPrimary */
    public int getPrimaryColor() {
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        // Falls back to 0, fully transparent black, when the theme defines no colorPrimary.
        int color = a.getColor(0, 0);
        // The TypedArray must be recycled after reading; isTranslucentStatusBar does the same.
        a.recycle();
        return color;
    }

    /** Toolbar弹出菜单样式 */
    public int getPopupToolbarStyle() {
        return R.style.ThemeOverlay_AppCompat_Light;
    }

    /** 主题是否设置了透明状态栏 */
    public boolean isTranslucentStatusBar() {
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /** 按主题设置状态栏是否透明 */
    public void updateTheme() {
        if (isTranslucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
