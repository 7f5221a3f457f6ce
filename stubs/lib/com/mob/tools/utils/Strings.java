// Stand-in for com.mob.tools.utils.Strings (Mob tools, not served): a string resource of the running app.
package com.mob.tools.utils;

import android.app.Application;

public class Strings {
    public static String getString(int resId) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }
}
