/*
 * Sends the final availability-and-price check with a coupon code, building the request from the
 * shared BookInfo and HotelDetail state. The outbound schedule is always built first, which also
 * fills sPassInfo. A bus-plus-hotel booking then adds the return schedule and the hotel price XML,
 * and a round trip adds the return schedule. A hotel-only booking uses the traveler details from
 * PaymentInfo instead. Schedule bodies are wrapped in a CDATA section. The response goes through
 * commonPostExeCute with flag 101.
 */
package com.galvalix.asynchronous;

import android.text.TextUtils;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.entry.hotelModel.Hotel;
import com.galvalix.common.entry.hotelModel.HotelDetail;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.AvailablePricesWebservice;

public class BookStepOneFragmentAsyncTask extends BaseAsyncTask {
    private String mCouponCode;
    private boolean isBusHotel;
    private StringBuilder sPassInfo;
    private Hotel hotel;

    public BookStepOneFragmentAsyncTask(CompanyBaseActivity baseActivity, String couponCode) {
        this.baseActivity = baseActivity;
        isBusHotel = false;
        this.mCouponCode = couponCode;
    }

    /**
     * This constructor always marks the booking as bus plus hotel.
     */
    public BookStepOneFragmentAsyncTask(CompanyBaseActivity baseActivity, Hotel mHotel, String couponCode) {
        this.baseActivity = baseActivity;
        this.hotel = mHotel;
        isBusHotel = true;
        this.mCouponCode = couponCode;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        BookInfo bookInfo = BookInfo.getInstance();
        HotelDetail bookHotel=HotelDetail.getInstance();
        AvailablePricesWebservice webservice = new AvailablePricesWebservice();
        // Built before the branch, so sPassInfo is filled from the outbound passengers even when a
        // later branch discards this string.
        String scheduleString = getXmlOfNoPassengerString(bookInfo.getGoSchedules(), false);
        String BusInfo_Go_string;
        if (isBusHotel) {
            BusInfo_Go_string = "<![CDATA[" + scheduleString + getXmlOfNoPassengerString(bookInfo.getReturnSchedules(), true) + HotelUtils.getHotelPriceXml(hotel) + "]]>";
        } else if (bookInfo.isRoundTrip()) {
            BusInfo_Go_string = "<![CDATA[" + scheduleString + getXmlOfNoPassengerString(bookInfo.getReturnSchedules(), true) + "]]>";
        } else if (bookHotel.isHotel) {
            BusInfo_Go_string = PaymentInfo.getInstance().getTravelerDetails();
        } else {
            BusInfo_Go_string = "<![CDATA[" + scheduleString + "]]>";
        }
        // Round trips check the return passengers, because the return schedule is built last.
        // Without passengers, and when it is not a hotel booking, a canned error with code 105 is
        // returned instead of calling the service.
        if (TextUtils.isEmpty(sPassInfo) && !bookHotel.isHotel) {
            return "<CheckAvailabilityAndPricesResponse><error_code>105</error_code><error_message>please refresh!</error_message></CheckAvailabilityAndPricesResponse>\n";
        }
        return webservice.getAvailableAndPriceFinal(BusInfo_Go_string, baseActivity, mCouponCode);
    }

    @Override
    protected void onPostExecute(String s) {
        commonPostExeCute(s, 101, s);
    }

    private String getXmlOfNoPassengerString(Schedule schedule, boolean isReturn) {
        if (schedule == null) {
            return null;
        }
        String scheduleString = schedule.toString();
        String schedule_none_passengers_string = AppTools.getXmlContent(scheduleString, "<pid>", "</option><passengers>");
        sPassInfo = new StringBuilder();
        if (isReturn) {
            for (String s : schedule.getPassengerType()) {
                try {
                    // Each type's count is read from the static returnPassenger map; a missing or
                    // non-numeric value throws, and that type is skipped. A count of "3" gives
                    // three passenger elements of that type with empty names.
                    for (int j = 0; j < Integer.valueOf(BookInfo.returnPassenger.get(s)); j++) {
                        sPassInfo.append("<passenger>").append("<type>").append(s).append("</type>").append("<name>").append("</name>").append("</passenger>");
                    }
                } catch (Exception e) {
                }
            }
        } else {
            for (String s : schedule.getPassengerType()) {
                try {
                    for (int j = 0; j < Integer.valueOf(BookInfo.goPassenger.get(s)); j++) {
                        sPassInfo.append("<passenger>").append("<type>").append(s).append("</type>").append("<name>").append("</name>").append("</passenger>");
                    }
                } catch (Exception e) {
                }
            }
        }
        // The result ends with "</passengers></entry>", closing the passenger list that follows
        // the schedule XML cut by getXmlContent.
        schedule_none_passengers_string += sPassInfo.toString();
        return "<entry>" + schedule_none_passengers_string + "</passengers></entry>";
    }
}
