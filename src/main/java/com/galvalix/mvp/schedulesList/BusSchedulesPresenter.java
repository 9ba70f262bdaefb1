/*
 * Drives the bus schedule list screen: it fetches a route search over HTTP, normalizes the
 * returned schedules, and hands them to the view. It also turns schedules into display maps and
 * refreshes dynamic and AI fares. The presenter keeps state between calls, so order matters.
 * getCityTitle stores the raw and formatted city strings that schedulesToMap later matches
 * against. obtainDynamicPid fills the pid fields that refreshDynamicPrice reads, so it must run
 * first or no fare refresh is sent. Network callbacks are moved back to the UI thread, or onto
 * RxUtil's schedulers, before they touch the view.
 */
package com.galvalix.mvp.schedulesList;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BusStation;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.mvp.BasePresenter;
import com.galvalix.common.rx.RxUtil;
import com.galvalix.common.utils.CustomApplication;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.CityStation;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.search.AppBusSearchResponse;
import com.galvalix.entry.search.BusSearchResponse;
import com.galvalix.entry.search.SpecialRemark;
import com.galvalix.main.BaseActivity;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.tools.SearchDataHelper;
import com.galvalix.webservice.GetDynamicPrices;
import com.galvalix.webservice.GetPrices;
import com.galvalix.webservice.GetPricesResponse;
import com.galvalix.webservice.SearchBus;
import com.universal.common.util.BaseInterface;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor flag picks which server list obtainBusSchedules reads, while getCityTitle,
 * schedulesToMap and refreshDynamicPrice read BookInfo.isDepartSchedule() instead, so the two must
 * agree for one screen.
 */
public class BusSchedulesPresenter extends BasePresenter<BusSchedulesContract.View> implements BusSchedulesContract.Presenter {

    /**
     * Route list from the most recent successful search for this presenter's direction; the same
     * list is stored into BookInfo.
     */
    private List<Schedule> schedulesList;
    /**
     * Starts true and is cleared on the first successful web-view response, so the server's date
     * overrides BookInfo only once per presenter.
     */
    private boolean resetDate = true;
    private boolean isDepartSchedule;
    private boolean isWebView;
    /**
     * Raw city strings last passed to getCityTitle; schedulesToMap uses them as keys for
     * per-station times and next-day flags.
     */
    private String departureStr;
    private String arrivalStr;

    /**
     * Comma-stripped forms of departureStr and arrivalStr; schedulesToMap matches station city
     * names against them without regard to case.
     */
    private String departureCity;
    private String arrivalCity;

    /**
     * Pipe-joined pids written by obtainDynamicPid; an empty string means no refresh of that kind
     * is requested.
     */
    private String dynamicPids;//需要刷新的pid
    private String aiPids;

    BusSchedulesPresenter(BusSchedulesContract.View rootView, boolean isDepartSchedule, boolean isWebView) {
        super(rootView);
        this.isDepartSchedule = isDepartSchedule;
        this.isWebView = isWebView;
    }

    @Override
    public void saveRecentlyRouteToDB() {
        // Runs on RxUtil's schedulers, and the empty handlers discard both the result and any
        // database error. The deleteSameRecentlyBusRoute call runs before the insert, and
        // try-with-resources closes the DBHelper afterwards.
        addDisposable(Observable.<Object>create(e -> {
            List<ContentValues> list = new ArrayList<>();
            ContentValues contentValues = new ContentValues();
            contentValues.put("departure", BookInfo.getInstance().getDeparture());
            contentValues.put("arrival", BookInfo.getInstance().getArrival());
            list.add(contentValues);
            try (DBHelper helper = new DBHelper(CustomApplication.getAppContext())) {
                SearchDataHelper dataHelper = new SearchDataHelper(helper);
                dataHelper.deleteSameRecentlyBusRoute(BookInfo.getInstance().getDeparture());
                dataHelper.insertList("table_recently_bus_route", list);
            }
        }).compose(RxUtil.<Object>applySchedulers()).subscribe(o -> {

        }, throwable -> {

        }));
    }

