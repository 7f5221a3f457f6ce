/*
 * Recolours a picker's selection divider by reflection: it searches NumberPicker's declared fields
 * for mSelectionDivider, replaces it with a solid ColorDrawable and redraws.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection divider can be recoloured.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置分割线颜色 (same colour as the birthday picker's)
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Acts on the picker passed in, not necessarily this one; if no field has that name,
        // nothing is replaced and only invalidate runs.
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            if (field.getName().equals("mSelectionDivider")) {
                // The field is private, so it must be made accessible before set.
                field.setAccessible(true);
                try {
                    field.set(numberPicker, new ColorDrawable(0xFF6BD8A2));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        numberPicker.invalidate();
    }
}
