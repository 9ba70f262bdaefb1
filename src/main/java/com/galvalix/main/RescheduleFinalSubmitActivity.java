/*
 * Receives the CheckRescheduleFee reply and the params map from RescheduleActivity, then shows the
 * reply's tags in one summary string and its refund transactions in a list. Submitting adds a
 * refunds element, built from the adapter's last-digits map, to a copy of the params. It sends
 * FinishReschedule through RescheduleActivity.paramXml. On success it shows the reply's message,
 * returns to MainFragmentActivity and closes this screen.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.xml.RefundTransaction;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.FinishRescheduleWebService;
import com.galvalix.widget.adapter.AdapterForRefundTransaction;
import com.universal.common.widget.CustomXStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The last reschedule step: what the move costs or refunds (the CheckRescheduleFee reply), the
 * card digits each refund needs, and FinishReschedule. Done, it goes back to the main screen.
 */
public class RescheduleFinalSubmitActivity extends BaseActivity {

    private AdapterForRefundTransaction adapter;
    /**
     * The params of the quote; FinishReschedule is sent with the same values plus refunds.
     */
    private Map<String, String> params;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reschedule_final_submit);
        createTitleBar(getString(R.string.confirm_reschedule));
        String reply = getIntent().getStringExtra(RescheduleActivity.KEY_FEE_REPLY);
        params = (HashMap<String, String>) getIntent().getSerializableExtra(RescheduleActivity.KEY_PARAMS);
        ((TextView) findViewById(R.id.reschedule_final_tv_summary)).setText(getString(R.string.reschedule_summary,
                tag(reply, "schedule"), DateProcessor.formateDateToUs(tag(reply, "serviceDate"), false), tag(reply, "departure"),
                tag(reply, "arrival"), tag(reply, "old_amount"), tag(reply, "new_amount"), tag(reply, "reschedule_fee"),
                tag(reply, "amount_due"), tag(reply, "refund_amount")));
        adapter = new AdapterForRefundTransaction(this, refunds(reply));
        ((ListView) findViewById(R.id.reschedule_final_lv_refunds)).setAdapter(adapter);
        findViewById(R.id.reschedule_final_btn_submit).setOnClickListener(v -> submit());
    }

    private static String tag(String xml, String tag) {
        return AppTools.getContentByTagName(xml, tag);
    }

    @SuppressWarnings("unchecked")
    private static List<RefundTransaction> refunds(String reply) {
        CustomXStream xStream = new CustomXStream();
        // The refund_transactions element, taken together with its own tag, becomes an ArrayList
        // whose items are mapped through RefundTransaction's annotations.
        xStream.alias("refund_transactions", ArrayList.class);
        xStream.processAnnotations(RefundTransaction.class);
        return (List<RefundTransaction>) xStream.fromXML(AppTools.getContentWithTagName(reply, "refund_transactions"));
    }

    private void submit() {
        StringBuilder refunds = new StringBuilder();
        // One refund element per entry of the adapter's map, each pairing a transaction_key
        // element with a last_digits element; an empty map sends an empty refunds value.
        for (Map.Entry<String, String> digits : adapter.getLastDigitsMap().entrySet()) {
            refunds.append("<refund>").append(HotelUtils.element("transaction_key", digits.getKey()))
                    .append(HotelUtils.element("last_digits", digits.getValue())).append("</refund>");
        }
        // Copied so the map read from the intent is not altered by the added refunds key.
        Map<String, String> values = new LinkedHashMap<>(params);
        values.put("refunds", refunds.toString());
        asynTaskBeforeSend(new BaseAsyncTask() {
            {
                baseActivity = RescheduleFinalSubmitActivity.this;
            }

            @Override
            protected String doInBackground(Integer... integers) {
                // Goes through RescheduleActivity.paramXml, so FinishReschedule carries the same
                // configuration and access token as the quote.
                return new FinishRescheduleWebService().finishReschedule(RescheduleActivity.paramXml("FinishReschedule", values, baseActivity), baseActivity);
            }

            @Override
            protected void onPostExecute(String result) {
                commonPostExeCute(result, 101, result);
            }
        });
    }

    @Override
    public boolean onTaskSucceed(int code, String... results) {
        if (!super.onTaskSucceed(code, results)) {
            return false;
        }
        ToastUtil.showLongToast(tag(results[0], "message"));
        // CLEAR_TOP finishes the screens above an existing main screen in the task, so back does
        // not lead into the reschedule flow.
        startActivity(new Intent(this, MainFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }
}
