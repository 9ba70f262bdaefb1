package com.galvalix.entry;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvalix.entry.BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean;

import java.io.Serializable;
import java.util.List;

/**
 * A departure stop header of the cash-ticket list (item type 0): city and station, with its stop
 * rows as sub items. items is a serializable copy of the sub items, for passing it to a screen.
 */
public class CashTicketLevel0Item extends AbstractExpandableItem<BookingReportDetailListBean> implements MultiItemEntity, Serializable {
    public String title;
    public String content;
    private int stopId;
    private List<BookingReportDetailListBean> items;

    public CashTicketLevel0Item(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public List<BookingReportDetailListBean> getItems() {
        return items;
    }

    public void setItems(List<BookingReportDetailListBean> items) {
        this.items = items;
    }
}
