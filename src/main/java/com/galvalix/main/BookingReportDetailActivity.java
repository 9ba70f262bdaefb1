/*
 * Shows one booking summary report for a departure date: totals, service date, bus status and,
 * when anything was sold, the passengers on the sold orders. init reads the report, the date and
 * the list position from the intent, fills the header, and starts a sales search unless the sold
 * count is "0". onTaskSucceed parses the reply into SalesEntry objects, stores them on
 * summaryReport and builds a list whose rows open DetailActivity for the chosen entry. When result
 * code 2574 comes back, onActivityResult shows the new bus status and writes the report back into
 * the shared list at its position.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvalix.asynchronous.SearchSalesAsyncTask;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BusStatusBook;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.entry.SummaryReport;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingReportDetailActivity extends BaseActivity {

	private String departureDate;

	private BusStatusBook busStatusBook;

	private SummaryReport summaryReport;

	private TextView bus_status;

	/**
	 * Index of this report in the shared booking report list in AppStack; it is -1 when the extra
	 * is missing, and that value disables the write-back in onActivityResult.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_report_detail);
		init();
	}

	// 初始化
	private void init() {
		Intent intent = getIntent();
		departureDate = intent.getStringExtra("departure_date");
		summaryReport = (SummaryReport) intent.getSerializableExtra("report_key");
		position=intent.getIntExtra("REPORT_POSITION", -1);
		String activityId = summaryReport.getProduct().getId();
		String saleCount = summaryReport.getSoldCount();
		// A null sold count does not equal "0", so a null count also starts the search.
		if (!"0".equals(saleCount)) {// 如果sale大于0，调用接口查出business
			SearchSalesAsyncTask searchSales = new SearchSalesAsyncTask(this, activityId, departureDate);
			asynTaskBeforeSend(searchSales);
		}

		TextView title = findViewById(R.id.report_detail_title);
		title.setText(summaryReport.getProduct().getName());

		TextView report_service_on = findViewById(R.id.report_service_on);// 服务时间
		bus_status = findViewById(R.id.report_bus_status);// 状态
		busStatusBook = summaryReport.getBusStatusBook();
		TextView busIdTv = findViewById(R.id.report_busId);

		if (busStatusBook == null) {// 没有Bus
			report_service_on.setText(AppTools.formatTableTextAndTag(departureDate,
					getResources().getString(R.string.service_date), this));
			bus_status.setVisibility(View.GONE);
			busIdTv.setVisibility(View.GONE);
		} else {
			report_service_on.setText(AppTools.formatTableTextAndTag(busStatusBook.getServiceDate(),
					getResources().getString(R.string.service_date), this));
			busIdTv.setText(AppTools.formatTableTextAndTag(busStatusBook.getPid(), getResources().getString(R.string.booking_bus_id),
					this));
			bus_status.setText(AppTools.formatTableTextAndTag(busStatusBook.getBusStatus(),
					getResources().getString(R.string.bus_status), this));
		}
		TextView total = findViewById(R.id.report_total);// 总数
		// Total is available plus sold, each parsed as an integer: available "12" and sold "3"
		// show 15. Both counts must be integer strings, or parseInt throws.
		total.setText(AppTools.formatTableTextAndTag(
				String.valueOf(Integer.parseInt(summaryReport.getAvailableCount()) + Integer.parseInt(summaryReport.getSoldCount())),
				getResources().getString(R.string.dtotal), this));

		TextView available = findViewById(R.id.report_available);// 可预订的数
		available.setText(AppTools.formatTableTextAndTag(summaryReport.getAvailableCount(),
				getResources().getString(R.string.davailable), this));

		TextView sold = findViewById(R.id.report_sold);// 已卖数
		sold.setText(AppTools.formatTableTextAndTag(saleCount, getResources().getString(R.string.dsold), this));

	}

	// 搜索sales成功之后
	@Override
	public boolean onTaskSucceed(int flag, String... webService_response) {
		// Marks the task as finished before any parsing, so this runs on every path, including the
		// early returns below.
		asynTaskComplete();
		String report = webService_response[0];
		String search_sales = AppTools.getContentByTagName(report, "search_sales");
		// Checks run in this order: missing search_sales content shows a generic error, error code
		// 401 sends the user to login, and any other error text is shown as given. Only a reply
		// that passes all three is parsed; each failure returns false.
		if (TextUtils.isEmpty(search_sales)) {
			ToastUtil.showShortToast(getString(R.string.error_msg));
			return false;
		}
		String error_code = AppTools.getContentByTagName(report, "error_code");
		if ("401".equals(error_code)) {
			// 登录过期
			CompanyUtils.gotoLoginForSessionExpired(this);
			return false;
		}
		String error = AppTools.getContentByTagName(report, "error");
		if (!TextUtils.isEmpty(error)) {
			ToastUtil.showShortToast(error);
			return false;
		}
		String orders  = AppTools.getContentWithTagName(report, "orders");
		String sales = GalvalixTools.getSaleList(report,orders);
		List<Map<String, Object>> info_list = new ArrayList<Map<String, Object>>();
		List<SalesEntry> salesEntry_list = GalvalixTools.ordersToSaleEntries(sales);
		// The entries are kept on summaryReport because the click handler looks them up there by
		// index.
		summaryReport.setEntries(salesEntry_list);// 把List<SaleEntry>加入到summaryReport

		for (int i = 0; i < salesEntry_list.size(); i++) {
			List<Stock> sales_list = salesEntry_list.get(i).getStockList();
			// Each Stock gets one row, so an entry with several stocks yields several rows, and
			// each row carries the index of its SalesEntry rather than its own row index. For
			// example, entry A with two stocks and entry B with one give rows tagged 0, 0 and 1.
			for (Stock sale : sales_list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", sale.getSold_to_name());
				map.put("info", sale.getCn());
				map.put("report_order_id", i);// 把位置放进去
				map.put("img", R.drawable.icon_arrow_right);
				info_list.add(map);
			}
		}
		// get current LinearLayout
		LinearLayout contentLayout = findViewById(R.id.report_sold_table);

		// With no stocks, no list is added and the sold table keeps its layout visibility, yet the
		// method still returns true.
		if (info_list.size() > 0) {
			SimpleAdapter simp = new SimpleAdapter(this, info_list, R.layout.report_order_template, new String[] { "title", "info", "report_order_id",
					"img" }, new int[] { R.id.report_order_title, R.id.report_order_info, R.id.report_order_id, R.id.report_order_img });

			ListView report_order_listView = new ListView(this);
			report_order_listView.setAdapter(simp);
			GalvalixTools.setListViewHeightBasedOnChildren(report_order_listView);
			report_order_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView position_tv = view.findViewById(R.id.report_order_id);
					// The entry index is read back from the text the adapter wrote into
					// report_order_id, so a row of entry 1 opens entry 1 even when it sits at row
					// 2.
					int order_position = Integer.parseInt(position_tv.getText().toString());
					SalesEntry sale_entry = summaryReport.getEntries().get(order_position);
					Intent intent = new Intent(BookingReportDetailActivity.this, DetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key_sale_entry", sale_entry);
					mBundle.putBoolean("is_booking_report", true);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			contentLayout.setVisibility(View.VISIBLE);
			// Each successful reply adds a new ListView to this layout; earlier ones stay in
			// place.
			contentLayout.addView(report_order_listView);
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2574 with a known position updates the report, and the returned intent
		// must carry the new BusStatusBook under BUS_STATUS_INFO.
		if (resultCode == 2574 && position != -1) {//返回状态码为2574
			busStatusBook = (BusStatusBook) data.getSerializableExtra("BUS_STATUS_INFO");
			summaryReport.setBusStatusBook(busStatusBook);
			bus_status.setText(AppTools.formatTableTextAndTag(busStatusBook.getBusStatus(),
					getString(R.string.bus_status), this));

			// Replaces the item in the shared list at the index this screen was opened with, so
			// the list holds the report with its new bus status.
			AppStack.getInstance().getBooking_report_list().set(position,
					summaryReport);
		}
	}
	
	
	@Override
	public void backButtonAction(View view) {
		finish();
	}

}
