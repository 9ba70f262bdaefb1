/*
 * Exercises the search home on the main screen: the downloaded and cached search data, and the
 * bus, bus-plus-hotel and hotel tabs as far as the screens they open. Before each test,
 * openSearchHome clears the bus and hotel search data and the BookInfo singleton, starts
 * MainFragmentActivity and waits until bus routes are loaded; close destroys the activity
 * afterwards. The helpers switch tabs through their buttons and drive the city and room pickers by
 * building those activities from the intent the tab recorded, then handing their results back.
 * They also set the calendar dialog's date pickers and drain the main looper after each click, so
 * posted work and toasts happen before any assertion.
 */
package com.galvalix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.activity.IndexableSearchableListViewNewActivity;
import com.galvalix.common.activity.hotel.BaseHotelPickRoomActivity;
import com.galvalix.common.activity.tab.BaseTabFragment;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.HotelSearchData;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.entry.BusRoute;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.FillPageActivity;
import com.galvalix.main.R;
import com.galvalix.main.WebViewHotelSearchResultActivity;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.SearchDataHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9 to J12: the search home's tabs on the main screen: the search data, bus, bus+hotel and
 * hotel searches.
 */
public class SearchTabsTest extends ServerTestCase {
    /**
     * Shared between openSearchHome and close, so each test's activity is destroyed afterwards.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity main;

    @Before
    public void openSearchHome() {
        // Clearing these first means no test sees routes, hotel data or a booking left behind by
        // another test.
        AppTools.clearBusSearchData(app);
        AppTools.clearHotelSearchData(app);
        BookInfo.destroy();
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        // Route-dependent steps, such as the city pickers and the route map assertions, need this
        // map filled before they run.
        await(() -> !BusRoute.getInstance().getBusRouteMap().isEmpty());
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private BaseTabFragment tab(int page) {
        // The home fragment is taken to be the first fragment in the main activity's manager.
        IndexContainerFra home = (IndexContainerFra) main.getSupportFragmentManager().getFragments().get(0);
        // Page 0 clicks the bus tab, page 1 the hotel tab, and any other value the bus-plus-hotel
        // tab; for example, tab(2) clicks tab_btn_bus_hotel. The idle lets the switch finish
        // before getPage reads the page.
        home.getView().findViewById(page == 0 ? R.id.tab_btn_bus : page == 1 ? R.id.tab_btn_hotel : R.id.tab_btn_bus_hotel).performClick();
        idle();
        return home.getPage(page);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(BaseTabFragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        // Drains the looper first so that a toast posted by the last click has been shown before
        // its text is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the option named city in the city picker the tab just opened. */
    private IndexableSearchableListViewNewActivity pickCity(String city) {
        // Takes the intent the tab started for a result and removes it from the queue, so every
        // call needs a fresh picker launch.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        IndexableSearchableListViewNewActivity picker = Robolectric.buildActivity(IndexableSearchableListViewNewActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.indexable_list);
        // Scans from the last row upward and skips null items, so when a name appears more than
        // once, as it does in the Popular section and in the full list, the later row is chosen.
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (list.getAdapter().getItem(i) != null && city.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // Passes the picker's result code and intent back to the main activity as a returned
        // result, which is how the tab receives the chosen city.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Sets the calendar dialog the tab just opened to the dates given and confirms. */
    private static void pickDates(LocalDate... dates) {
        // Assumes the latest dialog is an AlertDialog whose custom frame holds one layout
        // containing the date pickers.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        int n = 0;
        // Every DatePicker in layout order takes the next date given; pickDates(go,
        // go.plusDays(2)) sets the outbound and then the return date. Fewer dates than pickers
        // throws an index error.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DatePicker) {
                // DatePicker months start at 0 while LocalDate months start at 1, hence the minus
                // one in the next line.
                LocalDate d = dates[n++];
                ((DatePicker) content.getChildAt(i)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            }
        }
        // The positive button confirms the dates, and the idle lets the tab apply them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** True when no screen but the city and room pickers was opened. */
    private boolean nothingOpened() {
        // Empties the whole queue of started intents and answers false at the first screen whose
        // class name contains neither "Indexable" nor "PickRoom". An empty queue answers true.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (!i.getComponent().getClassName().contains("Indexable") && !i.getComponent().getClassName().contains("PickRoom")) {
                return false;
            }
        }
        return true;
    }

