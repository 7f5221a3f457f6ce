/*
 * Each method maps a code string to a string resource: every listed code has its own message, and
 * any other code falls through to a catch-all message with the code itself formatted into it.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;

import com.dradavia.leravanapp.R;

/**
 * Turns a server ResultCode or an SMS service status into the message shown to the user.
 */
public class ServiceCodeUtils {

    public static String getLF_API_Code(Context context, String code) {
        int id;
        // A switch on a null String throws NullPointerException, so null is swapped for the empty
        // string, which matches no case and reaches default.
        switch (code == null ? "" : code) {
            case "501": id = R.string.api_code_501; break;
            case "502": id = R.string.api_code_502; break;
            case "503": id = R.string.api_code_503; break;
            case "506": id = R.string.api_code_506; break;
            case "527": id = R.string.api_code_527; break;
            case "528": id = R.string.api_code_528; break;
            case "529": id = R.string.api_code_529; break;
            default:
                // The raw code, null included, is the format argument here, e.g. "999" yields
                // api_code_other filled with "999".
                return context.getString(R.string.api_code_other, code);
        }
        return context.getString(id);
    }

    public static String getSMSCode(Context context, String status) {
        int id;
        switch (status == null ? "" : status) {
            case "466": id = R.string.sms_code_466; break;
            case "468": id = R.string.sms_code_468; break;
            case "603": id = R.string.sms_code_603; break;
            default:
                return context.getString(R.string.sms_code_other, status);
        }
        return context.getString(id);
    }
}
