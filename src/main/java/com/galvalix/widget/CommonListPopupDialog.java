/*
 * Shows a list in a popup below an anchor view. The two-argument constructor inflates a layout
 * holding a RecyclerView, binds it, and sets a vertical layout manager with a divider. It then
 * wraps the same content view in an inner, focusable PopupWindow that is 13/20 of the screen wide.
 * Callers supply an adapter through setCommonAdapter and toggle the popup with showPopWindow; both
 * act on state that only that constructor sets up.
 */
package com.galvalix.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvalix.common.adapter.RecycleViewDivider;
import com.galvalix.common.utils.ScreenUtils;
import com.galvalix.main.R;

public class CommonListPopupDialog<T> extends PopupWindow {
    @BindView(R.id.rv_driver)
    RecyclerView mRecyclerView;
    private Context context;
    private View anchorView;

    private PopupWindow popupWindow;

    /**
     * Leaves mRecyclerView, anchorView and the inner popup unset, so the adapter and show methods
     * need the other constructor.
     */
    public CommonListPopupDialog(Context context) {
        this.context = context;
    }

    public CommonListPopupDialog(Context context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        initPopWindow();
    }

    private void initPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_list_pop_view, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        //初始化RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration( new RecycleViewDivider(context, LinearLayoutManager.VERTICAL,30,
                context.getResources().getColor(R.color.transparent),false));

        //初始化PopWindow
        popupWindow = new PopupWindow(contentView,  ScreenUtils.getScreenWidth(context) * 13 / 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The width passed above is multiplied before it is divided, so integer division loses
        // less: 1080 * 13 / 20 = 702 pixels.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The color has a zero alpha byte, so this background draws nothing visible while still
        // giving the popup a background drawable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
    }


    /**
     * mRecyclerView is set only by the two-argument constructor and is null otherwise.
     */
    public void setCommonAdapter(BaseQuickAdapter adapter){
        mRecyclerView.setAdapter(adapter);
    }

    /*显示PopupWindow*/
    public void showPopWindow() {
        // Acts as a toggle: calling it while the popup is showing dismisses the popup instead of
        // showing it again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView);
        } else {
            popupWindow.dismiss();
        }
    }

    public void showPopWindow(final int x, final int y) {
        if (!popupWindow.isShowing()) {
            // x and y offset the popup from the anchor's bottom-left corner.
            popupWindow.showAsDropDown(anchorView,x,y);
        } else {
            popupWindow.dismiss();
        }
    }
}