    static String fetch(String url) throws Exception {
        // Reads the whole response body as UTF-8 so that the tests can look for text in the result
        // pages the test server renders.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void searchDataIsDownloadedAndCached() {
        assertEquals(Arrays.asList("Boston", "Philadelphia", "Washington"), BusRoute.getInstance().getBusRouteMap().get("New York"));
        assertEquals(Arrays.asList("New York", "Boston"), BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures());
        // The cached hot departures are kept in shared preferences as JSON, and this checks that a
        // "pairs" field was written there.
        assertTrue(app.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, 0).getString("hot_departures", "").contains("\"pairs\""));
        // The hotel destinations start loading only when the bus-plus-hotel tab opens, which is
        // why the await follows.
        tab(2);
        await(() -> !HotelSearchData.getInstance().getDesCityList(false).isEmpty());
        assertEquals(Arrays.asList("New York", "Boston", "Washington"), HotelSearchData.getInstance().getDesCityList(false));
        assertEquals("504", HotelSearchData.getId("Washington", false));
        // Try-with-resources closes the helper; the database holds four bus routes and three hotel
        // destinations.
        try (DBHelper db = new DBHelper(app)) {
            assertEquals(4, new SearchDataHelper(db).getBusRoute().size());
            assertEquals(3, new SearchDataHelper(db).getHotelDestion().size());
        }
    }

    @Test
    public void cachedSearchDataIsUsedUntilCleared() {
        // Empties the in-memory singleton so that only the cache can refill it.
        BusRoute.getInstance().setBusRouteMap(null);
        BusRoute.getInstance().setGetSearchDataSourceRseponse(null);
        // This call returns false, yet the singleton is filled again, as Boston's arrivals and the
        // two hot departures show.
        assertFalse(AppTools.initSearchBusData(app));
        assertEquals(Arrays.asList("New York", "Philadelphia"), BusRoute.getInstance().getBusRouteMap().get("Boston"));
        assertEquals(2, BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures().size());
        // After clearing, the map is empty and both init calls return true.
        AppTools.clearBusSearchData(app);
        assertTrue(BusRoute.getInstance().getBusRouteMap().isEmpty());
        assertTrue(AppTools.initSearchBusData(app));
        assertTrue(AppTools.initSearchHotelData(app));
    }

    @Test
    public void busSearchOpensTheResultsPageForTheChosenTrip() throws Exception {
        TabBusTicketFra bus = (TabBusTicketFra) tab(0);
        click(bus, R.id.ticket_lay_depart);
        // Washington is picked from the full list rather than from the Popular section that sits
        // above it.
        IndexableSearchableListViewNewActivity picker = pickCity("Washington");
        ListView list = picker.findViewById(R.id.indexable_list);
        // Row 2 is the Popular header and row 3 its first entry.
        assertEquals("Popular", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertEquals("Boston", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        assertEquals("Washington", bus.departureCityText.getText().toString());
        click(bus, R.id.ticket_lay_destination);
        pickCity("New York");
        // The switch button swaps the two cities, both on screen and in BookInfo.
        click(bus, R.id.ticket_ib_switch);
        assertEquals("New York", bus.departureCityText.getText().toString());
        assertEquals("Washington", BookInfo.getInstance().getArrival());
        LocalDate go = LocalDate.now().plusDays(3);
        click(bus, R.id.ticket_ll_return_date);
        // Two dates, the later one two days after the first, make a round trip.
        pickDates(go, go.plusDays(2));
        assertTrue(BookInfo.getInstance().isRoundTrip());
        ((ViewGroup) bus.adultAddSubView).getChildAt(2).performClick();
        ((ViewGroup) bus.childAddSubView).getChildAt(2).performClick();
        // One tap on the plus child of each counter turns the adults from 1 to 2 and the children
        // from 0 to 1, as the adult=2 and child=1 in the URL confirm.
        click(bus, R.id.ticket__btn_submit);
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), results.getComponent().getClassName());
        String url = results.getStringExtra("urlKey");
        // The cities are URL-encoded with spaces as plus signs, and the dates are in ISO form.
        assertEquals("http://127.0.0.1:8765/bus/search?departureCity=New+York&arrivalCity=Washington&departureDate=" + go
                + "&returnDate=" + go.plusDays(2) + "&adult=2&child=1&target=0&client=0", url);
        // The results page is fetched for real from the test server and checked for a schedule row
        // and its heading.
        String page = fetch(url);
        assertTrue(page, page.contains("07:30AM &rarr; 12:00PM Galva Coach $77.00"));
        assertTrue(page, page.contains("<h2>Washington to New York"));
    }

    @Test
    public void busSearchChecksItsInputs() {
        TabBusTicketFra bus = (TabBusTicketFra) tab(0);
        // With nothing chosen, submitting asks for the departure first.
        click(bus, R.id.ticket__btn_submit);
        assertEquals("Please enter Departure Location !", toast());
        click(bus, R.id.ticket_lay_destination);
        // The destination picker refuses to open before a departure is set.
        assertEquals(app.getString(R.string.please_select_depart), toast());
        click(bus, R.id.ticket_lay_depart);
        pickCity("Boston");
        click(bus, R.id.ticket__btn_submit);
        assertEquals("Please enter Arrival Location !", toast());
        // A departure that another departure's name contains offers its own arrivals.
        BusRoute.getInstance().getBusRouteMap().put("New York JFK", new ArrayList<>(Arrays.asList("Miami")));
        // New York's own list holds Philadelphia while the added "New York JFK" entry holds only
        // Miami, so Philadelphia being accepted shows that the exact key's arrivals were offered.
        click(bus, R.id.ticket_lay_depart);
        pickCity("New York");
        click(bus, R.id.ticket_lay_destination);
        pickCity("Philadelphia");
        assertEquals("Philadelphia", bus.arrivalCityText.getText().toString());
        LocalDate go = LocalDate.now().plusDays(10);
        click(bus, R.id.ticket_ll_return_date);
        // The return date is four days before departure, and the tab replaces it with departure
        // plus two days.
        pickDates(go, go.minusDays(4));
        assertEquals(go.plusDays(2).toString(), DateProcessor.formateUsToDate(bus.arrivalDateText.getText().toString(), false));
        // The submit was never tapped with valid inputs, so nothing but pickers may have started.
        assertTrue(nothingOpened());
    }

    @Test
    public void busAndHotelSearchOpensTheSchedulesWithThePackage() {
        // The trailing underscore is there because package is a Java keyword.
        TabBusHotelFra package_ = (TabBusHotelFra) tab(2);
        await(() -> !HotelSearchData.getInstance().getDesCityList(false).isEmpty());
        click(package_, R.id.rel_depart);
        pickCity("New York");
        click(package_, R.id.rel_arrival);
        pickCity("Washington");
        // Opens the room picker. The test then builds it, adds a second room, and taps the
        // children plus button on that room.
        click(package_, R.id.ll_rooms);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BaseHotelPickRoomActivity rooms = Robolectric.buildActivity(BaseHotelPickRoomActivity.class, request).setup().get();
        rooms.findViewById(R.id.pick_room_add).performClick();
        View room2 = ((ViewGroup) rooms.findViewById(R.id.pick_room_rooms)).getChildAt(1);
        ((ViewGroup) room2.findViewById(R.id.pick_room_children)).getChildAt(2).performClick();
        rooms.findViewById(R.id.title_bar_right_text).performClick();
        // Confirming with a child whose age is missing gives a toast that names the count, 2.
        assertEquals(rooms.getString(R.string.pick_room_age_needed, 2), toast());
        ((EditText) ((ViewGroup) room2.findViewById(R.id.pick_room_ages)).getChildAt(0)).setText("7");
        rooms.findViewById(R.id.title_bar_right_text).performClick();
        // Once the age is filled in, the picker's result is handed back to the tab.
        shadowOf(main).receiveResult(request, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        // Four adults and one child make five guests, matching the go numbers BookInfo holds
        // afterwards.
        assertEquals("2 rooms, 5 guests", text(package_.getView(), R.id.room_info));
        click(package_, R.id.btn_submit);
        assertEquals(BusSchedulesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        BookInfo book = BookInfo.getInstance();
        assertTrue(book.isRoundTrip() && book.isBusHotelPackage() && book.isDepartSchedule());
        assertEquals("4", book.getGoAdultsNumber());
        assertEquals("1", book.getGoChildrenNumber());
        // No date was picked, so the return date is the default of two days ahead.
        assertEquals(LocalDate.now().plusDays(2).toString(), book.getReturnDate());
        HotelForm form = HotelForm.getInstance();
        assertTrue(form.isBusHotel());
        // This is the same destination id the cached hotel data gives Washington.
        assertEquals("504", form.getDestinationId());
        assertEquals("2|2,7", form.getRoomInfo());
    }

    @Test
    public void busAndHotelSearchChecksItsInputs() {
        TabBusHotelFra package_ = (TabBusHotelFra) tab(2);
        await(() -> !HotelSearchData.getInstance().getDesCityList(false).isEmpty());
        click(package_, R.id.btn_submit);
        assertEquals(app.getString(R.string.please_select_depart), toast());
        click(package_, R.id.rel_depart);   // the picker's location, a city without bus routes
        // Feeds back the picker's request with result code 2576 and a rightLocation extra; the tab
        // accepts Springfield even though no route starts there.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 2576, new Intent().putExtra("rightLocation", "Springfield"));
        assertEquals("Springfield", BookInfo.getInstance().getDeparture());
        click(package_, R.id.rel_depart);
        pickCity("New York");
        click(package_, R.id.btn_submit);
        assertEquals("Please Select Arrival City!", toast());
        click(package_, R.id.rel_arrival);
        pickCity("Philadelphia");
        click(package_, R.id.btn_submit);
        // Philadelphia is not among the hotel destinations New York, Boston and Washington, so the
        // package search asks for a change.
        assertEquals(app.getString(R.string.change_search), toast());
        assertTrue(nothingOpened());
        click(package_, R.id.ll_pic_date);
        LocalDate in = LocalDate.now().plusDays(10);
        // A check-out date before check-in is replaced by check-in plus two days, shown in US
        // format.
        pickDates(in, in.minusDays(4));
        assertEquals(DateProcessor.formateDateToUs(in.plusDays(2).toString(), false), ((TextView) package_.getView().findViewById(R.id.date2)).getText().toString());
    }

    @Test
    public void busAndHotelTabWithoutRoutesOrNetworkSaysItCannotConnect() {
        AppTools.clearBusSearchData(app);
        // Leaves the route map empty and no active network, so the tab cannot load its data.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tab(2);
        // Skips any progress dialog and waits for the first other dialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.connect_server_fail), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void hotelSearchShowsTheHotelsOfTheStayAndEditsIt() throws Exception {
        TabHotelFra hotels = (TabHotelFra) tab(1);
        // Waits until the hotel tab no longer needs its data refreshed.
        await(() -> !hotels.needRefreshData());
        click(hotels, R.id.btn_submit);
        assertEquals(app.getString(R.string.please_select_destination), toast());
        click(hotels, R.id.hotel_rel_destination);
        pickCity("Washington");
        LocalDate in = LocalDate.now().plusDays(5);
        click(hotels, R.id.ll_pic_date);
        // Sets a three-night stay, which the expected "for 3 nights, 1 room" text on the results
        // page reflects.
        pickDates(in, in.plusDays(3));
        click(hotels, R.id.btn_submit);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewHotelSearchResultActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<WebViewHotelSearchResultActivity> results = Robolectric.buildActivity(WebViewHotelSearchResultActivity.class, open).setup();
        try {
            // The URL the results WebView last loaded is fetched again to check the hotels listed.
            String url = shadowOf((WebView) results.get().findViewById(R.id.hotel_result_web)).getLastLoadedUrl();
            String page = fetch(url);
            assertTrue(page, page.contains("Union Station Lodge 2&#9733; $297.00 for 3 nights, 1 room"));
            // The title bar's right button opens the search form again, prefilled in
            // FillPageActivity.
            results.get().findViewById(R.id.title_bar_right_text).performClick();
            Intent edit = shadowOf(results.get()).getNextStartedActivity();
            ActivityController<FillPageActivity> fill = Robolectric.buildActivity(FillPageActivity.class, edit).setup();
            TabHotelFra form = (TabHotelFra) fill.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals("Washington", text(form.getView(), R.id.hotel_tv_destination));
            assertEquals(app.getString(R.string.find_hotels), fill.get().mTvTitle.getText().toString());
            // The form screen is destroyed inside the try block, and the results screen in the
            // finally block.
            fill.pause().stop().destroy();
        } finally {
            results.pause().stop().destroy();
        }
        try (DBHelper db = new DBHelper(app)) {
            // A finished search records its destination among the recent hotel routes.
            assertTrue(new SearchDataHelper(db).getRecentlyHotelRoute().containsKey("Washington"));
        }
    }

    @Test
    public void accountLiveHelpLinkOpensTheLiveHelpPage() {
        // The pageId extra chooses which fragment FillPageActivity shows and which title it sets.
        Intent intent = new Intent(app, FillPageActivity.class).putExtra("pageId", R.string.live_help);
        ActivityController<FillPageActivity> fill = Robolectric.buildActivity(FillPageActivity.class, intent).setup();
        assertTrue(fill.get().getSupportFragmentManager().getFragments().get(0) instanceof LiveHelpFra);
        assertEquals(app.getString(R.string.live_help), fill.get().mTvTitle.getText().toString());
        fill.pause().stop().destroy();
        // Without a pageId, the activity finishes at once.
        assertTrue(open(FillPageActivity.class, new Intent(app, FillPageActivity.class)).isFinishing());
    }
}
