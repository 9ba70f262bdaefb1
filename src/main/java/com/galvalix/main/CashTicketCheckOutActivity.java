/*
 * Records a cash-paid bus ticket for a booking detail passed in the intent. The screen shows the
 * trip's date and stops, loads the passenger types for that date, lets the user set adult and
 * child counts, shows a summed suggested price, and submits the booking with the cash amount typed
 * in. Control runs onCreate, then initView (header and footer added to the list), then initData,
 * then checkPassengerType; its success rebuilds the passenger adapter and calls getPrice, and
 * picking a new date repeats that chain. Submitting writes counts, stops and date into the shared
 * BookInfo and PaymentInfo singletons before the web call, and it relies on the adapter having
 * been built by an earlier successful type load.
 */
package com.galvalix.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.common.rx.RxUtil;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.NetErrorUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.BookResponse;
import com.galvalix.entry.BookingReportSummary;
import com.galvalix.entry.Enum.PassengerType;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.tools.AppTools;
import com.galvalix.webservice.BookBusWebService;
import com.galvalix.webservice.GetPersonPrices;
import com.galvalix.webservice.GetPrices;
import com.galvalix.webservice.GetPricesResponse;
import com.galvalix.widget.adapter.CommonAdapterPasExpandList;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.orhanobut.logger.Logger;
import com.universal.common.util.Utils;
import com.universal.common.widget.CustomDatePickerDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the date row and the submit button. Only the title bar and
 * list come from ButterKnife; the other views are looked up in the header and footer layouts this
 * class inflates itself.
 */
