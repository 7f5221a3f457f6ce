/*
 * Builds a bottom-sheet dialog for entering a task: a name field limited by a character filter and
 * a length cap, a bell switch, and a seek bar whose last progress is kept in a static field. All
 * views, the dialog and the activity are static and are replaced by each showBottomTask call. So
 * the setters, getEditTextIP and closeDialog act on the latest dialog, and the view-based ones
 * need showBottomTask to have run first. Callers read the name and progress through the getters,
 * then close with closeDialog.
 */
package com.dradavia.leravanapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomBottomTaskDialog {

    static Activity mActivity;

    static IndicatorSeekBar seekBar;
    static EditText id_et_inputTaskName;
    static WiperSwitch id_bellSetting;

    static Button id_bt_ok;
    static ImageView id_iv_delect;

    static long strProgress;
    static Dialog mDialog;


    public static void showBottomTask(Activity activity) {

        mActivity = activity;
        mDialog = new Dialog(mActivity, R.style.MyDialog_Styles);

        mDialog.setContentView(R.layout.dialog_bottomtask);
        mDialog.setCanceledOnTouchOutside(false);

        //设置dialog背景颜色透明
        mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        //设置dialog位置
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置dialog充满屏幕
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置进入退出动画
        mDialog.getWindow().setWindowAnimations(R.style.dialogStyle);

        id_et_inputTaskName = mDialog.findViewById(R.id.id_et_inputTaskName);
        // Filters run in array order: inputFilter rejects the whole inserted chunk if it holds any
        // disallowed character, then LengthFilter caps the text at 12 characters.
        id_et_inputTaskName.setFilters(new InputFilter[]{inputFilter,
                new InputFilter.LengthFilter(12)
        });

        id_et_inputTaskName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lengths 11 and 12 pass the length filter, so text of that size is kept but
                // marked with an error.
                if (editable.length() > 10) {
                    id_et_inputTaskName.setError("请输入十个以内字符串");
                }
            }
        });

        id_bellSetting = mDialog.findViewById(R.id.id_bellSetting);
        id_bellSetting.setChecked(0);

        seekBar = (IndicatorSeekBar) mDialog.findViewById(R.id.seekBar);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every seek event writes six log lines at error level under the tag "TAG".
                Log.e("TAG", seekParams.seekBar + "");
                Log.e("TAG", seekParams.progress + "");
                Log.e("TAG", seekParams.progressFloat + "");
                Log.e("TAG", seekParams.fromUser + "");
                Log.e("TAG", seekParams.thumbPosition + "");
                Log.e("TAG", seekParams.tickText + "");

                // The value is static; setSeekBarProgress(0) clears it after each task, so an
                // untouched bar reads 0.
                strProgress = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        id_bt_ok = mDialog.findViewById(R.id.id_bt_ok);
        id_iv_delect = mDialog.findViewById(R.id.id_iv_delect);

        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Showing is skipped once the activity is finishing; the views above are still bound, so
        // the setters keep working on the unshown dialog.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * The pattern matches any character that is not an ASCII letter, digit, underscore or CJK
     * ideograph in the range U+4E00 to U+9FA5. Returning null keeps the input as typed, while
     * returning an empty string drops it. For example, pasting "ab!" finds "!", so nothing is
     * inserted and a toast appears. The toast uses the static mActivity.
     */
    static InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find()) {
                return null;
            } else {
                ToastUtil.ToastView(mActivity, "请填写英文，汉字，和数字");
                return "";
            }
        }
    };


    /**
     * Returns quietly if no dialog was ever built; otherwise it dismisses the latest one.
     */
    public static void closeDialog() {
        if (mDialog == null) {
            return;
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * The text is trimmed, so "  task1 " returns "task1".
     */
    public static String getEditTextIP() {
        String editTextIP = id_et_inputTaskName.getText().toString().trim();
        return editTextIP;
    }

    public static void setDelect(View.OnClickListener onDelect) {
        id_iv_delect.setOnClickListener(onDelect);

    }

    public static void setOK(View.OnClickListener onOK) {
        id_bt_ok.setOnClickListener(onOK);
    }

    public static void setWiperSwitch(WiperSwitch.OnChangedListener onChanged) {
        id_bellSetting.setOnChangedListener(onChanged);
    }

    /**
     * Returns the value last stored by onSeeking or setSeekBarProgress; the field is static, so it
     * carries over into later dialogs until reset.
     */
    public static long getSeekBarProgress() {

        return strProgress;

    }

    /**
     * Sets both the bar and the value getSeekBarProgress returns.
     */
    public static void setSeekBarProgress(int strProgress) {
        // The class-qualified name is needed because the parameter shadows the field. The value is
        // stored before the null check, so getSeekBarProgress reflects it even when no bar exists
        // yet.
        CustomBottomTaskDialog.strProgress = strProgress;

        if (seekBar == null)
            return;
        seekBar.setProgress(strProgress);

    }


}
