package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;
import com.galvalix.entry.BusRouteNew;
import com.galvalix.entry.Destination;
import com.galvalix.entry.Product;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * XML reply to PrefetchLoginPostData (root prefetch_login_post_data): an error, or the vendor's
 * products, its routes (bus_route) and the cities they join (destination).
 */
@XStreamAlias("prefetch_login_post_data")
public class PrefetchLoginPostDataResponse extends BaseRestfulResponse {
    private List<Product> products;
    private List<BusRouteNew> routes;
    private List<Destination> destinations;

    public List<Product> getProducts() {
        return products;
    }

    public List<BusRouteNew> getRoutes() {
        return routes;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }
}
