/*
 * Holds an int value and keeps it, the two buttons' enabled states and the text field in step.
 * Taps and setNum go through show, which writes the text while the updating flag is raised, so the
 * text watcher ignores that write. Typing goes through the watcher instead, which takes the
 * clamped value from getNum without rewriting the text. The listener hears onNumSub or onNumAdd
 * after a tap and onNumEdit after typing, but nothing after setNum.
 */
package com.galvalix.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A number between a minimum and a maximum, with a minus and a plus button; the number may also
 * be typed once setEditEnable is called. Each change is reported with the new value.
 */
public class AddAndSubView extends LinearLayout {
    private final Button subButton;
    private final Button addButton;
    private final EditText numText;
    /**
     * Only max has an initializer, so num and min start at 0, and plus stays enabled until setNum
     * narrows the range.
     */
    private int num, min, max = Integer.MAX_VALUE;
    private boolean updating;
    private OnNumChangeListener listener;

    public interface OnNumChangeListener {
        void onNumAdd(int num);

        void onNumSub(int num);

        void onNumEdit(int num);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subButton = new Button(context);
        subButton.setText("−");
        numText = new EditText(context);
        numText.setGravity(Gravity.CENTER);
        numText.setMinEms(2);
        numText.setEnabled(false);
        addButton = new Button(context);
        addButton.setText("+");
        addView(subButton);
        addView(numText);
        addView(addButton);
        subButton.setOnClickListener(v -> {
            // The listener gets the value after the step: from 3 with min 1, show(2) runs and then
            // onNumSub(2) is called; at min the tap does nothing.
            if (num > min) {
                show(num - 1);
                if (listener != null) listener.onNumSub(num);
            }
        });
        addButton.setOnClickListener(v -> {
            if (num < max) {
                show(num + 1);
                if (listener != null) listener.onNumAdd(num);
            }
        });
        numText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptied text is ignored, so num keeps its last value while the field is blank.
                if (updating || s.length() == 0) {
                    return;
                }
                // Typed text is clamped but not rewritten: with bounds 1..5, typing 9 sets num to
                // 5 and reports 5 while the field still shows 9.
                int typed = getNum();
                num = typed;
                refreshButtons();
                if (listener != null) listener.onNumEdit(typed);
            }
        });
    }

    /**
     * Sets the value and its bounds; minus is off at the minimum and plus at the maximum.
     */
    public void setNum(int num, int min, int max) {
        this.min = min;
        this.max = max;
        // num is not clamped here, so a value outside min..max is shown as given; with max 5 and
        // num 10, plus is off and minus stays on.
        show(num);
    }

    /**
     * The current value, typed text included, kept within the bounds.
     */
    public int getNum() {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(numText.getText().toString().trim())));
        } catch (NumberFormatException e) {
            // Text that is not an int, including digits too large for int, falls back to the last
            // accepted value.
            return num;
        }
    }

    public void setEditEnable() {
        numText.setEnabled(true);
    }

    public void setEditInputType() {
        numText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.listener = listener;
    }

    private void show(int value) {
        num = value;
        // Raised around setText so that afterTextChanged returns early and a programmatic change
        // is not reported as onNumEdit.
        updating = true;
        numText.setText(String.valueOf(value));
        updating = false;
        refreshButtons();
    }

    private void refreshButtons() {
        subButton.setEnabled(num > min);
        addButton.setEnabled(num < max);
    }
}
