/*
 * Adapts a list of bus status records into list rows, recycling row views through a ViewHolder
 * kept in each view's tag. Each row shows the route name, schedule id, an HTML-formatted status,
 * an optional reason note and the operator's short name, all taken from the record's product. Rows
 * can come from the constructor, or be appended later through setList. Tapping a row opens
 * BusStatusDetailsActivity with a bundle describing that product. The bundle includes
 * searchDataTime, which callers supply through its setter.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvalix.entry.BusStatusInfo;
import com.galvalix.entry.Product;
import com.galvalix.main.BusStatusDetailsActivity;
import com.galvalix.main.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterForBusStatus extends BaseAdapter {

    /**
     * When this list came from the constructor, setList appends into that same caller-owned list
     * rather than a copy.
     */
    private List<BusStatusInfo> list;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * This value is read inside the click handler, not at bind time. Setting it later still
     * affects rows that are already shown.
     */
    private String searchDataTime;

    public String getSearchDataTime() {
        return searchDataTime;
    }

    public void setSearchDataTime(String searchDataTime) {
        this.searchDataTime = searchDataTime;
    }

    /**
     * Leaves the list unset, so getCount reports 0 until setList supplies rows.
     */
    public AdapterForBusStatus(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public AdapterForBusStatus(Context context, List<BusStatusInfo> list) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row's position rather than its data. Appending keeps earlier ids
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final BusStatusInfo busStatusInfo = list.get(position);
        final Product product = busStatusInfo.getProduct();
        // A new row is inflated and its views are looked up once. A recycled row gets them back
        // from its tag, which skips repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_track_result, null);
            holder.tv_path = convertView.findViewById(R.id.path);
            holder.relativeLayout = convertView.findViewById(R.id.rel_track);
            holder.tv_itinerary = convertView.findViewById(R.id.schedule_id);
            holder.tv_status = convertView.findViewById(R.id.check_status);
            holder.tv_delay_reason = convertView.findViewById(R.id.delay_reason);
            holder.tv_reason = convertView.findViewById(R.id.reason);
            holder.tv_operator = convertView.findViewById(R.id.bus_operator);
            holder.im_map = convertView.findViewById(R.id.map);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Both branches set every text, visibility and click listener, because a recycled view
        // still holds the previous row's values.
        if (product != null) {
            holder.tv_path.setText(product.getName());
            holder.tv_itinerary.setText(product.getScheduleID());
            // The status string is parsed as HTML, so markup inside it shows as styled text rather
            // than literal tags.
            holder.tv_status.setText(Html.fromHtml(busStatusInfo.getBusStatus()));
            String status = busStatusInfo.getStatus();
            // Status "1" hides the reason lines. Any other status shows the note; "3" labels it
            // "Reason:", the others with the layout's label. getStatus must not return null here.
            if (!status.equals("1")) {
                if (status.equals("3")) {
                    holder.tv_reason.setText("Reason:");
                } else {
                    holder.tv_reason.setText(R.string.track_note);
                }
                holder.tv_delay_reason.setText(busStatusInfo.getStrNote().toString());
                holder.tv_delay_reason.setVisibility(View.VISIBLE);
                holder.tv_reason.setVisibility(View.VISIBLE);
            } else {
                holder.tv_delay_reason.setVisibility(View.GONE);
                holder.tv_reason.setVisibility(View.GONE);
            }

            // The handler captures this row's product. Rebinding a recycled view replaces the
            // handler, so a tap always opens the product currently shown.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BusStatusDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("searchDataTime", searchDataTime);
                    // When the name is null, the productName key is left out of the bundle
                    // entirely.
                    if (product.getName() != null) {
                        bundle.putString("productName", product.getName());
                    }
                    bundle.putInt("productId", Integer.valueOf(product.getId()));
                    bundle.putString("productScheduleID", product.getScheduleID());
                    // The editing=false and isBusStatus=true flags are the same for every row.
                    bundle.putBoolean("editing", false);
                    bundle.putBoolean("isBusStatus", true);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // If getVendor returns null, the NullPointerException is caught and the operator label
            // is blanked instead of crashing the bind.
            try {
                holder.tv_operator.setText(product.getVendor().getShortName());
            } catch (NullPointerException e){
                holder.tv_operator.setText("");
            }
        } else {
            // A record without a product shows as an empty row. Removing the click listener makes
            // tapping it do nothing.
            holder.tv_path.setText("");
            holder.tv_itinerary.setText("");
            holder.tv_status.setText("");
            holder.tv_delay_reason.setText("");
            holder.tv_reason.setText("");
            holder.tv_operator.setText("");
            holder.tv_delay_reason.setVisibility(View.GONE);
            holder.tv_reason.setVisibility(View.GONE);
            holder.relativeLayout.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_path, tv_itinerary, tv_status, tv_delay_reason, tv_reason, tv_operator;
        ImageView im_map;
        RelativeLayout relativeLayout;
    }

    /**
     * Rows are appended rather than replaced. For example, 10 existing rows plus a list of 5 gives
     * getCount 15. A null argument is ignored and triggers no redraw.
     */
    public void setList(List<BusStatusInfo> list) {
        if (list != null) {
            // The single-argument constructor leaves the list unset
            if (this.list == null) {
                this.list = new ArrayList<BusStatusInfo>();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

}
