/*
 * Drives the last booking screen. On creation it requires a total charge in the shared
 * PaymentInfo, builds the one payment fragment and reports the cart to the tracker in cents. Price
 * checks, with or without a coupon, return through onTaskSucceed or checkPrice. Both store the new
 * CheckPrice, pass it to fragDollarPay and refresh the shown total and the joined per-item prices.
 * Booking replies reach TaskSucceed keyed by a request ID string. An accepted order then goes to
 * card verification, whose result returns under request code 556, or straight to the completion
 * screen. BookInfo, PaymentInfo, HotelForm and HotelDetail singletons are read and written
 * throughout, and many failure paths reset fragDollarPay.payStep to 0.
 */
package com.galvalix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.galvalix.asynchronous.BookStepOneFragmentAsyncTask;
import com.galvalix.asynchronous.CheckPricesAsync;
import com.galvalix.common.activity.BasePaymentFragActivity;
import com.galvalix.common.activity.PriceDetailsWebViewActivity;
import com.galvalix.common.activity.SecurityVerifyStepOneActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.asyncTask.OnTypeTaskListener;
import com.galvalix.common.entry.CheckPrice;
import com.galvalix.common.entry.CreditCard;
import com.galvalix.common.entry.ExecuteReservationResponse;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.PaypalPayment;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.entry.hotelModel.Hotel;
import com.galvalix.common.entry.hotelModel.HotelDetail;
import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.common.entry.xmlModel.HotelPrice;
import com.galvalix.common.exception.NeedReStartException;
import com.galvalix.common.fragment.FragDollarPay;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.MatchHtmlElementAttrValue;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.utils.PermissionUtil;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BookResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.GalvalixTools;
import com.universal.common.util.Utils;
import com.universal.common.widget.CustomXStream;

import java.util.List;

import org.piwik.sdk.Tracker;

/**
 * Final step of the booking flow, built on BasePaymentFragActivity. It implements
 * OnTypeTaskListener, so tasks given this activity can report back through TaskSucceed and
 * TaskFailed.
 */
public class BookFinalStepActivity extends BasePaymentFragActivity implements OnTypeTaskListener {
    /**
     * Read from PaymentInfo in onCreate. statistics() switches on it, and it is passed to the
     * completion screen as "prodct_type_key".
     */
    private String productType;
    /**
     * Both replies are parsed from the same final-booking XML in getOrderResponse. Either may be
     * null, and both go to the completion and verification screens.
     */
    private BookResponse bookResponse;
    private ExecuteReservationResponse mExecuteBookResponse;
    /**
     * Copied from HotelForm in initView. When true, hotel is loaded there and getAsyncTask builds
     * the hotel-aware price task.
     */
    private boolean isBusHotel;
    /**
     * Set in initView for bus-plus-hotel bookings and in statistics for hotel-only ones. Read by
     * cart tracking and by getAsyncTask.
     */
    private Hotel hotel;
    /**
     * Payment type label, hidden whenever a price check reports that no payment is needed.
     */
    private TextView mPayMentType;
    /**
     * Loaded in onCreate and shown by priceChangeTip when payment way 1 is chosen.
     */
    private String sPriceChangePaypal;
    /**
     * Request code for the app-settings screen opened after phone permission is refused;
     * onActivityResult in this class does not act on it.
     */
    private static final int SETTING_PERMISSION_MORE_PHONE_RESULT = 10050;

    /**
     * Sets the layout used for the payment part and the login singleton; mBaseLoginInfo is
     * assigned again in onCreate.
     */
    @Override
    protected void initData() {
        cardLayout = R.layout.schedule_booking_step3;// 第二个fragment的布局
        mBaseLoginInfo = GalvaLixLoginInfo.getInstance();
    }

