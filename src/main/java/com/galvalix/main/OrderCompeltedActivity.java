/*
 * Shows the result screen after a booking: the post-sale HTML in a WebView, plus buttons that open
 * OrderSummeryActivity with a ticket's or the order's summary HTML. Data comes from a BookResponse
 * and/or an ExecuteReservationResponse extra. Up to three ticket buttons are filled from their
 * ticket lists, or a single order summary is kept when a list is empty. Verification extras can
 * replace the message, change the check image and hide the summary buttons. The back key and the
 * go-back button both return to MainFragmentActivity and finish this screen. The first-purchase
 * discount banner flag is switched off unless the verification extras report a postponed or
 * unsuccessful verification.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.ETicket;
import com.galvalix.common.entry.ExecuteReservationResponse;
import com.galvalix.common.entry.event.DashboardReloadEvent;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.entry.BookResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.tools.GalvalixConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderCompeltedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in setUpView; PRODUCT_TYPE_KEY carries a product type that is
     * compared with "membership_product".
     */
    public static final String BOOKRESPONSE = "bookResponse";
    public static final String ISFROMVERIFY = "isfromverify";
    public static final String VERIFYSUCESS = "verifysucess";
    public static final String ISVERIFYLATER = "isVerifyLater";
    public static final String EXECUTEBOOKRESPONSE = "executeBookResponse";
    public static final String PRODUCT_TYPE_KEY = "prodct_type_key";

    @BindView(R.id.book_completed_detail_wv)
    WebView detailWebView;

    @BindView(R.id.book_completed_check)
    ImageView mBookCompletedCheck;

    /**
     * HTML summaries passed to OrderSummeryActivity by onClick. The ticket summaries stay null
     * when no matching ticket exists, and orderSummary becomes an empty string when a response has
     * a ticket list that is empty and no order summary.
     */
    private String productType;
    private Class searchCls;
    private String orderSummary;
    private String oneSummary;
    private String roundSummary;
    private String hotelSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MatomoManager.get().trackPage("/OrderCompletedActivity", "OrderCompletedActivity");


        setContentView(R.layout.order_completed);
        // Binding must follow setContentView so that detailWebView and mBookCompletedCheck exist
        // before setUpView uses them.
        ButterKnife.bind(this);
        setUpView();
        // In coach-run configuration a DashboardReloadEvent is posted on the default EventBus,
        // which any registered subscriber for that event receives.
        if (CompanyConfig.isCoachRun()) {
            EventBus.getDefault().post(new DashboardReloadEvent());
        }
    }

    /**
     * Fills the views from the intent extras in a fixed order: ticket buttons from each response,
     * then the post-sale message, then the verification overrides, then the order summary button.
     */
    private void setUpView() {
        Button btnFindBusTickets = findViewById(R.id.book_completed_findBusTickets);
        Button btnOrderSummary = findViewById(R.id.book_completed_ordersummry);

        Button btnOneSummary = findViewById(R.id.book_completed_oneSummary);

        Button btnRoundSummary = findViewById(R.id.book_completed_roundSummary);

        Button btnHotel = findViewById(R.id.book_completed_hotel);

        String postSaleHtml = "";
        Intent intent = getIntent();
        productType = intent.getStringExtra(PRODUCT_TYPE_KEY);

        btnFindBusTickets.setText(R.string.go_back);
        btnFindBusTickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CompletedGoToSearch();
            }
        });


        BookResponse bookResponse = (BookResponse) intent.getSerializableExtra(BOOKRESPONSE);
        ExecuteReservationResponse executeBookResponse = (ExecuteReservationResponse) intent.getSerializableExtra(EXECUTEBOOKRESPONSE);

        // Tickets fill the buttons by position: the first goes to the one-way button, the second
        // to the round-trip button and the third to the hotel button. The hotel button needs
        // exactly three tickets, so a list of four fills only the first two buttons.
        if (bookResponse != null) {
            List<ETicket> tList = bookResponse.getList();
            if (!tools.isEmpty(tList)) {
                int size = tList.size();
                if (size >= 1) {
                    ETicket ticket = tList.get(0);
                    oneSummary = ticket.getHtml();
                    // The button text is the ticket data and name on two lines; membership
                    // products show the name alone.
                    String buttonOneText = ticket.getData() + "\n" + ticket.getName();
                    if ("membership_product".equals(productType)) {
                        buttonOneText = ticket.getName();
                    }
                    btnOneSummary.setText(buttonOneText);
                    btnOneSummary.setVisibility(View.VISIBLE);
                    btnOneSummary.setOnClickListener(this);
                    if (size >= 2) {
                        ticket = tList.get(1);
                        roundSummary = ticket.getHtml();
                        btnRoundSummary.setText(ticket.getData() + "\n" + ticket.getName());
                        btnRoundSummary.setVisibility(View.VISIBLE);
                        btnRoundSummary.setOnClickListener(this);

                        if (size == 3) {
                            ticket = tList.get(2);
                            hotelSummary = ticket.getHtml();
                            btnHotel.setText(ticket.getData() + "\n" + ticket.getName());
                            btnHotel.setVisibility(View.VISIBLE);
                            btnHotel.setOnClickListener(this);
                        }
                    }
                }
            } else {
                // With no tickets, the order summary is used instead, and a missing summary
                // becomes an empty string, which keeps the order summary button hidden.
                if (bookResponse.getOrderSummary() != null) {
                    orderSummary = bookResponse.getOrderSummary().getHtml();
                } else {
                    orderSummary = "";
                }
            }
        }

        // Runs after the BookResponse block, so when both extras are present, its tickets
        // overwrite the summaries and button texts set above.
        if (executeBookResponse != null) {
            List<ETicket> tList = executeBookResponse.getList();
            if (!tools.isEmpty(tList)) {
                int size = tList.size();
                if (size >= 1) {
                    ETicket ticket = tList.get(0);
                    oneSummary = ticket.getHtml();
                    btnOneSummary.setText(ticket.getData() + "\n" + ticket.getName());
                    btnOneSummary.setVisibility(View.VISIBLE);
                    btnOneSummary.setOnClickListener(this);
                    if (size >= 2) {
                        ticket = tList.get(1);
                        roundSummary = ticket.getHtml();
                        btnRoundSummary.setText(ticket.getData() + "\n" + ticket.getName());
                        btnRoundSummary.setVisibility(View.VISIBLE);
                        btnRoundSummary.setOnClickListener(this);

                        if (size == 3) {
                            ticket = tList.get(2);
                            hotelSummary = ticket.getHtml();
                            btnHotel.setText(ticket.getData() + "\n" + ticket.getName());
                            btnHotel.setVisibility(View.VISIBLE);
                            btnHotel.setOnClickListener(this);
                        }
                    }
                }
            } else {
                if (executeBookResponse.getOrderSummary() != null) {
                    orderSummary = executeBookResponse.getOrderSummary().getHtml();
                } else {
                    orderSummary = "";
                }
            }


        }
        Boolean isFromVerify = intent.getBooleanExtra(ISFROMVERIFY, false);
        Boolean isVerifySuccess = intent.getBooleanExtra(VERIFYSUCESS, false);
        Boolean isVerifyLater = getIntent().getBooleanExtra(ISVERIFYLATER, false);
        // The BookResponse HTML is preferred over the ExecuteReservationResponse HTML. The
        // greeting phrase is wrapped in <big>, and with neither HTML present the page loads an
        // empty string.
        if (bookResponse != null && !tools.isEmpty(bookResponse.getPost_sale_html())) {
            postSaleHtml = bookResponse.getPost_sale_html();
            postSaleHtml = postSaleHtml.replace("Your booking has been received.", "<big>Your booking has been received.</big>");
        } else if (executeBookResponse != null && !tools.isEmpty(executeBookResponse.getPost_sale_html())) {
            postSaleHtml = executeBookResponse.getPost_sale_html();
            postSaleHtml = postSaleHtml.replace("Your booking has been received.", "<big>Your booking has been received.</big>");
        }
        // The verification extras replace the post-sale message. Success shows the verify-done
        // text with the vendor name; "later" swaps in the reminder image and hides the summary
        // buttons; any other outcome shows the error image, hides the buttons and shows the quit
        // text.
        if (isFromVerify) {
            if (isVerifySuccess) {
                postSaleHtml = String.format(getResources().getString(R.string.after_do_verify), GalvalixConfig.getCapitalVendorName());
                setNoFirstPurchaseDiscount();
            } else if (isVerifyLater) {
                mBookCompletedCheck.setImageDrawable(getResources().getDrawable(R.drawable.img_remind_goto));
                btnOrderSummary.setVisibility(View.GONE);
                btnRoundSummary.setVisibility(View.GONE);
                btnOneSummary.setVisibility(View.GONE);
                btnHotel.setVisibility(View.GONE);

                postSaleHtml = String.format(getResources().getString(R.string.later_do_verify), GalvalixConfig.getCapitalVendorName());

            } else {
                mBookCompletedCheck.setImageDrawable(getResources().getDrawable(R.drawable.img_error));
                btnOrderSummary.setVisibility(View.GONE);
                btnRoundSummary.setVisibility(View.GONE);
                btnOneSummary.setVisibility(View.GONE);
                btnHotel.setVisibility(View.GONE);
                postSaleHtml = getString(R.string.after_quit_verify);

            }


        } else {
            setNoFirstPurchaseDiscount();
        }

        // With a null base URL and history URL, the page is rendered from the HTML string alone.
        detailWebView.loadDataWithBaseURL(null, postSaleHtml, "text/html", "utf-8", null);

        // Runs after the verification branch, so a non-empty orderSummary shows this button even
        // when that branch hid it.
        if (!tools.isEmpty(orderSummary)) {
            btnOrderSummary.setVisibility(View.VISIBLE);
            btnOrderSummary.setOnClickListener(this);

        }
    }

    /**
     * 取消首次购票活动，发送广播
     */
    private void setNoFirstPurchaseDiscount() {

        // Acts only while the stored flag is "1", so the broadcast goes out at most once until the
        // flag is set back.
        if ("1".equals(GalvaLixLoginInfo.getInstance().getApp_first_purchase_discount_banner_shown())) {
            GalvaLixLoginInfo.getInstance().setApp_first_purchase_discount_banner_shown("0");

            // 发送广播 取消首次购票活动ui
            Intent intent = new Intent();
            intent.setAction("first_purchase_discount");
            sendBroadcast(intent);
        }
    }

    /**
     * Opens MainFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP in the final flags, so activities
     * above an existing instance are cleared, then finishes this screen.
     */
    public void CompletedGoToSearch() {
        Intent intent = new Intent();
        searchCls = MainFragmentActivity.class;
        intent.setClass(this, searchCls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CompletedGoToSearch();
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, OrderSummeryActivity.class);
        switch (v.getId()) {
            case R.id.book_completed_oneSummary:
                intent.putExtra("ORDER_SUMMARY", oneSummary);
                intent.putExtra("PRODUCT_TYPE", productType);
                startActivity(intent);
                break;

            case R.id.book_completed_hotel:
                intent.putExtra("ORDER_SUMMARY", hotelSummary);
                startActivity(intent);
                break;

            case R.id.book_completed_roundSummary:
                intent.putExtra("ORDER_SUMMARY", roundSummary);
                startActivity(intent);
                break;

            case R.id.book_completed_ordersummry:
                intent.putExtra("ORDER_SUMMARY", orderSummary);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed so its resources are released together with the activity.
        if (detailWebView != null) {
            detailWebView.destroy();
        }
    }
}
