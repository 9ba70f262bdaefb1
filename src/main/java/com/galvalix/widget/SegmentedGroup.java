/*
 * Lays out radio-button children in a horizontal row; setTintColor gives the checked child's text
 * the passed colour and every other state the app's grey text colour.
 */
package com.galvalix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * A row of radio buttons shown as segments: the checked segment's text takes the tint colour.
 */
public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTintColor(int color) {
        // The first matching state set wins, so the checked entry must come before the empty set,
        // which matches every state.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, getResources().getColor(com.galvalix.main.R.color.grey_text, null)});
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(colors);
            }
        }
    }
}
