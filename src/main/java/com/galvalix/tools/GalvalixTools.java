package com.galvalix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.entry.BusRouteNew;
import com.galvalix.entry.BusStatusInfo;
import com.galvalix.entry.BusStop;
import com.galvalix.entry.Destination;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.MyBookingRoom;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.Product;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.entry.xml.LoginResponse;
import com.galvalix.webservice.PrefetchLoginPostDataResponse;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GalvalixTools {
    /**
     * The customer service line dialled by CallEvent.
     */
    private static final String SERVICE_PHONE = "+1-555-010-0100";
    private static GalvalixTools instance;

    public static synchronized GalvalixTools getInstance() {
        if (instance == null) {
            instance = new GalvalixTools();
        }
        return instance;
    }

    /**
     * Copies the user of a login reply into the session.
     */
    public static void setSession(LoginResponse loginResponse) {
        GalvaLixLoginInfo user = loginResponse.getUser();
        GalvaLixLoginInfo session = GalvaLixLoginInfo.getInstance();
        if (user == session) {
            return;
        }
        session.setCookie_string(user.getCookie_string());
        session.setUserId(user.getUserId());
        session.setUserName(user.getUserName());
        session.setEmail(user.getEmail());
        session.setAccount_type(user.getAccount_type());
        session.setFirstName(user.getFirstName());
        session.setLastName(user.getLastName());
        session.setIs_bus_driver(user.getIs_bus_driver() ? "1" : "0");
        session.setBlockStatus(user.getBlockStatus());
        session.setMobilePhone(user.getMobilePhone());
        session.setDeviceId(user.getDeviceId());
        session.setIs_vendor(user.isVendor() ? "1" : "0");
        session.setEnable_stop_based_booking_report(user.getEnable_stop_based_booking_report());
        session.setApp_first_purchase_discount_banner_shown(user.getApp_first_purchase_discount_banner_shown());
    }

    /**
     * Keeps the vendor's products (by product id), routes and cities (by city id) for the booking
     * report.
     */
    public static void setProductsAndRoutes(PrefetchLoginPostDataResponse response) {
        Map<String, Product> products = new HashMap<>();
        if (response.getProducts() != null) {
            for (Product product : response.getProducts()) {
                products.put(product.getId(), product);
            }
        }
        Map<String, Destination> destinations = new HashMap<>();
        if (response.getDestinations() != null) {
            for (Destination destination : response.getDestinations()) {
                destinations.put(destination.getId(), destination);
            }
        }
        GalvaLixLoginInfo session = GalvaLixLoginInfo.getInstance();
        session.setBusProductMap(products);
        session.setBusRouteNewList(response.getRoutes() == null ? new ArrayList<BusRouteNew>() : response.getRoutes());
        session.setDestinationsMap(destinations);
    }

    /**
     * The day dayOffset days from date, as yyyy-MM-dd.
     */
    public String getDatestring(Date date, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * The lowest ticket price of a schedule with its currency, e.g. "$25.00"; "" when it has no
     * price ("-1" marks a missing one).
     */
    public String getBusTicketPrice(List<PeopleType> peopleTypes, String currencySymbol) {
        String lowest = null;
        if (peopleTypes != null) {
            for (PeopleType peopleType : peopleTypes) {
                try {
                    BigDecimal price = new BigDecimal(peopleType.getPeople_price());
                    if (price.signum() >= 0 && (lowest == null || price.compareTo(new BigDecimal(lowest)) < 0)) {
                        lowest = peopleType.getPeople_price();
                    }
                } catch (RuntimeException e) {
                    // no price
                }
            }
        }
        return lowest == null ? "" : (currencySymbol == null ? "" : currencySymbol) + lowest;
    }

    /**
     * The orders of a reply's orders element, each sales entry linked to its order and each ticket
     * to its sales entry, its description being the entry's. Empty when there is none.
     */
    public static List<OrderEntry> getOrderList(String xml) {
        List<OrderEntry> orders = new ArrayList<>();
        String ordersXml = AppTools.getContentWithTagName(xml, "orders");
        if (ordersXml == null) {
            return orders;
        }
        try {
            orders.addAll(new Persister().read(Orders.class, ordersXml, false).orders);
        } catch (Exception e) {
            e.printStackTrace();
            return orders;
        }
        for (OrderEntry order : orders) {
            for (SalesEntry entry : order.getSalesEntries()) {
                entry.setOrderEntry(order);
                List<Stock> stocks = new ArrayList<>(entry.getStockList());
                for (MyBookingRoom room : entry.getRoomList()) {
                    if (room.getHotelSalesRoom() != null && room.getHotelSalesRoom().getStock() != null) {
                        stocks.add(room.getHotelSalesRoom().getStock());
                    }
                }
                for (Stock stock : stocks) {
                    stock.setSalesEntry(entry);
                    stock.getDescription().putAll(entry.getDescriptionMap());
                }
            }
        }
        return orders;
    }

    /**
     * From a search_sales reply, its orders XML as given (for ordersToSaleEntries); from any other
     * reply, the orders parsed from ordersXml.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSaleList(String reply, String ordersXml) {
        if (AppTools.getContentWithTagName(reply, "search_sales") != null) {
            return (T) ordersXml;
        }
        return (T) getOrderList(ordersXml);
    }

    /**
     * The sales entries of all the orders, in order.
     */
    public static List<SalesEntry> ordersToSaleEntries(String salesXml) {
        List<SalesEntry> entries = new ArrayList<>();
        for (OrderEntry order : getOrderList(salesXml)) {
            entries.addAll(order.getSalesEntries());
        }
        return entries;
    }

    /**
     * The error text of a reply, "" when it has none.
     */
    public static String hasError(int code, String xml, Context context) {
        return CompanyUtils.hasError(code, xml, context);
    }

    public static String getError(String xml) {
        return AppTools.getError(xml);
    }

    /**
     * The buses of a track-status reply (its bus_status_info elements); empty when there is none.
     */
    public static List<BusStatusInfo> getBusStatus(String xml) {
        try {
            return new Persister().read(BusStatusList.class, xml, false).list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The text of an HTML fragment: tags dropped, the common entities decoded, spaces trimmed.
     */
    public static String replaceHtml(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
    }

    /**
     * The line above the passengers: how many there are.
     */
    public static String getDisplayPassengerName(List<Stock> stocks, Context context) {
        int count = stocks == null ? 0 : stocks.size();
        return count + (count == 1 ? " Passenger" : " Passengers");
    }

    /**
     * One passenger on one line: name and confirmation number.
     */
    public static String formatPassengerNameDisplay(Stock stock) {
        return stock.getSold_to_name() + " (CN: " + stock.getCn() + ")";
    }

    /**
     * One passenger as My Booking shows it: the name, then the confirmation number and the
     * passenger type.
     */
    public static String formatPassengerNameAndTypeDisplay(Stock stock) {
        String peopleType = stock.getPeopleType() == null || stock.getPeopleType().isEmpty() ? "" : "  " + stock.getPeopleType();
        return stock.getSold_to_name() + "\nCN: " + stock.getCn() + peopleType;
    }

    /**
     * The earliest time of the entry's stops of that kind ("Departure" or "Arrival"), e.g. "3:15pm".
     * A stop's time is the time of the product stop it names, or the time its text starts with
     * ("08:30pm Boston"). Throws when none has a time.
     */
    public static String getEarliestTimeOfSaleEntry(SalesEntry entry, String kind) throws ParseException {
        List<String> stops = new ArrayList<>();
        stops.add(entry.getDescriptionMap().get(kind));
        for (Stock stock : entry.getStockList()) {
            stops.add((String) stock.getDescription().get(kind));
        }
        Date earliest = null;
        for (String stop : stops) {
            Date time = stop == null ? null : getStopTime(entry, stop);
            if (time != null && (earliest == null || time.before(earliest))) {
                earliest = time;
            }
        }
        if (earliest == null) {
            throw new ParseException("no " + kind + " time in entry " + entry.getItineraryId(), 0);
        }
        return new SimpleDateFormat("h:mma", Locale.US).format(earliest).toLowerCase(Locale.US);
    }

    private static Date getStopTime(SalesEntry entry, String stop) {
        if (entry.getProduct() != null) {
            for (BusStop busStop : entry.getProduct().getBusStops()) {
                if (stop.equals(busStop.getOptionValue()) && busStop.getTimeValue() != null) {
                    try {
                        return new SimpleDateFormat("HH:mm", Locale.US).parse(busStop.getTimeValue());
                    } catch (ParseException e) {
                        break;
                    }
                }
            }
        }
        try {
            return new SimpleDateFormat("h:mma", Locale.US).parse(stop.trim().split(" ")[0].toUpperCase(Locale.US));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Makes a list view as tall as all its rows, for a list inside a scrolling page.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Calls customer service (the phone permission is granted).
     */
    public static void CallEvent(Activity activity) {
        CallEventWithDriver(activity, SERVICE_PHONE);
    }

    /**
     * Calls a number, given plain or as a tel: URI (the phone permission is granted).
     */
    public static void CallEventWithDriver(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Root(name = "orders", strict = false)
    private static class Orders {
        @ElementList(entry = "order", inline = true, required = false)
        private ArrayList<OrderEntry> orders = new ArrayList<>();
    }

    @Root(strict = false)
    private static class BusStatusList {
        @ElementList(entry = "bus_status_info", inline = true, required = false)
        private ArrayList<BusStatusInfo> list = new ArrayList<>();
    }
}
