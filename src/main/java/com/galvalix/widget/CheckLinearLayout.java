/*
 * A LinearLayout that carries a sales entry and an order id string, so a row can be tied back to
 * its order. The two values are stored separately and neither is derived from the other; only the
 * two- and one-argument constructors are offered.
 */
package com.galvalix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvalix.entry.SalesEntry;

public class CheckLinearLayout extends LinearLayout {

    private SalesEntry saleEntry;
    private String order_id;

    public CheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckLinearLayout(Context context) {
        super(context);
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public SalesEntry getSaleEntry() {
        return saleEntry;
    }

    public void setSaleEntry(SalesEntry saleEntry) {
        this.saleEntry = saleEntry;
    }
}
