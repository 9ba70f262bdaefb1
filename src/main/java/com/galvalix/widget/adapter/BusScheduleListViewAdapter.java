/*
 * Fills a ListView with bus schedule results held as key-value maps, one map per row. notifyData
 * replaces the rows, and setMinPrice sets the price that gets coloured green. getView reuses
 * recycled row views through a ViewHolder kept in each view's tag. It then sets the times,
 * next-day marks, trip duration, operator logo or name, stop names with nearby-city markers, and
 * the price. setFormatPrice turns a price string into a dollar amount with smaller, raised cents.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.universal.common.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BusScheduleListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Price that setFormatPrice compares against to colour the cheapest fare; it is 0 until
     * setMinPrice is called.
     */
    private double minPrice ;
    private List<Map<String, Object>> result_list;

    /**
     * Built once, when the class loads, from the main server address at that moment; each row
     * appends its vendor id and .jpg.
     */
    public static final String LOGO_BASE_URL = ServerManager.getInstance().getBaseServer().getMainServer() + "/images/vendor-";

    public BusScheduleListViewAdapter(Context context) {
        this.context = context;
        this.result_list = new ArrayList();
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; a null argument throws.
     */
    public void notifyData(List<Map<String, Object>> list) {
        this.result_list.clear();
        this.result_list.addAll(list);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return result_list.size();
    }

    @Override
    public Map<String, Object> getItem(int i) {
        return result_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        ViewHolder holder ;
        // A row view is inflated only when none is offered for reuse. Its holder is kept in the
        // tag, so a reused view skips the id lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bus_schedules, viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Map<String, Object> result = result_list.get(i);

        // check if dynamic price
        boolean dynamicPrice = (Boolean) result.get("dynamic_price");

        String realPrice = (String) result.get("realPrice");
        // Reset to the normal price display on every call, because a reused row may still show the
        // dynamic price image from its last item.
        holder.price.setVisibility(View.VISIBLE);
        holder.dynamicPrice.setVisibility(View.GONE);

        if (result != null) {
            String departure_time = null, duration_departure_time = null, arrival_time = null;

            // duration_departure_time is read only when departure_time exists, so the duration
            // below needs both.
            if (result.get("departure_time") != null) {
                departure_time = result.get("departure_time").toString();

                if (result.get("duration_departure_time") != null) {
                    duration_departure_time = result.get("duration_departure_time").toString();
                }
            }

            if(departure_time != null) {
                // Bolds everything except the last two characters. For example, 7:30pm becomes
                // 7:30PM with only 7:30 in bold.
                SpannableString hm = new SpannableString(departure_time.toUpperCase());
                hm.setSpan(new StyleSpan(Typeface.BOLD), 0, departure_time.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.departTime.setText(hm);
            }

            if (result.get("arrival_time") != null) {
                arrival_time = result.get("arrival_time").toString();
                SpannableString hm = new SpannableString(arrival_time.toUpperCase());
                hm.setSpan(new StyleSpan(Typeface.BOLD), 0, arrival_time.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.arrivalTime.setText(hm);
            }

            String next_day = null;
            // next_day is how many days the arrival date is moved after departure. A value of 1
            // shows the first mark and 2 the second, while null, 0 or any other value hides both.
            // Each branch sets both views because rows are reused.
            if(result.get("next_day") != null && !result.get("next_day").equals("0")) {
                next_day = (String) result.get("next_day");
                if (next_day.equals("1")) {
                    holder.nextDay1.setVisibility(View.VISIBLE);
                    holder.nextDay2.setVisibility(View.GONE);
                } else if (next_day.equals("2")) {
                    holder.nextDay1.setVisibility(View.GONE);
                    holder.nextDay2.setVisibility(View.VISIBLE);
                } else {
                    holder.nextDay1.setVisibility(View.GONE);
                    holder.nextDay2.setVisibility(View.GONE);
                }
            } else {
                holder.nextDay1.setVisibility(View.GONE);
                holder.nextDay2.setVisibility(View.GONE);
            }

            // Both times are parsed as AM/PM text, rewritten with TIME_FORMAT and put on a fixed
            // base date. The arrival date moves forward by next_day days, so for 10:00 PM to 6:00
            // AM with next_day 1, the arrival string lies one day after the departure string.
            if(duration_departure_time != null && arrival_time != null) {
                Date dep = null, arr = null;
                try {
                    dep = DateUtils.AM_PM_TIME_FORMAT.parse(duration_departure_time);
                    arr = DateUtils.AM_PM_TIME_FORMAT.parse(arrival_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String departure = "2017-05-05 ";
                departure = departure + DateUtils.TIME_FORMAT.format(dep);
                String arrival= "2017-05-05 ";
                if(next_day!=null) {
                    if (next_day.equals("1")) {
                        arrival = "2017-05-06 ";
                    } else if (next_day.equals("2")) {
                        arrival = "2017-05-07 ";
                    }
                }
                arrival = arrival + DateUtils.TIME_FORMAT.format(arr);

                String time = DateUtils.getDurationFormat(arrival, departure);
                holder.duration.setText(time);
            }

            if(result.get("operator") != null) {
                // The logo is requested only when the row has an operator and
                // CompanyConfig.isCoachRun() is false.
                if (!CompanyConfig.isCoachRun()) {
                    Glide.with(context).load(LOGO_BASE_URL + result.get("vendorId").toString() + ".jpg")
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    holder.ivBusLogo.setVisibility(View.GONE);
                                    holder.tvBusLogo.setVisibility(View.VISIBLE);
                                    holder.tvBusLogo.setText(result.get("operator").toString());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(holder.ivBusLogo);
                    // These are set right after the load starts, so the image shows by default and
                    // only the failure callback swaps in the text.
                    holder.ivBusLogo.setVisibility(View.VISIBLE);
                    holder.tvBusLogo.setVisibility(View.GONE);
                }
            }

            Drawable drawable = DrawableTools.getIconsDrawable(context, FontAwesome.Icon.faw_map_marker, context.getResources().getColor(R.color.themeColor), 20);
            // setCompoundDrawables draws with the drawable's own bounds, so the marker is sized
            // here to 15 dp square; with empty bounds it would have no size.
            drawable.setBounds(0, 0, Utils.dip2px(context, 15), Utils.dip2px(context, 15));
            String stopScheduleId = result.get("stopScheduleId").toString();

            // The station name is preferred over the city name; if neither is present, the text is
            // left as it was.
            if (result.get("departureStationName") != null) {
                holder.tvDepartPlace.setText(result.get("departureStationName").toString());
            }else if(result.get("departureCityName") !=null){
                holder.tvDepartPlace.setText(result.get("departureCityName").toString());
            }
            if (result.get("arrivalStationName") != null) {
                holder.tvArrivalPlace.setText(result.get("arrivalStationName").toString());
            }else if(result.get("arrivalCityName") !=null){
                holder.tvArrivalPlace.setText(result.get("arrivalCityName").toString());
            }

            // Both nearly flags must be non-null Booleans in the map. A true flag puts the map
            // marker to the right of that place name.
            boolean nearlyDepartureCity = (boolean)result.get("nearlyDepartureCity");
            if (nearlyDepartureCity) {
                holder.tvDepartPlace.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.tvDepartPlace.setCompoundDrawables(null, null, null, null);
            }

            boolean nearlyArrivalCity = (boolean)result.get("nearlyArrivalCity");
            if (nearlyArrivalCity) {
                holder.tvArrivalPlace.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.tvArrivalPlace.setCompoundDrawables(null, null, null, null);
            }

            // A non-empty realPrice wins. Otherwise a missing price or a dynamic fare shows the
            // image instead of a number, and any other price is formatted.
            if(!TextUtils.isEmpty(realPrice)) {
                setFormatPrice(realPrice, holder.price);
            } else {
                if(result.get("price") == null || dynamicPrice) {
                    holder.price.setVisibility(View.GONE);
                    holder.dynamicPrice.setVisibility(View.VISIBLE);
                } else {
                    setFormatPrice(result.get("price").toString(), holder.price);
                }
            }

        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.depart_time)
        TextView departTime;
        @BindView(R.id.arrival_time)
        TextView arrivalTime;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.tv_depart_place)
        TextView tvDepartPlace;
        @BindView(R.id.tv_arrival_place)
        TextView tvArrivalPlace;
        @BindView(R.id.iv_bus_logo)
        ImageView ivBusLogo;
        @BindView(R.id.price_img)
        ImageView dynamicPrice;
        @BindView(R.id.tv_bus_logo)
        TextView tvBusLogo;

        @BindView(R.id.tv_nextday1)
        TextView nextDay1;
        @BindView(R.id.tv_nextday2)
        TextView nextDay2;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Strips dollar signs and parses the rest; text that does not parse is shown as given, with
     * its colour left unchanged.
     */
    private void setFormatPrice(String price, TextView textView) {
        double p;
        try {
            p = Double.parseDouble(price.replace("$", ""));

            // The comparison is exact: only a price equal to minPrice turns green, and every other
            // parsed price gets the theme colour.
            if(p==minPrice){
                textView.setTextColor(textView.getResources().getColor(R.color.green));
            }else{
                textView.setTextColor(textView.getResources().getColor(R.color.themeColor));
            }


        } catch (Exception e) {
            textView.setText(price);
            return;
        }

        // Always two decimals. For example, 12.5 becomes $12.50, with the dot at index 3.
        String newPrice = "$" + String.format("%.2f",p);

        int position = newPrice.indexOf(".");

        if(position != -1) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(newPrice);
            RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f);
            RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.6f);
            // From the dot to the end, the text is drawn at 60% size and raised, so $12.50 shows
            // .50 as small superscript cents.
            spannable.setSpan(sizeSpan1, 0, position-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(sizeSpan2, position, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new SuperscriptSpan(), position, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(spannable);
        } else {
            textView.setText(price);
        }
    }


    /**
     * Needs to be set before rows are drawn, since getView colours each price against it.
     */
    public void setMinPrice(double minPrice){

        this.minPrice = minPrice;
    }

}
