/*
 * Process-wide writable state: version strings, upgrade text and link, one shared
 * LTCharacteristicsBean, and a UI state string that starts as "MAIN".
 */
package com.dradavia.leravanapp.constant;

import com.dradavia.leravanapp.bean.LTCharacteristicsBean;

public class LTConstant {

    public static String mCurrentVersion = "1.1.0_0000";

    public static String mLatestVersion = "1.1.0_0000";

    public static String mUpgradeDescription;

    public static String mUrl;

    public static LTCharacteristicsBean tableBean = new LTCharacteristicsBean();

    public static String adjustUIState = "MAIN";
}
