/*
 * Asks the availability-and-price service whether the current selection can be booked, building
 * the request body from the shared BookInfo selection. The body starts as the outbound schedule's
 * entry element. For bus plus hotel, the return schedule and the hotel price XML are appended; for
 * a round trip, only the return schedule. A hotel-only or membership request replaces the body
 * entirely. getXmlOfNoPassengerString rebuilds sPassInfo on each call, and doInBackground reads it
 * afterwards to refuse a request with no passengers. The response goes through commonPostExeCute
 * with flag 101.
 */
package com.galvalix.asynchronous;

import android.text.TextUtils;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.entry.hotelModel.Hotel;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.MemberShipEntry;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.AvailablePricesWebservice;

public class BookStepOneAsyncTask extends BaseAsyncTask {
    private boolean isBusHotel;
    /**
     * Holds the passenger elements from the most recent getXmlOfNoPassengerString call; it stays
     * null until that method runs on a non-null schedule.
     */
    private StringBuilder sPassInfo;
    private boolean isHotel;
    private boolean isMemberShip;
    private MemberShipEntry memberShipEntry;
    private Hotel hotel;

    public BookStepOneAsyncTask(CompanyBaseActivity baseActivity){
        this.baseActivity=baseActivity;
        isBusHotel=false;
    }

    public BookStepOneAsyncTask(CompanyBaseActivity baseActivity, Hotel hotel, boolean isHotel) {
        this.baseActivity = baseActivity;
        this.hotel = hotel;
        if (isHotel) {
            this.isHotel = true;
        } else {
            // A hotel with isHotel false means bus plus hotel, so both the return trip and the
            // hotel are added.
            this.isBusHotel = true;
        }
    }

    public BookStepOneAsyncTask(CompanyBaseActivity baseActivity, boolean isMemberShip, MemberShipEntry memberShipEntry) {
        this.baseActivity = baseActivity;
        this.isMemberShip = isMemberShip;
        this.memberShipEntry = memberShipEntry;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        BookInfo bookInfo= BookInfo.getInstance();

        AvailablePricesWebservice webservice  = new AvailablePricesWebservice();
        String BusInfo_Go_string = getXmlOfNoPassengerString(bookInfo.getGoSchedules(), false);
        // The checks run in this order, so a round trip takes precedence over isHotel and
        // isMemberShip.
        if (isBusHotel) {
            BusInfo_Go_string +=  getXmlOfNoPassengerString(bookInfo.getReturnSchedules(), true)
                    + HotelUtils.getHotelPriceXml(hotel);
        } else if (bookInfo.isRoundTrip()) {
            BusInfo_Go_string += getXmlOfNoPassengerString(bookInfo.getReturnSchedules(), true);
        } else if (isHotel) {
            BusInfo_Go_string = HotelUtils.getHotelPriceXml(hotel);
        } else if (isMemberShip) {
            BusInfo_Go_string = getMembershipString();
        }
        // For round trips sPassInfo holds the return schedule's passengers, since that schedule
        // was built last. An empty or null value returns a canned error with code 105, which goes
        // down the normal post-execute path. Hotel and membership requests skip this check.
        if (TextUtils.isEmpty(sPassInfo) && !isHotel && !isMemberShip) {
            return "<CheckAvailabilityAndPricesResponse><error_code>105</error_code><error_message>please refresh!</error_message></CheckAvailabilityAndPricesResponse>\n";
        }

        return webservice.getAvailableAndPrice(BusInfo_Go_string,baseActivity);
    }

    @Override
    protected void onPostExecute(String s) {
        commonPostExeCute(s, 101, s);
    }

    private String getMembershipString() {
        return "<entry>" + memberShipEntry.toString() + "</entry>";
    }

    /**
     * Builds an entry element from the schedule with one placeholder passenger per selected seat.
     */
    private String getXmlOfNoPassengerString(Schedule schedule, boolean isReturn) {
        if (schedule == null) {
            return null;
        }
        String scheduleString = schedule.toString();
        // The schedule's XML is cut by getXmlContent at these two markers; passenger elements are
        // appended after it, and the result is closed with "</passengers></entry>".
        String schedule_none_passengers_string = AppTools.getXmlContent(scheduleString, "<pid>", "</option><passengers>");

        sPassInfo = new StringBuilder();
        if (isReturn) {
            for (String s : schedule.getPassengerType()) {
                try {
                    // Each passenger type's count comes from the static returnPassenger map; a
                    // missing or non-numeric count throws, and the catch skips that type. A count
                    // of "2" for type "A" adds two passenger elements of type A with empty names.
                    for (int j = 0; j < Integer.valueOf(BookInfo.returnPassenger.get(s)); j++) {
                        sPassInfo.append("<passenger>").append("<type>").append(s).append("</type>").append("<name>").append("</name>").append("</passenger>");
                    }
                } catch (Exception e) {
                }
            }
        } else {
            for (String s : schedule.getPassengerType()) {
                try {
                    // Same as above, but the counts come from goPassenger for the outbound
                    // schedule.
                    for (int j = 0; j < Integer.valueOf(BookInfo.goPassenger.get(s)); j++) {
                        sPassInfo.append("<passenger>").append("<type>").append(s).append("</type>").append("<name>").append("</name>").append("</passenger>");
                    }
                } catch (Exception e) {
                }
            }
        }
        schedule_none_passengers_string += sPassInfo.toString();

        return "<entry>" + schedule_none_passengers_string + "</passengers></entry>";
    }


}
