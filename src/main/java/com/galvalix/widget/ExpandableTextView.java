package com.galvalix.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalix.main.R;

/**
 * A text shown in at most COLLAPSED_LINES lines, with a "More"/"Less" toggle when it is longer.
 * Whether the text of a list position is open is kept outside the recycled views, so a row that
 * comes back shows its text as the user left it.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;
    private static final SparseBooleanArray EXPANDED = new SparseBooleanArray();
    private final TextView text;
    private final TextView toggle;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_expandable_text, this);
        text = findViewById(R.id.expandable_text);
        toggle = findViewById(R.id.expandable_toggle);
        toggle.setOnClickListener(v -> {
            EXPANDED.put(position, !EXPANDED.get(position));
            show();
        });
    }

    public void setText(CharSequence content, int position) {
        this.position = position;
        text.setText(content);
        show();
    }

    private void show() {
        boolean expanded = EXPANDED.get(position);
        text.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggle.setText(expanded ? R.string.reviews_less : R.string.reviews_more);
        // Whether the text was cut is known once it is laid out.
        post(() -> {
            Layout layout = text.getLayout();
            boolean cut = layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
            toggle.setVisibility(expanded || cut ? VISIBLE : GONE);
        });
    }
}
