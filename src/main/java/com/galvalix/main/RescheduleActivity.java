/*
 * Holds the chosen date, the departure and arrival stops and, after a search, another schedule,
 * all starting from the booking's own values. The date picker, the stop maps and onNewIntent
 * update these fields. checkFee turns them into the params map, which is quoted through
 * CheckRescheduleFee; on success the map and the reply go to RescheduleFinalSubmitActivity.
 * searchBuses instead fills the shared BookInfo for BusSchedulesActivity, and that choice comes
 * back through onNewIntent. The final step reuses paramXml.
 */
package com.galvalix.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;


import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BaseVendor;
import com.galvalix.common.entry.BusStation;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.entry.BusStop;
import com.galvalix.entry.CityStation;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.CheckRescheduleFeeWebservice;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Moves the booking in AppStack to another date or other stops of its bus, quoted with
 * CheckRescheduleFee and confirmed on RescheduleFinalSubmitActivity; or searches the operator's
 * other buses in reschedule mode, and quotes the one booking step one hands back.
 */
public class RescheduleActivity extends BaseActivity {
    /**
     * Extra keys under which the fee reply and the params map go to RescheduleFinalSubmitActivity.
     */
    public static final String KEY_FEE_REPLY = "fee_reply";
    public static final String KEY_PARAMS = "reschedule_params";

    /**
     * Request codes for the two stop maps, told apart in onActivityResult.
     */
    private static final int PICK_DEPARTURE = 101;
    private static final int PICK_ARRIVAL = 102;
    private SalesEntry entry;
    private String date;
    private BusStop departure;
    private BusStop arrival;
    /**
     * Null until a bus is chosen in reschedule search; when set, checkFee takes the schedule and
     * the stops from it instead of from the booking.
     */
    private Schedule other;
    /**
     * Reused across quotes; each checkFee overwrites all five keys, and paramXml adds them in this
     * insertion order.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reschedule);
        createTitleBar(getString(R.string.reschedule));
        entry = AppStack.getInstance().getSaleEntry();
        date = entry.getServiceDate();
        departure = find(entry.getProduct().getDepartStops(), entry.getDescriptionMap().get(SalesEntry.DEPARTURE));
        arrival = find(entry.getProduct().getArrivalStops(), entry.getDescriptionMap().get(SalesEntry.ARRIVAL));
        ((TextView) findViewById(R.id.reschedule_tv_booking)).setText(entry.getProduct().getName() + "\n"
                + DateProcessor.formateDateToUs(date, false) + " · " + entry.getDescriptionString());
        findViewById(R.id.reschedule_tv_date).setOnClickListener(v -> pickDate());
        findViewById(R.id.reschedule_tv_departure).setOnClickListener(v -> pickStop(true));
        findViewById(R.id.reschedule_tv_arrival).setOnClickListener(v -> pickStop(false));
        findViewById(R.id.reschedule_btn_check).setOnClickListener(v -> checkFee());
        findViewById(R.id.reschedule_btn_search).setOnClickListener(v -> searchBuses());
        show();
    }

    /**
     * Returns the stop whose option value equals the given one, otherwise the first stop, or null
     * for an empty list; for example, an unmatched value among stops A and B gives A.
     */
    private static BusStop find(List<BusStop> stops, String optionValue) {
        for (BusStop stop : stops) {
            if (stop.getOptionValue().equals(optionValue)) {
                return stop;
            }
        }
        return stops.isEmpty() ? null : stops.get(0);
    }

    private void show() {
        ((TextView) findViewById(R.id.reschedule_tv_date)).setText(DateProcessor.formateDateToUs(date, false));
        ((TextView) findViewById(R.id.reschedule_tv_departure)).setText(departure == null ? "" : departure.getOptionValue());
        ((TextView) findViewById(R.id.reschedule_tv_arrival)).setText(arrival == null ? "" : arrival.getOptionValue());
    }

