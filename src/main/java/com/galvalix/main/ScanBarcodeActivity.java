/*
 * Shows the result of scanning a ticket barcode and lets the user switch the ticket's vendor
 * check-in on or off. onCreate reads the barcode, product number, departure date and stop id from
 * the launching intent. For a booking report it posts a ScanTicketBarcode request and fills the
 * title, sign image and toggle button from the JSON reply; otherwise it starts a ScanAsyncTask,
 * and onTaskSucceed parses a reply holding a sold_stock element. Both paths set stockId and
 * isVendorCheckedIn. The toggle button uses them to send an UpdateStocksCheckIn request for the
 * opposite state, and onStateChanged redraws the button and tip text from the flag.
 */
package com.galvalix.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalix.asynchronous.ScanAsyncTask;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.QuickScanTicket;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.ScanTicketBarcode;
import com.galvalix.webservice.ScanTicketBarcodeResponse;
import com.galvalix.webservice.UpdateStocksCheckIn;
import com.galvalix.webservice.UpdateStocksCheckInResponse;
import com.zxing.activity.CaptureActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
public class ScanBarcodeActivity extends BaseActivity implements View.OnClickListener {

	// Created in setupView and used in onTaskSucceed to parse both the ticket's service date and
	// the intent's departure date as yyyy-MM-dd, so the two compare by day.
	private SimpleDateFormat departSdf;

