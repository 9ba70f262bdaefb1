/*
 * Binds self check-in passenger rows from SoldStockListBean items. Each row shows the buyer's
 * name, the CN with boarding numbers when present, a grey or green check-in dot and a selection
 * checkbox. Checkbox states live in checkBoxMap, keyed by layout position rather than stored on
 * the views, so callers can read the selection through getCheckBoxMap. setAllSelect fills the map,
 * isAllSelct checks it, setData clears it, and setReadMode hides the checkboxes.
 */
package com.galvalix.widget.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvalix.entry.SoldStockList;
import com.galvalix.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfCheckInAdapter extends BaseQuickAdapter<SoldStockList.SoldStockListBean, BaseViewHolder> {
    private List<SoldStockList.SoldStockListBean> data;
    /**
     * Maps row position to checked state; a position with no entry counts as unchecked. The getter
     * returns this same map, so callers see and can change the live state.
     */
    private Map<Integer, Boolean> checkBoxMap = new HashMap<>();

    public Map<Integer, Boolean> getCheckBoxMap() {
        return checkBoxMap;
    }

    public SelfCheckInAdapter(int layoutResId, List<SoldStockList.SoldStockListBean> data) {
        super(R.layout.item_self_checkin, data);
        this.data = data;
    }

    private boolean isReadMode;

    @Override
    protected void convert(final BaseViewHolder helper, SoldStockList.SoldStockListBean item) {
        // Holders are not recycled, so each bound row keeps its own views and listener.
        helper.setIsRecyclable(false);
        TextView tv_customer_name = helper.getView(R.id.tv_customer_name);
        TextView tv_cn = helper.getView(R.id.tv_cn);
        ImageView iv = helper.getView(R.id.iv_checkIn_code);
        final CheckBox cb = helper.getView(R.id.item_checkbox_checkin);
        if (isReadMode) {
            cb.setVisibility(View.GONE);
        } else {
            cb.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" yields a String for setText; a null name would display as the text
        // null.
        tv_customer_name.setText(data.get(helper.getLayoutPosition()).getSoldToName() + "");
        // Boarding numbers are appended only when non-null and non-empty, e.g. "CN: 123 BS:4";
        // otherwise the row shows just "CN: 123".
        if (data.get(helper.getLayoutPosition()).getBoardingNumbers() != null && !data.get(helper.getLayoutPosition()).getBoardingNumbers().equals("")) {
            tv_cn.setText("CN: " + data.get(helper.getLayoutPosition()).getCn() + " BS:" + data.get(helper.getLayoutPosition()).getBoardingNumbers());
        } else {
            tv_cn.setText("CN: " + data.get(helper.getLayoutPosition()).getCn());
        }
        // A vendor check-in value of 0 shows the grey dot; any other value shows green.
        if (data.get(helper.getLayoutPosition()).getDateStock().getVendorCheckIn() == 0) {
            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_grey));

        } else {
            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_green));
        }

        // The checked state is set before this bind's listener is attached, so restoring it does
        // not fire that listener.
        if (checkBoxMap.get(helper.getLayoutPosition()) != null && checkBoxMap.get(helper.getLayoutPosition()).equals(true)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the position when the box is toggled, not when the row was bound.
                checkBoxMap.put(helper.getLayoutPosition(), isChecked);
            }
        });
    }

    /**
     * The base adapter's rows are replaced too. Selections are cleared because their positions
     * referred to the old list. This does not notify.
     */
    public void setData(List<SoldStockList.SoldStockListBean> data) {
        this.data = data;
        mData = data;
        checkBoxMap.clear();
    }

    public void setAllSelect(boolean selected) {
        // Writes an entry for every index from 0 to size-1, so isAllSelct sees a full map, then
        // redraws the rows to show it.
        for (int i = 0; i < data.size(); i++) {
            checkBoxMap.put(i, selected);
        }
        notifyDataSetChanged();
    }

    /**
     * A position missing from the map counts as unchecked, so this is true only when every row is
     * checked (or there are no rows).
     */
    public boolean isAllSelct() {
        // For example, with 3 rows the map {0:true,1:true} fails the size check, and
        // {0:true,1:false,2:true} fails in the loop.
        boolean isAllSelect = checkBoxMap.size() >= data.size();
        for (Map.Entry<Integer, Boolean> entry : checkBoxMap.entrySet()) {
            if (!entry.getValue()) {
                isAllSelect = false;
            }
        }
        return isAllSelect;
    }

    /**
     * No call turns read mode off, so once set the checkboxes stay hidden for this adapter.
     */
    public void setReadMode() {
        isReadMode = true;
        notifyDataSetChanged();
    }
}
