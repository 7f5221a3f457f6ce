/*
 * Builds a full-width popup with two clickable rows and a mute switch, inflated from
 * lt_popup_menu. A tap on a row is turned into a MENUITEM and a label, passed to the registered
 * OnItemClickListener, and then the popup dismisses itself. The switch reads and writes the shared
 * static LiftingTable.isMuteSwitchConfigure flag, and each change sends a command to the
 * lifting-table Bluetooth device through this popup's own LTBleWriteDataUtil. Callers construct
 * it, optionally set a listener, then call showLocation.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.utils.LTBleWriteDataUtil;

/**
 * <b> @description: PopupMenu 长按设置按钮弹出选项卡 </b> </br>
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View popView;

    private View v_item1, v_item2;

    private OnItemClickListener onItemClickListener;

    private LTBleWriteDataUtil bleWriteDataUtil;


    /**
     * onClick only ever produces ITEM1 and ITEM2; ITEM3 and ITEM4 are not referenced in this
     * class.
     */
    public enum MENUITEM {
        ITEM1, ITEM2, ITEM3, ITEM4
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String message);
    }

    /**
     * A type of 1 hides the id_iv_item_round image, and any other value shows it.
     */
    public PopupMenu(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        bleWriteDataUtil = new LTBleWriteDataUtil();
        // The writer is initialised against the activity before the switch listener is attached,
        // so every toggle has a ready writer.
        bleWriteDataUtil.init(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.lt_popup_menu, null);

        this.setContentView(popView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        this.setOutsideTouchable(true);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        v_item1 = popView.findViewById(R.id.ly_item1);

        ImageView iv_round = (ImageView) popView.findViewById(R.id.id_iv_item_round);
        if (type == 1) {
            iv_round.setVisibility(View.GONE);
        } else {
            iv_round.setVisibility(View.VISIBLE);
        }




        v_item2 = popView.findViewById(R.id.ly_item2);
        Switch s = (Switch) popView.findViewById(R.id.switch_Mute);
        // The switch starts from the static flag, so it shows the last choice even though each
        // popup instance is built fresh.
        s.setChecked(LiftingTable.isMuteSwitchConfigure);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores true and sends 1 through ChildLockConfigure; unchecked stores
                // false and sends 2. The flag is updated before the write is issued.
                if (isChecked) {
                    LiftingTable.isMuteSwitchConfigure = true;
                    bleWriteDataUtil.ChildLockConfigure(LTBleConstant.LT_BLUETOOTHDEVICE, 1); //儿童锁
                } else {
                    LiftingTable.isMuteSwitchConfigure = false;
                    bleWriteDataUtil.ChildLockConfigure(LTBleConstant.LT_BLUETOOTHDEVICE, 2); //关闭儿童锁
                }
            }
        });

        // 设置按钮监听

        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);

    }

    public void showLocation(int viewId) {
        // Anchors the popup below the given view of the hosting activity, with no horizontal shift
        // and a 10 dp upward shift.
        showAsDropDown(activity.findViewById(viewId), dip2px(activity, 0), dip2px(activity, -10));
    }

    // 实现onClick方法

    @Override
    public void onClick(View v) {
        // If a view other than the two rows reaches this method, the listener still receives a
        // null item and an empty message.
        MENUITEM item = null;
        String message = "";
        if (v == v_item1) {
            item = MENUITEM.ITEM1;
            message = "选项卡二";
        } else if (v == v_item2) {
            item = MENUITEM.ITEM2;
            message = "选项卡三";
        }

        if (onItemClickListener != null) {
            onItemClickListener.onClick(item, message);
        }

        dismiss();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: at density 1.5, 7 dp gives 10.5 + 0.5
        // = 11. Negative input truncates toward zero instead: -10 dp at density 2.0 gives -19.5,
        // which becomes -19.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
