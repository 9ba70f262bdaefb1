/*
 * Binds the rows of a booking report list, one per bus schedule in mList. Schedules next to each
 * other with the same route name form a group: the first row of a group shows a route header (type
 * icon, name, and a grey background when route status is 0), and later rows show only the schedule
 * part. When the account type is "3" and the schedule status is non-zero, tapping the schedule
 * opens a web page in BusWebViewActivity built from the schedule id and departureDate. Long route
 * names can be expanded by tapping the header, with expanded positions kept in clickList, and a
 * pre-draw check decides whether the expand arrow shows.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.entry.DestinationRoute;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BusWebViewActivity;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ManagerBookingReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Rows in display order; grouping compares each row's route name with the row before it.
     */
    private List<DestinationRoute.RouteListBean.SchedulesBean> mList;
    private List<DestinationRoute.RouteListBean> mRouteListBean;
    /**
     * Positions whose route name is currently expanded to several lines; read on every bind so
     * expansion survives a rebind.
     */
    private List<Integer> clickList = new ArrayList<>();
    private List<Integer> showEyeList = new ArrayList<>();
    private boolean mIsSBD;
    /**
     * Inserted unchanged into the summary page URL as departureDateStr.
     */
    private String departureDate;

    public ManagerBookingReportAdapter(Context context, List<DestinationRoute.RouteListBean.SchedulesBean> busSchedulesList,
                                       List<DestinationRoute.RouteListBean> listBeans, String departureDate) {
        inflater = LayoutInflater.from(context);
        this.mList = busSchedulesList;
        this.mRouteListBean = listBeans;
        this.mContext = context;
        this.departureDate = departureDate;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_manage_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder itemHolder = (ViewHolder) holder;
        // Holders are marked not recyclable, so a bound holder is not returned to the shared pool
        // for reuse by another position.
        holder.setIsRecyclable(false);
        if (position == 0) {
            itemHolder.llBusRouteTop.setVisibility(View.GONE);
        }
        DestinationRoute.RouteListBean.SchedulesBean mSchedulesBean = mList.get(position);
        String nowRoutName = mList.get(position).getRouteName();
        String beforeName = "";
        int beforePosition = position - 1;
        // Position 0 has no earlier row, so beforeName stays "" and the row normally takes the
        // header branch; e.g. names A, A, B show a header at rows 0 and 2, while row 1 shows only
        // its schedule.
        if (beforePosition >= 0) {
            beforeName = mList.get(beforePosition).getRouteName();
        }
        if (beforeName.equals(nowRoutName)) {
            itemHolder.llBusRoute.setVisibility(View.GONE);
            itemHolder.llBusRouteTop.setVisibility(View.GONE);
            itemHolder.v_line.setVisibility(View.GONE);
            itemHolder.ll_clickable_item.setVisibility(View.VISIBLE);
            itemHolder.iv_combination.setVisibility(View.GONE);
        } else {
            // A header row whose schedule id is 0 has no schedule to show, so its clickable
            // schedule part is hidden.
            if (mSchedulesBean.getId() == 0) {
                itemHolder.ll_clickable_item.setVisibility(View.GONE);
            } else {
                itemHolder.ll_clickable_item.setVisibility(View.VISIBLE);
            }

            if (mSchedulesBean.getRouteStatus() == 0) {
                itemHolder.llBusRoute.setBackgroundColor(mContext.getResources().getColor(R.color.grey_fifth));
            } else {
                itemHolder.llBusRoute.setBackgroundColor(mContext.getResources().getColor(R.color.defaultWhite));
            }
            itemHolder.v_line.setVisibility(View.VISIBLE);
            itemHolder.llBusRoute.setVisibility(View.VISIBLE);
            itemHolder.llBusRouteTop.setVisibility(View.VISIBLE);

            itemHolder.tvBusRoute.setText(mList.get(position).getRouteName());
            itemHolder.tvBusRoute.setSingleLine(true);
            // valueOf("MIDDLE") yields TruncateAt.MIDDLE, so a long name is cut in the middle on
            // one line until the user expands it.
            itemHolder.tvBusRoute.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
            // Type 1 and any unknown type use the main route drawable, type 3 the branch drawable,
            // and type 2 a FontAwesome grid icon drawn at size 20.
            if (mSchedulesBean.getType() == 1) {
                itemHolder.iv_combination.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_route));
            } else if (mSchedulesBean.getType() == 2) {
                itemHolder.iv_combination.setImageDrawable(DrawableTools.getIconsDrawable(mContext,
                        FontAwesome.Icon.faw_th_large,
                        mContext.getResources().getColor(R.color.new_black), 20));
            } else if (mSchedulesBean.getType() == 3) {
                itemHolder.iv_combination.setImageDrawable(mContext.getResources().getDrawable(R.drawable.barnch_route));
            } else {
                itemHolder.iv_combination.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_route));
            }
            itemHolder.iv_combination.setVisibility(View.VISIBLE);

        }
        String account_type = GalvaLixLoginInfo.getInstance().getAccount_type();


        // Only when both checks pass does the schedule part get a white background, a right arrow
        // and a tap handler; every other row gets grey and a do-nothing handler.
        if (mSchedulesBean.getStatus() != 0 && "3".equals(account_type)) {
            String routeName = mList.get(position).getRouteName();

            // Splitting on "->" keeps the first and last segments, e.g. "X->Y->Z" gives "X" and
            // "Z"; a name with no "->" gives the whole name for both.
            String[] split = routeName.split("->");
            String departures = split[0];
            String arrives = split[split.length - 1];
            String route = departures + " -> " + arrives;

            itemHolder.ll_clickable_item.setBackgroundColor(mContext.getResources().getColor(R.color.defaultWhite));
            itemHolder.ll_clickable_item.setClickable(true);
            itemHolder.ll_clickable_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BusWebViewActivity.class);
                    // The URL is the app server base plus the summary path, with the schedule id
                    // formatted by %d, departureDate by %s and the fragment #currentStop, passed
                    // under the "urlKey" extra.
                    intent.putExtra("urlKey", ServerManager.getInstance().
                            getBaseServer().getAppServer() +
                            String.format("/app/member/stop-schedule/app-booking-summary-page?" +
                                            "scheduleId=%d&departureDateStr=%s#currentStop", mSchedulesBean.getId(),
                                    departureDate));
                    mContext.startActivity(intent);
                }
            });
            itemHolder.iv_rignt_arrow.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ll_clickable_item.setBackgroundColor(mContext.getResources().getColor(R.color.grey_fifth));
            itemHolder.ll_clickable_item.setClickable(false);
            // A no-op listener replaces any listener set by an earlier bind, so tapping this row
            // opens nothing.
            itemHolder.ll_clickable_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            itemHolder.iv_rignt_arrow.setVisibility(View.INVISIBLE);

        }

        itemHolder.llBusRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the row: the first adds the position and lets the name wrap
                // with an up arrow; the next removes it and restores single-line middle ellipsis
                // with a down arrow.
                if (!clickList.contains(position)) {
                    itemHolder.tvBusRoute.setTag(position);
                    clickList.add(position);
                    itemHolder.tvBusRoute.setEllipsize(null);
                    itemHolder.tvBusRoute.setSingleLine(false);
                    itemHolder.iv_bus_route_open.setImageDrawable(DrawableTools.getIconsDrawable(mContext,
                            FontAwesome.Icon.faw_angle_up,
                            mContext.getResources().getColor(R.color.black), 20));
                } else {
                    // The cast makes remove take the Integer object rather than an index; without
                    // it, remove(int) would drop whichever entry sits at that index.
                    clickList.remove((Integer) position);
                    itemHolder.tvBusRoute.setSingleLine(true);
                    itemHolder.tvBusRoute.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                    itemHolder.iv_bus_route_open.setImageDrawable(DrawableTools.getIconsDrawable(mContext,
                            FontAwesome.Icon.faw_angle_down,
                            mContext.getResources().getColor(R.color.black), 20));
                }
            }
        });
        // Every bind starts from the collapsed arrow, then the clickList check below switches to
        // the expanded look for positions the user has opened.
        itemHolder.iv_bus_route_open.setImageDrawable(DrawableTools.getIconsDrawable(mContext,
                FontAwesome.Icon.faw_angle_down,
                mContext.getResources().getColor(R.color.black), 20));
        if (clickList.contains(position)) {
            itemHolder.tvBusRoute.setEllipsize(null);
            itemHolder.tvBusRoute.setSingleLine(false);
            itemHolder.iv_bus_route_open.setImageDrawable(DrawableTools.getIconsDrawable(mContext,
                    FontAwesome.Icon.faw_angle_up,
                    mContext.getResources().getColor(R.color.black), 20));

        }
        // Shows the expand arrow only when the route name is ellipsized
        itemHolder.tvBusRoute.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Layout layout = itemHolder.tvBusRoute.getLayout();
                if (layout != null) {
                    // One laid-out pass gives the answer, so the listener removes itself then.
                    itemHolder.tvBusRoute.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lines = layout.getLineCount();
                    // Runs only while the row's isShowEye flag is true; a row found to be
                    // ellipsized has the flag set false, so later binds of that position skip this
                    // check.
                    if (lines > 0 && mList.get(position).isShowEye()) {
                        // Ellipsis is read on the last laid-out line: a count of zero means the
                        // name fits, so the arrow is hidden and the header cannot be tapped.
                        if (layout.getEllipsisCount(lines - 1) <= 0) {
                            mList.get(position).setShowEye(true);
                            itemHolder.iv_bus_route_open.setVisibility(View.INVISIBLE);
                            itemHolder.llBusRoute.setClickable(false);
                        } else {
                            mList.get(position).setShowEye(false);
                            itemHolder.iv_bus_route_open.setVisibility(View.VISIBLE);
                            itemHolder.llBusRoute.setClickable(true);

                        }
                    }
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
        // Converts 24-hour "HH:mm" text to lower-case 12-hour English, e.g. "14:05" becomes "02:05
        // pm"; on a parse failure the stack trace is printed and the time view is left unchanged.
        String leavingTime = mSchedulesBean.getLeavingTime();
        if (leavingTime != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            try {
                Date parse = simpleDateFormat.parse(leavingTime);
                SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                String time = format.format(parse);
                itemHolder.tv_schedule_time.setText(time.toLowerCase());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            itemHolder.tv_schedule_time.setText("N/A");
        }
        // Concatenation with "" turns the count into text; the price is prefixed with "$" in its
        // default string form.
        itemHolder.tv_total_tickets.setText("" + mSchedulesBean.getScheduleTotalTickets());
        itemHolder.tv_schedule_price.setText("$" + mSchedulesBean.getSalePrice());

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up each row view by id once per holder so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llBusRoute;
        private LinearLayout llBusRouteTop;
        private View v_line;
        private TextView tvBusRoute;
        private TextView tv_schedule_time;
        private TextView tv_total_tickets, tv_schedule_price, tv_slash;
        private LinearLayout ll_clickable_item;
        private ImageView iv_rignt_arrow;
        private IconicsImageView iv_bus_route_open;
        private IconicsImageView iv_combination;

        public ViewHolder(View itemView) {
            super(itemView);
            llBusRoute = itemView.findViewById(R.id.ll_bus_route);
            v_line = itemView.findViewById(R.id.v_line);
            llBusRouteTop = itemView.findViewById(R.id.ll_bus_route_top);
            tvBusRoute = itemView.findViewById(R.id.tv_bus_route);
            tv_schedule_time = itemView.findViewById(R.id.tv_schedule_time);
            tv_total_tickets = itemView.findViewById(R.id.tv_total_tickets);
            tv_schedule_price = itemView.findViewById(R.id.tv_schedule_price);
            ll_clickable_item = itemView.findViewById(R.id.ll_clickable_item);
            iv_rignt_arrow = itemView.findViewById(R.id.iv_rignt_arrow);
            iv_bus_route_open = itemView.findViewById(R.id.iv_bus_route_open);
            iv_combination = itemView.findViewById(R.id.iv_combination);
        }
    }

    /**
     * Returns the flag last stored by setSBD, false if it was never set.
     */
    public boolean isSBD() {
        return mIsSBD;
    }

    public void setSBD(boolean isSBD) {
        mIsSBD = isSBD;
    }
}
