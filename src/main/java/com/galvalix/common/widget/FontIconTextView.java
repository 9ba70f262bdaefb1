package com.galvalix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows a small icon-like mark (e.g. "+1", a feature sign) next to other text.
 */
public class FontIconTextView extends TextView {

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
