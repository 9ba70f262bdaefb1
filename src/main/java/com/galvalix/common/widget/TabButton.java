package com.galvalix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galvalix.main.R;

/**
 * A tab of a tab row: its text turns to the theme colour while it is the selected tab.
 */
public class TabButton extends TextView {

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.tab_text, null));
    }
}
