/*
 * Opens either an order summary or an e-ticket for the id passed in the intent; the IS_ORDERCODE
 * flag picks the title and is passed to OrderSummeryTask. onTaskSucceed ends the loading state and
 * reports success only when the first result is non-empty.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvalix.asynchronous.OrderSummeryTask;

/**
 * Shows the e-ticket or the order summary of a booking.
 *
 */
public class ETicketActivity extends BaseActivity {
	/**
	 * Intent key for the id given to OrderSummeryTask; how the task reads it depends on
	 * IS_ORDERCODE.
	 */
	public static final String ORDERCODE_ENTRYID = "ORDERCODE_ENTRYID";
	public static final String IS_ORDERCODE = "IS_ORDERCODE";
	private String id;
	private boolean isOrderCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersummery);
        Intent intent = this.getIntent();
        id = intent.getStringExtra(ORDERCODE_ENTRYID);
        isOrderCode = intent.getBooleanExtra(IS_ORDERCODE,false);
		if(isOrderCode){
			createTitleBar(getString(R.string.view_order_summary));
		}else{
			createTitleBar(getString(R.string.view_eticket));
		}	
        getData();
	}
	
	private void getData(){
		asynTaskBeforeSend(new OrderSummeryTask(id, this,isOrderCode));	
	}

	@Override
	public boolean onTaskSucceed(int type,final String... result){
		asynTaskComplete();
		return !TextUtils.isEmpty(result[0]);
	}
	
}
