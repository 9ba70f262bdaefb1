/*
 * Flattens a list of routes into one list of schedules, stamping each schedule with its route's
 * name, and shows them as single-choice rows with a checkbox, a shortened route name and a 12-hour
 * leaving time. When there are no schedules at all, a single blank placeholder row is shown with a
 * default layout. The selection lives in selectedSchedule and is compared by reference; tapping an
 * unchecked row stores it and rebinds every row so only that one stays checked.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.entry.DestinationRoute;
import com.galvalix.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BUS_SCHEDULE = 1;
    private static final int TYPE_DEFAULT = 0;
    private LayoutInflater inflater;
    private List<DestinationRoute.RouteListBean.SchedulesBean> mSchedulesBeanList = new ArrayList<>();
    private CheckBox mCheckBox;
    /**
     * Set only in the constructor, so every position reports the same view type.
     */
    private boolean isNoSchedule;
    private DestinationRoute.RouteListBean.SchedulesBean selectedSchedule;

    @Override
    public int getItemViewType(int position) {
        if (isNoSchedule) {
            return TYPE_DEFAULT;
        } else {
            return TYPE_BUS_SCHEDULE;
        }
    }

    public MyScheduleListAdapter(Context context, List<DestinationRoute.RouteListBean> routeListBeans) {
        inflater = LayoutInflater.from(context);
        if (routeListBeans != null && routeListBeans.size() > 0) {
            for (DestinationRoute.RouteListBean listBean : routeListBeans) {
                // A route's stop schedules are used when non-empty, otherwise its plain schedules;
                // each chosen schedule is given the route name before being added.
                if (listBean.getStopSchedules() != null && listBean.getStopSchedules().size() > 0) {
                    for (DestinationRoute.RouteListBean.SchedulesBean schedulesBean : listBean.getStopSchedules()) {
                        schedulesBean.setRouteName(listBean.getName());
                        mSchedulesBeanList.add(schedulesBean);
                    }
                } else {
                    for (DestinationRoute.RouteListBean.SchedulesBean schedulesBean : listBean.getSchedules()) {
                        schedulesBean.setRouteName(listBean.getName());
                        mSchedulesBeanList.add(schedulesBean);
                    }
                }
            }
        }
        // An empty result still yields one item, an empty schedule, so the list shows the default
        // layout instead of nothing.
        if (mSchedulesBeanList.size() == 0) {
            isNoSchedule = true;
            mSchedulesBeanList.add(new DestinationRoute.RouteListBean.SchedulesBean());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BUS_SCHEDULE) {
            return new ViewHolder(inflater.inflate(R.layout.item_bus_driver_assign_info, parent, false));
        }
        return new DefaultViewHolder(inflater.inflate(R.layout.item_default, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder scheduleHolder = (ViewHolder) holder;
            final DestinationRoute.RouteListBean.SchedulesBean schedulesBean = mSchedulesBeanList.get(position);
            String routeName = schedulesBean.getRouteName();
            // Splitting on " -> " with spaces keeps the first and last stops, e.g. "A -> B -> C"
            // shows as "A -> C".
            String[] split = routeName.split(" -> ");
            String departures = split[0];
            String arrives = split[split.length - 1];
            String route = departures + " -> " + arrives;
            scheduleHolder.mIvCheck.setVisibility(View.VISIBLE);
            scheduleHolder.mTvBusRouteName.setText(route);
            mCheckBox = scheduleHolder.mIvCheck;
            // Any checked-change listener is cleared before the checked state is set from the
            // selection below.
            mCheckBox.setOnCheckedChangeListener(null);

            String leavingTime = schedulesBean.getLeavingTime();
            if (leavingTime != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date parse = simpleDateFormat.parse(leavingTime);
                    SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    String time = format.format(parse);
                    scheduleHolder.mTvScheduleTime.setText(time.toLowerCase());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
               scheduleHolder.mTvScheduleTime.setText("N/A");
            }

            scheduleHolder.mRlBusRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
            });

            // Reference equality: only the very object stored as selectedSchedule shows as
            // checked, not another bean with equal data.
            if (selectedSchedule == schedulesBean) {
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
            scheduleHolder.mRlBusRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is looked up under the tapped layout; a tap on an already
                    // checked row returns early, so a row cannot be deselected this way.
                    CheckBox checkBox = v.findViewById(R.id.iv_check);
                    if (checkBox.isChecked()) {
                        return;
                    }
                    checkBox.setChecked(true);
                    selectedSchedule = schedulesBean;
                    // A full rebind is needed so the row that was checked before is unchecked by
                    // the comparison above.
                    notifyDataSetChanged();
                }

            });
        } else if (holder instanceof DefaultViewHolder) {
            // The placeholder row has no data to bind.
            final DefaultViewHolder defaultHolder = (DefaultViewHolder) holder;
        }
    }

    @Override
    public int getItemCount() {
        // Size counts the placeholder row when there are no schedules, giving 1.
        return mSchedulesBeanList == null ? 0 : mSchedulesBeanList.size();
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, using the generated
     * binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_bus_route_name)
        TextView mTvBusRouteName;
        @BindView(R.id.iv_check)
        CheckBox mIvCheck;
        @BindView(R.id.rl_bus_route)
        RelativeLayout mRlBusRoute;
        @BindView(R.id.tv_schedule_time)
        TextView mTvScheduleTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_default;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            tv_default = itemView.findViewById(R.id.tv_default);
        }
    }

    /**
     * Returns the chosen schedule, or null until a row is tapped or a value is set.
     */
    public DestinationRoute.RouteListBean.SchedulesBean getSelectedSchedule() {
        return selectedSchedule;
    }

    /**
     * Stores the selection without notifying the adapter, so visible rows reflect it only on their
     * next bind.
     */
    public void setSelectedSchedule(DestinationRoute.RouteListBean.SchedulesBean selectedSchedule) {
        this.selectedSchedule = selectedSchedule;
    }
}
