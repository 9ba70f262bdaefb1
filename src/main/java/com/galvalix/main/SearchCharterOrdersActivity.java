/*
 * Collects charter order search criteria and sends them as an OrderList request, then opens
 * NewCharterOrdersActivity with the response. The criteria are a date range, whether the dates
 * mean departure or sale, an order status, and optional email, order code and name filters. The
 * strings searchStartTime and searchEndTime hold the dates. Each picker parses its string into the
 * shared search_calendar before it opens, and each pick writes the string back and refreshes its
 * label. onCreate must call setupView before addListener, because addListener uses views that
 * setupView looks up.
 */
package com.galvalix.main;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.OrderList;
import com.galvalix.webservice.OrderListResponse;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.universal.common.util.BaseInterface;
import com.universal.common.widget.CustomDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SearchCharterOrdersActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_Sold, ll_Departure;
	private ImageView img_Departure, img_Sold;
	private RelativeLayout llClassOne;
	private LinearLayout mLl_search_start_date, mLl_search_end_date;
	private ImageView mAngleDown;
	private TextView mTvsearchStatus;
	private TextView search_end_date, search_start_date;
	/**
	 * False means the dates are departure dates and true means sale dates. It is false until the
	 * sold row is tapped.
	 */
	private boolean isOrderReport;
	/**
	 * Dates are year-month-day strings, and dates chosen in a picker are not zero-padded.
	 * orderStatus stays null until a status is chosen in the list dialog.
	 */
	private String searchStartTime, searchEndTime, orderStatus;
	private EditText mEdtEmail, mEdtOrderCode, mEdtFirstName, mEdtLastName;
	private OrderList mOrderList;

	/**
	 * Parses the year-month-day strings for the pickers and formats today's date. It is only used
	 * from UI callbacks here.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);
	private Button search_sales_submit = null;
	/**
	 * Shared by both date pickers. Each opener loads it from its own date string, and each
	 * listener writes the picked day into it, so it holds whatever the last picker left.
	 */
	private final Calendar search_calendar = Calendar.getInstance(Locale.US);
	private DatePickerDialog.OnDateSetListener fromDateListener;
	private DatePickerDialog.OnDateSetListener toDateListener;




	/**
	 * Opens the status list with the array's labels. createListDialog maps the chosen index to
	 * orderStatus.
	 */
	private View.OnClickListener statusClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			createListDialog(SearchCharterOrdersActivity.this,"",getResources().getStringArray(R.array.search_charter));

		}
	};

	/**
	 * The index that is preselected when the status dialog reopens, so the previous choice stays
	 * marked.
	 */
	private int checkedItem = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_charter_orders);
		setupView();
		addListener();
	}

	/**
	 * Picking an item records its index, shows its label, sets orderStatus and closes the dialog.
	 * Index 0 gives an empty string and indexes 1 to 3 give "1" to "3". A higher index updates the
	 * label but leaves orderStatus as it was.
	 */
	public void createListDialog(Context context, String title, final String[] stringsArray) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setSingleChoiceItems(stringsArray, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkedItem =which;
						mTvsearchStatus.setText(stringsArray[which]);
						switch (which) {
							case 0:
								orderStatus="";
								break;
							case 1:
								orderStatus="1";
								break;
							case 2:
								orderStatus="2";
								break;
							case 3:
								orderStatus="3";
								break;
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(getResourcesStringByResId(this, "cancel"), null)
				.show();


	}

	private void setupView() {

		mLl_search_start_date = findViewById(R.id.ll_search_start_date);
		mLl_search_end_date = findViewById(R.id.ll_search_end_date);
		mAngleDown = findViewById(R.id.iv_vendor_checkIn);
		mTvsearchStatus = findViewById(R.id.index_search_status);
		llClassOne = findViewById(R.id.classOne);
		mEdtEmail = findViewById(R.id.edt_order_email);
		mEdtOrderCode = findViewById(R.id.edt_order_orderCode);
		mEdtFirstName = findViewById(R.id.edt_order_firstName);
		mEdtLastName = findViewById(R.id.edt_order_lastName);
		search_start_date = findViewById(R.id.index3_search_start_date);
		search_end_date = findViewById(R.id.index3_search_end_date);
		search_sales_submit = findViewById(R.id.index3_search_sales_submit);

		ll_Departure = findViewById(R.id.ll_departure);
		ll_Sold = findViewById(R.id.ll_sold);

		img_Departure = findViewById(R.id.img_departure_date);
		img_Sold = findViewById(R.id.img_sold_date);

		// Both ends of the range start at today, so a search without picks covers one day.
		String currentDate = sdf.format(new Date());
		searchStartTime = currentDate;
		searchEndTime = currentDate;
		updateFromDate(searchStartTime);
		updateToDate(searchEndTime);

		ll_Departure.setOnClickListener(this);
		ll_Sold.setOnClickListener(this);

		fromDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				search_calendar.set(Calendar.YEAR, year);
				search_calendar.set(Calendar.MONTH, monthOfYear);
				search_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// The picker's month is zero-based, so it is raised by one. For example, month
				// index 2 and day 5 in year Y give "Y-3-5".
				searchStartTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				updateFromDate(searchStartTime);
				// After a new start date, the end date is moved forward if it now falls before the
				// start.
				checkToDate();
			}
		};

		toDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				search_calendar.set(Calendar.YEAR, year);
				search_calendar.set(Calendar.MONTH, monthOfYear);
				search_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				searchEndTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				updateToDate(searchEndTime);
			}
		};

		llClassOne.setOnClickListener(statusClickListener);
		// Both date-type rows share one check icon, and onClick toggles which copy is visible.
		final int color = getResources().getColor(R.color.themeColor);
		final IconicsDrawable iconicsDrawable = new IconicsDrawable(this)
				.icon(FontAwesome.Icon.faw_check)
				.color(color)
				.sizeDp(20);
		img_Departure.setImageDrawable(iconicsDrawable);
		img_Sold.setImageDrawable(iconicsDrawable);

		IconicsDrawable chevronIconicsDrawable = new IconicsDrawable(this)
				.icon(FontAwesome.Icon.faw_chevron_down)
				.color(color)
				.sizeDp(20);
		mAngleDown.setImageDrawable(chevronIconicsDrawable);

	}

	private void addListener() {
		search_sales_submit.setOnClickListener(this);
		mLl_search_start_date.setOnClickListener(this);
		mLl_search_end_date.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The departure and sold rows work as a two-way toggle. The tapped row's check shows, the
		// other row's check hides, and isOrderReport is set to match.
		switch (v.getId()) {
			case R.id.ll_departure:
				img_Departure.setVisibility(View.VISIBLE);
				img_Sold.setVisibility(View.INVISIBLE);
				isOrderReport = false;
				break;

			case R.id.ll_sold:
				img_Departure.setVisibility(View.INVISIBLE);
				img_Sold.setVisibility(View.VISIBLE);
				isOrderReport = true;
				break;
			case R.id.ll_search_start_date:
				searchStartDate(v);
				break;
			case R.id.ll_search_end_date:
				searchEndDate(v);
				break;
			case R.id.index3_search_sales_submit:
				searchSalesSubmit(v);
				break;
			default:
				break;
		}

	}


	/**
	 * If searchStartTime fails to parse, the dialog opens on whatever day the calendar last held.
	 */
	public void searchStartDate(View v) {
		try {
			Date pDate = sdf.parse(searchStartTime);
			search_calendar.setTime(pDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(SearchCharterOrdersActivity.this,
				fromDateListener, search_calendar.get(Calendar.YEAR),
				search_calendar.get(Calendar.MONTH), search_calendar.get(Calendar.DAY_OF_MONTH),
				false);
		datePickerDialog.show();

	}

	public void searchEndDate(View v) {
		// The start date's epoch milliseconds go to the dialog as its last argument. The value
		// stays 0 if the start string cannot be parsed.
		long toTime = 0;
		try {
			Date startDate = sdf.parse(searchStartTime);
			toTime = startDate.getTime();
			Date pDate = sdf.parse(searchEndTime);
			search_calendar.setTime(pDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(SearchCharterOrdersActivity.this,
				toDateListener, search_calendar.get(Calendar.YEAR),
				search_calendar.get(Calendar.MONTH), search_calendar.get(Calendar.DAY_OF_MONTH),
				toTime);
		datePickerDialog.show();

	}

	/**
	 * When the end date is before the start, the end becomes the start string with its day number
	 * raised by two, built by splitting on '-'. For example, a start ending in day 10 gives an end
	 * ending in day 12. The shared calendar, just set to the start, is also moved forward two
	 * days. A parse failure leaves the end date untouched.
	 */
	private void checkToDate() {
		try {
			Date toDate = sdf.parse(searchEndTime);
			Date fromDate = sdf.parse(searchStartTime);
			if (toDate.before(fromDate)) {
				search_calendar.add(Calendar.DAY_OF_MONTH, 2);
				String[] toDateItems = searchStartTime.split("-");
				searchEndTime = toDateItems[0]+"-"+toDateItems[1]+"-"+(Integer.valueOf(toDateItems[2]).intValue()+2);
				updateToDate(searchEndTime);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Only the label is reformatted. searchEndTime keeps the year-month-day form that the request
	 * sends.
	 */
	private void updateToDate(String toDate) {
		String date = DateProcessor.formateDateToUs(toDate, false);
		search_end_date.setText(date);
	}

	private void updateFromDate(String fromDate) {
		String date = DateProcessor.formateDateToUs(fromDate, false);
		search_start_date.setText(date);
	}
	/**
	 * Builds the request from the current date strings, date type, user id and status. Each text
	 * filter is set only when its trimmed text is non-empty, so blank fields are left out.
	 */
	public void searchSalesSubmit(View v) {
		String fromDate = searchStartTime;
		String toDate = searchEndTime;
		String userId = GalvaLixLoginInfo.getInstance().getUserId();
		mOrderList = new OrderList();
		mOrderList.setFromDate(fromDate);
		mOrderList.setToDate(toDate);
		mOrderList.setuId(userId);
		mOrderList.setOrderReport(isOrderReport);
		mOrderList.setOrderStatus("");

		if (!mEdtEmail.getText().toString().trim().equals("")) {
			mOrderList.setSearchEmail(mEdtEmail.getText().toString().trim());
		}
		if (!mEdtOrderCode.getText().toString().trim().equals("")) {
			mOrderList.setOrderCode(mEdtOrderCode.getText().toString().trim());
		}

		if (!mEdtFirstName.getText().toString().trim().equals("")) {
			mOrderList.setFirstName(mEdtFirstName.getText().toString().trim());
		}
		if (!mEdtLastName.getText().toString().trim().equals("")) {
			mOrderList.setLastName(mEdtLastName.getText().toString().trim());
		}
		// Replaces the empty default set above with the chosen status, which is null if the dialog
		// was never used.
		mOrderList.setOrderStatus(orderStatus);
		GetHttpResultTool getHttpResultTool = new GetHttpResultTool(mOrderList);
		getHttpResultTool.setTaskListener(this);
		getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
		getHttpResultTool.setResponseClass(OrderListResponse.class);
		getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {

			@Override
			public void success(Object value) {
				final OrderListResponse orderListResponse = (OrderListResponse) value;

				// The toast and the navigation both touch the UI, so they are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// A non-empty server error message is shown as a toast, and the search
						// stops there. Otherwise the whole response goes to the results screen as
						// a Serializable extra.
						if (!BaseInterface.tools.isEmpty(orderListResponse.getErrorMessage())) {
							CompanyUtils.showCenterToast(SearchCharterOrdersActivity.this, orderListResponse.getErrorMessage(), Toast.LENGTH_SHORT);

						} else {
							Intent intent = new Intent(SearchCharterOrdersActivity.this, NewCharterOrdersActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("OrderListResponse", orderListResponse);
							intent.putExtras(bundle);
							startActivity(intent);

						}

					}
				});

			}

			// A failure is ignored: no message is shown and the screen stays as it is.
			@Override
			public void fail(Object value) {

			}
		});

		getHttpResultTool.execute();

	}


}
