/*
 * Shows the details of one booked sales entry. The entry either arrives serialized in the
 * launching intent or, when the screen opens from a notification, is fetched by id as XML through
 * Retrofit and parsed. Both paths end in init, which fills the title bar, the departure date, the
 * customers section (hotel rooms or passenger rows with QR check-in), the product section through
 * initProduct, and the itinerary and order sections. Every row is built by one of the
 * generateItemView overloads, generateItemMap or generateItemHotelRoom, which inflate a layout and
 * append it to a LinearLayout. init only appends rows and never clears them. Passenger rows open
 * QRCodeActivity with request code 99, and onActivityResult rebuilds the passenger list so the
 * returned stock id shows as checked in.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.api.RetrofitManager;
import com.galvalix.common.entry.BaseBusStop;
import com.galvalix.common.entry.BaseVendor;
import com.galvalix.common.entry.BusStation;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.webservice.GetItineraryByIdRequest;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.BusStatusBook;
import com.galvalix.entry.BusStop;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.HotelSalesRoom;
import com.galvalix.entry.MyBookingRoom;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.Product;
import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.Stock;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.GalvalixTools;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.thoughtworks.xstream.XStream;
import com.universal.common.widget.CustomXStream;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Keeps the displayed SalesEntry plus flags that init computes and later steps read. isBus decides
 * which itinerary rows appear, and isUpcoming together with isBus controls the bus status row.
 */
public class MyBookingDetailActivity extends BaseActivity {
    /**
     * Passenger stocks of a non-hotel entry. onActivityResult reads them again from
     * detailEntrySale when it rebuilds the rows.
     */
    private List<Stock> stockList = null;
    private SalesEntry detailEntrySale = null;
    /**
     * Filled from KEY_TOTAL_PRICE and shown with a "$" prefix, but only when isShowTotalPayment is
     * true.
     */
    private String orderPrice = "";
    private boolean isShowTotalPayment = false;
    private boolean isBus = false;
    /**
     * Defaults to true, so an empty or unparseable service date keeps the entry counted as
     * upcoming.
     */
    private boolean isUpcoming = true;
    private GalvalixTools galvalixTools = GalvalixTools.getInstance();
    private Resources resources;

    @BindView(R.id.detail_tv_order_part)
    LinearLayout detail_tv_order_part;
    @BindView(R.id.detail_tv_itinerary_part)
    LinearLayout detail_tv_itinerary_part;
    @BindView(R.id.activity_booking_detail_customers_view)
    LinearLayout customers_view;
    @BindView(R.id.activity_booking_detail_scroll)
    ScrollView allLayoutSV;

    /**
     * KEY_STOCK_DETAIL carries a Stock to QRCodeActivity. The other three keys are read from the
     * incoming intent in initView.
     */
    public static final String KEY_STOCK_DETAIL = "stock_detail";
    public static final String SALES_ENTRY = "sales_entry";
    public static final String KEY_SHOW_TOTAL = "showTotalPay";
    public static final String KEY_TOTAL_PRICE = "totalPrice";

