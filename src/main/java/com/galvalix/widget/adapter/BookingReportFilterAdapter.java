/*
 * Binds a sectioned list of report filters: header rows show the section title, and item rows show
 * their text plus a check mark when the item is selected. The check icon is built on the first
 * selected row and reused for every later one.
 */
package com.galvalix.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.entry.ReportFilterSection;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.List;

public class BookingReportFilterAdapter extends BaseSectionQuickAdapter<ReportFilterSection, BaseViewHolder> {

    /**
     * Created lazily on the first selected row and shared by all rows afterwards.
     */
    private Drawable checkIcon ;

    public BookingReportFilterAdapter(int layoutResId, int sectionHeadResId, List<ReportFilterSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ReportFilterSection item) {
        helper.setText(R.id.head, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportFilterSection item) {
        helper.setText(R.id.content,item.t);
        // Unselected rows hide the hook explicitly so a recycled view does not keep a mark left by
        // an earlier selected item.
        if(item.isSelected()) {
            if (checkIcon == null) {
                checkIcon = DrawableTools.getIconsDrawable(mContext,
                        FontAwesome.Icon.faw_check, mContext.getResources().getColor(R.color.themeColor), 17);
            }
            ((ImageView)helper.getView(R.id.iv_hook)).setImageDrawable(checkIcon);
            helper.getView(R.id.iv_hook).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.iv_hook).setVisibility(View.GONE);
        }
    }

    /**
     * Both attach callbacks only defer to the base adapter and add no behaviour of their own.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
