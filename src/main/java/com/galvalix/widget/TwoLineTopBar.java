/*
 * Builds a custom top bar by inflating a layout with a back image button, a main and a sub title,
 * and a right-hand text button, then adding it to itself at full width. Clicks on the two buttons
 * go to one optional TopbarClickListener. The listener is read when a click happens, not when the
 * bar is built. When no listener is set, the back button finishes the hosting Activity and the
 * right button does nothing.
 */
package com.galvalix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalix.main.R;

public class TwoLineTopBar extends LinearLayout {

    private ImageButton leftImageButton;
    private TextView tv_main_title,tv_sub_title,rightButton;
    public TopbarClickListener listener;
    public boolean isRightButtonVisible = false;

    /**
     * Callbacks for the two buttons. Setting a listener replaces the back button's default finish
     * behavior with leftClick.
     */
    public interface TopbarClickListener {
        void leftClick();
        void rightClick();
    }

    /**
     * The listener may be set or replaced at any time after construction. Passing null brings back
     * the finish-on-back behavior and silences the right button.
     */
    public void setTopbarOnClickListener(TopbarClickListener listener) {
        this.listener = listener;
    }

    public TwoLineTopBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root layout params are ignored. The
        // explicit match_parent by wrap_content params given to addView below decide its size.
        View view = inflater.inflate(R.layout.two_line_top_bar, null);
        leftImageButton = view.findViewById(R.id.ib_topbar_back);
        tv_main_title =  view.findViewById(R.id.tv_main_title);
        tv_sub_title =  view.findViewById(R.id.tv_sub_title);
        rightButton = view.findViewById(R.id.tv_top_bar_right);
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.rightClick();
                }
            }
        });
        leftImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity only on this path, so a bar with no listener
                // must be hosted by an Activity.
                if (listener == null) {
                    ((Activity) context).finish();
                } else {
                    listener.leftClick();
                }
            }
        });
        this.addView(view, new android.view.ViewGroup.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * A null or empty title leaves the old text in place, so these setters cannot clear a title.
     */
    public void setMainTitle(String title) {
        if(title!=null && !title.equals("")) {
            tv_main_title.setText(title);
        }
    }

    public void setSubTitle(String title) {
        if(title!=null && !title.equals("")) {
            tv_sub_title.setText(title);
        }
    }

    /**
     * setCompoundDrawables does not size the drawable, so its bounds must already be set. The text
     * is cleared so only the icon shows.
     */
    public void setRightDrawable(Drawable drawable) {
        rightButton.setCompoundDrawables(null, null, drawable, null);
        rightButton.setText("");
        rightButton.setVisibility(View.VISIBLE);
    }


    /**
     * When hidden, the old text is kept, and GONE also frees the button's space in the layout.
     */
    public void setRightButton(boolean display, String text) {
        if (display) {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setLeftImageButtonIsVisible(boolean flag) {
        if(flag) {
            leftImageButton.setVisibility(View.VISIBLE);
        } else {
            leftImageButton.setVisibility(View.GONE);
        }
    }

}
