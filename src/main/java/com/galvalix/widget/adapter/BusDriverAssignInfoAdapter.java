/*
 * Lists DriverAssignInfoScheduleDetailResponse items in a RecyclerView and hands the chosen one to
 * the driver location map. The caller passes the list to the constructor and must call setDialog
 * before any row is clicked, because a click dismisses that dialog. Binding reads the item at the
 * row's position to fill the route name, departure date and leaving time. The click reads the same
 * item again and puts it into an Intent.
 */
package com.galvalix.widget.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.entry.DestinationRoute;
import com.galvalix.entry.DriverAssignInfoScheduleDetailResponse;
import com.galvalix.main.R;
import com.galvalix.mvp.driverLocation.DriverLocationMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the bus schedule layout, because getItemViewType always returns
 * TYPE_BUS_SCHEDULE, so DefaultViewHolder is never created here. A row opens the driver map of its
 * schedule.
 */
public class BusDriverAssignInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    //Default
    private static final int TYPE_DEFAULT= 0;
    //bus info
    private static final int TYPE_BUS_SCHEDULE = 1;

    private Context context;
    private DestinationRoute.RouteListBean.SchedulesBean selectedSchedule;
    private LayoutInflater inflater;
    /**
     * Dismissed on every row click, so setDialog has to be called before the list takes clicks.
     */
    private Dialog dialog;
    private List<DriverAssignInfoScheduleDetailResponse.ResponseBean> routeList = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear once
     * the adapter is notified.
     */
    public BusDriverAssignInfoAdapter(Context context, List<DriverAssignInfoScheduleDetailResponse.ResponseBean> routeList) {
        super();
        this.routeList = routeList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_BUS_SCHEDULE gets the schedule row layout; any other type falls back to the
        // default layout and holder.
        if(viewType==TYPE_BUS_SCHEDULE){
            return new ViewHolder(inflater.inflate(R.layout.item_bus_driver_assign_info,parent,false));
        }else{
            return new DefaultViewHolder(inflater.inflate(R.layout.item_default, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The instanceof test leaves DefaultViewHolder rows untouched, since there is nothing to
        // fill in them.
        if (holder instanceof ViewHolder) {
            ViewHolder scheduleHolder = ((ViewHolder)holder);
                // The check box is hidden on each bind, so these rows never show a selection mark.
                scheduleHolder.mIvCheck.setVisibility(View.GONE);
                scheduleHolder.mTvBusRouteName.setText(routeList.get(position).getRouteName());
                // The schedule text is the departure date and the leaving time joined by one
                // space.
                scheduleHolder.mTvScheduleTime.setText(routeList.get(position).getDepartureDate()+" "+routeList.get(position).getLeavingTime());
                // Choosing a schedule closes the chooser and opens the driver map for it.
                scheduleHolder.mRlBusRoute.setOnClickListener(v -> {
                    // The item is read at click time, using the position captured when the row was
                    // bound.
                    DriverAssignInfoScheduleDetailResponse.ResponseBean route = routeList.get(position);
                    dialog.dismiss();
                    // The whole response item goes in as the routeList extra, alongside its
                    // departure date, its schedule id and editing set to true. Putting that object
                    // into an Intent requires its type to be Serializable or Parcelable.
                    context.startActivity(new Intent(context, DriverLocationMapActivity.class)
                            .putExtra("searchDataTime", route.getDepartureDate()).putExtra("scheduleID", route.getScheduleId())
                            .putExtra("editing", true).putExtra("routeList", route));
                });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return routeList == null ? 0 : routeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BUS_SCHEDULE;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public DestinationRoute.RouteListBean.SchedulesBean getSelectedSchedule() {
        return selectedSchedule;
    }

    public void setSelectedSchedule(DestinationRoute.RouteListBean.SchedulesBean selectedSchedule) {
        this.selectedSchedule = selectedSchedule;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_bus_route_name)
        TextView mTvBusRouteName;
        @BindView(R.id.iv_check)
        CheckBox mIvCheck;
        @BindView(R.id.rl_bus_route)
        RelativeLayout mRlBusRoute;
        @BindView(R.id.tv_schedule_time)
        TextView mTvScheduleTime;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife.bind finds the ViewBinding class for this holder and runs its
            // constructor, which assigns the four annotated fields.
            ButterKnife.bind(this, view);
        }

    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_default;
        public DefaultViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up directly, without ButterKnife.
            tv_default = ((TextView)itemView.findViewById(R.id.tv_default));

        }
    }
}
