/*
 * Declares the contract between the bus-schedule list screen and its presenter. The view shows
 * loading, a time-out view, a from/to description, the schedules with their special remarks, and
 * dynamic prices. The presenter fetches schedules for an activity, saves the recent route, turns
 * schedules into list rows and refreshes prices.
 */
package com.galvalix.mvp.schedulesList;

import com.galvalix.common.mvp.IPresenter;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.search.SpecialRemark;
import com.galvalix.main.BaseActivity;
import com.galvalix.webservice.GetPricesResponse;

import java.util.List;
import java.util.Map;

public interface BusSchedulesContract {

    interface View {
        void showLoading();

        void hideLoading();

        void setTimeOutViewVisiable(int visiable);

        void setDescriptionTV(String fromCity, String toCity);

        void setResultData(List<Schedule> schedulesList, List<SpecialRemark> specialRemark_list);

        void setListViewVisiable(int visiable);

        void onOptionDynamicPriceSuccess(GetPricesResponse getPricesResponse);
    }

    interface Presenter extends IPresenter {
        void saveRecentlyRouteToDB();

        void obtainBusSchedules(BaseActivity activity);

        String getCityTitle(String departureStr, String arrivalStr);

        Boolean obtainDynamicPid(List<Schedule> schedulesList, List<SpecialRemark> remarks);

        /**
         * The rows produced here are the same type that getMinPrice takes, so the minimum is
         * computed over the converted list.
         */
        List<Map<String, Object>> schedulesToMap(List<Schedule> schedulesList);

        double getMinPrice(List<Map<String, Object>> items);

        void refreshDynamicPrice();
    }
}
