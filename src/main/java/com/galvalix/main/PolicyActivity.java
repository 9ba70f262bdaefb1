/*
 * Fetches the booking's reschedule policy through PolicyAsyncTask, shows its HTML in a WebView,
 * and records the operator's vendor_id in AppStack for later screens. The continue button starts
 * disabled and is enabled only when the reply's enable_reschedule tag reads "1". The ticket policy
 * button passes whatever vendorId holds when it is tapped.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galvalix.asynchronous.PolicyAsyncTask;
import com.galvalix.entry.PolicyTicket;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.AppTools;
import com.universal.common.widget.CustomXStream;

/**
 * The reschedule policy of the booking in AppStack: its fee and deadlines. Goes on to the
 * operator's ticket policy or to rescheduling, the latter only while the booking can be
 * rescheduled.
 */
public class PolicyActivity extends BaseActivity {

    /**
     * Read from the reply's vendor_id tag; it stays null until the policy call succeeds, so a tap
     * on ticket policy before then passes a null extra.
     */
    private String vendorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        createTitleBar(getString(R.string.reschedule_policy));
        findViewById(R.id.policy_btn_continue).setEnabled(false);
        findViewById(R.id.policy_btn_continue).setOnClickListener(v -> startActivity(new Intent(this, RescheduleActivity.class)));
        findViewById(R.id.policy_btn_ticket_policy).setOnClickListener(v ->
                startActivity(new Intent(this, TicketPolicyActivity.class).putExtra("vendorId", vendorId)));
        asynTaskBeforeSend(new PolicyAsyncTask(this, AppStack.getInstance().getSaleEntry().getItineraryId()));
    }

    @Override
    public boolean onTaskSucceed(int code, String... results) {
        // When the base class rejects the result, nothing is shown and the continue button stays
        // disabled.
        if (!super.onTaskSucceed(code, results)) {
            return false;
        }
        CustomXStream xStream = new CustomXStream();
        // The reply's root element GetReschedulePolicyResponse is mapped to PolicyTicket so
        // fromXML can build it.
        xStream.alias("GetReschedulePolicyResponse", PolicyTicket.class);
        PolicyTicket policy = (PolicyTicket) xStream.fromXML(results[0]);
        ((WebView) findViewById(R.id.policy_web_view)).loadDataWithBaseURL(null, policy.getPolicy(), "text/html", "utf-8", null);
        vendorId = AppTools.getContentByTagName(results[0], "vendor_id");
        AppStack.getInstance().setVendorID(vendorId);
        // Any other value, including a missing tag, keeps rescheduling disabled.
        findViewById(R.id.policy_btn_continue).setEnabled("1".equals(AppTools.getContentByTagName(results[0], "enable_reschedule")));
        return true;
    }
}
