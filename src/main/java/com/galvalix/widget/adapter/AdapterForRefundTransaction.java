/*
 * Shows a list of refund transactions on the reschedule submit screen. Each row has the refund
 * amount, the merchant and, when card data is present, a card number with a field for its last
 * digits. Digits typed into that field are stored in lastDigitsMap under the transaction key. The
 * stored text is restored whenever a recycled row shows that transaction again. Callers read the
 * collected digits through getLastDigitsMap.
 */
package com.galvalix.widget.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalix.entry.xml.RefundTransaction;
import com.galvalix.main.R;
import com.galvalix.main.RescheduleFinalSubmitActivity;
import com.galvalix.tools.AppTools;
import com.universal.common.widget.CustomArrayAdapter;
import com.universal.common.widget.CustomEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterForRefundTransaction extends CustomArrayAdapter<RefundTransaction> {

	private LayoutInflater inflater;
	private RescheduleFinalSubmitActivity rescheduleFinalSubmitActivity;
	/**
	 * It is static so the super constructor call can use it; instance fields cannot be referenced
	 * before super returns.
	 */
	private static int transactionResourceId = R.layout.refund_transaction;
	/**
	 * Maps a transaction key to the last text typed for it, and it outlives row recycling. Rows
	 * never typed into have no entry, so get returns null and the field shows empty.
	 */
	private Map<String, String> lastDigitsMap = new HashMap<String, String>();

	public AdapterForRefundTransaction(RescheduleFinalSubmitActivity rescheduleFinalSubmitActivity, List<RefundTransaction> list) {
		super(rescheduleFinalSubmitActivity, transactionResourceId, list);
		this.rescheduleFinalSubmitActivity = rescheduleFinalSubmitActivity;
		inflater = LayoutInflater.from(rescheduleFinalSubmitActivity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no view holder here, so every bind looks up the row's views again.
		if (convertView == null) {
			convertView = inflater.inflate(transactionResourceId, null);
		}
		TextView refundAmount = convertView.findViewById(R.id.ref_transaction_tv_refund_amount);
		LinearLayout creditCard = convertView.findViewById(R.id.ref_transaction_ll_credit_card);
		TextView cardNumber = convertView.findViewById(R.id.ref_transaction_tv_card_number);
		CustomEditText cardLastDigits = convertView.findViewById(R.id.ref_transaction_cet_card_last_digits);
		TextView merchant = convertView.findViewById(R.id.ref_transaction_tv_merchant);
		final RefundTransaction data = getItem(position);
		// Four nested big tags enlarge the formatted price before it is paired with the refund
		// amount label.
		refundAmount.setText(AppTools.formatListTextAndTag("<big><big><big><big>" + AppTools.getPrice(data.getRefund_amount()) + "</big></big></big></big>", 
				rescheduleFinalSubmitActivity.getResources().getString(R.string.refund_amount), rescheduleFinalSubmitActivity));
		// The card section appears only when both the card number and the last-digits length are
		// present, as judged by tools.isEmpty.
		if (tools.isEmpty(data.getCard_number()) || tools.isEmpty(data.getLast_digits_length())) {
			creditCard.setVisibility(View.GONE);
		} else {
			creditCard.setVisibility(View.VISIBLE);
			cardNumber.setText(data.getCard_number());
			cardLastDigits.setHint(String.format(rescheduleFinalSubmitActivity.getResources().getString(R.string.last_digits),
					data.getLast_digits_length()));
			// The length is parsed from text, for example "4" becomes 4, so typing a fifth
			// character is rejected.
			cardLastDigits.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(Integer.valueOf(data.getLast_digits_length()))
			});
			// A recycled field still carries the watcher and text of the row it showed before. The
			// watchers are cleared, the digits stored for this row's transaction key are shown, and
			// then a watcher records typing under that key.
			cardLastDigits.clearTextChangedListeners().setText(lastDigitsMap.get(data.getTransaction_key()));
			cardLastDigits.addTextChangedListener(new LastDigitsTextWatcher(data.getTransaction_key()));
		}
		merchant.setText(AppTools.formatTableTextAndTag(data.getMerchant(), 
				rescheduleFinalSubmitActivity.getResources().getString(R.string.merchant), rescheduleFinalSubmitActivity));
		return convertView;
	}
	
	/**
	 * Each watcher is bound to one transaction key, so text typed into a shared, recycled field is
	 * saved under the row it currently shows.
	 */
	class LastDigitsTextWatcher implements TextWatcher {

		private String transactionKey;
		
		public LastDigitsTextWatcher(String transactionKey) {
			this.transactionKey = transactionKey;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null)
				lastDigitsMap.put(transactionKey, s.toString());
		}
	}
	
	/**
	 * This returns the live map itself, so caller changes appear in rows the next time they are
	 * bound.
	 */
	public Map<String, String> getLastDigitsMap() {
		return this.lastDigitsMap;
	}

}