    /**
     * Every field set before super.onCreate() already holds its value while the base class builds
     * the screen. initView and statistics run only after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBaseAdapter = new MyBaseAdapter();
        mBaseLoginInfo = GalvaLixLoginInfo.getInstance();
        BookInfo bookInfo = BookInfo.getInstance();
        isNotSupportPayPal = bookInfo.isNotSupportPayPal();
        // For the three listed vendor names isDyncmic is forced true. Otherwise it is true when
        // any one of the dynamic, no-PayPal, unsupported-product or hotel flags is set.
        if ("coachrun".equals(GalvalixConfig.VENDOR_NAME) || "eastern".equals(GalvalixConfig.VENDOR_NAME) || "eastwestbus".equals(GalvalixConfig.VENDOR_NAME)) {
            isDyncmic = true;
        } else {
            isDyncmic = bookInfo.isDynamic() || isNotSupportPayPal || bookInfo.isNotSupporttPayPalProduct() || HotelDetail.getInstance().isHotel;
        }
        isNeedXCardCode = bookInfo.isNeedXCardCode();
        mBasePaymentInfo = PaymentInfo.getInstance();

        // 需要判断总价是否为空
        if (TextUtils.isEmpty(mBasePaymentInfo.getTotal_charge())) {
            // Creation stops with NeedReStartException when PaymentInfo has no total charge, so
            // the rest of onCreate always starts from a stored total.
            throw new NeedReStartException();
        }
        // Saved item lists from private preferences. Either may be null if never stored, and both
        // go into the payment fragment's arguments.
        SharedPreferences settings = getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE);
        sPaymentItem = settings.getString("PaypalItems", null);
        sPayPriceItem = settings.getString("PaypalPriceItems", null);


        sPriceChangePaypal = getString(R.string.priceChangePaypal);
        super.onCreate(savedInstanceState);
        MatomoManager.get().trackPage("/BookFinalStepActivity", "BookFinalStepActivity");
        // Passes true when either BookInfo or HotelDetail disables coupons.
        setLlCouponVisibility(bookInfo.isDisable_coupon() || HotelDetail.getInstance().isDisable_coupon());
        productType = PaymentInfo.getInstance().getProductType();
        initView();
        statistics();
    }

    /**
     * Hides the pay-type and discount views, caches the hotel for bus-plus-hotel bookings and
     * wires the price-detail icon. The icon is shown only when checkPrice carries a price-detail
     * view.
     */
    private void initView() {
        sg_pay_type.setVisibility(View.GONE);
        mTv_discount.setVisibility(View.GONE);

        mPayMentType = findViewById(R.id.payMentType);
        isBusHotel = HotelForm.getInstance().isBusHotel();
        if (isBusHotel) {
            hotel = HotelDetail.getInstance().hotel;
        }
        // checkPrice is read at click time because a later price check may set or replace it; with
        // none, the click does nothing.
        priceDetailInfoIV.setOnClickListener(v -> {
            if (checkPrice == null) {
                return;
            }
            Intent intent = new Intent(this, PriceDetailsWebViewActivity.class);
            intent.putExtra("Check_Price", checkPrice.getPriceDetailView());
            startActivity(intent);

        });
        if (checkPrice != null && checkPrice.getPriceDetailView() != null) {
            priceDetailInfoIV.setVisibility(View.VISIBLE);
        } else {
            priceDetailInfoIV.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the cart to the tracker in cents, one item per priced leg, with the whole checkPrice
     * total as the cart value; for example "25.5" becomes 2550. It reads checkPrice without a null
     * check, so checkPrice must be set by the time onCreate calls it. A product type outside the
     * three cases reports nothing.
     */
    private void statistics() {
        BookInfo bookInfo = BookInfo.getInstance();
        HotelPrice[] priceArr = checkPrice.getBusHotelPrice();
        int totalCents = (int) (Double.parseDouble(checkPrice.getTotal_charge()) * 100);
        Tracker tracker = MatomoManager.get().getTracker();

        switch (productType) {
            case "bus_product":// 订公交
                int goCents = 0;
                // The one-way branch reads priceArr[0] when the response has price entries. A
                // missing entry or a blank charge counts as 0.
                if (priceArr != null && !tools.isEmpty(priceArr[0].getTotal_charge())) {
                    goCents = (int) (Double.parseDouble(priceArr[0].getTotal_charge()) * 100);
                }
                if (!bookInfo.isRoundTrip()) {
                    MatomoManager.get().clearEcommerceItems()
                            .addCart(bookInfo.getGoSchedules().getPid(),
                                    bookInfo.getGoSchedules().getPname(),
                                    bookInfo.getDepartureCategory() + " Bus",
                                    goCents)
                            .trackerCart(tracker, totalCents);
                }
                // A round trip with fewer than two price entries tracks no cart at all.
                if (bookInfo.isRoundTrip() && priceArr != null && priceArr.length >= 2) {
                    // returnCents stays 0 when the second entry's charge is blank.
                    int returnCents = !tools.isEmpty(priceArr[1].getTotal_charge()) ? (int) (Double.parseDouble(priceArr[1].getTotal_charge()) * 100) : 0;
                    MatomoManager.get().clearEcommerceItems()
                            .addCart(bookInfo.getGoSchedules().getPid(),
                                    bookInfo.getGoSchedules().getPname(),
                                    bookInfo.getDepartureCategory() + " Bus",
                                    goCents)
                            .addCart(bookInfo.getReturnSchedules().getPid(),
                                    bookInfo.getReturnSchedules().getPname(),
                                    bookInfo.getReturnCategory() + " Bus",
                                    returnCents)
                            .trackerCart(tracker, totalCents);
                }
                break;
            case "bus_hotel_product":// 订公交 加酒店
                goCents = 0;
                int returnCents = 0;
                int hotelCents = 0;
                // Price entries map by position: 0 is the outbound bus, 1 the return bus and 2 the
                // hotel. A missing entry or a blank charge leaves 0, and entries past the third are
                // ignored.
                for (int i = 0; priceArr != null && i < priceArr.length; i++) {
                    HotelPrice hp = priceArr[i];
                    if (tools.isEmpty(hp.getTotal_charge())) {
                        continue;
                    }
                    if (i == 0) {
                        goCents = (int) (Double.parseDouble(hp.getTotal_charge()) * 100);
                    } else if (i == 1) {
                        returnCents = (int) (Double.parseDouble(hp.getTotal_charge()) * 100);
                    } else if (i == 2) {
                        hotelCents = (int) (Double.parseDouble(hp.getTotal_charge()) * 100);
                    }
                }
                // The hotel item's category comes from the destination. "Washington, DC" has every
                // comma turned into a space, giving "Washington  DC". "Boston, MA" keeps only the
                // text before the first comma, "Boston". A null destination keeps "Hotel".
                String type = HotelForm.getInstance().getDestination();
                String address = "Hotel";
                if (type != null) {
                    if (type.contains("Washington")) {
                        address = type.replace(",", " ");
                    } else {
                        String[] typeArr = type.split(",");
                        address = typeArr[0];
                    }
                }
                // Relies on hotel having been set by initView, which happens only when HotelForm
                // marks the booking as bus plus hotel.
                MatomoManager.get().clearEcommerceItems()
                        .addCart(bookInfo.getGoSchedules().getPid(),
                                bookInfo.getGoSchedules().getPname(),
                                bookInfo.getDepartureCategory() + " Bus",
                                goCents)
                        .addCart(bookInfo.getReturnSchedules().getPid(),
                                bookInfo.getReturnSchedules().getPname(),
                                bookInfo.getReturnCategory() + " Bus",
                                returnCents)
                        .addCart(hotel.getPid(),
                                hotel.getProductName(),
                                address,
                                hotelCents)
                        .trackerCart(tracker, totalCents);
                break;
            case "hotel_product":// 订 酒店
                // Hotel-only bookings load the hotel here, since initView loads it only for
                // bus-plus-hotel bookings. The same cents total serves as item price and cart
                // value, and the category follows the destination rule above.
                hotel = HotelDetail.getInstance().hotel;
                int totalPrice = (int) (Double.parseDouble(checkPrice.getTotal_charge()) * 100);
                String typeAddress = HotelForm.getInstance().getDestination();
                String cate;
                if (typeAddress != null) {
                    if (typeAddress.contains("Washington")) {
                        cate = typeAddress.replace(",", " ");
                    } else {
                        String[] typeArr = typeAddress.split(",");
                        cate = typeArr[0];
                    }
                } else {
                    cate = "Hotel";
                }
                MatomoManager.get().clearEcommerceItems()
                        .addCart(hotel.getPid(),
                                hotel.getProductName(),
                                cate,
                                totalPrice)
                        .trackerCart(tracker, totalPrice);
                break;

        }
    }

    /**
     * Always selects tab 1, the only index that has a fragment.
     */
    @Override
    protected void checkRMBPay() {
        setTabSelection(1);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。
     */
    @Override
    protected void setTabSelection(int index) {
        // Only index 1 has a fragment. Any other index hides everything and shows nothing, but
        // currentIndex is still updated.
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        this.currentIndex = index;
        switch (index) {
            case 1:
                // The fragment is built once; later calls only show it. Its arguments, such as
                // sPayPriceItem and the login state, therefore keep the values from the first
                // selection.
                if (fragDollarPay == null) {
                    // 如果paypalFragment为空，则创建一个并添加到界面上
                    fragDollarPay = new FragDollarPay();
                    fragDollarPay.setCheckPrice(checkPrice);
                    Bundle args = new Bundle();
                    args.putBoolean("isNotSupportPayPal", isNotSupportPayPal);
                    args.putSerializable("mBasePaymentInfo", mBasePaymentInfo);
                    args.putBoolean("isNeedXCardCode", isNeedXCardCode);
                    args.putString("sPaymentItem", sPaymentItem);
                    args.putBoolean("disable_my_account", disable_my_account);
                    args.putString("sPayPriceItem", sPayPriceItem);
                    args.putBoolean("isLogin", mBaseLoginInfo.isLoggedIn());
                    BookInfo bookInfo = BookInfo.getInstance();
                    if (bookInfo.getGoSchedules() != null) {
                        // Each schedule is stored as operator and vendor ID joined by "~!":
                        // operator "X" with vendor 7 gives "X~!7". A missing schedule leaves its
                        // key out.
                        args.putString("goSchedules", bookInfo.getGoSchedules().getOperator() + "~!" + bookInfo.getGoSchedules().getVendorId());
                    }
                    if (bookInfo.getReturnSchedules() != null) {
                        args.putString("returnSchedules", bookInfo.getReturnSchedules().getOperator() + "~!" + bookInfo.getReturnSchedules().getVendorId());
                    }
                    fragDollarPay.setArguments(args);
                    transaction.add(R.id.fragment, fragDollarPay, "payPal");
                } else {
                    // 如果paypalFragment不为空，则直接将它显示出来
                    transaction.show(fragDollarPay);
                }
                // The fee label is reset to the stored total each time tab 1 is selected.
                mTvOrderFee.setText(String.format(strCharge, mBasePaymentInfo.getTotal_charge()));

                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    @Override
    protected void hideFragments(FragmentTransaction transaction) {
        if (fragDollarPay != null) {
            transaction.hide(fragDollarPay);
        }
    }

    /**
     * Shows total in the fee label. Then, if checkPrice has a non-empty total, it stores that
     * total in PaymentInfo and hands the coupon logic either the single total or the per-item
     * prices. It reads fragDollarPay, so tab 1 must have been selected first.
     */
    public void setFPrice(String total) {
        // Every listed payment way gives the same strCharge text; an unlisted way leaves the label
        // as it was.
        switch (fragDollarPay.getChoosePaymentWay()) {
            case 0:
            case 2:
            case 3:
                mTvOrderFee.setText(String.format(strCharge, total));
                break;
            case 1:
                mTvOrderFee.setText(String.format(strCharge, total));
                break;
        }
        // When payment is still needed (as it is before any price check succeeded) and the wallet
        // pays, the chargedMoney wording replaces the text set above.
        if ((checkPrice == null || !"1".equals(checkPrice.getNot_need_pay())) && "1".equals(mBasePaymentInfo.getPaid_by_wallet())) {
            mTvOrderFee.setText(String.format(getString(R.string.chargedMoney), total));
        }
        // The stored values come from checkPrice, not from the total argument. A NO_PRICE call
        // from onTaskFail therefore leaves PaymentInfo unchanged when checkPrice is null or its
        // total is empty.
        String staPrice = checkPrice != null ? checkPrice.getTotal_charge() : "";
        if (!TextUtils.isEmpty(staPrice)) {
            mBasePaymentInfo.setTotal_charge(staPrice);
            HotelPrice[] priceArr = checkPrice.getBusHotelPrice();
            StringBuilder prices = new StringBuilder();
            if (priceArr == null) {
                sPayPriceItem = staPrice;
                setCouponHasCheckPrice(sPayPriceItem);
            } else {
                // For example, entries "30", "28" and "120" give "30;28;120;", with a trailing
                // semicolon.
                for (HotelPrice hp : priceArr) {
                    // 用分号分隔
                    prices.append(hp.getTotal_charge()).append(";");
                }
                sPayPriceItem = prices.toString();
                setCouponHasCheckPrice(staPrice, sPayPriceItem);
            }
        }
    }

    /**
     * 带coupon重新计算总价
     */
    @Override
    protected void checkPriceAndAvailibility(String coupon) {
        // getAsyncTask picks the hotel-aware task for bus-plus-hotel bookings; the coupon string
        // goes to the task unchanged.
        BaseAsyncTask task = getAsyncTask(coupon);
        asynTaskBeforeSend(task);
    }

    /**
     * 有coupon信息，总价checkPrice,是否达到可订条件
     */
    @Override
    public boolean onTaskSucceed(int requestID, String... result) {
        // The base check always uses ID 102, whatever requestID arrives. If it fails, the XML's
        // error is toasted and false is returned. Otherwise the XML is parsed with people_type
        // aliases into checkPrice, which then drives totals, coupons and the payment mode.
        final String xml = result[0];
        if (super.onTaskSucceed(102, result)) {
            BookInfo bookInfo = BookInfo.getInstance();
            CustomXStream xs = new CustomXStream();
            xs.alias("people_type", PeopleType.class);
            xs.aliasField("people_types", HotelPrice.class, "people_types");
            checkPrice = HotelUtils.toBean(xml, CheckPrice.class, xs);

            if (checkPrice != null) {
                String total = checkPrice.getTotal_charge();
                PaymentInfo.getInstance().setTotal_charge(total);
                fragDollarPay.setCheckPrice(checkPrice);
                // A disable_coupon of "1" sets the BookInfo flag; any other value clears it.
                if ("1".equals(checkPrice.getDisable_coupon())) {
                    bookInfo.setDisable_coupon(true);
                } else {
                    bookInfo.setDisable_coupon(false);
                }
                notifyPointChanged();
                notifyWalletChanged();
                if (checkPrice != null) {
                    if (checkPrice.getPriceDetailView() != null){
                        priceDetailInfoIV.setVisibility(View.VISIBLE);
                    } else {
                        priceDetailInfoIV.setVisibility(View.GONE);

                    }
                }
                // The price-detail row is hidden only when no payment is needed and the wallet or
                // points pay; in every other case it is visible.
                if ("1".equals(checkPrice.getNot_need_pay()) && ("1".equals(mBasePaymentInfo.getPaid_by_wallet()) || "1".equals(mBasePaymentInfo.getPaid_by_point()))) {
                    findViewById(R.id.rl_price_detail).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_price_detail).setVisibility(View.VISIBLE);
                }
                // When no payment is needed the type label is hidden and the fragment gets the
                // reply's payment type; otherwise it gets "2".
                if ("1".equals(checkPrice.getNot_need_pay())) {
                    mPayMentType.setVisibility(View.GONE);
                    fragDollarPay.setNotNeedPay(true, checkPrice.getPayment_type());
                } else {
                    mPayMentType.setVisibility(View.VISIBLE);
                    fragDollarPay.setNotNeedPay(false, "2");
                }

                // 加coupon用到
                if (checkPrice.getCouponList() != null) {
                    mCouponList.clear();
                    for (Coupon coupon : checkPrice.getCouponList()) {
                        if ("1".equals(coupon.getApplied())) {
                            mCouponList.add(coupon);
                            mTvSuccess.setTextColor(getResources().getColor(R.color.green));
                            mTvSuccess.setText(strCouponTip);
                            mTvSuccess.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(this, coupon.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    mListView.setAdapter(mBaseAdapter);
                }
                PaymentInfo.getInstance().setCouponList(mCouponList);
                mBaseAdapter.notifyDataSetChanged();

                // The dynamic flag becomes true if any price entry has is_dynamic_price "1". It is
                // written only when entries exist.
                if (!tools.isEmpty(total)) {
                    HotelPrice[] priceArr = checkPrice.getBusHotelPrice();
                    boolean isDynamic = false;
                    if (priceArr != null) {
                        for (HotelPrice hp : priceArr) {
                            if ("1".equals(hp.getIs_dynamic_price())) {
                                isDynamic = true;
                            }
                        }
                        bookInfo.setDynamic(isDynamic);
                    }
                    setFPrice(total);
                } else {
                    // An empty total shows the raw reply XML in a dialog and sets NO_PRICE,
                    // returning false even though parsing succeeded.
                    new AlertDialog.Builder(this).setMessage(xml).show();
                    setFPrice(BookStepOneActivity.NO_PRICE);
                    return false;
                }
                return true;
            }
        } else {
            ToastUtil.showShortToast(GalvalixTools.getError(xml));
        }
        return false;
    }

    private BaseAsyncTask getAsyncTask(String coupon) {
        BaseAsyncTask task;
        if (isBusHotel) {
            task = new BookStepOneFragmentAsyncTask(BookFinalStepActivity.this, hotel, coupon);// 计算总价,有一个新参数coupon
        } else {
            task = new BookStepOneFragmentAsyncTask(BookFinalStepActivity.this, coupon);// 计算总价,有一个新参数coupon
        }
        return task;
    }

    @Override
    public void backButtonAction(View view) {
        back();
    }

    /**
     * When the existing condition fails, showDialogTip is shown instead of finishing. It reads
     * fragDollarPay, so the payment fragment must exist.
     */
    private void back() {
        // 只有当paymentId为空且当前不在支付中时，才能退出
        if (TextUtils.isEmpty(paymentId) && !fragDollarPay.isPaying()) {
            finish();
        } else {
            showDialogTip();
        }
    }

    /**
     * Returns true for every key, so no key reaches the default handling, and back presses go
     * through back() rather than a plain finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击手机的后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    /**
     * 跳转到OrderCompeltedActivity
     */
    public void gotoOrderComplete(boolean isfrom, boolean isSuccess, boolean isVerifyLater) {
        // Calls destroy() on the CreditCard and PaymentInfo singletons before building the intent,
        // so nothing after this may rely on their old contents. The three flags are forwarded as
        // isfromverify, verifysucess and isVerifyLater, and this activity is not finished here.
        CreditCard.destroy();
        PaymentInfo.destroy();
        Intent intent = new Intent();
        intent.setClass(this, OrderCompeltedActivity.class);
        intent.putExtra("bookResponse", bookResponse);
        intent.putExtra("executeBookResponse", mExecuteBookResponse);
        intent.putExtra("prodct_type_key", productType);
        intent.putExtra("isfromverify", isfrom);
        intent.putExtra("verifysucess", isSuccess);
        intent.putExtra("isVerifyLater", isVerifyLater);
        startActivity(intent);
    }

    /**
     * Gathers verification data from PaymentInfo and the current address, then starts the
     * verification screen for a result under 556, which onActivityResult handles. The order code
     * comes from bookResponse when present, otherwise from mExecuteBookResponse.
     */
    public void gotoVerifyCreditCard() {
        PaymentInfo paymentInfo = PaymentInfo.getInstance();
        String totalCurrency = paymentInfo.getTotal_charge();

        // Names are taken from name attributes in the traveler details and joined with " , ", so
        // "X" and "Y" give "X , Y". No names give an empty string.
        List<String> travelNames = MatchHtmlElementAttrValue.match(paymentInfo.getTravelerDetails(), "name");
        StringBuffer travelName = new StringBuffer();
        if (travelNames != null && travelNames.size() > 0) {
            for (int i = 0; i < travelNames.size(); i++) {
                if (i == travelNames.size() - 1) {
                    travelName.append(travelNames.get(i));
                } else {
                    travelName.append(travelNames.get(i)).append(" , ");
                }
            }
        }

        CreditCard creditCard = paymentInfo.getCredit_card();
        String cardName = creditCard.getHolderName();
        // Street, city, state and country are joined by single spaces.
        String billingAddress = creditCard.getBillingAddress().getStreet() + " " + creditCard.getBillingAddress().getCity() + " " + creditCard.getBillingAddress().getState() + " " + creditCard.getBillingAddress().getCountry();
        String customer_email = address.getEmail();

        Intent intent = new Intent(BookFinalStepActivity.this, SecurityVerifyStepOneActivity.class);
        intent.putExtra("bookResponse", bookResponse);
        intent.putExtra("orderCode", bookResponse != null ? bookResponse.getOrderCode() : mExecuteBookResponse.getOrderCode());
        intent.putExtra("total_charge", totalCurrency);
        intent.putExtra("name_on_card", cardName);
        intent.putExtra("billing_address", billingAddress);
        intent.putExtra("travelerNames", travelName.toString());
        intent.putExtra("user_email", customer_email);
        startActivityForResult(intent, 556);
    }

    /**
     * Returns the payment part only when hasError finds no error text and the reply parses. Every
     * other case returns null, and TaskSucceed then does nothing further.
     */
    private PaypalPayment getPaypalResponse(String xml) {
        if (TextUtils.isEmpty(CompanyUtils.hasError(101, xml, this))) {
            BookResponse bookResponse = HotelUtils.toBean(xml, BookResponse.class);
            if (bookResponse == null) {
                return null;
            }
            return bookResponse.getPaypalPayment();
        }
        return null;
    }

    /**
     * A priceChanged value of "1" takes precedence: payStep is reset and the price-change prompt
     * is shown without parsing an order.
     */
    private void getOrderResponse(String xml) {
        if ("1".equals(Utils.getContentByTagName(xml, "priceChanged"))) {
            fragDollarPay.payStep = 0;
            priceChangeTip();
        } else {
            if (TextUtils.isEmpty(CompanyUtils.hasError(101, xml, this))) {
                // The same XML is parsed into both response types. When both fail, payStep is
                // reset only if tab 0 is current, and an error dialog is shown.
                bookResponse = HotelUtils.toBean(xml, BookResponse.class);
                mExecuteBookResponse = HotelUtils.toBean(xml, ExecuteReservationResponse.class);
                if (bookResponse == null && mExecuteBookResponse == null) {
                    if (currentIndex == 0){
                        fragDollarPay.payStep = 0;
                    }
                    paypalErrorBookBus();
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alertDialog.setMessage("The order may be wrong, please contact customer service to handle it!")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                // bookResponse is read last, so its values override those of mExecuteBookResponse
                // when both parsed.
                String orderCode = "", paymentAccepted = "", needVerifyCreditCard = "";
                if (mExecuteBookResponse != null) {
                    orderCode = mExecuteBookResponse.getOrderCode();
                    paymentAccepted = mExecuteBookResponse.getPaymentAccepted();
                    needVerifyCreditCard = mExecuteBookResponse.getNeedVerifyCreditCard();
                }
                if (bookResponse != null) {
                    orderCode = bookResponse.getOrderCode();
                    paymentAccepted = bookResponse.getPaymentAccepted();
                    needVerifyCreditCard = bookResponse.getNeedVerifyCreditCard();
                }
                // A missing order code or payment status shows the reply's error text and resets
                // payStep.
                if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(paymentAccepted)) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alertDialog.setMessage(AppTools.getError(xml))
                            .setPositiveButton("OK", null)
                            .show();
                    fragDollarPay.payStep = 0;
                    return;
                }
                if ("1".equals(needVerifyCreditCard)) {
                    gotoVerifyCreditCard();
                } else {
                    // Without card verification, the checkPrice total is tracked as an order in
                    // cents before the completion screen opens.
                    int totalCents = (int) (Double.parseDouble(checkPrice.getTotal_charge()) * 100);
                    Tracker tracker = MatomoManager.get().getTracker();
                    MatomoManager.get().trackerOrder(tracker, orderCode, totalCents);
                    gotoOrderComplete(false, false, false);
                }
            } else {
                fragDollarPay.payStep = 0;
                paypalErrorBookBus();
            }
        }
    }

    /**
     * Clears the checked-price state first, then prompts by payment way. Ways 0, 2 and 3 can rerun
     * the price check with CheckPricesAsync, or cancel and clear the duplicate check. Way 1 offers
     * a call. Any other way shows no dialog.
     */
    private void priceChangeTip() {
        setHasCheckPrice(false);
        if (fragDollarPay.getChoosePaymentWay() == 0
                || fragDollarPay.getChoosePaymentWay() == 2
                || fragDollarPay.getChoosePaymentWay() == 3) {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setMessage("ShopCart has been Updated, Please Review and Continue.");
            alertDialog.setPositiveButton("Continue Shopping", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new CheckPricesAsync(BookFinalStepActivity.this, BookFinalStepActivity.this).execute();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setHasCheckDuplicated(false);
                    dialog.dismiss();
                }
            }).show();
        } else if (fragDollarPay.getChoosePaymentWay() == 1) {
            new androidx.appcompat.app.AlertDialog.Builder(this).setMessage(sPriceChangePaypal).setPositiveButton("Call us", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A call needs phone permission; a refusal leads to the settings prompt under
                    // SETTING_PERMISSION_MORE_PHONE_RESULT.
                    PermissionUtil.callPhone(new PermissionUtil.RequestPermission() {
                                @Override
                                public void onRequestPermissionSuccess() {
                                    GalvalixTools.CallEvent(BookFinalStepActivity.this);
                                }

                                @Override
                                public void onRequestPermissionFailure() {
                                    AskForPermission(SETTING_PERMISSION_MORE_PHONE_RESULT);
                                }
                            },
                            getRxPermissions());
                }
            }).show();
        }
    }

    /**
     * Shows a non-cancelable prompt. Cancel only closes it, and Setting opens this app's details
     * page in system settings. The result comes back under requestCode, which onActivityResult
     * here passes only to super.
     */
    private void AskForPermission(final int requestCode) {
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        mBuilder.setTitle("Info");
        mBuilder.setMessage("Galvalix needs permission to use your Phone,you can change this in app's settings");
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mBuilder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, requestCode);
            }
        });
        mBuilder.setCancelable(false);
        mBuilder.create().show();
    }

    /**
     * Does nothing once the activity is no longer running. Resubmit calls completeOrder on the
     * payment fragment again; Cancel just closes the dialog.
     */
    @Override
    public void bookAgain() {
        if (!isActivityRunning()) return;
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        mBuilder.setTitle("Resubmit");
        mBuilder.setMessage("Please check your connection and try again");
        mBuilder.setPositiveButton("Resubmit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fragDollarPay.completeOrder();
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setCancelable(false);
        mBuilder.create().show();
    }

    /**
     * Parses the price only when hasError finds no error text; otherwise it only resets payStep.
     */
    private void checkAvaiAndPrice(String xml) {
        if (TextUtils.isEmpty(CompanyUtils.hasError(101, xml, this))) {
            checkPrice(xml);
        } else {
            fragDollarPay.payStep = 0;
        }
    }

    /**
     * asynTaskComplete and the routing both run only while the activity is not finishing, so
     * replies that arrive after finish are dropped. Unknown request IDs are ignored.
     */
    @Override
    public void TaskSucceed(String xml, String requestID) {
        if (!isFinishing()) {
            asynTaskComplete();
        }
        if (!isFinishing()) {
            if ("CheckAvailabilityAndPrices".equals(requestID)) {
                checkAvaiAndPrice(xml);
            } else if ("FinalBookBus".equals(requestID)) {
                getOrderResponse(xml);
            } else if ("BookBus".equals(requestID)) { // Paypal_first book bus
                PaypalPayment paypalPayment = getPaypalResponse(xml);
                if (paypalPayment != null) {
                    // A usable reply marks the first booking as done, copies its out_trade_no into
                    // PaymentInfo's payment record and starts the payment with it.
                    fragDollarPay.isFirstBookBus = false;
                    PaymentInfo paymentInfo = PaymentInfo.getInstance();
                    paymentInfo.getPaypalPayment().setOut_trade_no(paypalPayment.getOut_trade_no());
                    fragDollarPay.onBuyPressed(paypalPayment.getOut_trade_no());
                }
            } else if ("PaypalCheckDuplicated".equals(requestID)) {
                checkDuplicated(xml);
            }
        }
    }


    /**
     * Unlike TaskSucceed, this runs even while finishing, and it always resets payStep. A failed
     * BookBus request gets no handling beyond that.
     */
    @Override
    public void TaskFailed(String result, String requestID) {
        asynTaskComplete();
        fragDollarPay.payStep = 0;

        if ("CheckAvailabilityAndPrices".equals(requestID) || "PaypalCheckDuplicated".equals(requestID)) {
            connectServer();
        } else if ("FinalBookBus".equals(requestID)) {
            // For a failed final booking, ways 0, 2 and 3 retry the connection and clear the
            // duplicate check; any other way offers resubmission through bookAgain.
            if (fragDollarPay.getChoosePaymentWay() == 0
                    || fragDollarPay.getChoosePaymentWay() == 2
                    || fragDollarPay.getChoosePaymentWay() == 3) {
                connectServer();
                setHasCheckDuplicated(false);
            } else {
                bookAgain();
            }
        }
    }

    /**
     * Parses without the aliases used in onTaskSucceed, and passes the new CheckPrice to the
     * fragment before the total is checked. With no price entries, the single total goes to
     * setHasCheckPrice with a flag that is true only for currency "cny". With entries, the total
     * and the joined item prices go instead. An unparsable reply or an empty total resets payStep.
     */
    private void checkPrice(String xml) {
        checkPrice = HotelUtils.toBean(xml, CheckPrice.class);
        if (checkPrice != null) {
            fragDollarPay.setCheckPrice(checkPrice);
            String total = checkPrice.getTotal_charge();
            if (!TextUtils.isEmpty(total)) {
                PaymentInfo paymentInfo = PaymentInfo.getInstance();
                mBasePaymentInfo.setTotal_charge(total);
                HotelPrice[] priceArr = checkPrice.getBusHotelPrice();
                StringBuilder prices = new StringBuilder();
                if (priceArr == null) {
                    sPayPriceItem = total;
                    setHasCheckPrice(sPayPriceItem, "cny".equals(paymentInfo.getCurrency_code()) ? true : false);
                } else {
                    for (HotelPrice hp : priceArr) {
                        prices.append(hp.getTotal_charge()).append(";");
                    }
                    sPayPriceItem = prices.toString();
                    setHasCheckPrice(total, sPayPriceItem);
                }

            } else {
                fragDollarPay.payStep = 0;
            }
        } else {
            fragDollarPay.payStep = 0;
        }
    }

    /**
     * After the base handling, the label shows NO_PRICE and payStep is reset; fragDollarPay must
     * already exist.
     */
    @Override
    public void onTaskFail(String... result) {
        super.onTaskFail(result);
        setFPrice(BookStepOneActivity.NO_PRICE);
        fragDollarPay.payStep = 0;
    }


    /**
     * Only the verification result (556) is handled. selectPosition 0 passes isSuccess true, 1
     * passes isVerifyLater true and 2 passes both false, always with isfrom true. Missing data or
     * any other value leaves this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 556) {
            int selectPosition = -1;
            if (data != null) {
                selectPosition = data.getIntExtra("selectPosition", -1);
            }
            if (selectPosition == 0) {
                gotoOrderComplete(true, true, false);
            }
            if (selectPosition == 1) {
                gotoOrderComplete(true, false, true);
            }
            if (selectPosition == 2) {
                gotoOrderComplete(true, false, false);
            }
        }
    }
}