    private void pickDate() {
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtils.getNormalDate(date));
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePicker months are zero-based, hence month + 1: the third month arrives as 2 and
            // is written as 03, and day 5 as 05.
            date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
            show();
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Days before today can't be picked; the minimum sits one second before the current time.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Opens the stop map of the booking's departure or arrival stops; it hands back the chosen stop
     * with result 2576.
     */
    private void pickStop(boolean isDeparture) {
        Intent intent = new Intent(this, isDeparture ? DepartureMapActivity.class : ArrivalMapActivity.class);
        BusStop current = isDeparture ? departure : arrival;
        intent.putExtra(isDeparture ? DepartureMapActivity.MAP_DEPARTURE_SELECT : ArrivalMapActivity.MAP_ARRIVAL_SELECT,
                current == null ? "" : current.getOptionValue());
        startActivityForResult(intent, isDeparture ? PICK_DEPARTURE : PICK_ARRIVAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2576 with data counts; a cancelled map leaves the stops as they were.
        if (resultCode != 2576 || data == null) {
            return;
        }
        // An empty or missing selection is ignored, and a value not among the stops falls back to
        // the first stop through find.
        if (requestCode == PICK_DEPARTURE && !TextUtils.isEmpty(data.getStringExtra(DepartureMapActivity.NEW_MAP_DEPARTURE_SELECT))) {
            departure = find(entry.getProduct().getDepartStops(), data.getStringExtra(DepartureMapActivity.NEW_MAP_DEPARTURE_SELECT));
        } else if (requestCode == PICK_ARRIVAL && !TextUtils.isEmpty(data.getStringExtra(ArrivalMapActivity.NEW_MAP_ARRIVAL_SELECT))) {
            arrival = find(entry.getProduct().getArrivalStops(), data.getStringExtra(ArrivalMapActivity.NEW_MAP_ARRIVAL_SELECT));
        }
        show();
    }

    /**
     * Booking step one hands back the operator's other bus chosen in reschedule mode, which is
     * then quoted.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is cleared first, so a later new intent without a fresh selection is not quoted
        // again.
        if (BookInfo.getInstance().isRescheduleSelected()) {
            BookInfo.getInstance().setRescheduleSelected(false);
            other = BookInfo.getInstance().getGoSchedules();
            // Takes the first ten characters of the schedule's date as the service date; a shorter
            // string throws.
            date = other.getDate().substring(0, 10);
            checkFee();
        }
    }

    /**
     * Searches every city's stations for the name-and-time string that was selected and returns
     * that station's aid; with no match it returns an empty string, and checkFee sends that as the
     * stop.
     */
    private static String aid(List<CityStation> cities, String nameAndTime) {
        for (CityStation city : cities) {
            for (BusStation station : city.getStations()) {
                if (station.getNameAndTime().equals(nameAndTime)) {
                    return station.getAid();
                }
            }
        }
        return "";
    }

    /**
     * Searches the operator's buses between the booking's cities on the chosen date, in reschedule
     * mode.
     */
    private void searchBuses() {
        BookInfo bookInfo = BookInfo.getInstance();
        // A fresh one-way search for the outbound leg only, in reschedule mode, with no page URL
        // carried over.
        bookInfo.setReschedule(true);
        bookInfo.setRoundTrip(false);
        bookInfo.setDepartSchedule(true);
        bookInfo.setPageUrl(null);
        // Only the part of the city name before the first comma is used; both stops must be
        // non-null here.
        bookInfo.setDeparture(departure.getBusStation().getStationCityName().split(",")[0]);
        bookInfo.setArrival(arrival.getBusStation().getStationCityName().split(",")[0]);
        bookInfo.setDepartureDate(date);
        // One adult per stock entry of the booking, and no children.
        bookInfo.setGoAdultsNumber(String.valueOf(entry.getStockList().size()));
        bookInfo.setGoChildrenNumber("0");
        BaseVendor operator = entry.getProduct().getVendor();
        // A missing operator is passed as an empty string.
        startActivity(new Intent(this, BusSchedulesActivity.class).putExtra("old_Operate", operator == null ? "" : operator.getShortName()));
    }

    private void checkFee() {
        params.put("itineraryNo", entry.getItineraryId());
        // Without another schedule, the booking's own schedule and stops are quoted; otherwise the
        // chosen schedule and its selected stops are quoted.
        params.put("scheduleId", other == null ? entry.getProduct().getScheduleID() : other.getScheduleID());
        params.put("serviceDate", date);
        params.put("departure", other == null ? departure.getBusStation().getAid() : aid(other.getDepartures(), other.getSelectedDeparture()));
        params.put("arrival", other == null ? arrival.getBusStation().getAid() : aid(other.getArrivals(), other.getSelectedArrival()));
        // Inline task: its instance initializer binds baseActivity before it runs, the fee call
        // runs in doInBackground, and the reply goes to commonPostExeCute with code 101.
        asynTaskBeforeSend(new BaseAsyncTask() {
            {
                baseActivity = RescheduleActivity.this;
            }

            @Override
            protected String doInBackground(Integer... integers) {
                return new CheckRescheduleFeeWebservice().getPrice(paramXml("CheckRescheduleFee", params, baseActivity), baseActivity);
            }

            @Override
            protected void onPostExecute(String result) {
                commonPostExeCute(result, 101, result);
            }
        });
    }

    @Override
    public boolean onTaskSucceed(int code, String... results) {
        if (!super.onTaskSucceed(code, results)) {
            return false;
        }
        // The params map travels as a Serializable extra and is read back by the final step.
        startActivity(new Intent(this, RescheduleFinalSubmitActivity.class).putExtra(KEY_FEE_REPLY, results[0]).putExtra(KEY_PARAMS, params));
        return true;
    }

    /**
     * The ws_param_xml of a reschedule call: the configuration, the session and the given values.
     */
    static String paramXml(String action, Map<String, String> values, Activity activity) {
        // Starts from a copy of the company web-service configuration, so the shared map stays
        // unchanged. The access token is added next and the given values last, so a value whose
        // key matches a config key overrides it.
        Map<String, String> xmlParams = new LinkedHashMap<>(CompanyConfig.getWebServiceConfig());
        xmlParams.put("accessToken", GalvaLixLoginInfo.getInstance().getCookie_string(activity));
        xmlParams.putAll(values);
        return AppTools.getOneTierXml(action, xmlParams);
    }
}
