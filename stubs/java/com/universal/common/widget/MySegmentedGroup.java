package com.universal.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Replacement of the maker's shared library (not served): a segmented control, here a plain
 * RadioGroup (it reports itself as the source of check changes).
 */
public class MySegmentedGroup extends RadioGroup {

    public MySegmentedGroup(Context context) {
        super(context);
    }

    public MySegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
