/*
 * Shows an important-info page for bus status. A fixed HTML text explains timing, boarding and the
 * (a)/(d) markers, and strings passed in the starting intent can replace or extend it. The title
 * bar's left button and the back key both close the page with no exit animation.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.widget.BaseTitleBar;

public class BusStatusInfoActivity extends BaseActivity {


    @BindView(R.id.tv_value_price)
    TextView mTvValuePrice;
    @BindView(R.id.tv_value_price_title)
    TextView mTvValuePriceTitle;
    @BindView(R.id.tv_flexi_price)
    TextView mTvFlexiPrice;
    @BindView(R.id.ll_flexi_price)
    LinearLayout mLlFlexiPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_status_info);
        ButterKnife.bind(this);
        // All three extras are optional; a missing one reads as null and leaves the matching
        // default below in place.
        Intent intent = getIntent();
        String valueString = intent.getStringExtra("valueString");
        String flexiString = intent.getStringExtra("flexiString");
        String titileString = intent.getStringExtra("title");

        createTitleBar("Important Info");
        // Default text. The block below overwrites it when valueString is given, so the HTML shows
        // only when that extra is absent.
        mTvValuePrice.setText(Html.fromHtml("<p style=\"font-family:RBRegular, Arial, sans-serif;font-size:13px;color:#333333;\">\n" +
                "\tOn-time service is based on estimated departure and arrival times, which may be delayed by various factors including weather, traffic and road conditions.\n" +
                "</p>\n" +
                "<p style=\"font-family:RBRegular, Arial, sans-serif;font-size:13px;color:#333333;\">\n" +
                "\tBoarding generally begins 15 to 30 minutes before departure. Please arrive at the terminal at least an hour before departure to take care of ticketing and baggage needs.\n" +
                "</p>\n" +
                "<p style=\"font-family:RBRegular, Arial, sans-serif;font-size:13px;color:#333333;\">\n" +
                "\t<span style=\"font-family:RBBold, Arial, sans-serif;\"><strong>(a)</strong></span>&nbsp;<strong>=</strong> arrival time&nbsp;<span style=\"font-family:RBBold, Arial, sans-serif;\"><strong>(d)</strong></span><strong>&nbsp;</strong><strong>=</strong> departure time\n" +
                "</p>\n" +
                "<p style=\"font-family:RBRegular, Arial, sans-serif;font-size:13px;color:#333333;\">\n" +
                "\t<span style=\"font-family:RBBold, Arial, sans-serif;\"><strong>Key:</strong></span>&nbsp;Expected times will be shown in red when a schedule is currently delayed by more than 15 minutes.<br />\n" +
                "Please click on the bus icon in the schedule timetable to see full details.\n" +
                "</p>\n" +
                "<p style=\"font-family:RBRegular, Arial, sans-serif;font-size:13px;color:#333333;\">\n" +
                "\t* Real-time information is not available for this schedule, as it hasn’t started yet, but it is expected to be on time.\n" +
                "</p>\n" +
                "<p>\n" +
                "\t<br />\n" +
                "</p>\n" +
                "<p>\n" +
                "\t<br />\n" +
                "</p>"));
        if (valueString != null) {
            mTvValuePrice.setText(valueString);
            // The value title stays at its layout visibility unless a value string came in.
            mTvValuePriceTitle.setVisibility(View.VISIBLE);
        }
        if (flexiString != null) {
            mTvFlexiPrice.setText(flexiString);
            // The flexi row is made visible only for a non-null flexiString; otherwise its
            // visibility is left as the layout sets it.
            mLlFlexiPrice.setVisibility(View.VISIBLE);

        }
        if (titileString != null) {
            // Overrides the 'Important Info' title set above, so this must come after
            // createTitleBar.
            titleBar.setTitleText(titileString);
        }

        titleBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                finish();
                // Passing 0 for both animations suppresses the exit transition, the same as on the
                // back-key path.
                overridePendingTransition(0, 0);
            }

            // Nothing is bound to the right button.
            @Override
            public void rightClick() {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, 0);

        }

        // Back is consumed here; every other key gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
