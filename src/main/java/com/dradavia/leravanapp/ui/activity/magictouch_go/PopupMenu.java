/*
 * Full-width drop-down menu for the GO device with one upgrade row and a mute switch. The row
 * reports ITEM1 to the listener and closes the menu. The switch leaves the menu open and instead
 * writes the shared MagicTouchGo.isMuteSwitchConfigure flag. It then calls MuteConfigure on an
 * MTGOBleWriteDataUtil that is created for each menu. Because the constructor reads that static
 * flag, every new menu opens showing the last choice made in any menu.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_go;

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
import com.dradavia.leravanapp.utils.MTGOBleWriteDataUtil;

/**
 * 脉通GO 更多菜单：固件升级（有新版本时显示小圆点）和提示音开关
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View popView;
    private View v_item1;
    private MTGOBleWriteDataUtil bleWriteDataUtil;
    private OnItemClickListener onItemClickListener;

    public enum MENUITEM {
        ITEM1
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String content);
    }

    /**
     * type 1 时隐藏小圆点（已是最新版本）
     */
    public PopupMenu(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        bleWriteDataUtil = new MTGOBleWriteDataUtil(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.fd_popup_menu, null);
        this.setContentView(popView);
        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00));

        v_item1 = popView.findViewById(R.id.ly_item1);
        v_item1.setOnClickListener(this);
        ImageView iv_item_round = (ImageView) popView.findViewById(R.id.id_iv_item_round);
        // Any type other than 1, including 0, leaves the dot visible.
        iv_item_round.setVisibility(type == 1 ? View.GONE : View.VISIBLE);

        // 提示音开关：先设置当前状态再加监听，打开菜单时不发送数据
        Switch mute_switch = (Switch) popView.findViewById(R.id.switch_Mute);
        mute_switch.setChecked(MagicTouchGo.isMuteSwitchConfigure);
        mute_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The static flag is updated first, then MuteConfigure gets 1 for on and 0 for
                // off.
                MagicTouchGo.isMuteSwitchConfigure = isChecked;
                bleWriteDataUtil.MuteConfigure(isChecked ? 1 : 0);
            }
        });
    }

    public void showLocation(int viewId) {
        // dip2px(activity, 0) gives (int)0.5, which is 0, so only the upward shift of about 10dp
        // applies.
        showAsDropDown(activity.findViewById(viewId), dip2px(activity, 0), dip2px(activity, -10));
    }

    @Override
    public void onClick(View v) {
        MENUITEM item = null;
        String content = "";
        if (v == v_item1) {
            item = MENUITEM.ITEM1;
            // content is a fixed literal here, not a localized resource string like the other
            // menu's labels.
            content = "选项卡一";
        }
        if (onItemClickListener != null) {
            onItemClickListener.onClick(item, content);
        }
        // The row always closes the menu, whether or not a listener is set.
        dismiss();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