    /**
     * Set from the "checkId" extra of a QRCodeActivity check-in result. It is compared with each
     * stock id to mark that row as checked in.
     */
    private String mSelectStockId;
    private Boolean mIsRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking_detail);
        // Binding must come after setContentView so the BindView fields resolve. initView uses
        // allLayoutSV right away.
        ButterKnife.bind(this);

        initView();
    }

    /**
     * 初始化View：title/前个页面的bean
     */
    private void initView() {
        resources = getResources();

        // The title bar must exist before init, because init sets its right text and click
        // listener.
        createTitleBar(getString(R.string.details));
        try {
            Intent intent = getIntent();
            // Notification path: only an entry id is available. The scroll view stays invisible
            // until the fetch finishes, and the total payment row is turned off because no price
            // is passed.
            if(intent.getBooleanExtra("is_notification", false)){
                String entry_id = intent.getStringExtra("entry_id");
                allLayoutSV.setVisibility(View.INVISIBLE);
                isShowTotalPayment = false;
                getSaleEntryById(entry_id);
            } else{
                // Normal path: the whole entry comes serialized under SALES_ENTRY, so init can run
                // at once.
                detailEntrySale = (SalesEntry) intent.getSerializableExtra(SALES_ENTRY);
                isShowTotalPayment = intent.getBooleanExtra(KEY_SHOW_TOTAL, false);
                orderPrice = intent.getStringExtra(KEY_TOTAL_PRICE);
                init();
            }

        } catch (NullPointerException e) {
            // Any NullPointerException thrown while reading the intent or building the views
            // inside init lands here. The user sees a restart toast and the screen closes.
            ToastUtil.showLongCenterToast(getString(R.string.restart_error));
            finish();
        }
    }

    /**
     * 真正初始化View
     */
    private void init() {
        // With no entry, every section stays empty. This also covers a fetch that produced no
        // sales entry.
        if (detailEntrySale == null) {
            return;
        }

        String enableReschedule = detailEntrySale.getEnableReschedule();
        // The reschedule text appears only when the flag is exactly "1". The click listener below
        // is attached either way and hands the entry to AppStack before it starts PolicyActivity.
        if(enableReschedule!=null && enableReschedule.equals("1")){
            titleBar.setRightText(getString(R.string.reschedule));
        }
        titleBar.setOnTitleBarRightClickListener(new BaseTitleBar.OnTitleBarRightClickListener() {
            public void onClick() {
                AppStack.getInstance().setSaleEntry(detailEntrySale);
                MyBookingDetailActivity.this.startActivity(new Intent(MyBookingDetailActivity.this, PolicyActivity.class));
            }
        });

        TextView productDepartureDateTV = this.findViewById(R.id.productDepartureDate);
        String departureStr = detailEntrySale.getServiceDate();
        // An empty service date hides both the date label and its value.
        if (tools.isEmpty(departureStr)) {
            productDepartureDateTV.setVisibility(View.GONE);
            findViewById(R.id.departure_date).setVisibility(View.GONE);
        } else {
            productDepartureDateTV.setText(DateProcessor.formateDateToUs(departureStr, false));

            // 判断是否提前日期的
            try {
                // Today is formatted and parsed back through the same DATE_FORMAT pattern, so both dates
                // are compared at the same precision. A service date equal to today stays
                // upcoming; only a strictly earlier one sets isUpcoming to false.
                String currentDate = DateUtils.DATE_FORMAT.format(new Date());
                if (DateUtils.DATE_FORMAT.parse(departureStr).before(DateUtils.DATE_FORMAT.parse(currentDate))) {
                    isUpcoming = false;
                }
            } catch (ParseException e) {
                // If either date fails to parse, the entry is treated as upcoming, the same as the
                // default.
                isUpcoming = true;
            }
        }

        Product product = detailEntrySale.getProduct();
        StringBuilder desc = new StringBuilder();
        // For hotels the header reads customers and rooms. For example, customers "2" and rooms
        // "1" give "2 " plus the lcustomers text, then " / 1 " plus the lroom text. Only the exact
        // string "1" picks the singular form.
        if ("8".equals(product.getType())) {
            // type=8时是酒店
            isBus = false;
            String rooms = detailEntrySale.getRoomNum();
            String customers = detailEntrySale.getCustomerNumber();
            desc.append(customers).append(" ");
            if (customers.equals("1")) {
                desc.append(getString(R.string.lcustomer));
            } else {
                desc.append(getString(R.string.lcustomers));
            }
            desc.append(" / ").append(rooms).append(" ");
            if (rooms.equals("1")) {
                desc.append(getString(R.string.lroom));
            } else {
                desc.append(getString(R.string.lrooms));
            }
            generateItemView(customers_view, desc.toString(), false);

            String roomIndex = getString(R.string.room_en);
            // Each booked room adds its own block of rows, and every block uses the same roomIndex
            // label as a prefix.
            for (MyBookingRoom myBookingRoom : detailEntrySale.getRoomList()) {
                generateItemHotelRoom(customers_view, roomIndex, myBookingRoom);
            }
        } else {
            // 不是酒店
            isBus = true;
            // Every type other than "8" is handled as a bus here, so isBus is true for those types
            // even when initProduct does not treat them as bus products.
            stockList = detailEntrySale.getStockList();
            // An empty stock list leaves out both the passenger count header and the passenger
            // rows.
            if (!tools.isEmpty(stockList)) {
                int size = stockList.size();
                desc.append(size).append(" ");
                if (size > 1) {
                    desc.append(resources.getString(R.string.display_passengers));
                } else {
                    desc.append(resources.getString(R.string.display_passenger));
                }
                generateItemView(customers_view, desc.toString(), false);


                for (int i = 0; i < stockList.size(); i++) {
                    final Stock stock = stockList.get(i);

                    // The row is inflated against customers_view so its layout params come from
                    // that parent. It is attached only by the addView call at the end of the loop.
                    View view = LayoutInflater.from(this).inflate(R.layout.detail_customer_item, customers_view, false);

                    TextView textView = view.findViewById(R.id.customer_tv_info);
                    ImageView qrIV = view.findViewById(R.id.customer_iv_checkin);
                    ImageView rightArrowIV = view.findViewById(R.id.iv_right_arrow);

                    if (stock.getBoarding_number() != null) {
                        String boarding_number = stock.getBoarding_number();

                        // A non-empty boarding number gives the long label. For example, name "A",
                        // CN "5", boarding number "12" and people type "Adult" give "A\nCN: 5  BS:
                        // 12 Adult". A null or empty boarding number falls back to the shared
                        // formatter.
                        if (!boarding_number.equals("")) {
                            // 当Bs存在的时候，
                            String peopleType = "";
                            if (!tools.isEmpty(stock.getPeopleType())) {
                                peopleType =  " " + stock.getPeopleType();
                            }

                            textView.setText(stock.getSold_to_name() + "\n" + "CN: " + stock.getCn() + "  " + "BS: " + stock.getBoarding_number() + peopleType);
                        } else {
                            // 英文/Chinese
                            textView.setText(GalvalixTools.formatPassengerNameAndTypeDisplay(stock));
                        }
                    } else {
                        // 英文/Chinese
                        textView.setText(GalvalixTools.formatPassengerNameAndTypeDisplay(stock));
                    }

                    // Only a stock with a barcode gets the QR icon and a click handler. A
                    // vendor_checkin of "0" shows the not-checked-in icon, and any other value,
                    // including an empty one, shows the checked-in icon.
                    if (!tools.isEmpty(stock.getBarcode())) {

                        if (!tools.isEmpty(stock.getVendor_checkin()) && stock.getVendor_checkin().equals("0")) {
                            qrIV.setImageResource(R.drawable.qr_code2x1_no);
                        } else {
                            qrIV.setImageResource(R.drawable.qr_code2x1_yes);
                        }

                        view.setOnClickListener(v -> {
                            Intent intent = new Intent();
                            intent.setClass(MyBookingDetailActivity.this, QRCodeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_STOCK_DETAIL, stock);
                            intent.putExtras(bundle);
                            // Request code 99 is the one onActivityResult checks for.
                            startActivityForResult(intent, 99);
                        });
                    } else {
                        // Without a barcode the row shows no icon and no arrow, and it has no
                        // click handler.
                        rightArrowIV.setVisibility(View.GONE);
                        qrIV.setVisibility(View.GONE);
                    }

                    customers_view.addView(view);
                }
            }
        }

        // The product section is built after the customers section. For type "1", initProduct sets
        // isBus to true again.
        initProduct(product);

        generateItemView(detail_tv_itinerary_part, resources.getString(R.string.ditenery_id), detailEntrySale.getItineraryId(), true);
        generateItemView(detail_tv_itinerary_part, resources.getString(R.string.dstatus), detailEntrySale.getStatusName(), true);
        // The bus status row needs both flags, so bus entries whose service date is already past
        // do not show it.
        if (isBus && isUpcoming) {
            BusStatusBook busStatusBook = detailEntrySale.getBusStatusBook();
            generateItemView(detail_tv_itinerary_part, resources.getString(R.string.bus_book_status),busStatusBook, true);
        }
        if(isBus){
            generateItemView(detail_tv_itinerary_part, resources.getString(R.string.booking_bus_id), product.getScheduleID(), true);
            // 列出bus operator
            BaseVendor baseVendor = detailEntrySale.getProduct().getVendor();
            // A missing vendor shows a single space rather than leaving the value out.
            generateItemView(detail_tv_itinerary_part, resources.getString(R.string.sd_detail_operator), baseVendor==null? " " : baseVendor.getShortName(), true);
        }
        String soldAmount = detailEntrySale.getSoldAmount();
        generateItemView(detail_tv_itinerary_part, resources.getString(R.string.dpayment), "$" + soldAmount, false);

        // order
        OrderEntry orderEntry = detailEntrySale.getOrderEntry();
        // The local orderCode is effectively final, so the order summary click handler below can
        // capture it.
        String orderCode = orderEntry.getOrder_code();
        generateItemView(detail_tv_order_part, resources.getString(R.string.booking_bus_order_code), orderCode, true);
        // Sale date and sale time are joined with one space before formatting with the time flag
        // set to true.
        generateItemView(detail_tv_order_part, resources.getString(R.string.dsold_on),
                DateProcessor.formateDateToUs(orderEntry.getSale_date() + " " + orderEntry.getSale_time(), true), true);
        if (isShowTotalPayment) {
            generateItemView(detail_tv_order_part, resources.getString(R.string.total_payment), "$" + orderPrice, false);
        }

        generateItemView(detail_tv_order_part, resources.getString(R.string.dpurchaser), orderEntry.getCustomer_name(), false);

        View eticketV = findViewById(R.id.tvEticket);

        // Both buttons open ETicketActivity under the same extra key. The e-ticket button passes
        // the entry id with IS_ORDERCODE false, and the order summary passes the order code with
        // IS_ORDERCODE true.
        if (detailEntrySale.isEnableEticketSend()) {
            eticketV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyBookingDetailActivity.this, ETicketActivity.class);
                    intent.putExtra("IS_ORDERCODE", false);
                    intent.putExtra("ORDERCODE_ENTRYID", detailEntrySale.getEntryId());
                    startActivity(intent);
                }
            });
        } else {
            eticketV.setVisibility(View.GONE);
        }

        findViewById(R.id.tvOrderSummery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBookingDetailActivity.this, ETicketActivity.class);
                intent.putExtra("IS_ORDERCODE", true);
                intent.putExtra("ORDERCODE_ENTRYID", orderCode);
                startActivity(intent);
            }
        });
    }

    /**
     * For a room-based product the large name is shown and the route line is hidden. Otherwise the
     * name goes into the route line, and both the large name and the product label are hidden. The
     * description map then adds rows whose layout depends on the product type.
     */
    public void initProduct(Product product) {
        if (product == null) {
            return;
        }
        LinearLayout product_view = this.findViewById(R.id.product_view);

        TextView pSmall = this.findViewById(R.id.busRoute);
        TextView pBig = this.findViewById(R.id.productName);

        if (product.isRoomBase()) {
            pSmall.setVisibility(View.GONE);
            pBig.setText(product.getName());
        } else {
            pSmall.setText(product.getName());
            pBig.setVisibility(View.GONE);
            this.findViewById(R.id.product).setVisibility(View.GONE);
        }

        String productType = product.getType();

        Map<String, String> descriptionMap = detailEntrySale.getDescriptionMap();
        // With an empty description map only the product name is shown.
        if (tools.isEmpty(descriptionMap)) {
            return;
        }

        // 1 is buseProduct
        if ("1".equals(productType)) {
            isBus = true;
            List<BusStop> stops = detailEntrySale.getProduct().getBusStops();

            // 创建的Drawable,填充主题色的Checkbox
            Drawable basePicture = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_check_square).color(getResources().getColor(R.color.themeColor));
            // isDeparture is declared outside the loop, so it changes only when an entry matches a
            // stop that has a station. generateItemMap reads it only when that station is not
            // null.
            boolean isDeparture = false;
            for (Map.Entry<String, String> entry : descriptionMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                BusStation currentStation = null;

                if (!tools.isEmpty(stops)) {
                    for (BaseBusStop busStop : stops) {
                        // A stop matches when its option value equals the description value. The
                        // first match ends the search, and its station, if any, becomes clickable
                        // on a map.
                        if (busStop.getOptionValue().equals(value)) {
                            currentStation = busStop.getBusStation();
                            // 记录该站是否为出发站
                            if (null != currentStation) {
                                isDeparture = "Departure".equals(key);
                            }
                            break;
                        }
                    }
                }

                // Rows follow the iteration order of the description map.
                generateItemMap(product_view, value, key, true, currentStation, basePicture, isDeparture);
            }
        } else if ("8".equals(productType)) {
            for (Map.Entry<String, String> entry : descriptionMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                generateItemMap(product_view, value, key, true, null, null, false);
            }
        } else {
            // Other types show only the "Show Time" and "Ticket Type" entries, in that order.
            // generateItemMap leaves out any entry whose value tools.isEmpty reports as empty.
            String showTime = descriptionMap.get("Show Time");
            String ticketType = descriptionMap.get("Ticket Type");
            generateItemMap(product_view, showTime, "Show Time", true, null, null, false);
            generateItemMap(product_view, ticketType, "Ticket Type", true, null, null, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a check-in result from the passenger QR screen triggers the rebuild. Other results
        // leave the rows as they are.
        if (requestCode == 99 && resultCode == QRCodeActivity.RESULT_CHECKED_IN) {
            mSelectStockId = data.getStringExtra("checkId");
            System.out.println("mSelectStockId:" + mSelectStockId);
            mIsRefresh = true;

            // The passenger section is cleared and built again rather than patched in place.
            customers_view.removeAllViews();

            StringBuffer desc = new StringBuffer();

            // Unlike init, each rebuilt row always uses formatPassengerNameAndTypeDisplay for its
            // label. It also always gets a QR icon and a click handler, whether or not the stock
            // has a barcode.
            isBus = true;
            stockList = detailEntrySale.getStockList();

            if (!tools.isEmpty(stockList)) {
                int size = stockList.size();
                if (size > 1) {
                    desc.append(size).append(" ").append(resources.getString(R.string.display_passengers));
                } else {
                    desc.append(size).append(" ").append(resources.getString(R.string.display_passenger));
                }
                generateItemView(customers_view, desc.toString(), false);

                for (int i = 0; i < stockList.size(); i++) {
                    final Stock stock = stockList.get(i);

                    View view = LayoutInflater.from(this).inflate(R.layout.detail_customer_item, null);

                    TextView textView = view.findViewById(R.id.customer_tv_info);
                    ImageView qrIV = view.findViewById(R.id.customer_iv_checkin);

                    // 英文/Chinese
                    textView.setText(GalvalixTools.formatPassengerNameAndTypeDisplay(stock));

                    if (!tools.isEmpty(stock.getVendor_checkin()) && stock.getVendor_checkin().equals("0")) {
                        qrIV.setImageResource(R.drawable.qr_code2x1_no);
                    } else {
                        qrIV.setImageResource(R.drawable.qr_code2x1_yes);
                    }

                    // The row is marked checked in when the returned id is its stock id. For
                    // example, a returned "12" with stocks "12" and "13" marks only "12".
                    if (mIsRefresh) {
                        if (size == 1) {
                            if (mSelectStockId.equals(stock.getStock_id())) {
                                qrIV.setImageResource(R.drawable.qr_code2x1_yes);
                            }
                        } else {
                            if (stock.getStock_id().equals(mSelectStockId)) {
                                qrIV.setImageResource(R.drawable.qr_code2x1_yes);
                            }
                        }
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(MyBookingDetailActivity.this, QRCodeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(KEY_STOCK_DETAIL, stock);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 99);
                        }
                    });

                    customers_view.addView(view);

                    // The matching stock's vendor_checkin is set to "1" in the shared list. A
                    // later rebuild, or a later serialization of this stock into a QRCodeActivity
                    // intent, then carries the checked-in state.
                    if (mSelectStockId.equals(stockList.get(i).getStock_id())) {
                        stockList.get(i).setVendor_checkin("1");
                    }
                }
            }
        }
    }

    /**
     * 客户信息Item
     */
    private void generateItemView(LinearLayout customers_view, String content, boolean show) {
        // A single-text row, used for header lines such as the passenger count. When show is true,
        // the bottom border goes on the text view itself.
        View view = LayoutInflater.from(this).inflate(R.layout.booking_detail_one, null);
        TextView textContent = view.findViewById(R.id.booking_detail_content);
        RelativeLayout llBookingDetailOne = view.findViewById(R.id.ll_booking_detail_one);

        Date date = new Date();
        String today = DateUtils.DATE_FORMAT.format(date);
        Date todayDate = DateUtils.getNormalDate(today);
        String yesterday = galvalixTools.getDatestring(todayDate, -1);
        String tomorrow = galvalixTools.getDatestring(todayDate, 1);
        List<String> listDate = new ArrayList<>();
        listDate.add(today);
        listDate.add(yesterday);
        listDate.add(tomorrow);

        if (show) {
            textContent.setBackgroundResource(R.drawable.border_greyw_bottom);
        }

        textContent.setText(content);
        customers_view.addView(view);
    }

    /**
     * A label and value row. When showD is true, the bottom border goes on the container rather
     * than on the text.
     */
    public void generateItemView(LinearLayout viewLayout, String des, String content, boolean showD) {
        View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.booking_detail_item, null);
        TextView txtDes = itemView.findViewById(R.id.booking_detail_des);
        TextView txtContent = itemView.findViewById(R.id.booking_detail_content);
        RelativeLayout llContent = itemView.findViewById(R.id.booking_detail_border);


        if (showD) {
            llContent.setBackgroundResource(R.drawable.border_grey_bottom);
        }

        txtDes.setText(des);
        txtContent.setText(content);
        viewLayout.addView(itemView);
    }

    /**
     * The bus booking status row. The status text is rendered as HTML, and a status other than "1"
     * shows an exclamation icon that toasts the note when tapped.
     */
    public void generateItemView(LinearLayout viewLayout, String des, final BusStatusBook busStatusBook, boolean showD) {
        View itemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.booking_detail_itemic, null);
        TextView txtDes = itemView.findViewById(R.id.booking_detail_tv_text);
        TextView txtContent = itemView.findViewById(R.id.booking_detail_tv_title);
        ImageView imageBusStatus = itemView.findViewById(R.id.iv_booking_detail_item);
        RelativeLayout rlContent = itemView.findViewById(R.id.booking_detail_border);
        ImageView exclamation = itemView.findViewById(R.id.exclamation);//感叹号的标识图片

        // The row opens BusStatusDetailsActivity only when its label equals the bus_book_status
        // string, which is the label init passes. The product id is converted with Integer.valueOf
        // when the row is clicked.
        if (des.equals(resources.getString(R.string.bus_book_status))) {
            imageBusStatus.setVisibility(View.VISIBLE);

        // 跳转
        rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyBookingDetailActivity.this, BusStatusDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("searchDataTime", detailEntrySale.getServiceDate());
                    bundle.putInt("productId", Integer.valueOf(detailEntrySale.getProduct().getId()));
                    bundle.putString("productName", detailEntrySale.getProduct().getName());
                    bundle.putBoolean("editing", false);
                    bundle.putBoolean("isBusStatus", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        if (showD) {
            rlContent.setBackgroundResource(R.drawable.border_grey_bottom);
        }

        if (!busStatusBook.getStatus().equals("1")) {
            exclamation.setVisibility(View.VISIBLE);
        }

        exclamation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyBookingDetailActivity.this, busStatusBook.getStrNote(), Toast.LENGTH_SHORT).show();
            }
        });

        txtDes.setText(des);
        txtContent.setText(Html.fromHtml(busStatusBook.getBusStatus()));
        viewLayout.addView(itemView);
    }

    /**
     * 初始化Product时调用，Station里的地址
     */
    private void generateItemMap(LinearLayout layout, String time, String busStop, boolean isGone, final BusStation station, Drawable basePicture, boolean isDeparture) {
        // A row with an empty value is skipped entirely, which is how missing description entries
        // drop out.
        if (tools.isEmpty(time)) {
            return;
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.booking_detail_drawable, null);
        TextView textTime = itemView.findViewById(R.id.booking_detail_content);
        TextView textBusStop = itemView.findViewById(R.id.booking_detail_des);
        ImageView imageView = itemView.findViewById(R.id.map);
        RelativeLayout rlContent = itemView.findViewById(R.id.booking_detail_border);

        // Every caller in this class passes true, so each product row gets the bottom border.
        if (isGone) {
            rlContent.setBackgroundResource(R.drawable.border_greyw_bottom);
        }

        // Only rows whose stop has a station get the check icon and open BookingMap, which
        // receives the station and whether it is the departure stop.
        if (null != station) {
            imageView.setImageDrawable(basePicture);
            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyBookingDetailActivity.this, BookingMap.class);
                    intent.putExtra("MAP_BUS_STATION", station);
                    intent.putExtra("IS_DEPARTURE", isDeparture);
                    startActivity(intent);
                }
            });
        }

        // The value is rendered as HTML, while the key is shown as plain text.
        textTime.setText(Html.fromHtml(time));
        textBusStop.setText(busStop);
        layout.addView(itemView);
    }

    /**
     * Builds the rows for one hotel room: occupants, room type, board type, a check-in/check-out
     * block and the guest. For example, 2 adults and child ages "5" and "8" give
     * "Adult:2,Child:1（Age:5),Child:2（Age:8)".
     */
    private void generateItemHotelRoom(LinearLayout layout, String roomIndex, MyBookingRoom myBookingRoom) {
        HotelSalesRoom salesRoom = myBookingRoom.getHotelSalesRoom();

        List<String> childAgeList = salesRoom.getChildAge();

        StringBuffer passenger = new StringBuffer("Adult:");
        passenger.append(salesRoom.getAdultNum());

        int i = 0;
        for (String children : childAgeList) {
            passenger.append(",Child:").append(++i).append("（Age:").append(children).append(")");
        }

        generateItemView(layout, roomIndex + " " + myBookingRoom.getRoomNo(), passenger.toString(), true);
        // For room type and board type, the room's value is passed as the label and the fixed
        // string as the content.
        generateItemView(layout, salesRoom.getRoomType(), getString(R.string.roomType_en), true);
        generateItemView(layout, salesRoom.getBoardType(), getString(R.string.boardType), true);

        View hotelBookingV = LayoutInflater.from(this).inflate(R.layout.base_hotel_room_booking, null);

        TextView checkIn = hotelBookingV.findViewById(R.id.checkIn);
        TextView desCheckIn = hotelBookingV.findViewById(R.id.desCheckIn);
        TextView checkOut = hotelBookingV.findViewById(R.id.checkOut);
        TextView desCheckOut = hotelBookingV.findViewById(R.id.desCheckOut);
        //共几晚
        TextView night = hotelBookingV.findViewById(R.id.night);

        checkIn.setText(salesRoom.getCheckIn());
        desCheckIn.setText(getString(R.string.checkInDate_en));
        checkOut.setText(salesRoom.getCheckOut());
        desCheckOut.setText(getString(R.string.checkOutDate_en));

        int checkDateDiff = DateProcessor.getSeparatedpDate(salesRoom.getCheckIn(), salesRoom.getCheckOut());

        String nights;
        // A value above 1 picks the plural text, and 1 or less picks the singular. For example, 3
        // is shown as "3", a line break, then the plural nights text.
        if (checkDateDiff > 1) {
            nights = getString(R.string.nights);
        } else {
            nights = getString(R.string.night);
        }

        night.setText("" + DateProcessor.getSeparatedpDate(salesRoom.getCheckIn(), salesRoom.getCheckOut()) + "\n" + nights);

        layout.addView(hotelBookingV);

        Stock stock = salesRoom.getStock();
        String sexType = stock.getGender();
        String userName = stock.getSold_to_name();
        StringBuffer sb= new StringBuffer(sexType);
        // Gender and name are joined with no space, followed by the CN in brackets. For example,
        // "Mr." with name "A" and CN "9" gives "Mr.A (CN:9)".
        String guestName = sb.append(userName).append(" (CN:").append(stock.getCn()).append(")").toString();

        generateItemView(layout, guestName, resources.getString(R.string.checkInGuest), true);
    }

    /**
     * The caller passes the notification's entry_id as the itinerary id. The request carries the
     * login cookie as its access token and API version "5", and XStream turns it into XML using
     * the annotations on the request class.
     */
    private void getSaleEntryById(String itineraryId) {
        GetItineraryByIdRequest request = new GetItineraryByIdRequest();
        request.setItineraryId(itineraryId);
        request.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        request.setApiVersion("5");

        XStream stream = new XStream();
        CustomXStream.configure(stream);
        stream.processAnnotations(GetItineraryByIdRequest.class);
        final String getItineraryByIdXML=stream.toXML(request);
        // The busy state started here ends in onError or onComplete.
        asynTaskBeforeSend();
        // The request runs on the IO scheduler, and results arrive on the main thread because
        // onNext changes views.
        RetrofitManager.getInstance().getServer().getSaleEntryByItineraryId(getItineraryByIdXML)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            byte[] buff = responseBody.bytes();
                            String xmlStr = new String(buff, StandardCharsets.UTF_8);
                            // Any response whose text contains "error_code" counts as a failure:
                            // it shows a toast, hides the content, and returns without calling
                            // init.
                            if (xmlStr.contains("error_code")) {
                                ToastUtil.showLongToast(MyBookingDetailActivity.this.getString(R.string.error_msg));
                                allLayoutSV.setVisibility(View.GONE);
                                return;
                            }

                            // Only the first sales entry of the first order is used. Empty lists
                            // leave detailEntrySale as it was.
                            List<OrderEntry> itemOrderList = GalvalixTools.getOrderList(new String(buff));
                            if(!itemOrderList.isEmpty()){
                                List<SalesEntry> salesItemEntryList = itemOrderList.get(0).getSalesEntries();
                                if(!salesItemEntryList.isEmpty()){
                                    detailEntrySale = salesItemEntryList.get(0);
                                }
                            }
                        } catch (IOException e) {
                            // After a read failure the code goes on: detailEntrySale stays null,
                            // init is skipped, and the empty scroll view is still made visible.
                            e.printStackTrace();
                        }

                        if(detailEntrySale!=null){
                            init();
                        }
                        allLayoutSV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        asynTaskComplete();
                        allLayoutSV.setVisibility(View.GONE);
                        ToastUtil.showShortToast(MyBookingDetailActivity.this.getString(R.string.error_msg));
                    }

                    @Override
                    public void onComplete() {
                        asynTaskComplete();
                    }
                });
    }
}
