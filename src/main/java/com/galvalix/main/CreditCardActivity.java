package com.galvalix.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * The card and billing form of a payment (PaymentActivityBase) in the layout the payment screen
 * passes as LAYOUT. Done stores the card in PaymentInfo when every field passes its check.
 */
public class CreditCardActivity extends PaymentActivityBase {
    public static final String LAYOUT = "layout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayout(getIntent().getIntExtra(LAYOUT, R.layout.schedule_booking_step3));
        super.onCreate(savedInstanceState);
        createTitleBar(getString(R.string.card_title));
        findViewById(R.id.book3_btn_done).setOnClickListener(v -> {
            if (setCreditCardInfo()) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
