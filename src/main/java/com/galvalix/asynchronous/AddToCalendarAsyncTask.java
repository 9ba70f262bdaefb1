/*
 * Fetches the signed-in user's bookings on a background thread and mirrors them into the device
 * calendar once the response is back on the UI thread. execute runs onPreExecute, then
 * doInBackground on a new Thread, then posts onPostExecute through the activity. onPostExecute
 * hands the response either to the base activity's shared handling or to the supplied listener. On
 * success, addToCalendar first deletes the events recorded by the previous run. It then inserts
 * one event per sales entry and stores the new event ids in shared preferences under "calId_list",
 * so each run replaces the last run's events instead of piling up copies.
 */
package com.galvalix.asynchronous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.entry.BaseVendor;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.HotelSalesRoom;
import com.galvalix.entry.MyBookingRoom;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.Product;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.MyBookingsWebservice;
import com.universal.common.util.TaskListener;
import com.universal.common.util.Utils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddToCalendarAsyncTask extends BaseAsyncTask {
    /**
     * Serves as the Context for preferences and the content resolver, and as the target of
     * runOnUiThread in execute.
     */
    private Activity activity;
    /**
     * Used only when the activity is not a CompanyBaseActivity; its true return from onTaskSucceed
     * is then what allows the calendar to be written.
     */
    private TaskListener mTaskListener;

    public AddToCalendarAsyncTask(Activity activity, TaskListener taskListener) {
        this.activity = activity;
        // Only a CompanyBaseActivity is kept as baseActivity; any other Activity leaves it null,
        // which sends onPostExecute down the listener branch.
        if (activity instanceof CompanyBaseActivity) {
            this.baseActivity = (CompanyBaseActivity) activity;
        }
        mTaskListener = taskListener;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // The bookings are requested for the current date string using the stored login cookie;
        // the remaining two arguments are passed as fixed values.
        return new MyBookingsWebservice().getMyBookings(GalvaLixLoginInfo.getInstance().getCookie_string(activity), DateProcessor.getCurrentDateString(), "", "1", activity);
    }

    @Override
    protected void onPostExecute(String s) {
        // With a base activity the response goes through commonPostExeCute with flag 102, and the
        // calendar is written only from the onTaskSucceed override below, not from this branch.
        if (baseActivity != null) {
            commonPostExeCute(s, 102, s);
        } else {
            if (BaseAsyncTask.baseIsTaskFailure(s)) {
                mTaskListener.onTaskFail();
            } else {
                // The listener sees the raw response first, and only a true return lets the events
                // be written.
                if (mTaskListener.onTaskSucceed(102, s)) {
                    addToCalendar(s, activity);
                }
            }
        }
    }

    @Override
    public void execute() {
        // onPreExecute runs on the calling thread before the worker starts, so any set-up it does
        // happens first.
        onPreExecute();
        new Thread() {
            @Override
            public void run() {
                String result = doInBackground(1);
                // The result is posted back to the UI thread because addToCalendar shows a toast
                // and may show an AlertDialog, both of which need it.
                activity.runOnUiThread(() -> AddToCalendarAsyncTask.this.onPostExecute(result));
            }
        }.start();
    }

    @Override
    protected boolean onTaskSucceed(int flag, String... result) {
        // Events are added only when the base class accepts the flag and result; the response is
        // the first vararg.
        if (super.onTaskSucceed(flag, result)) {
            addToCalendar(result[0], activity);
            return true;
        } else {
            return false;
        }
    }

    private void addToCalendar(String response, Context context) {
        // CalendarContract exists from API 14, so on API 13 and below the method returns without
        // touching the calendar.
        if (Utils.getAndroidVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return;
        }
        //check error
        if (!tools.isEmpty(GalvalixTools.hasError(101, response, context))){
            return;
        }

        List<OrderEntry> orderEntryList = GalvalixTools.getOrderList(response);
        //delete existing calendar entries
        SharedPreferences sp =  context.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE);
        // Ids stored by the previous run; this is null on the first run, when nothing is deleted.
        Set<String> calEntryIds =sp.getStringSet("calId_list",null);

        if (calEntryIds !=null && calEntryIds.size()!=0){
            for (String entryId:calEntryIds){
                // Each stored id was written from a long at the end of the insert loop, so it
                // parses back into the event id to delete.
                long id = Long.parseLong(entryId);
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                context.getContentResolver().delete(deleteUri, null, null);
            }
        }

        //add to calendar
        SharedPreferences.Editor editor = sp.edit();
        // Collects only ids whose insert returned a URI; this set replaces the stored one at the
        // end.
        Set<String> calNewEntryIds = new HashSet<>();
        if (!tools.isEmpty(orderEntryList)){
            for (OrderEntry entry : orderEntryList){
                for (SalesEntry salesEntry : entry.getSalesEntries()){
                    ContentValues values = new ContentValues();
                    ContentResolver cr = context.getContentResolver();
                    String scheduleLine = "Schedule: " + salesEntry.getProduct().getName() + "\n";
                    String departureLine = "Departure Date: " + salesEntry.getServiceDate() + "\n";
                    String orderInfo = "";
                    orderInfo += "Order ID: " + salesEntry.getOrderEntry().getOrder_id()+"\n";
                    orderInfo += "Itinerary ID: " + salesEntry.getItineraryId()+"\n";
                    orderInfo += "Status: " + salesEntry.getStatusName()+"\n";
                    orderInfo += "Sold on: " + salesEntry.getOrderEntry().getSale_date() + " " + salesEntry.getOrderEntry().getSale_time() +"\n";
                    orderInfo += "Payment: $" + salesEntry.getSoldAmount()+"\n";
                    orderInfo += "Purchaser: " + salesEntry.getOrderEntry().getCustomer_name()+"\n";
                    orderInfo += "Phone: " + salesEntry.getOrderEntry().getCustomer_home_phone()+"\n";
                    orderInfo += "Email: " + salesEntry.getOrderEntry().getCustomer_email();
                    String description;
                    String roomInfo = "";
                    String passengerInfo = "";

                    Product product = salesEntry.getProduct();
                    // Non-room products list the operator, a passenger summary and each passenger;
                    // room-based products list room and person counts, per-room details and the
                    // description map instead.
                    if (!product.isRoomBase()) {
                        BaseVendor vendor = salesEntry.getProduct().getVendor();

                        String operatorLine = "Operator: " + ((vendor != null) ? vendor.getShortName() : "")+"\n";
                        // There is one stock item per passenger, so the list size is the passenger
                        // count; the per-passenger lines follow a summary line from
                        // getDisplayPassengerName.
                        int passengerNum = salesEntry.getStockList().size();
                        passengerInfo += GalvalixTools.getDisplayPassengerName(salesEntry.getStockList(), context) + "\n";
                        for (int j = 0; j < passengerNum; j++) {
                            passengerInfo += GalvalixTools.formatPassengerNameDisplay(salesEntry.getStockList().get(j))+"\n";
                        }

                        String descriptionLine = "Description: " + salesEntry.getDescriptionString() + "\n\n";
                        description = scheduleLine + departureLine + operatorLine + passengerInfo + descriptionLine + orderInfo;
                    }else {
                        String productName = product.getName();
                        String roomNumber = salesEntry.getRoomNum();
                        String totalPersonNumber = salesEntry.getCustomerNumber();

                        // Units stay singular only for exactly "1": 2 persons in 1 room gives "2
                        // customers/1 room".
                        String displayRoomUnit = "1".equals(roomNumber) ? "room" : "rooms";
                        String displayCustomerUnit = totalPersonNumber.equals("1") ? "customer" : "customers";
                        String displayRoomAndPerson = new StringBuffer().append(totalPersonNumber).append(" ").append(displayCustomerUnit).append("/").append(roomNumber).append(" ").append(displayRoomUnit).toString();

                        // hotels arrival and departure
                        for (MyBookingRoom room : salesEntry.getRoomList()) {
                            StringBuffer buffer = new StringBuffer();
                            String roomNo = room.getRoomNo();
                            buffer.append("Room ").append(roomNo).append("\n");
                            // Only product type "8" adds adults, children, check-in and check-out,
                            // and the check-in name; other room types show just "Room " and the
                            // room number.
                            if (product.getType().equals("8")) {
                                HotelSalesRoom hotelRoom = room.getHotelSalesRoom();
                                List<String> childAge = hotelRoom.getChildAge();
                                buffer.append("Adult: ").append(hotelRoom.getAdultNum());
                                int i = 0;
                                for (String s : childAge) {
                                    // Children are numbered from 1, so two children aged 5 and 8
                                    // add ",Child: 1（Age:5)" and ",Child: 2（Age:8)", each ending
                                    // with a newline.
                                    buffer.append(",Child: ").append(++i).append("（Age:").append(s).append(")\n");
                                }
                                buffer.append("Check In:").append(hotelRoom.getCheckIn()).append("\nCheck& Out:");
                                buffer.append(hotelRoom.getCheckOut()).append("\nCheck-in Name:");
                                Stock stock = hotelRoom.getStock();

                                buffer.append(stock.getGender()).append(stock.getSold_to_name()).append(" (CN:").append(stock.getCn()).append(")\n");
                            }
                            roomInfo += buffer.toString();
                        }
                        Map<String, String> descriptionMap = salesEntry.getDescriptionMap();
                        String desc = null;
                        // Entries are joined as "key: value" lines with no trailing newline, in
                        // the map's iteration order.
                        for (Map.Entry<String, String> descriptionEntry : descriptionMap.entrySet()) {
                            String key = descriptionEntry.getKey();
                            String value = descriptionEntry.getValue();
                            if (desc == null) {
                                desc = key + ": " + value;
                            } else {
                                desc += "\n" + key + ": " + value;
                            }
                        }
                        description = productName + departureLine + desc + "\n\n" + orderInfo + displayRoomAndPerson + roomInfo;
                    }

                    Calendar beginTime = Calendar.getInstance();
                    // The service date must hold year, month and day separated by "-"; another
                    // shape throws when parsed below.
                    String[] ymd = salesEntry.getServiceDate().split("-");
                    String title = "";
                    // Only type "1" products get a clock time and the bus title; other types get
                    // the date alone and the show title.
                    if (salesEntry.getProduct().getType().equals("1")) {
                        String departureTime = "";
                        try {
                            departureTime = GalvalixTools.getEarliestTimeOfSaleEntry(salesEntry, "Departure");
                        } catch(Exception e) {
                            e.printStackTrace();
                            // The dialog is shown on the UI thread. The event is still created
                            // with the fallback "12:00am", which becomes hour 0.
                            new AlertDialog.Builder(context)
                                    .setTitle("Error")
                                    .setMessage("the departure time of the entry with itinerary ID "+salesEntry.getItineraryId()+" is wrong,have been set to 12:00am,please check!")
                                    .setPositiveButton("OK",null)
                                    .show();
                            departureTime = "12:00am";
                        }

                        // The last two characters (am/pm) are dropped and turn the hour into the
                        // hour of the day: "3:15pm" gives hour 15, minute 15, and "12:00am" gives hour 0.
                        String s =  departureTime.substring(0, departureTime.length()-2);
                        String[] hm = s.split(":");
                        beginTime.set(Integer.parseInt(ymd[0]) , Integer.parseInt(ymd[1])-1 , Integer.parseInt(ymd[2]) , Integer.parseInt(hm[0]) % 12 + (departureTime.endsWith("pm") ? 12 : 0) ,Integer.parseInt(hm[1]));  //note: month in Calendar begin at 0
                        title = "Bus Ticket - GalvaLix "+"\n";
                    } else{
                        // This set call changes only the date fields, so the event keeps the time
                        // of day at which the task runs.
                        beginTime.set(Integer.parseInt(ymd[0]) , Integer.parseInt(ymd[1])-1 , Integer.parseInt(ymd[2]));
                        title = "Show Ticket - GalvaLix "+"\n";
                    }
                    long beginTimeTs = beginTime.getTimeInMillis();
                    values.put(CalendarContract.Events.DTSTART, beginTimeTs);
                    // The event ends one millisecond after it starts, so it appears as a point in
                    // time.
                    values.put(CalendarContract.Events.DTEND, beginTimeTs+1);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DESCRIPTION, description);
                    // Events always go to calendar id 1 with the fixed America/Los_Angeles time
                    // zone.
                    values.put(CalendarContract.Events.CALENDAR_ID, 1L);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, "America/Los_Angeles");
                    // insert event to calendar
                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                    // The new event id is the last path segment of the returned URI. It is saved
                    // so that the next run can delete the event. An insert the calendar refuses
                    // gives no URI, and that entry is skipped.
                    if (uri == null) {
                        continue;
                    }
                    String idSegment = uri.getLastPathSegment();
                    long eventId = Long.parseLong(idSegment);
                    calNewEntryIds.add(String.valueOf(eventId));
                }

            }
            // commit writes synchronously, so the new ids are stored before the method returns.
            editor.putStringSet("calId_list",calNewEntryIds);
            editor.commit();
        } else {
            // With no orders, calendar syncing is flagged off and a toast tells the user. The
            // earlier events were already deleted above, while "calId_list" is left as it was,
            // since only this flag is written.
            editor.putBoolean("is_add_to_calendar",false);
            editor.commit();
            AppTools.showCenterToast(context,"No Booking Records!",1000);
        }
    }
}
