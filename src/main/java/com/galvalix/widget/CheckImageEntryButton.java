/*
 * An ImageButton that carries a sales entry and a check-in state string, so a click handler can
 * read back which entry the button stands for and what its state is. The three constructors only
 * pass through to ImageButton.
 */
package com.galvalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.galvalix.entry.SalesEntry;

public class CheckImageEntryButton extends ImageButton {
    private SalesEntry salesEntry;
    /**
     * Free-form text; no value is checked here, and it is null until set.
     */
    private String checkInState;

    public CheckImageEntryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckImageEntryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckImageEntryButton(Context context) {
        super(context);
    }

    public SalesEntry getSalesEntry() {
        return salesEntry;
    }

    public void setSalesEntry(SalesEntry salesEntry) {
        this.salesEntry = salesEntry;
    }

    public String getCheckInState() {
        return checkInState;
    }

    public void setCheckInState(String checkInState) {
        this.checkInState = checkInState;
    }
}
