/*
 * Shows a ticket policy as HTML. onCreate reads an optional vendorId extra, starts a
 * TicketPolicyAsyncTask, and sets up the title bar and WebView. onTaskSucceed later parses the XML
 * reply into PolicyTicket and loads its policy text.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galvalix.asynchronous.TicketPolicyAsyncTask;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.PolicyTicket;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import com.universal.common.widget.CustomXStream;

public class TicketPolicyActivity extends BaseActivity {

	private String vendorId;
	private WebView mWebView;
	private PolicyTicket mPolicyTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_policy);
		vendorId = getIntent().getStringExtra("vendorId");
		asyncOperation();
		init();
	}

	private void asyncOperation() {
		// An empty or missing vendorId uses the constructor without a vendor.
		if(!TextUtils.isEmpty(vendorId)){
			asynTaskBeforeSend(new TicketPolicyAsyncTask(this, vendorId));
		}else{
			asynTaskBeforeSend(new TicketPolicyAsyncTask(this));
		}
	}

	private void init() {
		super.createTitleBar(getString(R.string.policy));
		mWebView = findViewById(R.id.webView);
	}

	public void gotoReschedule(View v) {
		Intent intent = new Intent();
		intent.setClass(TicketPolicyActivity.this, RescheduleActivity.class);
		startActivity(intent);
	}

	
	@Override
	public boolean onTaskSucceed(int task_id, String... responses) {
		// Only a result the base class accepts is parsed; otherwise false is returned.
		if(super.onTaskSucceed(task_id, responses)){
			String xml = responses[0];
			// An empty reply counts as handled and leaves the WebView blank.
			if(tools.isEmpty(xml)){
				return true;
			}
			CustomXStream xStream = new CustomXStream();
			// Maps the reply's root element onto PolicyTicket; a root XStream cannot resolve ends
			// in the catch below with a toast.
			xStream.alias("GetClientPolicyResponse", PolicyTicket.class);
			try{
				mPolicyTicket = (PolicyTicket) xStream.fromXML(xml);
				String data = mPolicyTicket.getPolicy();
				mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			}catch(CannotResolveClassException e){
				ToastUtil.showShortToast(getString(R.string.error_msg_finish));
			}
			return true;
		}
		return false;
	}
}
