package com.galvalix.common.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.entry.BasePaymentInfo;
import com.galvalix.common.entry.CheckPrice;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.common.fragment.FragDollarPay;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.main.R;
import com.universal.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment screen: the order total with its price details, the coupons, the contact and a
 * container (R.id.fragment) where the subclass shows its payment fragment (FragDollarPay). The
 * subclass sets its fields before onCreate and gets the price checked on the step before as the
 * extra "checkPrice". A payment goes through a fresh price check (setHasCheckPrice), the
 * duplicate-booking check (checkDuplicated), then the booking the fragment sends.
 */
public abstract class BasePaymentFragActivity extends CompanyBaseActivity {
    protected int cardLayout;
    protected BaseLoginInfo mBaseLoginInfo;
    protected BaseAdapter mBaseAdapter;
    protected boolean isNotSupportPayPal;
    protected boolean isDyncmic;
    protected boolean isNeedXCardCode;
    protected boolean disable_my_account;
    protected BasePaymentInfo mBasePaymentInfo;
    protected String sPaymentItem;
    protected String sPayPriceItem;
    protected View sg_pay_type;
    protected TextView mTv_discount;
    protected ImageView priceDetailInfoIV;
    protected CheckPrice checkPrice;
    protected FragmentManager fragmentManager;
    protected int currentIndex;
    protected FragDollarPay fragDollarPay;
    protected TextView mTvOrderFee;
    protected String strCharge;
    protected List<Coupon> mCouponList = new ArrayList<>();
    protected TextView mTvSuccess;
    protected String strCouponTip;
    protected ListView mListView;
    protected String paymentId;
    protected ContactInfo address;
    private boolean hasCheckPrice;
    private boolean hasCheckDuplicated;
    private View llCoupon;
    private EditText couponET;
    private EditText emailET;
    private EditText phoneET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_base_payment);
        createTitleBar(getString(R.string.payment_title));
        fragmentManager = getSupportFragmentManager();
        strCharge = getString(R.string.payment_order_total);
        strCouponTip = getString(R.string.payment_coupon_applied);
        checkPrice = (CheckPrice) getIntent().getSerializableExtra("checkPrice");
        address = ContactInfo.getInstance();
        sg_pay_type = findViewById(R.id.sg_pay_type);
        mTv_discount = findViewById(R.id.tv_discount);
        priceDetailInfoIV = findViewById(R.id.iv_price_detail_info);
        mTvOrderFee = findViewById(R.id.tv_order_fee);
        mTvSuccess = findViewById(R.id.tv_coupon_success);
        mListView = findViewById(R.id.lv_coupon);
        llCoupon = findViewById(R.id.ll_coupon);
        couponET = findViewById(R.id.et_coupon);
        emailET = findViewById(R.id.et_contact_email);
        phoneET = findViewById(R.id.et_contact_phone);
        emailET.setText(address.getEmail());
        phoneET.setText(address.getPhone());
        findViewById(R.id.btn_apply_coupon).setOnClickListener(v -> applyCoupon());
        checkRMBPay();
    }

    /** Sets cardLayout and mBaseLoginInfo, before the screen is built. */
    protected abstract void initData();

    /** Selects the first payment tab. */
    protected abstract void checkRMBPay();

    protected abstract void setTabSelection(int index);

    protected abstract void hideFragments(FragmentTransaction transaction);

    /** Prices the order again with the coupon codes given ("A;B;"). */
    protected abstract void checkPriceAndAvailibility(String coupon);

    /** Offers to send the failed booking again. */
    public abstract void bookAgain();

    /** The layout of the card form. */
    public int getCardLayout() {
        return cardLayout;
    }

    protected void setLlCouponVisibility(boolean couponDisabled) {
        llCoupon.setVisibility(couponDisabled ? View.GONE : View.VISIBLE);
    }

    private void applyCoupon() {
        String code = couponET.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.payment_enter_coupon));
            return;
        }
        couponET.setText("");
        checkPriceAndAvailibility(couponCodes() + code + ";");
    }

    /** The codes of the coupons applied, each followed by ";". */
    private String couponCodes() {
        StringBuilder codes = new StringBuilder();
        for (Coupon c : mCouponList) {
            codes.append(c.getCode_number()).append(";");
        }
        return codes.toString();
    }

    /** The priced total, with coupons; the order is now priced. */
    protected void setCouponHasCheckPrice(String priceItems) {
        hasCheckPrice = true;
    }

    protected void setCouponHasCheckPrice(String total, String priceItems) {
        hasCheckPrice = true;
    }

    protected void setHasCheckPrice(boolean hasCheckPrice) {
        this.hasCheckPrice = hasCheckPrice;
    }

    protected void setHasCheckPrice(String total, boolean isCny) {
        priced(total);
    }

    protected void setHasCheckPrice(String total, String priceItems) {
        priced(total);
    }

    /** A price check of a payment came back: show its total and go on paying. */
    private void priced(String total) {
        hasCheckPrice = true;
        mTvOrderFee.setText(String.format(strCharge, total));
        if (fragDollarPay != null && fragDollarPay.payStep == FragDollarPay.STEP_PRICE) {
            fragDollarPay.nextStep();
        }
    }

    public boolean isHasCheckPrice() {
        return hasCheckPrice;
    }

    protected void setHasCheckDuplicated(boolean hasCheckDuplicated) {
        this.hasCheckDuplicated = hasCheckDuplicated;
    }

    public boolean isHasCheckDuplicated() {
        return hasCheckDuplicated;
    }

    /**
     * The reply of the duplicate check: a booking already made for the same trip and traveller is
     * shown and booked again only if the user says so.
     */
    protected void checkDuplicated(String xml) {
        if ("1".equals(Utils.getContentByTagName(xml, "duplicated"))) {
            new AlertDialog.Builder(this).setMessage(Utils.getContentByTagName(xml, "message")).setCancelable(false)
                    .setPositiveButton(R.string.payment_book_again, (d, w) -> {
                        hasCheckDuplicated = true;
                        fragDollarPay.nextStep();
                    })
                    .setNegativeButton(R.string.cancel, (d, w) -> fragDollarPay.payStep = 0).show();
        } else {
            hasCheckDuplicated = true;
            fragDollarPay.nextStep();
        }
    }

    /** This screen shows no points balance. */
    protected void notifyPointChanged() {
    }

    /** This screen shows no wallet balance. */
    protected void notifyWalletChanged() {
    }

    /** Asks before leaving while a payment is under way. */
    protected void showDialogTip() {
        new AlertDialog.Builder(this).setMessage(R.string.payment_leave_tip)
                .setPositiveButton(R.string.payment_leave, (d, w) -> finish())
                .setNegativeButton(R.string.payment_stay, null).show();
    }

    /** A booking or payment was refused: the next try checks everything again. */
    protected void paypalErrorBookBus() {
        paymentId = null;
        hasCheckPrice = false;
        hasCheckDuplicated = false;
        if (isActivityRunning()) {
            new AlertDialog.Builder(this).setMessage(R.string.payment_not_accepted).setPositiveButton(R.string.ok, null).show();
        }
    }

    /** The id of the PayPal payment under way; leaving then needs confirmation. */
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    /** Takes the contact typed; false (with a message) when the e-mail is missing. */
    public boolean readContact() {
        String email = emailET.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showShortToast(getString(R.string.payment_enter_email));
            return false;
        }
        address.setEmail(email);
        address.setPhone(phoneET.getText().toString().trim());
        return true;
    }

    /** The coupons applied, each with a control that takes it off again. */
    public class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCouponList.size();
        }

        @Override
        public Coupon getItem(int position) {
            return mCouponList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
            final Coupon coupon = getItem(position);
            ((TextView) row.findViewById(R.id.tv_coupon_code)).setText(coupon.getCode_number());
            row.findViewById(R.id.tv_coupon_remove).setOnClickListener(v -> {
                mCouponList.remove(coupon);
                if (mCouponList.isEmpty()) {
                    mTvSuccess.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
                checkPriceAndAvailibility(couponCodes());
            });
            return row;
        }
    }
}
