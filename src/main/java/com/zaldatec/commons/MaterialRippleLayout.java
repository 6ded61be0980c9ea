package com.zaldatec.commons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout, inflated from the layouts, that wraps a label and draws a ripple over it while
 * pressed.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mask limits the ripple to this layout's bounds.
        setForeground(new RippleDrawable(ColorStateList.valueOf(Color.argb(51, 0, 0, 0)), null,
                new ColorDrawable(Color.WHITE)));
    }
}
