/*
 * Shows the driver's check-in screen and, on load or a check-in tap, asks the server for today's
 * assignments. The reply picks one of three outcomes: a picker dialog, the driver map for a single
 * schedule, or an alert that switches tabs. View fields are bound in onCreateView and released in
 * onDestroyView. Request progress is bracketed by asynTaskBeforeSend and asynTaskComplete, and the
 * routes from the last reply stay in mRouteList.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvalix.common.entry.event.TabFragmentEvent;
import com.galvalix.common.exception.NeedReStartException;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.DriverAssignInfoScheduleDetail;
import com.galvalix.entry.DriverAssignInfoScheduleDetailResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.R;
import com.galvalix.mvp.driverLocation.DriverLocationMapActivity;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.widget.adapter.BusDriverAssignInfoAdapter;
import com.universal.common.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment must live in a MainFragmentActivity, because autoChoose casts its activity to that
 * type to use it as the request's task listener.
 */
public class MyScheduleFra extends BaseFragment {
    @BindView(R.id.fragment_my_schedule_top_bar)
    BaseTitleBar topBar;
    @BindView(R.id.fragment_my_schedule_linear)
    LinearLayout linearLayout;
    @BindView(R.id.tv_myschedule_checkIn)
    TextView mTvMyScheduleCheckIn;


    private Unbinder mBind;
    /**
     * Holds the assignments from the most recent successful reply; it is replaced on each reply
     * and is null until then.
     */
    private List<DriverAssignInfoScheduleDetailResponse.ResponseBean> mRouteList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_schedule, container, false);
        // Binding must come before initView, which reads topBar and mTvMyScheduleCheckIn; the
        // Unbinder is kept for onDestroyView.
        mBind = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        topBar.setTitleText(getString(R.string.map_en));
        topBar.setLeftViewVisibility(false);
        // Each tap repeats the same lookup that runs on creation, so a driver can refresh after
        // the schedule changes.
        mTvMyScheduleCheckIn.setOnClickListener(v -> {
            autoChoose();
        });

    }

    private void initData() {
        // The lookup runs once every time the view is created, with no tap needed.
        autoChoose();
    }


    /**
     * Sends a POST for the driver's assignments. With more than one result, a picker dialog lists
     * them. Exactly one result opens the driver map without a dialog. With none, an alert offers to
     * view all schedules.
     */
    private void autoChoose() {
        // This is paired with asynTaskComplete in the success and fail callbacks.
        asynTaskBeforeSend();
        DriverAssignInfoScheduleDetail driverAssignInfo = new DriverAssignInfoScheduleDetail();
        driverAssignInfo.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(getContext()));
        driverAssignInfo.setEditing(true);
        try {
            // A user id that is not a number throws NeedReStartException, which ends the call
            // before any request is built or sent.
            driverAssignInfo.setUserId(Integer.valueOf(GalvaLixLoginInfo.getInstance().getUserId()));
        } catch (NumberFormatException e) {
            //Account number exception
            throw new NeedReStartException();
        }
        GetHttpResultTool getHttpResultTool = new GetHttpResultTool(driverAssignInfo);
        // This cast throws ClassCastException if the host activity is not a MainFragmentActivity.
        getHttpResultTool.setTaskListener((MainFragmentActivity) getActivity());
        getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        getHttpResultTool.setResponseClass(DriverAssignInfoScheduleDetailResponse.class);
        getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                // A reply that arrives after the activity has gone or is finishing is ignored. In
                // that case it returns before asynTaskComplete.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                asynTaskComplete();
                String resultString = result.toString();
                // Errors are detected by text: if the reply's string form contains the error_msg
                // resource text, only a toast is shown and mRouteList keeps its old value.
                if (resultString.contains(getString(R.string.error_msg))) {
                    ToastUtil.showShortToast(getString(R.string.error_msg));
                } else {
                    DriverAssignInfoScheduleDetailResponse response = (DriverAssignInfoScheduleDetailResponse) result;
                    mRouteList = response.getResponse();
                    // A null list and an empty list both go to the "no schedule" alert below; only
                    // a count of one or more is logged.
                    if (mRouteList != null && mRouteList.size() != 0) {
                        MatomoManager.get().schedulesCondition("mRouteList: "+mRouteList.size());
                        // For example, two assignments open the picker, while one assignment skips
                        // it and goes to the map.
                        if (mRouteList.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("");
                            // Dialog content view
                            View view = View.inflate(getActivity(), R.layout.dialog_driver_choose, null);
                            RecyclerView rvScheduleDriverInfo = view.findViewById(R.id.rv_schedule_driver_info);
                            BusDriverAssignInfoAdapter busDriverInfoAdapter = new BusDriverAssignInfoAdapter(getContext(), mRouteList);
                            rvScheduleDriverInfo.setLayoutManager(new LinearLayoutManager(getContext()));
                            rvScheduleDriverInfo.setAdapter(busDriverInfoAdapter);
                            builder.setView(view);
                            AlertDialog dialog = builder.create();
                            // The adapter receives the dialog it is shown in, so code in the
                            // adapter can act on that dialog.
                            busDriverInfoAdapter.setDialog(dialog);
                            dialog.show();
                        } else {
                            // A single schedule opens the driver map at once.
                            DriverAssignInfoScheduleDetailResponse.ResponseBean route = mRouteList.get(0);
                            // The map screen gets the route's date and schedule id, editing mode,
                            // and the whole route object.
                            startActivity(new Intent(getActivity(), DriverLocationMapActivity.class)
                                    .putExtra("searchDataTime", route.getDepartureDate()).putExtra("scheduleID", route.getScheduleId())
                                    .putExtra("editing", true).putExtra("routeList", route));
                        }
                    } else {
                        Utils.createAlertDialog(getActivity(), "", "No schedule assigned for today.", "View my schedules", (dialog, which) -> {
                            // The alert's button posts a TabFragmentEvent named after this
                            // fragment; whatever subscribes on the bus decides the tab change.
                            EventBus.getDefault().post(new TabFragmentEvent("MyScheduleFra"));
                        });
                    }
                }
            }

            @Override
            public void fail(Object result) {
                // The failure is logged before the activity check, so it is recorded even when the
                // screen is gone.
                MatomoManager.get().schedulesCondition("error: "+result.toString());
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ToastUtil.showShortToast(getString(R.string.error_msg));
                asynTaskComplete();
            }
        });
        // No progress dialog is requested from the tool; the request is sent as a POST.
        getHttpResultTool.setHasProgressDialog(false);
        getHttpResultTool.setPost(true);
        getHttpResultTool.execute();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields after the view is destroyed, so callbacks must not touch
        // them once this has run.
        mBind.unbind();
    }
}
