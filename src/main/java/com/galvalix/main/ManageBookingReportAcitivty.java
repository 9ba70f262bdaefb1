/*
 * Activity that shows a booking report for one departure date. It reads the date from the
 * launching intent, shows it as the title, and POSTs a RouteBookingReport request through
 * GetHttpResultTool. On success it flattens the returned routes into one list of schedule rows,
 * each stamped with its route's name, status, combination flag and type. It then shows these rows
 * through ManagerBookingReportAdapter. Expired sessions go to login, and server error messages and
 * failures appear as toasts.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.DestinationRoute;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.RouteBookingReport;
import com.galvalix.widget.adapter.ManagerBookingReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManageBookingReportAcitivty extends BaseActivity {
    /**
     * Looked up with findViewById in initView rather than through ButterKnife.
     */
    private RecyclerView rvManageBooking;
    private ManagerBookingReportAdapter adapter;
    /**
     * Taken from the "departure_date" intent extra and null when the extra is absent. It is used
     * as the title, the request parameter and the adapter's date.
     */
    private String departureDate;
    @BindView(R.id.choose_stop_top_bar)
    BaseTitleBar mChooseStopTopBar;
    /**
     * Passed to each new adapter through setSBD. Nothing in this class changes it from true.
     */
    private boolean mIsSBD = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_booking_report);
        // Binding must come before initData, which sets the title bar text. initView runs before
        // the request so rvManageBooking exists when the response arrives.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        departureDate = getIntent().getStringExtra("departure_date");
        mChooseStopTopBar.setTitleText(departureDate);

        RouteBookingReport service = new RouteBookingReport();
        // The request is authorised with the stored cookie string of the logged-in user.
        service.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        service.setDepartureDate(departureDate);
        GetHttpResultTool getHttpResultTool = new GetHttpResultTool(service);
        getHttpResultTool.setTaskListener(this);
        getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        // The JSON reply is parsed as DestinationRoute. A result of any other type reaches the
        // generic error toast in the success path.
        getHttpResultTool.setResponseClass(DestinationRoute.class);
        getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(final Object result) {
                // The callback may arrive off the main thread, so all view work is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof DestinationRoute) {
                            DestinationRoute destinationRoute = (DestinationRoute) result;
                            // A "401" error code is checked first, so an expired session leads to
                            // login even if an error message is also present.
                            if ("401".equals(destinationRoute.getErrorCode())) {
                                CompanyUtils.gotoLoginForSessionExpired(ManageBookingReportAcitivty.this);
                            } else if (!TextUtils.isEmpty(destinationRoute.getErrorMessage())) {
                                ToastUtil.showShortToast(destinationRoute.getErrorMessage());
                            } else {
                                // Builds one row list from all routes. A non-null stopSchedules
                                // list takes precedence over schedules, even when it is empty. An
                                // empty source gives a single placeholder row so the route still
                                // appears. For example, route A with empty stopSchedules, route B
                                // with null stopSchedules and three schedules, and route C with
                                // both null give 1 + 3 + 1 = 5 rows.
                                List<DestinationRoute.RouteListBean> routes = destinationRoute.getRouteList();
                                if (routes != null) {
                                    List<DestinationRoute.RouteListBean.SchedulesBean> schedules = new ArrayList<>();
                                    for (DestinationRoute.RouteListBean route : routes) {
                                        if (route.getStopSchedules() != null) {
                                            if (route.getStopSchedules().size() == 0) {
                                                // The placeholder carries only the route-level
                                                // fields and has no schedule data of its own.
                                                DestinationRoute.RouteListBean.SchedulesBean temp = new DestinationRoute.RouteListBean.SchedulesBean();
                                                temp.setRouteName(route.getName());
                                                temp.setRouteStatus(route.getStatus());
                                                temp.setIsCombinationRoute(route.getIsCombinationRoute());
                                                temp.setType(route.getType());
                                                schedules.add(temp);
                                            } else {
                                                for (DestinationRoute.RouteListBean.SchedulesBean bean : route.getStopSchedules()) {
                                                    // Existing schedule beans are updated in place with
                                                    // their route's fields before being added.
                                                    bean.setRouteName(route.getName());
                                                    bean.setRouteStatus(route.getStatus());
                                                    bean.setIsCombinationRoute(route.getIsCombinationRoute());
                                                    bean.setType(route.getType());
                                                    schedules.add(bean);
                                                }
                                            }
                                        } else if (route.getSchedules() == null || route.getSchedules().size() == 0) {
                                            DestinationRoute.RouteListBean.SchedulesBean temp = new DestinationRoute.RouteListBean.SchedulesBean();
                                            temp.setRouteName(route.getName());
                                            temp.setRouteStatus(route.getStatus());
                                            temp.setIsCombinationRoute(route.getIsCombinationRoute());
                                            temp.setType(route.getType());
                                            schedules.add(temp);
                                        } else {
                                            for (DestinationRoute.RouteListBean.SchedulesBean bean : route.getSchedules()) {
                                                bean.setRouteName(route.getName());
                                                bean.setRouteStatus(route.getStatus());
                                                bean.setIsCombinationRoute(route.getIsCombinationRoute());
                                                bean.setType(route.getType());
                                                schedules.add(bean);
                                            }
                                        }
                                    }
                                    // The adapter receives both the flattened rows and the
                                    // original route list, plus the date.
                                    adapter = new ManagerBookingReportAdapter(ManageBookingReportAcitivty.this, schedules, routes,departureDate);
                                    adapter.setSBD(mIsSBD);
                                    rvManageBooking.setLayoutManager(new LinearLayoutManager(ManageBookingReportAcitivty.this));
                                    rvManageBooking.setAdapter(adapter);
                                } else {
                                    // Only a null route list shows this toast. An empty list
                                    // produces an empty adapter instead.
                                    Toast.makeText(ManageBookingReportAcitivty.this, "No Data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(getString(R.string.error_msg));
                        }
                    }
                });
            }

            @Override
            public void fail(Object error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        asynTaskComplete();
                        ToastUtil.showShortToast(getString(R.string.error_msg));
                    }
                });
            }
        });
        // The request is sent as a POST. All setters must run before execute.
        getHttpResultTool.setPost(true);
        getHttpResultTool.execute();
    }

    private void initView() {
        rvManageBooking = findViewById(R.id.rv_manage_booking);
    }
}