	private  ImageButton check_ib_back;
	private  TextView self_title;
	private ImageView check_in_sign;
    private TextView check_tip_text;
    private Button toggle_check_in;
    private RelativeLayout check_in_relative;
    private Button scan_next_ticket;
    // The check-in state this screen currently shows. checkInOrUndoCheckIn sends its opposite, and
    // it changes only from a scan reply, an accepted update, or onActivityResult.
    private boolean isVendorCheckedIn = false;
    private String barcode;
    // Set from the scan reply. It is used both in the entry view URL and as the id list for the
    // check-in update.
    private String stockId;
	private String productNo;
	private String departureDate;
	public static final String SACNCHECKIN = "SacnCheckIn";
	public static final String STOCKID = "StockId";
	private boolean mIsBookingReport ;
	// Defaults to 0 when the extra is missing. It is sent with the booking scan request and passed
	// back to the capture screen by scan().
	private int scheduleStopId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_result);
		setupView();
		Intent data = getIntent();
		barcode = data.getStringExtra("barcode");
		productNo = data.getStringExtra("ProductNo");
		departureDate =data.getStringExtra("DepartureDate");
		mIsBookingReport=getIntent().getBooleanExtra("isBookingReport", false);
		scheduleStopId=getIntent().getIntExtra("scheduleStopId",0);
		// When the barcode extra is null or empty, no request is made and the views stay as the
		// layout defines them.
		if(!TextUtils.isEmpty(barcode)){
			if (mIsBookingReport) {
				// Hides the toggle, the entry link and scan-next until the reply arrives, so none
				// of them can act before stockId is set.
				toggle_check_in.setVisibility(View.GONE);
				check_in_relative.setVisibility(View.GONE);
				scan_next_ticket.setVisibility(View.GONE);
				asynTaskBeforeSend();
				ScanTicketBarcode request = new ScanTicketBarcode();
				request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
				request.setBarcode(barcode);
				request.setScheduleStopId(scheduleStopId);
				request.setServiceDate(departureDate);
				GetHttpResultTool gTool = new GetHttpResultTool(request);
				// With no task listener, results here arrive only through the callback below.
				gTool.setTaskListener(null);
				gTool.setReturnType(GetHttpResultTool.returnType.json);
				gTool.setResponseClass(ScanTicketBarcodeResponse.class);
				gTool.setCallback(new GetHttpResultTool.CallBack() {
					@Override
					public void success(final Object result) {
						runOnUiThread(new Runnable() {
							public void run() {
								asynTaskComplete();
								if (result instanceof ScanTicketBarcodeResponse) {
									ScanTicketBarcodeResponse response = (ScanTicketBarcodeResponse) result;
									// The 401 check runs before the message check, so an expired
									// session goes to login even when an error message is also
									// present.
									if ("401".equals(response.getErrorCode())){
										CompanyUtils.gotoLoginForSessionExpired(ScanBarcodeActivity.this);
	                    				return;
	                    			}
									if (!TextUtils.isEmpty(response.getErrorMessage())){
										ToastUtil.showShortToast(response.getErrorMessage());
	                    				return;
									}
									// A reply without sold stock is treated as a generic error,
									// because every step below reads from it.
									if (response.getSoldStock() == null) {
										Toast.makeText(ScanBarcodeActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
										return;
									}
									String vendor_checkin = String.valueOf(response.getStatus());
									// Defaults to "0" when the date stock is missing, so the
									// button then offers Check In.
									String checked = response.getSoldStock() != null && response.getSoldStock().getDateStock() != null ? String.valueOf(response.getSoldStock().getDateStock().getVendorCheckIn()) : "0";
									stockId = String.valueOf(response.getSoldStock().getStockId());
									self_title.setText(response.getSoldStock().getSoldToName()+"\nCN: "+response.getSoldStock().getCn());
									
									check_in_relative.setVisibility(View.VISIBLE);
									toggle_check_in.setVisibility(View.VISIBLE);
									scan_next_ticket.setVisibility(View.VISIBLE);
									
									// The toggle was just made visible, so a no-action reply hides
									// it again while the title, sign and tip are still filled.
									if(response.isNoAction()){
										toggle_check_in.setVisibility(View.GONE);
									}
									
									// The green sign depends only on status being 1. For example,
									// status 0 shows checkin_x even when checked is "1".
									if ("1".equals(vendor_checkin) && response.getStatus()==1) {
										check_in_sign.setBackgroundResource(R.drawable.checkin_yes);
									} else {
										check_in_sign.setBackgroundResource(R.drawable.checkin_x);
									}

									// The label and flag follow the date stock's check-in value,
									// not the status, so a click sends the reverse of that value.
									if ("1".equals(checked)) {
										toggle_check_in.setText("Undo Check In");
				                        isVendorCheckedIn = true;
									} else {
										toggle_check_in.setText("Check In");
				                        isVendorCheckedIn = false;
									}
									
									toggle_check_in.setOnClickListener(ScanBarcodeActivity.this);
									check_tip_text.setText(response.getMessage());
								} else {
									Toast.makeText(ScanBarcodeActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
								}

							}
						});
					}

					@Override
					public void fail(final Object error) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Ends the progress state started before the request, then shows
								// the generic error.
								asynTaskComplete();
								ToastUtil.showShortToast(getString(R.string.error_msg));
							}
						});
					}
				});
				gTool.setPost(true);
				gTool.execute();
			}else{
				 asynTaskBeforeSend();  
				 // The non-booking path passes the barcode, product number and departure date to
				 // the task and leaves the reply to it.
				 ScanAsyncTask scantask=new ScanAsyncTask(this,barcode,productNo,departureDate);
				 scantask.execute();
			}
		}
	
	}
	
	// Binds the views and the date format, and must run before onCreate touches any view. The
	// toggle gets its click listener only after a scan reply, so it does nothing until then.
	private void setupView(){
		departSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		check_ib_back = findViewById(R.id.check_ib_back);
		check_in_sign = findViewById(R.id.check_in_sign);
		check_tip_text = findViewById(R.id.check_tip_text);
        toggle_check_in = findViewById(R.id.toggle_check_in);
        scan_next_ticket= findViewById(R.id.scan_next_ticket);
        check_in_relative= findViewById(R.id.check_in_relative);
        self_title = findViewById(R.id.self_title);

        check_ib_back.setOnClickListener(this);
        check_in_relative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_ib_back:
			finish();
			break;
		case R.id.check_in_relative:
			Intent intent = new Intent(this, CommonWebViewActivity.class);
			// Opens a web view at the base server's cgi-bin path for entry_view, with the current
			// stockId appended as stock_id.
			intent.putExtra("urlKey", ServerManager.getInstance().getBaseServer().getCgiBin("ce", false) + "?a=entry_view&stock_id=" + stockId);
			startActivity(intent);
			break;
		case R.id.toggle_check_in:
			checkInOrUndoCheckIn();
			break;

		default:
			break;
		}

	}
	
	
	// Reopens the capture screen in booking report mode with the same stop id, then finishes this
	// screen so it does not stay on the back stack.
	public void scan(){
		Intent in=new Intent(this , com.zxing.activity.CaptureActivity.class);
		in.putExtra("isBookingReport",true);
		in.putExtra("scheduleStopId",this.scheduleStopId);
		startActivityForResult(in ,0);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with result code 25 is handled. An extra equal to "1" means
		// checked in; any other value, including null, means not checked in.
		if(requestCode==100 &&resultCode==25){
			String changeCheckStatue=data.getStringExtra("changeCheckStatue");
			isVendorCheckedIn = "1".equals(changeCheckStatue);
			onStateChanged();
		}
		
	}
	
	
	// Takes a View so its signature matches what the XML onClick attribute calls.
	public  void goToScan(View v){
		scan();
	}
        
        private void checkInOrUndoCheckIn(){
            // Asks for the reverse of the shown state: "0" (undo) when checked in, otherwise "1".
            String checkIn = isVendorCheckedIn ? "0" : "1";
            upDateStocksCheckIn(stockId, checkIn);
        }
        
        private void upDateStocksCheckIn(final String stockIds, final String check_in) {
    		// Any value other than "0" counts as a check-in.
    		boolean isCheckIn = check_in.equals("0") ? false : true;
            // Ids are split on ';' so one call can update several stocks. For example, "12;15"
            // gives the list [12, 15], and a single id gives a one-element list. stockIds must not
            // be null.
            List<String> stockIdList = Arrays.asList(stockIds.split(";"));
            UpdateStocksCheckIn request = new UpdateStocksCheckIn();
            request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
            request.setCheckIn(isCheckIn);
            request.setSelfCheckIn(false);
            request.setStockIds(stockIdList);
            GetHttpResultTool gTool = new GetHttpResultTool(request);
            gTool.setTaskListener(this);
            gTool.setReturnType(GetHttpResultTool.returnType.json);
            gTool.setResponseClass(UpdateStocksCheckInResponse.class);
            gTool.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(final Object result) {
                	runOnUiThread(new Runnable() {
    					public void run() {
    						if (result instanceof UpdateStocksCheckInResponse) {
    							UpdateStocksCheckInResponse response = (UpdateStocksCheckInResponse) result;
    							if ("401".equals(response.getErrorCode())){
    								CompanyUtils.gotoLoginForSessionExpired(ScanBarcodeActivity.this);
                    				return;
                    			}
    							if (!TextUtils.isEmpty(response.getErrorMessage())){
    								ToastUtil.showShortToast(response.getErrorMessage());
                    				return;
    							}
    							// The flag changes only after the server replies without an error,
    							// so a rejected request leaves the button and tip as they were.
    							isVendorCheckedIn = "1".equals(check_in);
    							
    							onStateChanged();
    						} else {
    							Toast.makeText(ScanBarcodeActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
    						}

    					}
    				});
                }

                @Override
                public void fail(final Object error) {
                	runOnUiThread(new Runnable() {
    					public void run() {
    						asynTaskComplete();
    						ToastUtil.showShortToast(getString(R.string.error_msg));
    					}
    				});
                }
            });
            gTool.setPost(true);
            gTool.execute();
    	}
        
        @Override
    	public boolean onTaskSucceed(int reqCode, String... params) {
    		if (super.onTaskSucceed(reqCode, params)) {
    			
                String json = params[0];
                String hasError = GalvalixTools.hasError(101, json, this);
                if (TextUtils.isEmpty(hasError)) {
                	// Takes the text between the sold_stock tags and maps it onto a
                	// QuickScanTicket.
                	String subStr = AppTools.getXmlContent(json, "<sold_stock>", "</sold_stock>");
                	QuickScanTicket entry= HotelUtils.toBean(subStr, QuickScanTicket.class);
                	if (entry==null){
                		return false;
                	}
                	String vendor_checkin=entry.getVendor_checkin();
                	String service_date=entry.getService_date();
                	stockId = entry.getStock_id();
					self_title.setText(entry.getSold_to_name()+"\nCN: "+entry.getCn());
					check_in_relative.setVisibility(View.VISIBLE);

					StringBuffer buffer = new StringBuffer();

                	// A ticket that is vendor checked in and already marked checked shows the X
                	// sign with "already checked in". One not yet marked checked shows the green
                	// sign. Both cases offer Undo.
                	if("1".equals(vendor_checkin)){
                		isVendorCheckedIn=true;
                	    if ("1".equals(entry.getChecked())) {
                	    	buffer.append("The ticket is already checked in");
	                	    check_in_sign.setBackgroundResource(R.drawable.checkin_x);	
                	    } else {
	                	    buffer.append("The ticket is checked in");
	                	    check_in_sign.setBackgroundResource(R.drawable.checkin_yes);	
                	    }
                		toggle_check_in.setText("Undo Check In");
                	}else{
                		isVendorCheckedIn = false;
                		buffer.append("The ticket is unchecked in");
                		check_in_sign.setBackgroundResource(R.drawable.checkin_x);
                		toggle_check_in.setText("Check In");
                	}
                	toggle_check_in.setOnClickListener(ScanBarcodeActivity.this);
                	// Either date failing to parse makes both refer to the same new Date, so
                	// neither the before nor the after branch matches.
                	Date expiredDate;
                	Date dateOfDeparture;
					try {
						expiredDate = departSdf.parse(service_date);
						dateOfDeparture = departSdf.parse(departureDate);
					} catch (ParseException e) {
						e.printStackTrace();
						expiredDate = new Date();
						dateOfDeparture = expiredDate;
					}

					// The date branches compare the ticket's service date with the departure date
					// passed in. An earlier service date reads as expired, a later one as
					// upcoming, and an equal one is this schedule's day and adds nothing. Only a
					// parse failure, which sets both to the same Date, takes the last branch.
					if(expiredDate.before(dateOfDeparture)){
						buffer.append(" and is expired on ").append(service_date);
	                }else if (expiredDate.after(dateOfDeparture)) {
						buffer.append(" and is upcoming on ").append(service_date);
					} else if (expiredDate == dateOfDeparture) {
						buffer.append(" and is not match this bus schedule");
					}
					
					// A product number given in the intent that differs from the ticket's product
					// id adds the mismatch text. When the product number is empty, the check is
					// skipped. This text can be appended in addition to the date branch's own
					// mismatch text.
					if(!tools.isEmpty(productNo)&&!productNo.equals(entry.getProduct_id())){
						buffer.append(" and is not match this bus schedule");
					}
						
	               	check_tip_text.setText(buffer);
                }else{
                	return false;
                }
    			return true;
    		}
    		return false;

    	}
        
        // Resets only the button label and tip text from the flag. The sign image, title and any
        // date text from the scan stay as they were.
        private void onStateChanged(){
            if(isVendorCheckedIn)
            {
                toggle_check_in.setText("Undo Check In");
                check_tip_text.setText("The ticket is checked in");
            } else {
                toggle_check_in.setText("Check In");
                check_tip_text.setText("The ticket is unchecked");
            }
        }

}
