/*
 * Drop-down help menu of four rows that reports the tapped row to one listener and then closes
 * itself. The constructor inflates the layout and wires every row to this class's onClick. onClick
 * maps the row to a MENUITEM and its localized label. The caller registers the listener with
 * setOnItemClickListener and opens the menu under a view with showLocation.
 */
package com.dradavia.leravanapp.ui.activity.magictouch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dradavia.leravanapp.R;

/**
 * <b> @description: PopupMenu 右上角帮助菜单: 使用指导, 常见问题, 安全须知, 关于我们 </b> </br>
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View popView;

    private View v_item1, v_item2, v_item3, v_item4;

    private OnItemClickListener onItemClickListener;

    public enum MENUITEM {
        ITEM1, ITEM2, ITEM3, ITEM4
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String message);
    }

    public PopupMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.mt_popup_menu, null);

        this.setContentView(popView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup or the back key dismiss it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(new ColorDrawable(0));

        v_item1 = popView.findViewById(R.id.ly_item1);
        v_item2 = popView.findViewById(R.id.ly_item2);
        v_item3 = popView.findViewById(R.id.ly_item3);
        v_item4 = popView.findViewById(R.id.ly_item4);
        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);
        v_item3.setOnClickListener(this);
        v_item4.setOnClickListener(this);
    }

    /**
     * viewId must exist in the activity's current layout, and the menu drops 10dp upward from that
     * view. For example, at density 3 dip2px returns (int)(-29.5), which is -29 pixels.
     */
    public void showLocation(int viewId) {
        // 显示在该控件下方
        showAsDropDown(activity.findViewById(viewId), 0, dip2px(activity, -10));
    }

    @Override
    public void onClick(View v) {
        // item stays null only for a view other than the four rows, and only those rows have this
        // listener.
        MENUITEM item = null;
        String message = "";
        if (v == v_item1) {
            item = MENUITEM.ITEM1;
            message = activity.getString(R.string.guidance);
        } else if (v == v_item2) {
            item = MENUITEM.ITEM2;
            message = activity.getString(R.string.common_problem);
        } else if (v == v_item3) {
            item = MENUITEM.ITEM3;
            message = activity.getString(R.string.instructions);
        } else if (v == v_item4) {
            item = MENUITEM.ITEM4;
            message = activity.getString(R.string.about_title);
        }
        // Without a listener, a tap just closes the menu.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(item, message);
        }
        dismiss();
    }

    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 and then truncating rounds positive values to the nearest pixel, but negative
        // values round toward zero, as with -10dp above.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
