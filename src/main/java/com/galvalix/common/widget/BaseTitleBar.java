/*
 * Inflates its layout into itself and wires a left control, a right text and a right icon. Taps go
 * first to the OnTitleBarClickListener when one is set. Otherwise the left side finishes the
 * hosting Activity and the right side falls back to the OnTitleBarRightClickListener. The right
 * text and icon share one click handler and follow the same visibility and clickable settings.
 */
package com.galvalix.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvalix.main.R;

/**
 * A screen's top bar: a back control on the left, the title, and an optional text or icon on the
 * right. Without a listener the left side closes the screen.
 */
public class BaseTitleBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightText;
    private final ImageView rightImage;
    private OnTitleBarClickListener clickListener;
    private OnTitleBarRightClickListener rightClickListener;

    public interface OnTitleBarClickListener {
        void leftClick();

        void rightClick();
    }

    public interface OnTitleBarRightClickListener {
        void onClick();
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this bar, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this, true);
        // The theme colour applies only when no background was given in the layout XML.
        if (getBackground() == null) {
            setBackgroundResource(R.color.themeColor);
        }
        leftView = findViewById(R.id.title_bar_left);
        titleView = findViewById(R.id.title_bar_title);
        rightText = findViewById(R.id.title_bar_right_text);
        rightImage = findViewById(R.id.title_bar_right_image);
        leftView.setOnClickListener(v -> {
            // Only a context that is itself an Activity is finished; with any other context and no
            // listener, the tap does nothing.
            if (clickListener != null) {
                clickListener.leftClick();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        OnClickListener right = v -> {
            if (clickListener != null) {
                clickListener.rightClick();
            } else if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        };
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Lets a long title scroll instead of being cut.
     */
    public void setTextMarquee() {
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the scroll without end, and setSelected(true) is what starts it.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSelected(true);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setLeftViewVisibility(boolean visible) {
        // INVISIBLE keeps the control's space in the layout, unlike the GONE used on the right
        // side.
        leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightViewVisibility(boolean visible) {
        // Each right part is shown only if it has content: with visible true, empty text and an
        // icon set, just the icon appears.
        rightText.setVisibility(visible && rightText.length() > 0 ? VISIBLE : GONE);
        rightImage.setVisibility(visible && rightImage.getDrawable() != null ? VISIBLE : GONE);
    }

    public void setRightViewClickable(boolean clickable) {
        rightText.setClickable(clickable);
        rightImage.setClickable(clickable);
    }

    public void setRightImageDrawable(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
        rightImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setTitleBarOnClickListener(OnTitleBarClickListener listener) {
        // Once set, this listener takes both sides: the Activity is no longer finished, and the
        // right-only listener is skipped.
        clickListener = listener;
    }

    public void setOnTitleBarRightClickListener(OnTitleBarRightClickListener listener) {
        rightClickListener = listener;
    }
}
