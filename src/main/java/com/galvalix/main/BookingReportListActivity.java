/*
 * Loads the booking summary for one departure date, keeps only reports whose product is known
 * locally, and lists them with their sold counts. booking_report_list holds every kept report and
 * after_filter_list the rows on screen; the first list shows sold items only. After a successful
 * load the three filter bars open BookingReportFilterActivity with rows built from the departure
 * and arrival cities of each product's routes. A Done result there updates the three selection
 * strings and rebuilds the shown rows, and tapping a row opens the detail screen for that report.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvalix.asynchronous.BookingReportAsyncTask;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BusRouteNew;
import com.galvalix.entry.Destination;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.Product;
import com.galvalix.entry.ReportFilterSection;
import com.galvalix.entry.SummaryReport;
import com.galvalix.entry.xml.BookingReportResponse;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.AppTools;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.CommonAdapter;
import com.universal.common.util.ViewHolder;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import static com.galvalix.main.BookingReportFilterActivity.ENTER_ARRIVAL;
import static com.galvalix.main.BookingReportFilterActivity.ENTER_DEPARTURE;
import static com.galvalix.main.BookingReportFilterActivity.ENTER_FILTER_DATA;
import static com.galvalix.main.BookingReportFilterActivity.ENTER_SALES_ONLY;
import static com.galvalix.main.BookingReportFilterActivity.ENTER_TYPE;

public class BookingReportListActivity extends BaseActivity {

    private ListView report_lv_list;
	/**
	 * Every report whose product is in the local product map; it is never filtered, so each
	 * refilter starts again from the full set.
	 */
	List<SummaryReport> booking_report_list = new ArrayList<SummaryReport>();
	/**
	 * Rows currently shown; both the list adapter and the row click listener index into this list.
	 */
	List<SummaryReport> after_filter_list = new ArrayList<SummaryReport>();
	private String departureDate;
	/**
	 * "ALL" means no filter on this field. These strings go to the filter screen and come back
	 * from it, and there "No Preference" stands for the same thing.
	 */
	private String departuresSelectedString = "ALL";
    private String arrivalSelectedString = "ALL";
    /**
     * Starts at "YES" to match the first list, which leaves out items whose sold count is "0".
     */
    private String saleSelectedString = "YES";
    private ArrayList<String> departures_Strings = new ArrayList<String>();
    private ArrayList<String> arrival_Strings = new ArrayList<String>();
	/**
	 * Header and option rows for the filter screen, filled by sortFilterStringList after a
	 * successful load; before that it is empty and the filter screen gets no rows.
	 */
	private List<ReportFilterSection> filterDatas = new ArrayList<ReportFilterSection>();
	public static final String REPORT_POSITION = "REPORT_POSITION";
	public static final String REPORT_KEY = "report_key";

	@BindView(R.id.tv_departures)
	TextView tvDepartures;
	@BindView(R.id.rl_departure)
	RelativeLayout rlDeparture;
	@BindView(R.id.tv_arrival)
	TextView tvArrival;
	@BindView(R.id.rl_arrival)
	RelativeLayout rlArrival;
	@BindView(R.id.tv_sale_only)
	TextView tvSaleOnly;
	@BindView(R.id.rl_sale_only)
	RelativeLayout rlSaleOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_report_list);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		// The departure date from the launching intent is the screen title, the argument of the
		// booking task and an extra passed on to the detail screen.
		departureDate = getIntent().getStringExtra("departure_date");
		createTitleBar(departureDate);
		report_lv_list = findViewById(R.id.report_lv_list);
		asynTaskBeforeSend();
		new BookingReportAsyncTask(BookingReportListActivity.this,departureDate).execute();
	}
	@Override
	public boolean onTaskSucceed(int taskId, String... values) {
		asynTaskComplete();
		if(tools.isEmpty(AppTools.getContentByTagName(values[0], "booking_summary"))) {
			AppTools.showCenterToast(this, getString(R.string.error_msg),0);
			return false;
		}
		BookingReportResponse bookingReportResponse = HotelUtils.toBean(values[0],BookingReportResponse.class);
		if(bookingReportResponse == null){
			ToastUtil.showLongCenterToast(getString(R.string.error_msg));
			return false;
		}
		if ("401".equals( bookingReportResponse.getError_code())) {
			CompanyUtils.gotoLoginForSessionExpired(this);
			return false;
		}
		if (!TextUtils.isEmpty(bookingReportResponse.getError())) {
			ToastUtil.showShortToast(bookingReportResponse.getError());
			return false;
		}

		//更新预定信息
		List<SummaryReport> totalBookingList = bookingReportResponse.getData();
		List<SummaryReport> validBookingList = new ArrayList<>();

		// A report whose product ID is missing from this map is dropped. Each kept report gets its
		// Product attached, and the adapters and the filter code read getProduct() without a null
		// check.
		Map<String, Product> busProductMap = GalvaLixLoginInfo.getInstance().getBusProductMap();

		//只保留已知产品的预定信息
		for (SummaryReport report:totalBookingList) {
			Product product = busProductMap.get(report.getProductId());
			if (product == null) {
				continue;
			}
			report.setProduct(product);
			validBookingList.add(report);
		}

		booking_report_list = validBookingList;
        // The full kept list is also handed to the AppStack singleton.
        AppStack.getInstance().setBooking_report_list(booking_report_list);

        //初始列表只保留有销量的项
        for (SummaryReport summaryReport : booking_report_list) {
            if("0".equals(summaryReport.getSoldCount())){
                continue;
            }
            after_filter_list.add(summaryReport);
        }

		// Each row shows the product name and sold count. Without a schedule ID the badge shows a
		// label from the product type code ("1" Bus, "8" Hotel, "9" Show, any other code blank)
		// and bus_id_left is hidden; otherwise it shows the schedule ID. sortList repeats this
		// binder, so a change here must be made there too.
		report_lv_list.setAdapter(new CommonAdapter<SummaryReport>(BookingReportListActivity.this, after_filter_list, R.layout.report_list_template) {
			@Override
			public void convert(ViewHolder holder, SummaryReport report) {
				holder.setText(R.id.report_title, report.getProduct().getName()).setText(R.id.report_info, report.getSoldCount());
				if (BaseInterface.tools.isEmpty(report.getProduct().getScheduleID())) {
					String busType = "";
					if ("1".equals(report.getProduct().getType())) {
						busType = "Bus";
					} else if ("8".equals(report.getProduct().getType())) {
						busType = "Hotel";
					} else if ("9".equals(report.getProduct().getType())) {
						busType = "Show";
					}
					holder.getView(R.id.bus_id_left).setVisibility(View.GONE);
					holder.setText(R.id.tv_bus_id, busType);
				} else {
					holder.getView(R.id.bus_id_left).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_bus_id, report.getProduct().getScheduleID());
				}
			}
		});

		//生成排序后的筛选数据
		sortFilterStringList();

		// The row listener is attached only after a successful load.
		report_lv_list.setOnItemClickListener(new BookingReportDetailListener());
		return true;
	}


	/**
	 * Builds filterDatas. It gathers the distinct non-empty departure and arrival names across all
	 * kept reports, not only the shown ones, and sorts each list with an English Collator. For
	 * each of the two sections it then appends a header row, a "No Preference" row and one row per
	 * name, and finishes with the sales section holding YES and NO. Example: departures "Boston"
	 * and "albany" sort as "albany", "Boston", giving the rows DEPARTURE header, No Preference,
	 * albany, Boston.
	 */
	private void sortFilterStringList() {
		for (SummaryReport summaryReport : booking_report_list) {
			List<String> departureString = getDepartureString(summaryReport.getProduct().getId());
			List<String> arrivalString = getArrivalString(summaryReport.getProduct().getId());
			for (String ds: departureString) {
				if(!departures_Strings.contains(ds)&&!tools.isEmpty(ds)){
					departures_Strings.add(ds);
				}
			}
			for (String ds: arrivalString) {
				if(!arrival_Strings.contains(ds)&&!tools.isEmpty(ds)){
					arrival_Strings.add(ds);
				}
			}
		}

		Collections.sort(departures_Strings, Collator.getInstance(Locale.ENGLISH));
		Collections.sort(arrival_Strings, Collator.getInstance(Locale.ENGLISH));


		filterDatas.add(new ReportFilterSection(true, ENTER_DEPARTURE));
		filterDatas.add(new ReportFilterSection("No Preference",ENTER_DEPARTURE));
		for (String ds: departures_Strings) {
			filterDatas.add(new ReportFilterSection(ds,ENTER_DEPARTURE));
		}
		filterDatas.add(new ReportFilterSection(true, ENTER_ARRIVAL));
		filterDatas.add(new ReportFilterSection("No Preference",ENTER_ARRIVAL));
		for (String ss: arrival_Strings) {
			filterDatas.add(new ReportFilterSection(ss,ENTER_ARRIVAL));
		}
		filterDatas.add(new ReportFilterSection(true, ENTER_SALES_ONLY));
		filterDatas.add(new ReportFilterSection("YES", ENTER_SALES_ONLY));
		filterDatas.add(new ReportFilterSection("NO", ENTER_SALES_ONLY));

	}


	/**
	 * Returns the display names of the departure cities of each route whose getPidsString()
	 * contains product_id, without duplicates and in route order. City IDs become string keys for
	 * the destinations map, and cities missing from the map are skipped. If the route list or the
	 * map is empty, it returns an empty list.
	 */
	public List<String> getDepartureString(String product_id){

		GalvaLixLoginInfo galvaLixLoginInfo = GalvaLixLoginInfo.getInstance();
		List<BusRouteNew> busRouteNewList = galvaLixLoginInfo.getBusRouteNewList();
		Map destinationListMap = galvaLixLoginInfo.getDestinationsMap();
		List<String> departuresString = new ArrayList<>();

		if(tools.isEmpty(busRouteNewList)||tools.isEmpty(destinationListMap)){
			return departuresString;
		}
		for (BusRouteNew busRouteNew:busRouteNewList){
			if(!busRouteNew.getPidsString().contains(product_id)){
				continue;
			}
			Destination departureItem = (Destination) destinationListMap.get(""+busRouteNew.getDepartureCity());
			if(departureItem!=null&&!departuresString.contains(departureItem.getShow_name())){
				departuresString.add(departureItem.getShow_name());
			}
		}
		return departuresString;
	}


	/**
	 * Works like getDepartureString, but takes each matching route's arrival city.
	 */
	public List<String> getArrivalString(String product_id){
		GalvaLixLoginInfo galvaLixLoginInfo = GalvaLixLoginInfo.getInstance();

		List<BusRouteNew> busRouteNewList = galvaLixLoginInfo.getBusRouteNewList();

		Map destinationListMap = galvaLixLoginInfo.getDestinationsMap();
		List<String> arrivalString = new ArrayList<>();

		if(tools.isEmpty(busRouteNewList)||tools.isEmpty(destinationListMap)){
			return arrivalString;
		}

		for (BusRouteNew busRouteNew:busRouteNewList){
            if (!busRouteNew.getPidsString().contains(product_id)){
                continue;
            }
			Destination arrivalItem = (Destination) destinationListMap.get(""+busRouteNew.getArrivalCity());
			if(arrivalItem!=null&&!arrivalString.contains(arrivalItem.getShow_name())){
                arrivalString.add(arrivalItem.getShow_name());
			}
		}
		return arrivalString;
	}

	/**
	 * All three bars open the same filter screen with the current rows and picks. ENTER_TYPE names
	 * the tapped section so the screen scrolls to it, and request code 0 is the one
	 * onActivityResult checks.
	 */
	@OnClick({R.id.rl_departure, R.id.rl_arrival, R.id.rl_sale_only})
	public void onViewClicked(View view) {
		if(filterDatas==null)
		{
			return;
		}
		Intent intent = new Intent(this, BookingReportFilterActivity.class);
		intent.putExtra(ENTER_FILTER_DATA, (Serializable) filterDatas);
		intent.putExtra(ENTER_DEPARTURE,departuresSelectedString);
		intent.putExtra(ENTER_ARRIVAL,arrivalSelectedString);
		intent.putExtra(ENTER_SALES_ONLY,saleSelectedString);
		switch (view.getId()) {
			case R.id.rl_departure:
				intent.putExtra(ENTER_TYPE, ENTER_DEPARTURE);
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_arrival:
				intent.putExtra(ENTER_TYPE, ENTER_ARRIVAL);
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_sale_only:
				intent.putExtra(ENTER_TYPE, ENTER_SALES_ONLY);
				startActivityForResult(intent, 0);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Done on the filter screen sets result code 1; after Cancel the picks and the list
		// stay as they were.
		if (requestCode == 0 && resultCode == 1) {
			departuresSelectedString = data.getStringExtra(ENTER_DEPARTURE);
			arrivalSelectedString = data.getStringExtra(ENTER_ARRIVAL);
			saleSelectedString = data.getStringExtra(ENTER_SALES_ONLY);
			// "No Preference" is stored back as "ALL", the value sortList treats as no filter. For
			// a name with a comma only the part before the first comma is shown, while the full
			// name is kept for filtering: "Albany, NY" shows "Albany" but still matches on
			// "Albany, NY".
			if(!"No Preference".equals(departuresSelectedString)){
				if(departuresSelectedString.contains(","))
				{
					//只显示逗号前的部分
					tvDepartures.setText(departuresSelectedString.substring(0,departuresSelectedString.indexOf(",")));
				}else{
					tvDepartures.setText(departuresSelectedString);
				}

			}else{
				departuresSelectedString = "ALL";
				tvDepartures.setText("ALL");
			}
			if(!"No Preference".equals(arrivalSelectedString)){
				if(arrivalSelectedString.contains(","))
				{
					//只显示逗号前的部分
					tvArrival.setText(arrivalSelectedString.substring(0,arrivalSelectedString.indexOf(",")));
				}else{
					tvArrival.setText(arrivalSelectedString);
				}
			}else{
				arrivalSelectedString = "ALL";
				tvArrival.setText("ALL");
			}
			// An empty or null sales pick becomes "ALL". sortList removes unsold items only for
			// "YES", so "NO" and "ALL" both keep every item.
			if(!StringUtils.isEmpty(saleSelectedString)){
				tvSaleOnly.setText(saleSelectedString);
			}else{
				saleSelectedString = "ALL";
				tvSaleOnly.setText("ALL");
			}
			sortList();
		}
	}

	/**
	 * Rebuilds after_filter_list from the full list each time, so filters never stack. A report is
	 * removed when a departure or arrival filter is set and its product's route cities lack that
	 * name, or when the sales pick is "YES" and its sold count is "0". Example: departure
	 * "albany", arrival "ALL", sales "YES": a product routed from albany with 3 sold stays, and
	 * one with 0 sold goes.
	 */
	public void sortList(){
		after_filter_list.clear();
		after_filter_list.addAll(booking_report_list);
		Iterator<SummaryReport> iterator = after_filter_list.iterator(); //先迭代出来。然后再用iterator的remove方法删除就不会出错
		while(iterator.hasNext()){
			SummaryReport summaryReport = iterator.next();
			// City lists are computed again for each report from the global route data, not reused
			// from sortFilterStringList.
			List<String> departureString = getDepartureString(summaryReport.getProduct().getId());
			List<String> arrivalString = getArrivalString(summaryReport.getProduct().getId());
			if(!"ALL".equals(departuresSelectedString)&&!departureString.contains(departuresSelectedString)){
				iterator.remove();
				continue;
			}
			if(!"ALL".equals(arrivalSelectedString)&&!arrivalString.contains(arrivalSelectedString)){
				iterator.remove();
				continue;
			}
			if(!"ALL".equals(saleSelectedString)&&saleSelectedString.equals("YES")&&summaryReport.getSoldCount().equals("0")){
				iterator.remove();
			}
		}
		// A new adapter is set instead of refreshing the old one; it binds rows the same way as
		// the one in onTaskSucceed.
		report_lv_list.setAdapter(new CommonAdapter<SummaryReport>(BookingReportListActivity.this, after_filter_list, R.layout.report_list_template) {
			@Override
			public void convert(ViewHolder holder, SummaryReport report) {
				holder.setText(R.id.report_title, report.getProduct().getName()).setText(R.id.report_info, report.getSoldCount());
				if (BaseInterface.tools.isEmpty(report.getProduct().getScheduleID())) {
					String busType = "";
					if ("1".equals(report.getProduct().getType())) {
						busType = "Bus";
					} else if ("8".equals(report.getProduct().getType())) {
						busType = "Hotel";
					} else if ("9".equals(report.getProduct().getType())) {
						busType = "Show";
					}
					holder.getView(R.id.bus_id_left).setVisibility(View.GONE);
					holder.setText(R.id.tv_bus_id, busType);
				} else {
					holder.getView(R.id.bus_id_left).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_bus_id, report.getProduct().getScheduleID());
				}
			}
		});
	}

	public class BookingReportDetailListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is the index of the tapped row, which comes from after_filter_list because
			// that is the list the adapter shows.
			SummaryReport itemData= (after_filter_list!=null&&after_filter_list.size()>0 ? after_filter_list.get(position) : booking_report_list.get(position));
			Intent intent = new Intent(BookingReportListActivity.this, BookingReportDetailActivity.class);
			intent.putExtra("departure_date", departureDate);
			Bundle bundle = new Bundle();
			// The detail screen gets the date under "departure_date", and the row position and the
			// report itself under REPORT_POSITION and REPORT_KEY.
			bundle.putInt(BookingReportListActivity.REPORT_POSITION, position);
			bundle.putSerializable(BookingReportListActivity.REPORT_KEY, itemData);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
