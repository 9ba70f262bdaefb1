/*
 * Binds a list that mixes two kinds of OrderItem rows: an order summary row (ID, sale date and
 * time, total price) and an itinerary row for one SalesEntry. getItemViewType and getViewTypeCount
 * tell the list which rows may share a recycled view. getView inflates or reuses the matching
 * layout, keeps its child views in a holder stored as the view tag, then fills them from the item.
 * Itinerary rows work out a departure-to-arrival schedule from the product's bus stops. They show
 * bus status and a track button only in upcoming lists, and open detail screens through mContext
 * when tapped.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvalix.common.utils.DateProcessor;
import com.galvalix.entry.BusStop;
import com.galvalix.entry.OrderItem;
import com.galvalix.entry.OrderItemType;
import com.galvalix.entry.Product;
import com.galvalix.entry.SalesEntry;
import com.galvalix.main.BusStatusDetailsActivity;
import com.galvalix.main.MyBookingDetailActivity;
import com.galvalix.main.R;
import com.universal.common.widget.CustomArrayAdapter;

import java.util.LinkedList;
import java.util.List;

public class OrderAdapter extends CustomArrayAdapter<OrderItem> {

    private LayoutInflater inflater;
    /**
     * Set once per adapter. When true, itinerary rows of product type "1" show bus status, and
     * rows whose type is not "8" show the track-bus action.
     */
    private boolean isUpcoming;
    /**
     * Starts the booking-detail and bus-status activities from the click listeners set in getView.
     */
    private Context mContext;
    private Fragment mFragment;


    public OrderAdapter(Context context, LinkedList<OrderItem> orderList, boolean isUpcoming) {
        super(context, 0, orderList);

        inflater = LayoutInflater.from(context);
        this.isUpcoming = isUpcoming;
        mContext = context;
    }

    public OrderAdapter(Context context, LinkedList<OrderItem> orderList, boolean isUpcoming, Fragment fragment) {
        super(context, 0, orderList);

        inflater = LayoutInflater.from(context);
        this.isUpcoming = isUpcoming;
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Must stay equal to the number of distinct values getItemViewType returns (0 and 1). The list
     * then only passes getView a convertView inflated for the same row kind, which keeps the tag
     * casts below valid.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Order summaries map to 0; itinerary rows and any other type map to 1.
     */
    @Override
    public int getItemViewType(int position) {
        OrderItem item = getItem(position);

        switch (item.getOrderItemType()) {
            case OrderContent:
                return 0;
            case ItineraryContent:
            default:
                return 1;
        }
    }

    /**
     * Returns the row view for position, either creating it or reusing convertView. A recycled
     * view keeps whatever the previous item left on it, so every property that differs between
     * items is set on each call: background, visibility and click listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderItemType type;
        ViewHolderOrder orderHolder = null;
        ViewHolderItinerary itineraryHodler = null;

        OrderItem item = getItem(position);
        type = item.getOrderItemType();

        // No view to reuse: inflate the layout for this row kind and cache its child views in a
        // holder tag so later binds skip findViewById.
        if ( convertView == null ) {

            switch ( type ) {

                case OrderContent:

                    convertView = inflater.inflate(R.layout.order_part_item, parent, false);
                    orderHolder = new ViewHolderOrder();

                    orderHolder.orderId = convertView.findViewById(R.id.order_tv_order_id);
                    orderHolder.soldTime = convertView.findViewById(R.id.order_tv_sold_time);
                    orderHolder.orderPrice = convertView.findViewById(R.id.order_tv_price);

                    convertView.setTag(orderHolder);
                    convertView.setClickable(false);
                    break;

                case ItineraryContent:

                    convertView = inflater.inflate(R.layout.itinerary_item, parent, false);
                    itineraryHodler = new ViewHolderItinerary();

                    itineraryHodler.itineraryContent = convertView.findViewById(R.id.itinerary_ll_content);
                    itineraryHodler.itineraryId = convertView.findViewById(R.id.itinerary_tv_id);
                    itineraryHodler.schedule = convertView.findViewById(R.id.itinerary_tv_schedule);
                    itineraryHodler.departureTime = convertView.findViewById(R.id.itinerary_tv_departure_time);
                    itineraryHodler.actionLayout=convertView.findViewById(R.id.rl_actions);
                    itineraryHodler.status = convertView.findViewById(R.id.itinerary_tv_status);
                    itineraryHodler.price = convertView.findViewById(R.id.itinerary_tv_price);

                    itineraryHodler.bus_status = convertView.findViewById(R.id.bus_status);
                    itineraryHodler.track_bus = convertView.findViewById(R.id.track_bus);


                    convertView.setTag(itineraryHodler);
                    break;

                default:
                    break;
            }

        }
        else {

            // A reused view was inflated for the same type (see getViewTypeCount), so its tag is
            // the matching holder.
            switch ( type ) {

                case OrderContent:
                    orderHolder = (ViewHolderOrder) convertView.getTag();
                    convertView.setClickable(false);
                    break;

                case ItineraryContent:
                    itineraryHodler = (ViewHolderItinerary) convertView.getTag();
                    break;

                default:
                    break;
            }

        }

        switch ( type ) {
            case OrderContent:

                // Labels are wrapped in an HTML font tag so they render grey before the plain
                // value. The sale date and time are joined with a space before formatting. The
                // price is prefixed with a dollar sign exactly as the text arrives.
                orderHolder.orderId.setText(Html.fromHtml("<font color='#d2d2d2'>Order ID:</font> " + item.getOrderContent().getOrderId()));
                orderHolder.soldTime.setText(Html.fromHtml("<font color='#d2d2d2'>Sold On:</font> " + DateProcessor.formateDateToUs(item.getOrderContent().getSaleDate() + " " + item.getOrderContent().getSaleTime(), true)));
                orderHolder.orderPrice.setText("$" + item.getOrderContent().getOrderPrice());

                break;

            case ItineraryContent:

                boolean isAvailable = false;

                SalesEntry salesEntry = item.getSalesEntry();
                String statusName = salesEntry.getStatusName();
                Product product = salesEntry.getProduct();
                String schedule = product.getName();

                // Only an exact "Cancelled" status marks the itinerary as not available and greys
                // its background. Every other status resets the background to white, which a
                // recycled row needs.
                if ( !tools.isEmpty(statusName) && statusName.equals("Cancelled") ) {
                    isAvailable = false;

                    itineraryHodler.itineraryContent.setBackgroundResource(R.color.grey_background);
                    itineraryHodler.schedule.setText(Html.fromHtml("<font color='#d2d2d2'>Schedule:</font> " + schedule));
                } else {
                    isAvailable = true;

                    itineraryHodler.itineraryContent.setBackgroundResource(R.color.defaultWhite);
                }

                itineraryHodler.itineraryId.setText(Html.fromHtml("<font color='#d2d2d2'>Itinerary ID:</font> " + salesEntry.getItineraryId()));
                List<BusStop> stops = product.getBusStops();
                String departureStop = "";
                String arrivalStop = "";
                String maxTime = null;
                String minTime = null;

                // Only product type "1" builds a stop-to-stop schedule and may show bus status.
                // Other types fall back to the product name with bus status hidden.
                if (product.getType().equals("1")) {

                    if (stops != null) {

                        // For an active booking, the departure and arrival stops are the ones
                        // whose option value matches the Departure and Arrival entries of the
                        // sales entry's description map. Only the part of the station city name
                        // before the first comma is kept, e.g. "Dallas, TX" gives "Dallas". A stop
                        // that matches departure is not also tested against arrival.
                        if (isAvailable) {

                            String departureKey = (String) salesEntry.getDescriptionMap().get("Departure");
                            String arrivalKey = (String) salesEntry.getDescriptionMap().get("Arrival");

                            for (BusStop stop : stops) {

                                String key = stop.getOptionValue();

                                if (stop.getOptionValue().equals(departureKey)) {
                                    departureStop = stop.getBusStation().getStationCityName().split(",")[0];
                                } else if (key.equals(arrivalKey)) {
                                    arrivalStop = stop.getBusStation().getStationCityName().split(",")[0];
                                }

                            }

                        } else {
                            // Pick the earliest departure stop and the latest arrival stop
                            for (BusStop stop : stops) {

                                // For a cancelled booking the description map is not consulted and
                                // the span comes from all stops. The first arrival stop seeds
                                // maxTime, and a later one replaces it whenever
                                // DateProcessor.CompareTime24(maxTime, its time) is true.
                                // Departure stops do the same with minTime and the arguments
                                // swapped.
                                if (stop.getIsArrival()) {

                                    if (tools.isEmpty(arrivalStop)) {
                                        arrivalStop = stop.getBusStation().getStationCityName().split(",")[0];
                                        maxTime = stop.getTimeValue();
                                    } else if (DateProcessor.CompareTime24(maxTime, stop.getTimeValue())) {
                                        maxTime = stop.getTimeValue();
                                        arrivalStop = stop.getBusStation().getStationCityName().split(",")[0];
                                    }
                                } else {
                                    if (tools.isEmpty(departureStop)) {
                                        departureStop = stop.getBusStation().getStationCityName().split(",")[0];
                                        minTime = stop.getTimeValue();
                                    } else if (DateProcessor.CompareTime24(stop.getTimeValue(), minTime)) {
                                        minTime = stop.getTimeValue();
                                        departureStop = stop.getBusStation().getStationCityName().split(",")[0];
                                    }
                                }
                            }
                        }
                    }

                    // The GONE branch matters as much as the VISIBLE one, because it clears
                    // visibility left over from a recycled row.
                    if (isUpcoming) {
                        itineraryHodler.bus_status.setVisibility(View.VISIBLE);
                        itineraryHodler.bus_status.setText(Html.fromHtml("<font color='#d2d2d2'>Bus Status:</font> " + salesEntry.getBusStatusBook().getBusStatus()));

                    } else {
                        itineraryHodler.bus_status.setVisibility(View.GONE);
                    }

                    // With no departure stop found, the product name is shown. Otherwise the text
                    // is departure-->arrival, e.g. "Dallas-->Austin", or "Dallas-->" when no
                    // arrival stop matched.
                    if (tools.isEmpty(departureStop)) {
                        itineraryHodler.schedule.setText(Html.fromHtml("<font color='#d2d2d2'>Schedule:</font> " + schedule));
                    } else {
                        StringBuffer sb = new StringBuffer();
                        sb.append(departureStop);
                        sb.append("-->");
                        sb.append(arrivalStop);
                        itineraryHodler.schedule.setText(Html.fromHtml("<font color='#d2d2d2'>Schedule:</font> " + sb));
                    }
                } else {
                    itineraryHodler.bus_status.setVisibility(View.GONE);
                    itineraryHodler.schedule.setText(Html.fromHtml("<font color='#d2d2d2'>Schedule:</font> " + schedule));
                }

                itineraryHodler.departureTime.setText(Html.fromHtml("<font color='#d2d2d2'>Departure:</font> " + DateProcessor.formateDateToUs(salesEntry.getServiceDate(), false)));

                // A fresh bundle is made per bind and the row's click listener captures it. It
                // carries this item's price extras, and the sales entry is added to it at click
                // time.
                final Bundle bundle = new Bundle();
                String price =  salesEntry.getSoldAmount();
                String totalPrice = item.getOrderContent().getOrderPrice();

                // Prices are compared as strings, so only identical text hides the item price.
                // E.g. total "40" and sold "25" show "$25" on the row and tell the detail screen
                // to display the total of 40.
                if ( totalPrice.equals(price) ) {

                    itineraryHodler.price.setVisibility(View.GONE);

                } else {

                    itineraryHodler.price.setVisibility(View.VISIBLE);
                    itineraryHodler.price.setText("$" + salesEntry.getSoldAmount());
                    bundle.putBoolean("showTotalPay", true);
                    bundle.putString("totalPrice", totalPrice);
                }

                itineraryHodler.status.setText(salesEntry.getStatusName());

                // Tapping the row content opens MyBookingDetailActivity with the sales entry under
                // "sales_entry" and, when set, showTotalPay and totalPrice. The new listener
                // replaces the one a recycled row carried.
                itineraryHodler.itineraryContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle.putSerializable("sales_entry", salesEntry);

                        Intent intent = new Intent(mContext, MyBookingDetailActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });

                // Tracking is hidden for product type "8" and for non-upcoming lists. Otherwise
                // tapping opens BusStatusDetailsActivity for this product and service date, with
                // editing off and isBusStatus on.
                if( ("8".equals(product.getType())) || !isUpcoming ) {
                    itineraryHodler.track_bus.setVisibility(View.GONE);
                }else {
                    itineraryHodler.track_bus.setVisibility(View.VISIBLE);
                    itineraryHodler.track_bus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, BusStatusDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("searchDataTime", item.getSalesEntry().getServiceDate());
                            bundle.putInt("productId", Integer.valueOf(item.getSalesEntry().getProduct().getId()));
                            bundle.putString("productName", item.getSalesEntry().getProduct().getName());
                            bundle.putBoolean("editing", false);
                            bundle.putBoolean("isBusStatus", true);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    });
                }

                // The action strip's visibility mirrors track_bus, so this check has to follow the
                // branch above that decides it.
                if (itineraryHodler.track_bus.getVisibility() == View.VISIBLE) {
                    itineraryHodler.actionLayout.setVisibility(View.VISIBLE);
                } else {
                    itineraryHodler.actionLayout.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }


        return convertView;
    }

    /**
     * Cached child views of an order summary row, stored as that row's tag.
     */
    static class ViewHolderOrder {
        TextView 	orderId;
        TextView 	soldTime;
        TextView 	orderPrice;
    }

    /**
     * Cached child views of an itinerary row. actionLayout is the container whose visibility
     * follows track_bus.
     */
    static class ViewHolderItinerary {

        LinearLayout itineraryContent;
        TextView 	 itineraryId;
        TextView 	 schedule;
        TextView 	 departureTime;
        TextView 	 price;
        TextView 	 status;

        TextView 	 bus_status;
        TextView 	 track_bus;
        RelativeLayout actionLayout;
    }
}