    @Override
    public void obtainBusSchedules(BaseActivity activity) {
        mRootView.showLoading();
        BookInfo bookInfo = BookInfo.getInstance();
        String vendorId = "";
        // A positive domain id always sends the configured vendor. Otherwise a vendor is sent only
        // for a reschedule whose sale entry has advanced reschedule set to "0", and a blank
        // AppStack vendor becomes "".
        if (CompanyConfig.getDomainId() > 0) {
            vendorId = CompanyConfig.getVendorId().toString();
        } else {
            if (bookInfo.isReschedule()) {
                if (AppStack.getInstance().getSaleEntry() != null) {
                    if (AppStack.getInstance().getSaleEntry().getEnableAdvancedReschedule().equals("0")) {
                        vendorId = AppStack.getInstance().getVendorID();
                        if (TextUtils.isEmpty(vendorId)) {
                            vendorId = "";
                        }
                    }
                }
            }
        }
        SearchBus payload = new SearchBus();
        // When a page URL is present it is the only search field set. Otherwise the route fields
        // are sent, with an empty return date for one-way trips.
        if (TextUtils.isEmpty(bookInfo.getPageUrl())) {
            payload.setDepartureCity(bookInfo.getDeparture());
            payload.setArrivalCity(bookInfo.getArrival());
            payload.setStartDate(bookInfo.getDepartureDate());
            payload.setReturnDate(bookInfo.isRoundTrip() ? bookInfo.getReturnDate() : "");
            payload.setVendorId(vendorId);
            payload.setIsRescheduleBus(bookInfo.isReschedule() ? "1" : "0");
        } else {
            payload.setPageUrl(bookInfo.getPageUrl());
        }

        GetHttpResultTool httpResultTool = new GetHttpResultTool(payload);
        httpResultTool.setTaskListener(activity);
        httpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        // Sends the search as a GET request.
        httpResultTool.setPost(false);
        httpResultTool.setResponseClass(AppBusSearchResponse.class);
        httpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(final Object result) {
                // The callback may arrive off the main thread, so view and BookInfo updates are
                // posted to the UI thread.
                activity.runOnUiThread(() -> {
                    // A response whose text contains this message is ignored entirely, so the view
                    // receives no data for it.
                    if (!result.toString().contains("An error has occurred, please try again later.")) {
                        // The view may already be detached when the response arrives.
                        if (mRootView == null) return;
                        mRootView.setTimeOutViewVisiable(View.GONE);
                        try {
                            AppBusSearchResponse resp = (AppBusSearchResponse) result;
                            BusSearchResponse busResult = resp.getData();
                            // A missing body or missing departure list returns silently without
                            // calling setResultData.
                            if (busResult == null || busResult.getDepartureList() == null) {
                                return;
                            }
                            BookInfo latestBookInfo = BookInfo.getInstance();
                            // In web-view mode the cities come from the server response and
                            // overwrite BookInfo and the description text.
                            if (isWebView) {
                                String departureCity = busResult.getDepartureCity();
                                String arrivalCity = busResult.getArrivalCity();
                                mRootView.setDescriptionTV(departureCity, arrivalCity);
                                latestBookInfo.setDeparture(departureCity);
                                latestBookInfo.setArrival(arrivalCity);

                                if (resetDate) {
                                    resetDate = false;
                                    if (!TextUtils.isEmpty(busResult.getDepartureDate())) {
                                        latestBookInfo.setDepartureDate(busResult.getDepartureDate());
                                        try {
                                            Date date = DateUtils.DATE_FORMAT.parse(busResult.getDepartureDate());
                                            // Adding 1000*3600*48 = 172,800,000 ms (which still
                                            // fits in an int) sets the default return date two
                                            // days after the departure date; an unparseable date
                                            // leaves the return date unchanged.
                                            String returnDate = DateUtils.DATE_FORMAT.format(date.getTime() + 1000 * 3600 * 48);
                                            latestBookInfo.setReturnDate(returnDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            List<SpecialRemark> remarks = null;
                            // Depart screens read the departure list into BookInfo's depart list;
                            // return screens read the arrival list into the return list. Any
                            // exception in this block is caught and printed, and the view then
                            // gets no data.
                            if (isDepartSchedule) {
                                schedulesList = busResult.getDepartureList().getRoute();
                                remarks = busResult.getDepartureList().getSpecialRemark();
                                latestBookInfo.setDepartList(schedulesList);
                            } else {
                                schedulesList = busResult.getArrivalList().getRoute();
                                remarks = busResult.getArrivalList().getSpecialRemark();
                                latestBookInfo.setReturnList(schedulesList);
                            }
                            // For each schedule with passenger types, the names are collected and
                            // a "child" type is appended if missing, with ages 0–12 and price
                            // "-1". For example, adult and senior become adult, senior, child.
                            // hasChild is then set true in every such case.
                            for (Schedule schedule : schedulesList) {
                                if (!BaseInterface.tools.isEmpty(schedule.getPeopleTypeList())) {
                                    List<String> passengerType = new ArrayList<>();
                                    boolean child = false;
                                    for (PeopleType peopleType : schedule.getPeopleTypeList()) {
                                        String type = peopleType.getName();
                                        passengerType.add(type);
                                        if (type.equals("child")) {
                                            child = true;
                                        }
                                    }
                                    if (!child) {
                                        PeopleType peopleType = new PeopleType();
                                        peopleType.setName("child");
                                        peopleType.setAgeFrom("0");
                                        peopleType.setAgeTo("12");
                                        peopleType.setPeople_price("-1");
                                        schedule.getPeopleTypeList().add(peopleType);
                                        passengerType.add("child");
                                    }
                                    schedule.setHasChild(true);
                                    schedule.setPassengerType(passengerType.toArray(new String[0]));
                                }
                                // Every schedule, including ones without passenger types, gets its
                                // schedule code copied into scheduleID.
                                schedule.setScheduleID(schedule.getSchedule_code());
                            }

                            // A null remark list is passed on as an empty list, so the view never
                            // receives null remarks.
                            mRootView.setResultData(schedulesList, remarks == null ? Collections.<SpecialRemark>emptyList() : remarks);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(Object result) {
                // On failure only the list view is made visible; loading is not hidden here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRootView == null) return;
                        mRootView.setListViewVisiable(View.VISIBLE);
                    }
                });
            }
        });
        httpResultTool.execute();
    }

    @Override
    public String getCityTitle(String departureStr, String arrivalStr) {
        this.departureStr = departureStr;
        this.arrivalStr = arrivalStr;
        departureCity = formatCityName(departureStr);
        arrivalCity = formatCityName(arrivalStr);
        return BookInfo.getInstance().isDepartSchedule() ? departureCity + " to " + arrivalCity
                : arrivalCity + " to " + departureCity;
    }

    /**
     * Keeps the text before the first comma, so "Boston, MA" becomes "Boston". Names containing
     * WASHINGTON only lose their commas, so "Washington, DC" becomes "Washington DC". Without a
     * comma, indexOf returns -1, substring throws, and the name is returned unchanged.
     */
    private String formatCityName(String city) {
        if (TextUtils.isEmpty(city)) return "";
        if (city.toUpperCase().contains("WASHINGTON")) {
            return city.replace(",", "");
        }
        try {
            return city.substring(0, city.indexOf(","));
        } catch (StringIndexOutOfBoundsException e) {
            return city;
        }

    }

    @Override
    public Boolean obtainDynamicPid(List<Schedule> schedulesList, List<SpecialRemark> remarks) {
        StringBuilder dpids = new StringBuilder();
        StringBuilder apids = new StringBuilder();
        boolean needRefresh = false;
        for (int i = 0; i < schedulesList.size(); i++) {
            Schedule schedule = schedulesList.get(i);
            if (!tools.isEmpty(remarks)) {
                for (SpecialRemark remark : remarks) {
                    if (schedule.getVendorId().equals(remark.getId())) {
                        if (!TextUtils.isEmpty(remark.getPolicy())) schedule.setPolicy(remark.getPolicy());
                    }
                }
            }
            if (schedule.getDynamic() || schedule.getAi()) {
                String singlePid = schedule.getPid();
                if (schedule.getDynamic()) {
                    if (dpids.length() != 0) {
                        dpids.append("|");
                    }
                    dpids.append(singlePid);
                }
                if (schedule.getAi()) {
                    if (apids.length() != 0) {
                        apids.append("|");
                    }
                    apids.append(singlePid);
                }
            }
        }
        dynamicPids = dpids.toString();
        aiPids = apids.toString();
        if (!dynamicPids.isEmpty() || !aiPids.isEmpty()) {
            needRefresh = true;
        }
        return needRefresh;
    }

    @Override
    public List<Map<String, Object>> schedulesToMap(List<Schedule> schedulesList) {
        List<Map<String, Object>> list = new ArrayList<>();

        boolean isDepartSchedule = BookInfo.getInstance().isDepartSchedule();

        for (Schedule schedule : schedulesList) {
            Map<String, Object> map = new HashMap<>();
            String departureCityName = "";
            String endCityName = "";
            map.put("vendorId", schedule.getVendorId());
            map.put("pid", schedule.getPid());
            map.put("stopScheduleId", schedule.getStopScheduleId());

            if (isDepartSchedule) {
                map.put("next_day", schedule.getNextDay(arrivalStr));
                String departureTime = schedule.getDepartureTime(departureStr);
                String arrivalTime = schedule.getArrivalTime(arrivalStr);
                map.put("departure_time", TextUtils.isEmpty(departureTime) ? schedule.getDisplayTime() : departureTime);
                map.put("duration_departure_time", map.get("departure_time"));
                map.put("arrival_time", TextUtils.isEmpty(arrivalTime) ? schedule.getDisplayArrivalTime() : arrivalTime);

            } else {
                map.put("next_day", schedule.getNextDay(departureStr));
                String departureTime = schedule.getDepartureTime(arrivalStr);
                String arrivalTime = schedule.getArrivalTime(departureStr);
                map.put("departure_time", TextUtils.isEmpty(departureTime) ? schedule.getDisplayTime() : departureTime);
                map.put("duration_departure_time", map.get("departure_time"));
                map.put("arrival_time", TextUtils.isEmpty(arrivalTime) ? schedule.getDisplayArrivalTime() : arrivalTime);
            }

            map.put("operator", schedule.getOperator());
            map.put("schedule_id", schedule.getScheduleID());
            map.put("schedule_code", schedule.getSchedule_code());
            map.put("wifi_support", schedule.getWifiSupport());
            map.put("n_ticket", schedule.getnTickets());
            map.put("roundtrip_discount", schedule.getRoundtrip_discount());
            map.put("vendor_rating_value", schedule.getVendor_rating_value());
            map.put("three_star_rating_count", schedule.getThree_star_rating_count());
            map.put("additional_amenities", schedule.getAdditional_amenities());

            // flexi_ticket is added only when the price parses to a value above zero; parse
            // failures are printed and the key is left out.
            try {
                if (schedule.getFlexiReschedulePolicy() != null
                        && Double.parseDouble(schedule.getFlexiReschedulePolicy().getFlexi_price()) > 0) {
                    map.put("flexi_ticket", Double.parseDouble(schedule.getFlexiReschedulePolicy().getFlexi_price()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scans every departure and arrival entry, and the last entry whose city contains the
            // formatted city wins, with its "nearly" flag set false. If none matches, index 0 is
            // used and the flag is set true. Each schedule therefore needs at least one departure
            // and one arrival entry.
            for (int i = 0; i < schedule.getDepartures().size(); i++) {
                CityStation cityStation = schedule.getDepartures().get(i);
                String city = isDepartSchedule ? departureCity : arrivalCity;
                if (cityStation.getStationCityName().toUpperCase().contains(city.toUpperCase())) {
                    departureCityName = cityStation.getStationCityName();
                    map.put("departureCityName", departureCityName);
                    map.put("departureStationName", getStation(cityStation, departureCityName));
                    map.put("nearlyDepartureCity", false);
                }

            }
            for (int i = 0; i < schedule.getArrivals().size(); i++) {
                CityStation cityStation = schedule.getArrivals().get(i);
                String city = isDepartSchedule ? arrivalCity : departureCity;
                if (cityStation.getStationCityName().toUpperCase().contains(city.toUpperCase())) {
                    endCityName = cityStation.getStationCityName();
                    map.put("arrivalCityName", endCityName);
                    map.put("arrivalStationName", getStation(cityStation, endCityName));
                    map.put("nearlyArrivalCity", false);
                }
            }
            if (TextUtils.isEmpty(departureCityName)) {
                departureCityName = schedule.getDepartures().get(0).getStationCityName();
                map.put("departureCityName", departureCityName);
                map.put("departureStationName", getStation(schedule.getDepartures().get(0), departureCityName));
                map.put("nearlyDepartureCity", true);
            }
            if (TextUtils.isEmpty(endCityName)) {
                endCityName = schedule.getArrivals().get(0).getStationCityName();
                map.put("arrivalCityName", endCityName);
                map.put("arrivalStationName", getStation(schedule.getArrivals().get(0), endCityName));
                map.put("nearlyArrivalCity", true);
            }

            //动态、ai票价
            if (schedule.getDynamic() || schedule.getAi()) {
                map.put("dynamic_price", true);
            } else {
                String price = GalvalixTools.getInstance().getBusTicketPrice(schedule.getPeopleTypeList(), schedule.getCurrency());
                map.put("price", price);
                map.put("priceImg", null);
                map.put("dynamic_price", false);
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Uses the first word of the city name in upper case, then returns the first station whose
     * address contains it. For example, "New York" looks for "NEW". If nothing matches it returns
     * the first station, so the station list must not be empty.
     */
    private String getStation(CityStation cityStation, String cityName) {
        List<BusStation> stations = cityStation.getStations();
        for (int i = 0; i < stations.size(); i++) {
            String[] n = cityName.toUpperCase().split(" ");
            if (stations.get(i).getAddress().toUpperCase().contains(n[0])) {
                return stations.get(i).getName();
            }
        }
        return stations.get(0).getName();
    }


    @Override
    public double getMinPrice(List<Map<String, Object>> items) {
        Double minPrice = 0.0;//最低价
        if (items != null) {
            for (Map<String, Object> stringObjectMap : items) {
                String temp = String.valueOf(stringObjectMap.get("price")).replace("$", "");
                if (temp.equals("null") || temp.equals("0")) {
                    temp = String.valueOf(stringObjectMap.get("realPrice")).replace("$", "");
                }
                Double p;
                try {
                    p = Double.valueOf(temp);
                } catch (Exception e) {
                    p = 0.0;
                }
                if (p != 0) {
                    if (minPrice == 0) minPrice = p;
                    else if (minPrice > p) minPrice = p;
                }
            }
        }
        return minPrice;
    }

    @Override
    public void refreshDynamicPrice() {
        // Uses the departure date when departing and the return date otherwise. When both pid
        // kinds are present the two requests are merged into one observer; otherwise each kind
        // gets its own observer.
        if (!TextUtils.isEmpty(dynamicPids) || !TextUtils.isEmpty(aiPids)) { //普通动态票或aiPid
            String date;
            BookInfo bookInfo = BookInfo.getInstance();
            if (bookInfo.isDepartSchedule()) {
                date = bookInfo.getDepartureDate();
            } else {
                date = bookInfo.getReturnDate();
            }
            if (!TextUtils.isEmpty(dynamicPids) && !TextUtils.isEmpty(aiPids)) {
                Observable<Object> dynamicPrices = getDynamicPrice(date, dynamicPids);
                Observable<Object> aiPrices = getAIPrice(date, aiPids);
                Observable<Object> obs = Observable.merge(dynamicPrices, aiPrices);
                DisposableObserver<Object> observer = new DynamicObserver();
                addDisposable(observer);
                obs.subscribe(observer);
            } else {
                if (!TextUtils.isEmpty(dynamicPids)) {
                    DisposableObserver<Object> observer = new DynamicObserver();
                    getDynamicPrice(date, dynamicPids).subscribe(observer);
                    addDisposable(observer);
                }
                if (!TextUtils.isEmpty(aiPids)) {
                    DisposableObserver<Object> observer = new DynamicObserver();
                    getAIPrice(date, aiPids).subscribe(observer);
                    addDisposable(observer);
                }
            }
        }
    }

    /**
     * Same request as getDynamicPrice but built with GetPrices and is_api "1". Loading is shown
     * when the observable is built, and the request runs only when it is subscribed. A failure is
     * emitted as the value false rather than as an error, so DynamicObserver.onNext handles it.
     */
    private Observable<Object> getAIPrice(String date, String pids) {
        GetPrices getPrices = new GetPrices();
        getPrices.setPids(pids);
        getPrices.setService_date(date);
        getPrices.setIs_api("1");
        final GetHttpResultTool httpResultTool = new GetHttpResultTool(getPrices);
        mRootView.showLoading();
        httpResultTool.setTaskListener(null);
        httpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        httpResultTool.setResponseClass(GetPricesResponse.class);
        return Observable.create(e -> {
            httpResultTool.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(Object result) {
                    e.onNext(result);
                }

                @Override
                public void fail(Object result) {
                    e.onNext(false);
                }
            });
            httpResultTool.setPost(false);
            httpResultTool.execute();
        }).compose(RxUtil.applySchedulers());
    }

    /**
     * Requests fares for the dynamic pids on the given service date as a GET. The callback emits
     * each outcome through onNext, and the stream is switched onto RxUtil's schedulers.
     */
    private Observable<Object> getDynamicPrice(String date, String pids) {
        final GetDynamicPrices getPrices = new GetDynamicPrices();
        getPrices.setPids(pids);
        getPrices.setService_date(date);
        final GetHttpResultTool httpResultTool = new GetHttpResultTool(getPrices);
        mRootView.showLoading();
        httpResultTool.setTaskListener(null);
        httpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        httpResultTool.setResponseClass(GetPricesResponse.class);
        return Observable.create(e -> {
            httpResultTool.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(Object result) {
                    e.onNext(result);
                }

                @Override
                public void fail(Object result) {
                    e.onNext(false);
                }
            });
            httpResultTool.setPost(false);
            httpResultTool.execute();
        }).compose(RxUtil.applySchedulers());
    }

    /**
     * Shows loading when subscribed. Every onNext ends in onComplete, which hides loading. A null
     * result, error text, or a value that cannot be cast, such as the false emitted on failure,
     * shows a toast instead of updating prices.
     */
    private class DynamicObserver extends DisposableObserver<Object> {

        @Override
        protected void onStart() {
            mRootView.showLoading();
        }

        @Override
        public void onNext(Object result) {
            if (result == null || result.toString().contains("An error has occurred, please try again later.")) {
                ToastUtil.showShortToast("An error has occurred, please try again later.");
            } else {
                GetPricesResponse resp = null;
                try {
                    resp = (GetPricesResponse) result;
                } catch (Exception e) {
                    ToastUtil.showShortToast("An error has occurred, please try again later.");
                    onComplete();
                    return;
                }
                mRootView.onOptionDynamicPriceSuccess(resp);
            }
            onComplete();
        }

        @Override
        public void onError(Throwable e) {
            mRootView.hideLoading();
        }

        @Override
        public void onComplete() {
            mRootView.hideLoading();
        }
    }
}
