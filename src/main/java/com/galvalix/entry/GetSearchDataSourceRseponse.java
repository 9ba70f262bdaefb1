package com.galvalix.entry;

import java.util.List;

/**
 * The bus search data reply (GetSearchDataSource): the popular departure cities. Its "pairs" of
 * routes are read separately.
 */
public class GetSearchDataSourceRseponse {
    private List<String> hot_departures;

    public List<String> getHot_departures() {
        return hot_departures;
    }
}
