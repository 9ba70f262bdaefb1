/*
 * Shows the booking details of one sales entry and lets a booking-report user toggle passenger
 * check-in. In the normal flow, onCreate takes a serialized SalesEntry from the intent and renders
 * it at once. In the scan flow, it starts a bar-code lookup; onTaskSucceed receives the result,
 * picks the entry that holds the scanned stock and renders it through detail_init. Single and
 * check-all clicks both go through upDateStocksCheckIn, whose success callback updates the Stock
 * objects, the icons and saleEntry. setBackFinish passes the state back to the caller and sets a
 * result only after at least one server update succeeded.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalix.asynchronous.ParseBarCodeAsyncTask;
import com.galvalix.common.entry.BaseVendor;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BusStatusBook;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.HotelSalesRoom;
import com.galvalix.entry.MyBookingRoom;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.Product;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.UpdateStocksCheckIn;
import com.galvalix.webservice.UpdateStocksCheckInResponse;
import com.galvalix.widget.CheckImageEntryButton;
import com.galvalix.widget.CheckImageStockButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DetailActivity extends BaseActivity {
	/**
	 * Intent extra key under which setBackFinish returns the possibly modified SalesEntry in the
	 * non-scan flow.
	 */
	public static final String RETURNED_DETAIL_ENTRY = "returnedDetailEntry";
	private Resources resources;
	private SalesEntry saleEntry;
	private CheckImageEntryButton checkInAllImage;
	private TextView checkInAll_text;
	private String stockId;
	/**
	 * Last check-in state ("0" or "1") the server accepted; returned to the caller in the scan
	 * flow.
	 */
	private String changeCheckStatue;
	/**
	 * Set once any check-in update succeeds; setBackFinish calls setResult only when this is true.
	 */
	private boolean isChangeCheckStateSuc;
	/**
	 * Per-stock buttons, filled by detail_init only for booking reports; the success callback
	 * searches them by stock id to update icons.
	 */
	private List<CheckImageStockButton> check_buttons = new ArrayList<CheckImageStockButton>();
	private boolean is_booking_report = false;
	/**
	 * Cleared by initProduct when the service date lies before today, then read in detail_init to
	 * decide whether to show the bus booking status. It defaults to true, so a missing or
	 * unparsable date counts as upcoming.
	 */
	private boolean isUpcoming = true;
	private boolean isScan;
	/**
	 * Day-precision format used both to parse the service date and to format today, so the
	 * upcoming check ignores the time of day.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail);
		Intent intent = this.getIntent();
		resources = getResources();
		
		isScan = intent.getBooleanExtra("SacnCheckIn", false);
		// The scan flow has only a stock id, so the entry must be fetched first; onTaskSucceed
		// later needs stockId to find the matching entry.
		if(isScan){
			asynTaskBeforeSend();
			stockId = intent.getStringExtra("StockId");
			if(tools.isEmpty(stockId)) finish();
			new ParseBarCodeAsyncTask(this, stockId).execute();		
		}else{
			Bundle bundle = intent.getExtras();
			// Non-scan callers supply the entry under "key_sale_entry"; a null entry leaves the
			// screen unpopulated.
			saleEntry = (SalesEntry) bundle.getSerializable("key_sale_entry");
			is_booking_report = bundle.getBoolean("is_booking_report");
			if(saleEntry != null){
				detail_init( saleEntry);
			}
		}
	}

	/**
	 * Builds the whole screen from one entry. Product type "8" renders a customers/rooms summary
	 * and one block per booked room, and hides the bus table. Type "9" marks a bus, which adds
	 * booking status, schedule id and operator rows. Any other type is handled as a tour. Only bus
	 * and tour entries get passenger rows and check-in controls.
	 */
	private void detail_init(SalesEntry saleEntry) {
		ImageView backImg = findViewById(R.id.imgBack);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackFinish();
			}
		});
		TextView customerName = findViewById(R.id.customer_detail_customer);
		
		
		checkInAllImage = findViewById(R.id.check_in_all_image);
		checkInAll_text = findViewById(R.id.check_in_all_text);
		TableLayout bus_layout = findViewById(R.id.tl_bus);
		LinearLayout customer_layout = findViewById(R.id.customer_lines);
		LinearLayout itinerary_ly = findViewById(R.id.itinerary_view);
		LinearLayout orderView = findViewById(R.id.order_view);
		Product product = saleEntry.getProduct();
		StringBuffer desBuf = new StringBuffer();
		boolean isBus = false;
		boolean isTour = false;
		String productType = product.getType();
		
		if("8".equals(productType)){
			bus_layout.setVisibility(View.GONE);
			String roomNum = saleEntry.getRoomNum();
			String adultNum = saleEntry.getCustomerNumber();
			// Example: customer number "2" and room number "1" give "2 ", the plural customer
			// label, " / 1 " and the singular room label; the singular form is used only for
			// exactly "1".
			desBuf.append(adultNum+" ");
			if(adultNum.equals("1")) desBuf.append(resources.getString(R.string.lcustomer)); else desBuf.append(resources.getString(R.string.lcustomers));
			desBuf.append(" / "+roomNum + " ");	
			if(roomNum.equals("1")) desBuf.append( resources.getString(R.string.lroom)); else desBuf.append( resources.getString(R.string.lrooms));
			generateItemView(customer_layout, desBuf.toString(), false);
			String roomString = resources.getString(R.string.room_en);
			for(MyBookingRoom myBooking : saleEntry.getRoomList()){
				generateItemHotelRoom(customer_layout, roomString, myBooking);
			}
		}else if("9".equals(productType)){
			isBus = true;
		}else{
			isTour = true;
		}
		
		
		// Must run before the bus block below, because it sets isUpcoming from the service date.
		initProduct(product);
		
		//RENDER Itinerary view
		generateItemView(itinerary_ly, resources.getString(R.string.ditenery_id), saleEntry.getItineraryId() , false);
		generateItemView(itinerary_ly, resources.getString(R.string.dstatus), saleEntry.getStatusName(), false);
		
		if(isBus){
			if(isUpcoming){
				BusStatusBook bus_book = saleEntry.getBusStatusBook();
				if(bus_book != null){
					generateItemView(itinerary_ly,resources.getString(R.string.bus_book_status),  bus_book.getBusStatus(),true);
				}
			}
			generateItemView(itinerary_ly, resources.getString(R.string.booking_bus_id), product.getScheduleID() ,true);
			
			BaseVendor vendor = product.getVendor();
			
			// A missing vendor is passed as a blank string rather than null.
			generateItemView(itinerary_ly, resources.getString(R.string.sd_detail_operator), vendor == null ? " " :vendor.getShortName(), true); 
		}
		
		//RENDER ORDER
		generateItemView(orderView, resources.getString(R.string.dpayment), "$"+saleEntry.getSoldAmount(), false);
		OrderEntry orderEntry = saleEntry.getOrderEntry();
		if(orderEntry != null){
			generateItemView(orderView, resources.getString(R.string.booking_bus_order_code), orderEntry.getOrder_code() ,true);
			// Sale date and sale time are joined with a space before being formatted to US style.
			generateItemView(orderView, resources.getString(R.string.dsold_on), DateProcessor.formateDateToUs(orderEntry.getSale_date()+" "+orderEntry.getSale_time(), true) ,true);
			generateItemView(orderView, resources.getString(R.string.dpurchaser), orderEntry.getCustomer_name() ,false);
			generateItemView(orderView, "Phone", orderEntry.getCustomer_home_phone() ,false);
			generateItemView(orderView, "Email", orderEntry.getCustomer_email() ,false);
		}
		
		
		if(isBus || isTour){
			List<Stock> stockList = saleEntry.getStockList();
			// Starts true and is cleared by any stock whose check-in value is not "1"; it sets the
			// initial state of the check-all control.
			boolean isAllChecked = true;
			// The check-all control is shown only for booking reports with two or more stocks.
			if(!tools.isEmpty(stockList) && stockList.size() > 1 && is_booking_report){
				checkInAllImage.setVisibility(View.VISIBLE);
				checkInAll_text.setVisibility(View.VISIBLE);
			}
			if (!tools.isEmpty(stockList)) {
				customerName.setText(GalvalixTools.getDisplayPassengerName(stockList,this));
				customerName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
			if (!tools.isEmpty(stockList)) {
				for (int i = 0; i < stockList.size(); i++) {
					Stock stock = stockList.get(i);				
					View view = LayoutInflater.from(this).inflate( R.layout.detail_customer_checkitem, null);					
					TextView name_tv = view.findViewById(R.id.customer_tv_info);				
					name_tv.setText(GalvalixTools.formatPassengerNameDisplay(stock));	
					
					
					if (is_booking_report) {
						CheckImageStockButton checkbutton = view.findViewById(R.id.customer_iv_checkin);
						checkbutton.setVisibility(View.VISIBLE);
						checkbutton.setStock(stock);
						// Any value other than "1" counts as not checked in.
						if(stock.getVendor_checkin().equals("1")) checkbutton.setImageResource(R.drawable.checkedin32); else {
							checkbutton.setImageResource(R.drawable.uncheckin32);
							isAllChecked = false;
						}
						checkbutton.setOnClickListener(new CheckImageListener());
						checkbutton.setBackgroundColor(getResources().getColor(
								R.color.transparency));
						// Kept so the update callback can find this button by its stock id.
						check_buttons.add(checkbutton);
					}
					customer_layout.addView(view);
					// Every iteration overwrites this, so the check-all button holds the
					// SalesEntry of the last stock; CheckAllListener reads the stock ids from it.
					if(is_booking_report) checkInAllImage.setSalesEntry(stock.getSalesEntry());
				}
			}	
			if(is_booking_report){
				// State "1" means the next click on the check-all control undoes check-in for
				// every stock.
				if(isAllChecked){
					checkInAllImage.setBackgroundResource(R.drawable.checkedin32);
					checkInAllImage.setCheckInState("1");
					checkInAll_text.setText("Undo all");
				}else{
					checkInAllImage.setBackgroundResource(R.drawable.uncheckin32);
					checkInAllImage.setCheckInState("0");
					checkInAll_text.setText("Check in all");
				}
				CheckAllListener listener = new CheckAllListener();
				checkInAllImage.setOnClickListener(listener);
			}
		}		
	}

	/**
	 * Fills the product header, departure date and description rows. A null product returns early,
	 * which leaves isUpcoming true. Room-based products show their name as the product name and
	 * hide the route; others show the name as the route and hide the product labels.
	 */
	private void initProduct(Product product) {
		if (product == null) {
			return;
		}
		LinearLayout produtView = findViewById(R.id.product_view);
		TextView busRoute = findViewById(R.id.busRoute);

		TextView productName = findViewById(R.id.productName);
		if (product.isRoomBase()) {
			busRoute.setVisibility(View.GONE);
			productName.setText(product.getName());
		} else {
			
			busRoute.setText(product.getName());
			productName.setVisibility(View.GONE);
			findViewById(R.id.product).setVisibility(View.GONE);
		}
		TextView productDepartureDate = findViewById(R.id.productDepartureDate);

		
		String departTime = saleEntry.getServiceDate();
		// Today is formatted and parsed again below, so both sides compare as whole days. A
		// service date equal to today is not before today and stays upcoming; only earlier days
		// clear the flag.
		String currentDate = dateFormat.format(new Date());
		if(tools.isEmpty(departTime)){
			productDepartureDate.setVisibility(View.GONE);
			findViewById(R.id.departure_date).setVisibility(View.GONE);
		}else{
			productDepartureDate.setText(DateProcessor.formateDateToUs(departTime,false));
			//CHECK IF TOUR IS UPCOMING
			try{
				if(dateFormat.parse(departTime).before(dateFormat.parse(currentDate))) isUpcoming = false;
			} catch (ParseException e) {
				isUpcoming = true;
			}
		 }
		
		// Each description entry becomes one row, with the key as label and the value parsed as
		// HTML; entries with empty values are skipped by generateItemView.
		Map<String, String> map = saleEntry.getDescriptionMap();
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			generateItemView(produtView, entry.getKey(), entry.getValue(), true);
		}

	}

	/**
	 * Toggles one stock: state "0" requests "1", and any other value requests "0". The button's
	 * own Stock supplies the id and the state, and nothing changes locally until the server
	 * answers.
	 */
	public class CheckImageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CheckImageStockButton checkButton = (CheckImageStockButton) v;
			String stockId = checkButton.getStock().getStock_id();
			String checkInState=checkButton.getStock().getVendor_checkin();
			String newState="";						
			if(checkInState.equals("0")){
				newState="1";
			}else{
				newState="0";		
			}
				
			upDateStocksCheckIn(stockId, newState);
		}
	}

	/**
	 * Requests the opposite of the button's current state for every stock of its entry: "0"
	 * becomes "1", and anything else becomes "0".
	 */
	public class CheckAllListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CheckImageEntryButton checkAllButton = (CheckImageEntryButton) v;
			SalesEntry entry = checkAllButton.getSalesEntry();
			List<Stock> stockList = entry.getStockList();
			String stockIds = "";
			for (Stock stock : stockList) {
				stockIds += stock.getStock_id() + ";";
			}
			// Drops the trailing separator. Example: ids 12 and 34 build "12;34;", which becomes
			// "12;34".
			stockIds = stockIds.substring(0, stockIds.length() - 1);
			String newState="";						
			String checkState=checkAllButton.getCheckInState();
			if(checkState.equals("0")){
				newState="1";
			}else{
				newState="0";		
			}
			upDateStocksCheckIn(stockIds, newState);
		}

	}

	/**
	 * Sends one POST with all ids from the semicolon-separated list; any state other than "0" is
	 * sent as check-in. On success, the callback moves to the UI thread. Error code 401 sends the
	 * user to login, and a non-empty error message shows a toast. In both cases local state is
	 * left unchanged. Otherwise the success is recorded and the new state is applied.
	 */
	private void upDateStocksCheckIn(final String stock_ids, final String check_in) {
		final boolean ischeck = !check_in.equals("0");
		final String[] split = stock_ids.split(";");
		List<String> ids = Arrays.asList(split);
		UpdateStocksCheckIn request = new UpdateStocksCheckIn();
		request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
		request.setCheckIn(ischeck);
		request.setSelfCheckIn(false);
		request.setStockIds(ids);
		
		GetHttpResultTool tool = new GetHttpResultTool(request);
		tool.setTaskListener(this);
		tool.setReturnType(GetHttpResultTool.returnType.json);
		tool.setResponseClass(UpdateStocksCheckInResponse.class);
		tool.setCallback(new GetHttpResultTool.CallBack() {
			@Override
			public void success(final Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(result instanceof UpdateStocksCheckInResponse){
							UpdateStocksCheckInResponse response = (UpdateStocksCheckInResponse)result;
							if ("401".equals(response.getErrorCode())) {
								CompanyUtils.gotoLoginForSessionExpired(DetailActivity.this);
								return;
							}
							
							if (!TextUtils.isEmpty(response.getErrorMessage())) {
								ToastUtil.showShortToast(response.getErrorMessage());
								return;
							}
							
							isChangeCheckStateSuc = true;
							changeCheckStatue = check_in;
							// Single id: update the matching button's stock and icon, recompute
							// the check-all control from all buttons (any "0" clears it), then
							// fall through to updateCheckStatus so saleEntry matches as well.
							if (split.length == 1) {
								for (CheckImageStockButton checkButton : check_buttons) {
									String stockId = checkButton.getStock().getStock_id();
									if (stockId.equals(split[0])) {
										checkButton.getStock().setVendor_checkin(check_in);
										if (check_in.equals("1")) {
											checkButton.setImageResource(R.drawable.checkedin32);
										} else {
											checkButton
													.setImageResource(R.drawable.uncheckin32);
										}
									}
								}
								boolean isAllCheckIn = true;
								for (CheckImageStockButton checkButton : check_buttons) {
									String checkInState = checkButton.getStock()
											.getVendor_checkin();
									if (checkInState.equals("0")) {
										isAllCheckIn = false;
									}
								}
								if (isAllCheckIn) {
									checkInAllImage
											.setBackgroundResource(R.drawable.checkedin32);
									checkInAllImage.setCheckInState("1");
									checkInAll_text.setText("Undo all");
								} else {
									checkInAllImage
											.setBackgroundResource(R.drawable.uncheckin32);
									checkInAllImage.setCheckInState("0");
									checkInAll_text.setText("Check in all");
								}

							} else {
								if (checkInAllImage != null) {
									checkInAllImage.setCheckInState(check_in);
									if (check_in.equals("1")) {
										checkInAllImage.setBackgroundResource(R.drawable.checkedin32);

										checkAll();
										checkInAll_text.setText("Undo all");
									} else {
										checkInAllImage.setBackgroundResource(R.drawable.uncheckin32);
										undoAll();
										checkInAll_text.setText("Check in all");
									}
									return;
								}
							}
							// Reached for a single id, or for several ids when the check-all
							// button is absent.
							updateCheckStatus(stock_ids, check_in);
							return;
						}else{
							// Any result that is not an UpdateStocksCheckInResponse shows the
							// generic error toast.
							Toast.makeText(DetailActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
			
			}

			@Override
			public void fail(Object result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						asynTaskComplete();
						ToastUtil.showShortToast(getString(R.string.error_msg));
					}
				});
			}
		});
		tool.setPost(true);
		tool.execute();
	}

	/**
	 * Sets "1" on every stock of saleEntry and on each button's stock, and switches each button to
	 * the checked icon.
	 */
	private void checkAll() {
		List<Stock> stocks = saleEntry.getStockList();
		for (Stock stock : stocks) {
			stock.setVendor_checkin("1");
		}
		for (CheckImageStockButton button : check_buttons) {
			button.getStock().setVendor_checkin("1");
			button.setImageResource(R.drawable.checkedin32);
		}

	}

	/**
	 * Sets "0" on every stock of saleEntry and on each button's stock, and switches each button to
	 * the unchecked icon.
	 */
	private void undoAll() {
		List<Stock> stocks = saleEntry.getStockList();
		for (Stock stock : stocks) {
			stock.setVendor_checkin("0");
		}
		for (CheckImageStockButton button : check_buttons) {
			button.getStock().setVendor_checkin("0");
			button.setImageResource(R.drawable.uncheckin32);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				setBackFinish();
			}
			return true;
		}
		return true;
	}

	/**
	 * The scan flow returns only the last accepted state; the normal flow returns the entry with
	 * its updated stocks. Result code 25 is set only after a successful update; otherwise the
	 * caller gets the default result without this intent.
	 */
	private void setBackFinish() {
		Intent intent = new Intent();
		if(isScan){
			intent.putExtra("changeCheckStatue", changeCheckStatue);
		}else{
			intent.putExtra(RETURNED_DETAIL_ENTRY, saleEntry);
		}
		
		if(isChangeCheckStateSuc){
			setResult(25, intent);
		}
		
		finish();

	}

	/**
	 * @param stockIds
	 *            string like 123;456;789
	 * @param checkIn
	 *            new check-in state for the listed stocks
	 */
	private void updateCheckStatus(String stockIds, String checkIn) {
		// Copies the new state onto the stocks of saleEntry whose ids are listed, skipping those
		// already in that state. Example: "12;34" with "1" marks both stocks checked in.
		String[] stockIdArray = stockIds.split(";");
		// A string made only of separators splits into an empty array, so nothing is updated.
		if (stockIdArray.length == 0)
			return;
		List<String> stockIdList = Arrays.asList(stockIdArray);
		List<Stock> stockList = saleEntry.getStockList();
		for (Stock stock : stockList) {
			if(checkIn.equals(stock.getVendor_checkin())) continue;
			
			String stId = stock.getStock_id();
			if (stockIdList.contains(stId)) {
				stock.setVendor_checkin(checkIn);
			}
		}

	}

	/**
	 * Renders the occupants, room type, stay dates and check-in guest of one hotel room.
	 */
	private void generateItemHotelRoom(LinearLayout layout, String roomSring, MyBookingRoom roomDetai) {
		HotelSalesRoom hotelSaleRoom = roomDetai.getHotelSalesRoom();
		// Each child appends its 1-based index and age. Example: adult number 2 with child ages 5
		// and 8 gives an adult entry followed by "Child:1" with age 5 and "Child:2" with age 8.
		List<String> childAges = hotelSaleRoom.getChildAge();
		StringBuffer content = new StringBuffer("Adult:" + hotelSaleRoom.getAdultNum());
		int i = 0;
		for(String childAge : childAges){
			content.append(",Child:"+ ++i +"（Age:"+ childAge +")");
		}
		// Render first row
		generateItemView(layout, roomSring +" "+ roomDetai.getRoomNo(), content.toString(), false);
		generateItemView(layout, hotelSaleRoom.getRoomType(), resources.getString(R.string.roomType_en), false);
		View bookingRoom = LayoutInflater.from(this).inflate(R.layout.base_hotel_room_booking, null);
		TextView checkIn = bookingRoom.findViewById(R.id.checkIn);
		TextView desCheckIn = bookingRoom.findViewById(R.id.desCheckIn);
		TextView checkOut = bookingRoom.findViewById(R.id.checkOut);
		TextView desCheckOut = bookingRoom.findViewById(R.id.desCheckOut);
		TextView night = bookingRoom.findViewById(R.id.night);
		//Fill in the value
		checkIn.setText(hotelSaleRoom.getCheckIn());
		desCheckIn.setText(resources.getString(R.string.checkInDate_en));
		checkOut.setText(hotelSaleRoom.getCheckOut());
		desCheckOut.setText(resources.getString(R.string.checkOutDate_en));
		String des = "night";
		// The night count comes from the check-in and check-out strings; a count above 1 takes the
		// plural label. Example: 3 shows "3", a line break, then the plural label.
		if(DateProcessor.getSeparatedpDate(hotelSaleRoom.getCheckIn(), hotelSaleRoom.getCheckOut()) > 1){
			des = resources.getString(R.string.nights);
		}
		else{
			des = resources.getString(R.string.night);
		}
		night.setText(DateProcessor.getSeparatedpDate(hotelSaleRoom.getCheckIn(), hotelSaleRoom.getCheckOut()) + "\n" + des);
		layout.addView(bookingRoom);
		//Render check in guest
		Stock stock = hotelSaleRoom.getStock();	
		// Guest line: gender text and sold-to name, followed by the CN value in parentheses.
		content = new StringBuffer(stock.getGender()).append(stock.getSold_to_name()).append(" (CN:").append(stock.getCn()).append(")");
		generateItemView(layout, content.toString(), resources.getString(R.string.checkInGuest), false);
	}

	private void generateItemView(LinearLayout layout, String content,
			boolean isEnd) {
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.booking_detail_one, null);
		TextView empty_content = (TextView) emptyView
				.findViewById(R.id.booking_detail_content);
		if (isEnd) {
			empty_content.setBackgroundResource(R.drawable.border_greyw_bottom);
		}
		empty_content.setText(content);
		layout.addView(emptyView);
	}

	/**
	 * Adds a label/value row and returns without adding anything when the content is empty, so
	 * optional fields are simply left out. isHtmlText parses the content as HTML.
	 */
	public void generateItemView(LinearLayout layout, String des, String content, boolean isHtmlText) {
		if (tools.isEmpty(content)) return;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View oneDetailView = inflater.inflate(R.layout.booking_detail_item,
				null);
		TextView booking_des = (TextView) oneDetailView
				.findViewById(R.id.booking_detail_des);
		TextView booking_content = (TextView) oneDetailView
				.findViewById(R.id.booking_detail_content);
		RelativeLayout booking_border = (RelativeLayout) oneDetailView
				.findViewById(R.id.booking_detail_border);
		booking_border.setBackgroundResource(R.drawable.border_grey_bottom);
		if (isHtmlText) {
			booking_content.setText(Html.fromHtml(content));
		} else {
			booking_content.setText(content);
		}
		booking_des.setText(des);
		layout.addView(oneDetailView);
	}
	
	@Override
	public boolean onTaskSucceed(int type, String... result) {
		if (super.onTaskSucceed(type, result)) {
			String xml = result[0];
			String ordersXml = AppTools.getXmlContent(xml, "<orders>",
					"</orders>");
			List<OrderEntry> orders = GalvalixTools.getSaleList(xml, ordersXml);
			if (!tools.isEmpty(orders)) {
				OrderEntry order = orders.get(0);
				if (order != null) {
					List<SalesEntry> salesEntrys = order.getSalesEntries();
					if (!tools.isEmpty(salesEntrys)) {
						if (salesEntrys.size() == 1) {
							saleEntry = salesEntrys.get(0);
							detail_init(saleEntry );
						} else {
							for (SalesEntry entry : salesEntrys) {
								List<Stock> stocks = entry.getStockList();
								if (tools.isEmpty(stocks)) {
									continue;
								}
								for (Stock stock : stocks) {
									if (stockId.equals(stock.getStock_id())) {
										saleEntry = entry;
										detail_init(entry);
										break;
									}
								}
							}
						}
					}
				}
			} 
			return true;
		}
		return false;
	}
}
