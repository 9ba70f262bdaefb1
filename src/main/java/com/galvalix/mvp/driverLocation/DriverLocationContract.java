package com.galvalix.mvp.driverLocation;

import android.location.Location;

import com.galvalix.common.mvp.IPresenter;
import com.galvalix.entry.BusStatusDetailBean;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The driver map: the screen shows the trip's stops and the bus; the presenter loads the stops,
 * follows the location, watches the stop geofences and reports stop times and the clock-in.
 */
public interface DriverLocationContract {

    interface View {
        List<Geofence> getGeofenceList();

        void writeActualLocation(Location location);

        void initCurLocation(Location location);

        void updateLocation(Location location);

        void updateBusScheduleDate(List<BusStatusDetailBean.ResultListBean> results);

        void updateBusStatusWithNoticeDialog(List<BusStatusDetailBean.ResultListBean> results);

        void refresh(List<BusStatusDetailBean.ResultListBean> results);

        void drawGeoFence();
    }

    interface Presenter extends IPresenter {
        Geofence createGeofence(LatLng latLng, int id);

        void startGeoFence();

        void getLastKnownLocation();

        /**
         * reason: DriverLocationMapActivity.INIT, REFRESH, SHOW_DIALOG or REFRESH_NOT_PROGRESS.
         */
        void updateBusScheduleDate(String newDate, int scheduleId, boolean isEditing, int reason);

        void UpdateBusStatusTimeRequest(String departureDate, int scheduleId, int stopId, boolean isArrive);

        void driverClockIn(String departureDate, int scheduleId, int scheduleStopId);

        void initBackThread();

        void checkErrorRequest();

        void bindLocationService();
    }
}
