/*
 * Shows a dialog for the next bus stop, naming it and showing how many passengers are picked up or
 * dropped off there. The constructor builds a second, inner Dialog with the same theme and
 * inflates the layout. It binds the views with ButterKnife against this object, fills them from
 * the stop bean, and sets the view as the inner dialog's content at full display width. show,
 * dismiss and isShowing are overridden to act on that inner dialog.
 */
package com.galvalix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.utils.DrawableTools;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.main.R;
import com.mikepenz.ionicons_typeface_library.Ionicons;

public class ChooseStopDialog extends Dialog {

    @BindView(R.id.iv_right_fork)
    ImageView mIvRightFork;
    @BindView(R.id.tv_next_bus_stop)
    TextView mTvNextBusStop;
    @BindView(R.id.tv_choose_this_stop)
    TextView mTvChooseThisStop;
    @BindView(R.id.tv_choose_other_stop)
    TextView mTvChooseOtherStop;
    @BindView(R.id.tv_passenger_drop_off)
    TextView mTvPassengerDropOff;
    @BindView(R.id.tv_passenger_pick_up)
    TextView mTvPassengerPickUp;
    private Dialog dialog;
    private Display display;
    private TextView mTv_company;
    /**
     * Read once while the views are filled, so later changes to the bean are not shown.
     */
    private BusStatusDetailBean.ResultListBean nextScheduleStop;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public ChooseStopDialog(Context context, int themeResId, BusStatusDetailBean.ResultListBean nextScheduleStop) {
        super(context, themeResId);
        this.nextScheduleStop = nextScheduleStop;
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // This inner dialog is the one that is actually shown; no content is set on the outer one
        // here.
        dialog = new Dialog(context, themeResId);

        // Must run after mContext and nextScheduleStop are assigned, because inflating, binding
        // and filling the views read both.
        View view = getView();
        // Width is the full display width in pixels, for example 1080 on a 1080-pixel-wide screen;
        // height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        //始终隐藏软键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A transparent window background leaves the inflated layout as the only thing drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_stop, null);
        // The annotated fields stay null until this call binds them to views inside the inflated
        // layout.
        ButterKnife.bind(this, view);
        initViewEvent();
        return view;
    }

    private void initViewEvent() {
        mIvRightFork.setImageDrawable(DrawableTools.getIconsDrawable(mContext, Ionicons.Icon.ion_close, mContext.getResources().getColor(R.color.grey_text), 9));
        mIvRightFork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden dismiss, which closes the inner dialog.
                dismiss();
            }
        });

        mTvNextBusStop.setText(nextScheduleStop.getScheduleStopName());
        // The pick-up line shows only when the stop has a departure status, and the drop-off line
        // only when it has an arrival status; otherwise the line is taken out of layout with GONE.
        // For example, a pick-up count of 3 gives "3 passengers will pick up".
        if (nextScheduleStop.getDepartureStopStatus() != null){
            mTvPassengerPickUp.setText(nextScheduleStop.getPickUpPassengerNum() + " passengers will pick up");
            mTvPassengerPickUp.setVisibility(View.VISIBLE);
        }else{
            mTvPassengerPickUp.setVisibility(View.GONE);
        }
        if (nextScheduleStop.getArrivalStopStatus() != null){
            mTvPassengerDropOff.setText(nextScheduleStop.getDropOffPassengerNum() + " passengers will drop off");
            mTvPassengerDropOff.setVisibility(View.VISIBLE);
        }else{
            mTvPassengerDropOff.setVisibility(View.GONE);
        }
    }


    /**
     * Shows only the inner dialog, not this outer Dialog.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
