/*
 * Shows a full-width drop-down menu built from h_popup_menu, with six item rows and a mute switch.
 * The constructor attaches this class's onClick to each row. onClick turns the tapped row into a
 * MENUITEM and a label, hands both to the registered OnItemClickListener, then dismisses the
 * window. The switch mirrors the static MagictouchHot.isMuteSwitchConfigure flag and passes 1 or 0
 * to MuteConfigure. Callers construct the menu, may set a listener, then call showLocation.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_hot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.utils.MTHotBleWriteDataUtil;

public class PopupMenu extends PopupWindow implements View.OnClickListener {
    private Activity activity = null;
    private MTHotBleWriteDataUtil hBleWriteDate;

    private View popView = null;
    /**
     * Item row views; onClick compares against these by reference to tell which row was tapped.
     */
    private View v_item = null,v_item1 = null,v_item2 = null,v_item3 = null,v_item4 = null, v_item5 = null;
    // 声明一个枚举类型变量MENUITEM.用于将菜单的选项值传递到listener中
    public enum MENUITEM {
        ITEM, ITEM1,ITEM2,ITEM3,ITEM4,ITEM5
    }

    // 监听点击事件的接口
    public interface OnItemClickListener {
        void onClick(MENUITEM item, String menustr);
    }

    private OnItemClickListener onItemClickListener = null;

    public PopupMenu(Activity context,int type) {
        super(context);
        activity = context;
        hBleWriteDate = new MTHotBleWriteDataUtil(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.h_popup_menu, null);
        this.setContentView(popView);
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 这个是为了点击“返回Back”也能使其消失.
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Colour value 0x00 gives a fully transparent drawable, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);
        v_item = popView.findViewById(R.id.ly_item);
        v_item1 = popView.findViewById(R.id.ly_item1);
        ImageView iv_item_round = (ImageView) popView.findViewById(R.id.id_iv_item_round);
        // Type 1 hides the round icon on the item row; any other value shows it.
        if(type == 1){
            iv_item_round.setVisibility(View.GONE);
        }else {
            iv_item_round.setVisibility(View.VISIBLE);
        }
        v_item2 = popView.findViewById(R.id.ly_item2);
        v_item3 = popView.findViewById(R.id.ly_item3);
        v_item4 = popView.findViewById(R.id.ly_item4);
        v_item5 = popView.findViewById(R.id.ly_item5);
        v_item.setOnClickListener(this);
        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);
        v_item3.setOnClickListener(this);
        v_item4.setOnClickListener(this);
        v_item5.setOnClickListener(this);
        //免扰模式按钮
        Switch mute_switch = (Switch)popView.findViewById(R.id.switch_Mute);
        // The switch takes its state from the shared flag before the listener is attached, so
        // opening the menu does not itself trigger a MuteConfigure call.
        mute_switch.setChecked(MagictouchHot.isMuteSwitchConfigure);
        mute_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked) {
                    MagictouchHot.isMuteSwitchConfigure = true;
                    hBleWriteDate.MuteConfigure(1);
                } else {
                    MagictouchHot.isMuteSwitchConfigure = false;
                    hBleWriteDate.MuteConfigure(0);
                }
            }
        });
    }

    /**
     * Anchors the menu below the view with the given id in the host activity, shifted up by 10 dp
     * after conversion through dip2px.
     */
    public void showLocation(int v_root) {
        this.showAsDropDown(activity.findViewById(v_root),
                dip2px(activity, 0), dip2px(activity, -10));
    }

    @Override
    public void onClick(View v) {
        // Only the six rows are registered with this listener, so exactly one branch sets item and
        // info.
        MENUITEM item = null;;
        String info = "";
        // 获取菜单选项的点击值

        if (v == v_item) {
            info = "选项卡一";
            item = MENUITEM.ITEM;
        } else if (v == v_item1) {
            info = "选项卡二";
            item = MENUITEM.ITEM1;
        } else if (v == v_item2) {
            item = MENUITEM.ITEM2;
            info = "选项卡三";
        } else if (v == v_item3) {
            item = MENUITEM.ITEM3;
            info = "选项卡四";
        } else if (v == v_item4) {
            item = MENUITEM.ITEM4;
            info = "选项卡五";
        } else if (v == v_item5) {
            item = MENUITEM.ITEM5;
            info = "选项卡六";
        }
        // The listener receives the choice before the window closes, and the menu closes even when
        // no listener was set.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(item, info);
        }
        this.dismiss();
    }

    /**
     * Scales dp by display density and adds 0.5 before the int cast: 10 dp at density 1.5 gives
     * 15.5, cast to 15; -10 dp at density 2.0 gives -19.5, truncated toward zero to -19.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
