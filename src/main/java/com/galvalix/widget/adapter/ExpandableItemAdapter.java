/*
 * Feeds a two-level list of cash-ticket stops to BaseMultiItemQuickAdapter. Level-0 rows show a
 * city header with an arrow for its expanded state, and stop rows show one booking detail's
 * arrival stop. Each data item's type must match the class it is cast to in convert. Tapping a
 * stop row opens CashTicketCheckOutActivity with that detail and the mIsSBD flag, which also
 * decides which stop fields supply the text.
 */
package com.galvalix.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.entry.BookingReportSummary;
import com.galvalix.entry.CashTicketLevel0Item;
import com.galvalix.main.CashTicketCheckOutActivity;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "ExpandableItemAdapter";

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_STOP = 1;
    /**
     * Selects which shape of arrival-stop data is read; text is chosen at bind time, while the
     * click handler reads the value current when tapped.
     */
    private boolean mIsSBD=false;
    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // Registers a layout per item type; convert switches on the same constants.
        addItemType(TYPE_LEVEL_0, R.layout.item_cash_ticket_level0);
        addItemType(TYPE_STOP, R.layout.item_cash_ticket_level1);
    }
    public void setIsSBD(boolean isSBD){
        mIsSBD=isSBD;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity itemEntity) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                // The cast relies on every TYPE_LEVEL_0 item being a CashTicketLevel0Item.
                final CashTicketLevel0Item ctLevel0Item = (CashTicketLevel0Item) itemEntity;
                IconicsImageView ivDropdown = holder.getView(R.id.iv_dropdown);
                IconicsImageView ivAirplace = holder.getView(R.id.iv_airplace);
                holder.setText(R.id.tv_city, ctLevel0Item.title);
                holder.setText(R.id.tv_stop, ctLevel0Item.content);
                ivAirplace.setImageDrawable(DrawableTools.getIconsDrawable(mContext, Ionicons.Icon.ion_navigate, mContext.getResources().getColor(R.color.light_black), 20));
                // The arrow shows up while the header is expanded and down while it is collapsed;
                // all icons here are drawn at size 20.
                if (ctLevel0Item.isExpanded()) {
                    ivDropdown.setImageDrawable(DrawableTools.getIconsDrawable(mContext, Ionicons.Icon.ion_ios_arrow_up, mContext.getResources().getColor(R.color.light_black), 20));
                } else {
                    ivDropdown.setImageDrawable(DrawableTools.getIconsDrawable(mContext, Ionicons.Icon.ion_ios_arrow_down, mContext.getResources().getColor(R.color.light_black), 20));
                }
                break;
            case TYPE_STOP:
                // Stop rows must be BookingReportDetailListBean items for this cast.
                final BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean detailBean = (BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean) itemEntity;
                IconicsImageView ivLocation = holder.getView(R.id.iv_location);
                IconicsImageView ivPay = holder.getView(R.id.iv_pay);
                ivLocation.setImageDrawable(DrawableTools.getIconsDrawable(mContext, Ionicons.Icon.ion_location, mContext.getResources().getColor(R.color.light_black), 20));
                ivPay.setImageDrawable(DrawableTools.getIconsDrawable(mContext, FontAwesome.Icon.faw_money, mContext.getResources().getColor(R.color.themeColor), 20));
                // In SBD mode the stop and city names are plain fields of the arrival stop;
                // otherwise they come from its nested bus station and city objects.
                if(mIsSBD) {
                    holder.setText(R.id.tv_stop, detailBean.getArrivalScheduleStop().getStationName());
                    holder.setText(R.id.tv_city, detailBean.getArrivalScheduleStop().getCityName());
                }else{
                    holder.setText(R.id.tv_stop, detailBean.getArrivalScheduleStop().getBusstation().getName());
                    holder.setText(R.id.tv_city, detailBean.getArrivalScheduleStop().getCity().getName());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.getAdapterPosition();
                        // The detail and the flag are passed under the keys "BookingReportDetail"
                        // and "isSBD", and any reader must use these same keys.
                        Intent intent = new Intent(holder.itemView.getContext(), CashTicketCheckOutActivity.class);
                        intent.putExtra("BookingReportDetail",detailBean);
                        intent.putExtra("isSBD",mIsSBD);
                        holder.itemView.getContext().startActivity(intent);
                    }
                });

                break;
        }
    }
}
