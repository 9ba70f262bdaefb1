package com.galvalix.entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The bus routes the search tabs offer, shared while the app runs: each departure city with the
 * cities it reaches, and the search data reply (popular departures). Neither is ever null.
 */
public class BusRoute {
    private static final BusRoute instance = new BusRoute();
    private volatile Map<String, ArrayList<String>> busRouteMap = new HashMap<>();
    private volatile GetSearchDataSourceRseponse getSearchDataSourceRseponse = new GetSearchDataSourceRseponse();

    public static BusRoute getInstance() {
        return instance;
    }

    public Map<String, ArrayList<String>> getBusRouteMap() {
        return busRouteMap;
    }

    public void setBusRouteMap(Map<String, ArrayList<String>> busRouteMap) {
        this.busRouteMap = busRouteMap == null ? new HashMap<>() : busRouteMap;
    }

    public GetSearchDataSourceRseponse getGetSearchDataSourceRseponse() {
        return getSearchDataSourceRseponse;
    }

    public void setGetSearchDataSourceRseponse(GetSearchDataSourceRseponse getSearchDataSourceRseponse) {
        this.getSearchDataSourceRseponse = getSearchDataSourceRseponse == null ? new GetSearchDataSourceRseponse() : getSearchDataSourceRseponse;
    }
}