public class CashTicketCheckOutActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_bar)
    BaseTitleBar mTopBar;
    @BindView(R.id.list_passengers)
    ExpandableListView listPassengers;

    /**
     * Assigned in initHeadView and null before initView runs, so initData must come after it.
     */
    TextView tvDepartureDate;
    TextView tvDeparture;
    TextView tvArrival;
    TextView tvNumPeople;
    TextView tvCollect;

    ConstraintLayout ctrDate;
    TextView tvSuggestPrice;
    EditText edtMoney;
    Button btnCheckOut;
    IconicsImageView ivArrow;
    CommonAdapterPasExpandList adapter;

    /**
     * Passenger type names taken from the first price entry for the chosen date; cleared and
     * refilled before each adapter rebuild and passed to the new adapter.
     */
    List<String> passagerKeyStr = new ArrayList<>();
    /**
     * Counts sent to both pricing and booking. Each type load resets them to 1 and 0, or to 0 and
     * 0 when no types come back; after that the adapter callbacks update them.
     */
    private int adultNumber = 1;
    private int childNumer = 0;
    /**
     * Read from the isSBD extra. True shows each stop as a 12-hour time plus station name; false
     * shows the stop's departure/arrival option text.
     */
    private boolean mIsSBD;

    /**
     * The fixed US locale keeps yyyy-MM-dd formatting and parsing independent of the device's
     * locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Epoch-millisecond bounds handed to the date picker, set in initData and recomputed in
     * showDepartureDateDialog when it hits IllegalArgumentException.
     */
    private Long minTime;
    private Long maxTime;

    private boolean priceTaskSuccess;

    private String errorMessage = "";
    BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean detailListBean;
    private String price;
    /**
     * Shared by showDepartureDateDialog, which loads the displayed date into it, and dateListener,
     * which writes the picked year, month and day back.
     */
    Calendar dateCalendar = Calendar.getInstance(Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_ticket_check_out);
        // Binding must come before initView, which uses mTopBar and listPassengers; initView must
        // come before initData, which writes into header views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void changeSoftInputMode() {
        // Pans the window rather than resizing it, so the focused cash field in the list footer is
        // scrolled into view above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initData() {
        mIsSBD = getIntent().getBooleanExtra("isSBD", false);
        // The BookingReportDetail extra is required: pid and stop ids for every later request are
        // read from it.
        detailListBean = (BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean) getIntent().getSerializableExtra("BookingReportDetail");
        // The date label is the source of truth for the chosen date: getPrice and setSchedules
        // convert this text back rather than keeping a separate field.
        tvDepartureDate.setText(DateProcessor.formateDateToUs(detailListBean.getDepartureDate(), false));
        if (mIsSBD) {
            tvDeparture.setText(DateUtils.format24To12(detailListBean.getDepartureScheduleStop().getLeavingTime()) + " " + detailListBean.getDepartureScheduleStop().getStationName());
            tvArrival.setText(DateUtils.format24To12(detailListBean.getArrivalScheduleStop().getArrivalTime()) + " " + detailListBean.getArrivalScheduleStop().getStationName());
        } else {
            tvDeparture.setText(detailListBean.getDepartureScheduleStop().getDepartureArrivalOption());
            tvArrival.setText(detailListBean.getArrivalScheduleStop().getDepartureArrivalOption());
        }

        Calendar calendar = Calendar.getInstance();
        // Starting one second in the past keeps today selectable. If now is 10:00:00, minTime is
        // 09:59:59 today and maxTime is 10:00:00 six months later.
        minTime = calendar.getTimeInMillis() - 1000;
        calendar.add(Calendar.MONTH, 6);
        maxTime = calendar.getTimeInMillis();

        checkPassengerType(detailListBean.getDepartureDate());
    }

    private void initView() {
        mTopBar.setTitleText(getResources().getString(R.string.check_out_en));
        mTopBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // With no group indicator and every group click consumed, taps cannot collapse groups;
        // expansion only changes through the expandGroup calls.
        listPassengers.setGroupIndicator(null);
        listPassengers.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //取消展开折叠的功能
                return true;
            }
        });

        initHeadView();
        initFootView();

        // The keyboard's Done key submits just like the button. Returning false lets the field's
        // default Done handling still run.
        edtMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gotoCheckOut();
                }
                return false;
            }
        });
    }

    /**
     * Builds a new adapter on every type load. The callbacks copy the changed count into the
     * field, refresh the traveler label and re-expand the group whose count changed; refreshData
     * re-prices with the current counts.
     */
    private void refreshListView() {
        adapter = new CommonAdapterPasExpandList(this, passagerKeyStr, new CommonAdapterPasExpandList.onPasChangeListener() {
            @Override
            public void onAdultChanged(int adultNumber, int groupPosition) {
                CashTicketCheckOutActivity.this.adultNumber = adultNumber;
                // Totals above one get the plural: 2 adults and 1 child show "3 Travelers", while
                // 1 and 0 show "1 Traveler".
                if (CashTicketCheckOutActivity.this.adultNumber + childNumer > 1)
                    tvNumPeople.setText(CashTicketCheckOutActivity.this.adultNumber + childNumer + " Travelers");
                else tvNumPeople.setText(CashTicketCheckOutActivity.this.adultNumber + childNumer + " Traveler");
                Logger.d("adult-groupPosition________" + groupPosition);
                listPassengers.expandGroup(groupPosition);

            }

            @Override
            public void onChildChanged(int childNumber, int groupPosition) {
                CashTicketCheckOutActivity.this.childNumer = childNumber;
                if (adultNumber + CashTicketCheckOutActivity.this.childNumer > 1)
                    tvNumPeople.setText(adultNumber + CashTicketCheckOutActivity.this.childNumer + " Travelers");
                else
                    tvNumPeople.setText(adultNumber + CashTicketCheckOutActivity.this.childNumer + " Traveler");
                Logger.d("chile-groupPosition________" + groupPosition);
                listPassengers.expandGroup(groupPosition);

            }

            @Override
            public void refreshData() {
                getPrice();
            }
        });
        listPassengers.setAdapter(adapter);
        // The label here is always singular; after the reset in checkPassengerType it reads "1
        // Traveler" or "0 Traveler".
        listPassengers.expandGroup(0);
        tvNumPeople.setText(adultNumber + childNumer + " Traveler");

    }

    private void initFootView() {
        // Inflated without a parent, so the list supplies its layout params when the footer is
        // added; this footer holds the cash field and the submit button.
        View footView = LayoutInflater.from(this).inflate(R.layout.view_cash_ticket_checkout_foot, null);
        tvCollect = footView.findViewById(R.id.tv_collect);
        tvSuggestPrice = footView.findViewById(R.id.tv_suggest_price);
        edtMoney = footView.findViewById(R.id.edt_money);
        btnCheckOut = footView.findViewById(R.id.ticket__btn_submit);
        btnCheckOut.setOnClickListener(this);
        listPassengers.addFooterView(footView);
    }


    private void initHeadView() {
        // The header shows the date, stops and traveler count; its date row opens the date picker.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_cash_ticket_checkout_head, null);
        tvDepartureDate = headView.findViewById(R.id.tv_departure_date);
        ivArrow = headView.findViewById(R.id.iv_arrow);
        ivArrow.setImageDrawable(DrawableTools.getIconsDrawable(this, Ionicons.Icon.ion_ios_arrow_right, getResources().getColor(R.color.light_black), 20));
        ctrDate = headView.findViewById(R.id.ctr_Date);
        ctrDate.setOnClickListener(this);
        tvDeparture = headView.findViewById(R.id.tv_departure);
        tvArrival = headView.findViewById(R.id.tv_arrival);
        tvNumPeople = headView.findViewById(R.id.tv_num_people);
        listPassengers.addHeaderView(headView);
    }

    /**
     * POSTs pid, the date converted back from the label, both stop ids and the counts. The text
     * reply is parsed as a JSON array of decimal strings and summed with BigDecimal, so
     * ["12.5","7.25"] gives 19.75, shown as "$19.75".
     */
    private void getPrice() {
        try {
            GetPersonPrices getPersonPrices = new GetPersonPrices();
            getPersonPrices.setPid(detailListBean.getPid() + "");
            getPersonPrices.setDate(DateProcessor.formateUsToDate(tvDepartureDate.getText().toString(), false));
            getPersonPrices.setDepartureStopId(detailListBean.getDepartureScheduleStop().getId() + "");
            getPersonPrices.setArrivalStopId(detailListBean.getArrivalScheduleStop().getId() + "");
            GetPersonPrices.PersonDataBean bean = new GetPersonPrices.PersonDataBean();
            bean.setAdult(adultNumber);
            bean.setChild(childNumer);
            getPersonPrices.setPersonData(bean);
            GetHttpResultTool getHttpResultTool = new GetHttpResultTool(getPersonPrices);
            getHttpResultTool.setTaskListener(this);
            getHttpResultTool.setPost(true);
            getHttpResultTool.setReturnType(GetHttpResultTool.returnType.text);
            getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(final Object result) {
                    // Result handling is posted through runOnUiThread, so the view updates run on
                    // the main thread whatever thread calls success.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> prices = new ArrayList<>();
                            Gson gson = new Gson();
                            prices = gson.fromJson((String) result, new TypeToken<ArrayList<String>>() {
                            }.getType());
                            // No grouping and trailing zeros dropped: 20.00 prints "20" and 19.750
                            // prints "19.75".
                            DecimalFormat df = new DecimalFormat("###################.###########");

                            BigDecimal bd = new BigDecimal(0);
                            if (prices != null && prices.size() > 0) {
                                for (String price : prices)
                                    bd = bd.add(new BigDecimal(price));
                            } else {
                                // An empty or null array shows an error toast, but the label is
                                // still updated with "$0".
                                ToastUtil.showShortToast(getString(R.string.error_msg));
                            }

                            String price = "(Suggest Price: <font color='#808080'>$" + df.format(bd) + "</font>)";
                            tvSuggestPrice.setText(Html.fromHtml(price));
                        }
                    });

                }

                @Override
                public void fail(Object obj) {
                    // Only Throwable failures reach the user; any other failure object is ignored.
                    if (obj instanceof Throwable) {
                        NetErrorUtils.showErrorMsg(CashTicketCheckOutActivity.this, (Throwable) obj);
                    }
                }
            });

            getHttpResultTool.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void gotoCheckOut() {
        // Empty cash text blocks submission with a toast, and no booking is attempted.
        if (TextUtils.isEmpty(edtMoney.getText().toString())) {
            AppTools.showCenterToast(this, "Please enter Cash collected !", Toast.LENGTH_SHORT);
        } else {
            // The loading state started here is ended by asynTaskComplete in both the success and
            // the error consumer.
            asynTaskBeforeSend();
            addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> e) throws Exception {
                    BookBusWebService worker = new BookBusWebService();
                    OkHttpManager.getInstance().setOkHttpClientTime(30, 10);
                    String cookie = GalvaLixLoginInfo.getInstance().getCookie_string();
                    PaymentInfo pay = PaymentInfo.getInstance();
                    // Cash booking: the card is cleared and the payment type string is set on the
                    // shared PaymentInfo.
                    pay.setCredit_card(null);
                    pay.setPayment_type("1");
                    // Must run before pay.getTravelerDetails() below, because it stores the
                    // traveler XML on that same PaymentInfo instance.
                    setTravelDetails();
                    ContactInfo contactInfo = ContactInfo.getInstance();
                    //检查空值
                    contactInfo.setEmail(CompanyUtils.replaceNull(GalvaLixLoginInfo.getInstance().getEmail()));
                    contactInfo.setPhone(CompanyUtils.replaceNull(GalvaLixLoginInfo.getInstance().getMobilePhone()));
                    contactInfo.setFirst_name(CompanyUtils.replaceNull(GalvaLixLoginInfo.getInstance().getFirstName()));
                    contactInfo.setLast_name(CompanyUtils.replaceNull(GalvaLixLoginInfo.getInstance().getLastName()));
                    // The cash amount is sent as the raw text of the field.
                    e.onNext(worker.BookBusByCash(cookie,
                            pay.getTravelerDetails(), contactInfo.toString(), pay.getBasicPaymentInfo(), CashTicketCheckOutActivity.this,
                            GalvaLixLoginInfo.getInstance().getUserId(), edtMoney.getText().toString()));
                }
            }).compose(RxUtil.<String>applySchedulers())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            asynTaskComplete();
                            // The reply is parsed before the check, but any reply containing
                            // "Error" goes to connectServer and stops here.
                            BookResponse bookResponse = HotelUtils.toBean(s, BookResponse.class);
                            if (s.contains("Error")) {
                                CompanyUtils.connectServer(CashTicketCheckOutActivity.this);
                                return;
                            }
                            // Success is judged only by a non-empty order code.
                            if (!TextUtils.isEmpty(bookResponse.getOrderCode())) {
                                Activity context = CashTicketCheckOutActivity.this;
                                // Climbs getParent() to the outermost activity, which becomes the
                                // dialog's context; pressing OK finishes this activity.
                                while (context.getParent() != null) {
                                    context = context.getParent();
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setMessage("Booking Bus Successful")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                // The dialog is shown only while that activity is not finishing.
                                if (!context.isFinishing()) {
                                    builder.create().show();
                                }
                            } else {
                                Utils.createCustomDialog(CashTicketCheckOutActivity.this, "", "Booking Bus Failed", "OK");
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error path ends the loading state and toasts the throwable's
                            // message.
                            asynTaskComplete();
                            Toast.makeText(CashTicketCheckOutActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }));

        }

    }

    /**
     * GETs the price types for pid and a yyyy-MM-dd service date, with is_api set to "1", and maps
     * the JSON to GetPricesResponse. Failures are only logged, so the list keeps its previous
     * state.
     */
    private void checkPassengerType(String serviceDate) {
        GetPrices getPrices = new GetPrices();
        getPrices.setPids(detailListBean.getPid() + "");
        getPrices.setService_date(serviceDate);
        getPrices.setIs_api("1");

        GetHttpResultTool getHttpResultTool = new GetHttpResultTool(getPrices);
        getHttpResultTool.setTaskListener(CashTicketCheckOutActivity.this);
        getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        getHttpResultTool.setResponseClass(GetPricesResponse.class);
        getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply containing "Error" goes to connectServer; a reply with the
                        // generic error text shows that text as a toast instead.
                        if (result.toString().contains("Error")) {
                            CompanyUtils.connectServer(CashTicketCheckOutActivity.this);
                            return;
                        }
                        if (result != null && !result.toString().contains("An error has occurred, please try again later.")) {
                            GetPricesResponse entity = (GetPricesResponse) result;
                            List<GetPricesResponse.PricesBean> priceList = entity.getPrices();

                            passagerKeyStr.clear();
                            if (priceList != null && priceList.size() > 0) {
                                // Only the first prices element is read; each of its price entries
                                // contributes one passenger type name.
                                for (GetPricesResponse.PricesBean.PriceBean item : priceList.get(0).getPrice()) {
                                    passagerKeyStr.add(item.getName());
                                }
                            }
                            // With no types, counts become 0 and 0, so pricing and booking send
                            // zero passengers; otherwise they default to 1 adult and 0 children.
                            if (passagerKeyStr.size() <= 0) {
                                adultNumber = 0;
                                childNumer = 0;
                            } else {
                                adultNumber = 1;
                                childNumer = 0;
                            }
                            // The adapter is rebuilt before getPrice, so the price request uses
                            // the counts just reset.
                            refreshListView();
                            getPrice();
                        } else {
                            Toast.makeText(CashTicketCheckOutActivity.this, "An error has occurred, please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void fail(Object obj) {
                Log.i("", "fail:------> " + obj);
            }
        });
        // Sent as GET, unlike the POST in getPrice.
        getHttpResultTool.setPost(false);
        getHttpResultTool.execute();
    }

    /**
     * Rebuilds the go schedule, then stores its toString wrapped in a CDATA entry block, plus the
     * product type, on PaymentInfo. A toString of X becomes "<![CDATA[<entry>X</entry>]]>".
     */
    private void setTravelDetails() {
        BookInfo bookInfo = BookInfo.getInstance();
        setSchedules(adultNumber, childNumer);
        Schedule travelDetail = bookInfo.getGoSchedules();
        PaymentInfo paymentInfo = PaymentInfo.getInstance();
        StringBuffer sb = new StringBuffer("<![CDATA[<entry>").append(travelDetail.toString()).append("</entry>]]>");
        travelDetail.getSelectedDeparture();
        travelDetail.getSelectedArrival();

        paymentInfo.setProductType("bus_product");
        paymentInfo.setTravelerDetails(sb.toString());
    }

    /**
     * Replaces BookInfo's go schedule on every call, so repeated submits do not reuse old data.
     * Passengers come from the adapter, which must already exist; the date is converted back from
     * the label.
     */
    private void setSchedules(int adultNumber, int childNumber) {
        BookInfo bookInfo = BookInfo.getInstance();
        Schedule goSchedules = new Schedule();
        bookInfo.setGoSchedules(goSchedules);
        // The shared passenger count map is refilled before the adapter's passengers are read.
        initPassenger(adultNumber, childNumber);

        goSchedules.setPassengers(adapter.getPassengers());

        goSchedules.setScheduleID(detailListBean.getPid() + "");
        goSchedules.setDate(DateProcessor.formateUsToDate(tvDepartureDate.getText().toString(), false));
        goSchedules.setSelectedDeparture(detailListBean.getDepartureScheduleStop().getId() + "");
        goSchedules.setSelectedArrival(detailListBean.getArrivalScheduleStop().getId() + "");

    }

    /**
     * Clears the shared passenger map and stores both counts in it as strings.
     */
    private void initPassenger(int adultNumber, int childNumber) {
        // 重置接口需要的值
        BookInfo.goPassenger.clear();
        // Keys are the PassengerType constants' toString values; counts are stored as decimal
        // strings, so 2 becomes "2".
        BookInfo.goPassenger.put(PassengerType.adult.toString(), "" + adultNumber);
        BookInfo.goPassenger.put(PassengerType.child.toString(), "" + childNumber);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the date row and the submit button fall through with no action.
        switch (v.getId()) {
            case R.id.ctr_Date:
                showDepartureDateDialog();
                break;
            case R.id.ticket__btn_submit:
                gotoCheckOut();
                break;
        }
    }

    /**
     * Writes the picked date into dateCalendar, updates the label, then reloads passenger types
     * for that date, which also re-prices. monthOfYear is zero-based like Calendar.MONTH, so
     * picking March gives 2.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DATE, dayOfMonth);

            // /设置完时间以后刷新时间文本信息
            tvDepartureDate.setText(DateProcessor.formateDateToUs(sdf.format(dateCalendar.getTime().getTime()), false));
            checkPassengerType(sdf.format(dateCalendar.getTime().getTime()));
        }
    };

    private void showDepartureDateDialog() {
        try {
            // The picker opens on the date shown in the label and is limited to minTime through
            // maxTime.
            dateCalendar.setTime(sdf.parse(DateProcessor.formateUsToDate(tvDepartureDate.getText().toString(), false)));
            new CustomDatePickerDialog(CashTicketCheckOutActivity.this, dateListener, dateCalendar
                    .get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar
                    .get(Calendar.DAY_OF_MONTH), minTime, maxTime).show();
        } catch (ParseException e) {
            // If the label cannot be parsed, the error is printed and no dialog opens.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // On IllegalArgumentException, no dialog opens on this tap; the bounds are reset to
            // now through six months ahead, without the one-second margin used in initData.
            Calendar calendarSet = Calendar.getInstance();
            minTime = calendarSet.getTimeInMillis();
            calendarSet.add(Calendar.MONTH, 6);
            maxTime = calendarSet.getTimeInMillis();
        }

    }

}
