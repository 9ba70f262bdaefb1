package com.galvalix.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvalix.common.activity.BasePaymentFragActivity;
import com.galvalix.common.entry.BasePaymentInfo;
import com.galvalix.common.entry.CheckPrice;
import com.galvalix.main.CreditCardActivity;
import com.galvalix.main.R;

/**
 * The dollar payment of BasePaymentFragActivity: pay by card (entered on CreditCardActivity) or by
 * PayPal. Paying runs in steps (payStep): the price check, the duplicate check, the booking, and
 * for PayPal the payment of the reservation the first booking returned (onBuyPressed). The tasks
 * answer to the activity, which calls nextStep() to go on; 0 means no payment is under way.
 */
public class FragDollarPay extends Fragment {
    public static final int WAY_CARD = 0;
    public static final int WAY_PAYPAL = 1;
    public static final int STEP_PRICE = 1;
    public static final int STEP_DUPLICATED = 2;
    public static final int STEP_BOOK = 3;
    public static final int STEP_PAYPAL = 4;
    private static final int REQUEST_CARD = 1201;

    public int payStep;
    public boolean isFirstBookBus = true;
    private CheckPrice checkPrice;
    private boolean notNeedPay;
    private int way = WAY_CARD;
    private BasePaymentInfo paymentInfo;
    private RadioGroup payWays;
    private TextView cardInfo;
    private TextView notNeedPayTV;

    public FragDollarPay() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dollar_pay, container, false);
        Bundle args = getArguments();
        paymentInfo = (BasePaymentInfo) args.getSerializable("mBasePaymentInfo");
        payWays = view.findViewById(R.id.rg_pay_way);
        cardInfo = view.findViewById(R.id.tv_card_info);
        notNeedPayTV = view.findViewById(R.id.tv_not_need_pay);
        view.findViewById(R.id.rb_pay_paypal).setVisibility(args.getBoolean("isNotSupportPayPal") ? View.GONE : View.VISIBLE);
        payWays.setOnCheckedChangeListener((group, checkedId) -> {
            way = checkedId == R.id.rb_pay_paypal ? WAY_PAYPAL : WAY_CARD;
            refresh();
        });
        cardInfo.setOnClickListener(v -> openCardForm());
        view.findViewById(R.id.btn_pay).setOnClickListener(v -> completeOrder());
        refresh();
        return view;
    }

    private void refresh() {
        if (cardInfo == null) {
            return;
        }
        payWays.setVisibility(notNeedPay ? View.GONE : View.VISIBLE);
        notNeedPayTV.setVisibility(notNeedPay ? View.VISIBLE : View.GONE);
        cardInfo.setVisibility(!notNeedPay && way == WAY_CARD ? View.VISIBLE : View.GONE);
        cardInfo.setText(paymentInfo.getCredit_card() == null ? getString(R.string.pay_add_card)
                : getString(R.string.pay_card_of, paymentInfo.getCredit_card().getHolderName()));
    }

    public void setCheckPrice(CheckPrice checkPrice) {
        this.checkPrice = checkPrice;
    }

    /** WAY_CARD or WAY_PAYPAL. */
    public int getChoosePaymentWay() {
        return way;
    }

    public boolean isPaying() {
        return payStep != 0;
    }

    /** Whether the order is paid already (by coupons), and the payment type it is booked with. */
    public void setNotNeedPay(boolean notNeedPay, String paymentType) {
        this.notNeedPay = notNeedPay;
        paymentInfo.setPayment_type(paymentType);
        refresh();
    }

    private void openCardForm() {
        Intent intent = new Intent(getActivity(), CreditCardActivity.class);
        intent.putExtra(CreditCardActivity.LAYOUT, ((BasePaymentFragActivity) getActivity()).getCardLayout());
        startActivityForResult(intent, REQUEST_CARD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARD && resultCode == Activity.RESULT_OK) {
            refresh();
            completeOrder();
        }
    }

    /** Pays for the order: a card is asked for first when there is none. */
    public void completeOrder() {
        BasePaymentFragActivity host = (BasePaymentFragActivity) getActivity();
        if (isPaying() || !host.readContact()) {
            return;
        }
        if (!notNeedPay && way == WAY_CARD && paymentInfo.getCredit_card() == null) {
            openCardForm();
            return;
        }
        payStep = STEP_PRICE;
        nextStep();
    }

    /** Runs the current step, or moves past it when it is done already. */
    public void nextStep() {
        BasePaymentFragActivity host = (BasePaymentFragActivity) getActivity();
        if (payStep == STEP_PRICE) {
            if (!host.isHasCheckPrice()) {
                host.asynTaskBeforeSend(paymentInfo.getCheckPricesAsync(host));
                return;
            }
            payStep = STEP_DUPLICATED;
        }
        if (payStep == STEP_DUPLICATED) {
            if (!host.isHasCheckDuplicated()) {
                host.asynTaskBeforeSend(paymentInfo.checkDuplicatedBookingAsync(host));
                return;
            }
            payStep = STEP_BOOK;
        }
        if (payStep == STEP_BOOK) {
            if (way == WAY_PAYPAL && !notNeedPay) {
                isFirstBookBus = true;
                host.asynTaskBeforeSend(paymentInfo.getNewBookFinalStepAsyncTask(host, null, "", false, true));
            } else {
                host.asynTaskBeforeSend(paymentInfo.getNewBookFinalStepAsyncTask(host));
            }
        }
    }

    /** Pays the PayPal reservation outTradeNo, then books it (ExecuteReservation). */
    public void onBuyPressed(String outTradeNo) {
        BasePaymentFragActivity host = (BasePaymentFragActivity) getActivity();
        payStep = STEP_PAYPAL;
        host.setPaymentId(outTradeNo);
        host.asynTaskBeforeSend(paymentInfo.getNewBookFinalStepAsyncTask(host, outTradeNo, outTradeNo, false, false));
    }
}
