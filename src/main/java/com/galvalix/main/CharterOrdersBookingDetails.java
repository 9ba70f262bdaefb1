/*
 * Shows one charter booking handed over in the launching Intent and, for new orders, lets the
 * signed-in vendor grab it. onCreate binds the views, reads the booking and the isNew flag in
 * initdata, then fills the screen in initview; that order matters because initview reads both
 * fields. initview copies booking fields into text views, builds one row per itinerary day in
 * code, sizes the vehicle picture to the screen width and shows the icon of each amenity flagged
 * 1. Tapping the grab button sends a GrabOrder request and, on success, returns result code 2 with
 * a "success" extra before closing.
 */
package com.galvalix.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ScreenUtils;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.GrabOrder;
import com.galvalix.webservice.GrabOrderResponse;
import com.galvalix.webservice.OrderListResponse;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.Utils;

public class CharterOrdersBookingDetails extends BaseActivity {


    @BindView(R.id.tv_details_orderID)
    TextView mTvDetailsOrderID;
    @BindView(R.id.tv_details_status)
    TextView mTvDetailsStatus;
    @BindView(R.id.tv_details_bookingTime)
    TextView mTvDetailsBookingTime;
    @BindView(R.id.tv_details_totalPrice)
    TextView mTvDetailsTotalPrice;
    @BindView(R.id.tv_details_vehicleName)
    TextView mTvDetailsVehicleName;
    @BindView(R.id.tv_details_passengers)
    TextView mTvDetailsPassengers;
    @BindView(R.id.tv_details_suitcases)
    TextView mTvDetailsSuitcases;
    @BindView(R.id.tv_details_amenitities)
    TextView mTvDetailsAmenitities;
    @BindView(R.id.tv_number_passengers)
    TextView mTvNumberPassengers;
    @BindView(R.id.tv_pick_up_time)
    TextView mTvPickUpTime;
    @BindView(R.id.tv_drop_off_time)
    TextView mTvDropOffTime;
    @BindView(R.id.tv_pick_up_city)
    TextView mTvPickUpCity;
    @BindView(R.id.tv_drop_off_city)
    TextView mTvDropOffCity;
    @BindView(R.id.tv_pick_up_address)
    TextView mTvPickUpAddress;
    @BindView(R.id.tv_drop_off_address)
    TextView mTvDropOffAddress;
    @BindView(R.id.tv_first_name)
    TextView mTvFirstName;
    @BindView(R.id.tv_last_name)
    TextView mTvLastName;
    @BindView(R.id.tv_email_address)
    TextView mTvEmailAddress;
    @BindView(R.id.tv_phone_number)
    TextView mTvPhoneNumber;
    @BindView(R.id.tv_special_requests)
    TextView mTvSpecialRequests;
    @BindView(R.id.ll_specialRequests)
    LinearLayout mLlSpecialRequests;
    @BindView(R.id.iv_icon_air)
    ImageView mIvIconAir;
    @BindView(R.id.iv_icon_chair)
    ImageView mIvIconChair;
    @BindView(R.id.iv_icon_plug)
    ImageView mIvIconPlug;
    @BindView(R.id.iv_icon_toilet)
    ImageView mIvIconToilet;
    @BindView(R.id.iv_icon_tv)
    ImageView mIvIconTv;
    @BindView(R.id.iv_icon_wifi)
    ImageView mIvIconWifi;
    @BindView(R.id.btn_grab)
    Button mBtnGrab;
    @BindView(R.id.img_vehicle_logo)
    ImageView mImgVehicleLogo;
    @BindView(R.id.ll_day_route)
    LinearLayout mLlDayRoute;
    /**
     * Booking shown on this screen, read from the "CharterOrderListBean" extra; initview reads it
     * together with its vehicle and itinerary objects.
     */
    private OrderListResponse.CharterOrderListBean mCharterOrderListBean;
    /**
     * Taken from the "isNew" extra and false when that extra is absent; when false the grab button
     * is hidden.
     */
    private boolean isNew;
    /**
     * Gates all of initview's filling; it starts true and nothing in this class changes it.
     */
    private boolean hasBeanDate = true;
    /**
     * Request body reused on each grab tap; onClick overwrites its order and vendor ids before
     * every send.
     */
    private GrabOrder mGrabOrder = new GrabOrder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charter_orders_booking_details);
        // Binding has to happen before initview so the annotated view fields are set when it
        // writes to them.
        ButterKnife.bind(this);
        //标题条
        createTitleBar(getResources().getString(R.string.book_details));
        //获取数据
        initdata();
        //初始化view
        initview();


    }

    /**
     * Fills every bound view from mCharterOrderListBean, so it must run after initdata.
     */
    private void initview() {

        if (!isNew) {
            mBtnGrab.setVisibility(View.GONE);
        }
        if (hasBeanDate) {

            mTvDetailsOrderID.setText(mCharterOrderListBean.getOrderCodeString());
            // Status codes 0 to 3 map to fixed English labels; any other code leaves the label as
            // the layout defines it.
            switch (mCharterOrderListBean.getStatus()) {
                case 0:
                    mTvDetailsStatus.setText("New");
                    break;
                case 1:
                    mTvDetailsStatus.setText("In Process");
                    break;
                case 2:
                    mTvDetailsStatus.setText("Confirmed");
                    break;
                case 3:
                    mTvDetailsStatus.setText("Cancelled");
                    break;

                default:
                    break;
            }
            // Dates go through DateUtils for display; pick-up and drop-off times further down join
            // a date with a time string.
            mTvDetailsBookingTime.setText(DateUtils.toAmericanDateUtils(mCharterOrderListBean.getSoldDate()));
            // The price is concatenated behind a dollar sign without any formatting, so it shows
            // exactly as the getter's string form.
            mTvDetailsTotalPrice.setText("$" + mCharterOrderListBean.getVendorTotalPrice());
            mTvDetailsVehicleName.setText("" + mCharterOrderListBean.getVehicle().getName());
            mTvDetailsPassengers.setText(mCharterOrderListBean.getPassengerNumber() + " people");
            mTvDetailsSuitcases.setText(mCharterOrderListBean.getVehicle().getLuggageMax() + " pieces");

            mTvDetailsAmenitities.setText("Amenitities");
            mTvNumberPassengers.setText("Adult " + mCharterOrderListBean.getAdultNumber() + " Child " + mCharterOrderListBean.getChildNumber());
            mTvPickUpTime.setText(DateUtils.stitchingDateAndTime(mCharterOrderListBean.getStartDate(), mCharterOrderListBean.getStartTime()));
            mTvDropOffTime.setText(DateUtils.stitchingDateAndTime(mCharterOrderListBean.getEndDate(), mCharterOrderListBean.getEndTime()));
            mTvPickUpCity.setText(mCharterOrderListBean.getPickUpCityName());
            mTvDropOffCity.setText(mCharterOrderListBean.getDropOffCityName());
            mTvPickUpAddress.setText(mCharterOrderListBean.getPickUpAddress());
            mTvDropOffAddress.setText(mCharterOrderListBean.getDropOffAddress());
            mTvFirstName.setText(mCharterOrderListBean.getFirstName());
            mTvLastName.setText(mCharterOrderListBean.getLastName());
            mTvEmailAddress.setText(mCharterOrderListBean.getEmail());
            mTvPhoneNumber.setText(mCharterOrderListBean.getPhone());
            //逐日行程
            if (mCharterOrderListBean.getCharterItinerary().getCharterItineraryCityList() != null) {
                for (OrderListResponse.CharterOrderListBean.CharterItineraryBean.CharterItineraryCityListBean charterItineraryCityListBean : mCharterOrderListBean.getCharterItinerary().getCharterItineraryCityList()) {
                    // Sizes are given in dp and converted to pixels for this screen's density; at
                    // density 3.0 the 44 dp row height becomes 132 px, the 15 dp left margin 45 px
                    // and the 1 dp separator 3 px.
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
                    LinearLayout childAddress;
                    //直接从style 应用 代码布局
                    childAddress = new LinearLayout(new ContextThemeWrapper(this, R.style.ll_up_down_demo), null, R.style.ll_up_down_demo);
                    childAddress.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    lp.setMargins(margin, 0, 0, 0);

                    int ph = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ph);
                    // The row is attached to the container first; its two text views are then
                    // added inside it with the same full-width parameters.
                    mLlDayRoute.addView(childAddress, lp);
                    //直接从style 应用 代码布局
                    TextView up = new TextView(new ContextThemeWrapper(this, R.style.text_up_view), null, R.style.text_up_view);
                    up.setText(charterItineraryCityListBean.getAddress());
                    TextView down = new TextView(new ContextThemeWrapper(this, R.style.text_down_view), null, R.style.text_down_view);
                    down.setText("Day " + charterItineraryCityListBean.getCityIndex());
                    LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    childAddress.addView(up, lpText);
                    childAddress.addView(down, lpText);

                    //加下划线 直接从style 应用 代码布局
                    TextView btm_line = new TextView(new ContextThemeWrapper(this, R.style.bottomLine), null, R.style.bottomLine);
                    llp.setMargins(margin, 0, 0, 0);
                    // A separator follows every row whose index differs from the list size, so
                    // with days numbered 1 to 3 lines go under days 1 and 2 and none under the
                    // last; this holds only while city indexes run from 1 to the list size.
                    if (charterItineraryCityListBean.getCityIndex() != mCharterOrderListBean.getCharterItinerary().getCharterItineraryCityList().size()) {
                        // The line is added to mLlDayRoute, not to the row, so it sits between
                        // rows with the same 15 dp left margin.
                        mLlDayRoute.addView(btm_line, llp);
                    }
                }
            }
            //加载车辆图片
            final String internetUrl = ServerManager.getInstance().getBaseServer().getMainServer() + mCharterOrderListBean.getVehicle().getLogo();
            // The bitmap is first fetched at original size only to learn its aspect ratio before
            // the view is sized.
            Glide.with(this).load(internetUrl).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //适配宽图
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight();
                    // Height follows the screen width while keeping the picture's ratio; with a
                    // 1080 px screen and an 800 by 400 bitmap it is 1080 * 400 / 800 = 540.
                    // Multiplying before dividing keeps integer precision.
                    int viewHeight = ScreenUtils.getScreenWidth(CharterOrdersBookingDetails.this) * bitmapHeight / bitmapWidth;
                    //按屏幕宽度等比设置imageview的高度
                    ViewGroup.LayoutParams para = mImgVehicleLogo.getLayoutParams();
                    para.height = viewHeight;
                    mImgVehicleLogo.setLayoutParams(para);
                    // The same URL is loaded again, this time straight into the view, once its
                    // height has been set.
                    Glide.with(CharterOrdersBookingDetails.this).load(internetUrl).into(mImgVehicleLogo);
                }
            });

            //特殊要求
            if (!mCharterOrderListBean.getSpecialRequest().equals("")) {
                mTvSpecialRequests.setText(mCharterOrderListBean.getSpecialRequest());
                mLlSpecialRequests.setVisibility(View.VISIBLE);
            }
            //设施们
            if (1 == mCharterOrderListBean.getVehicle().getAirConditioning()) {
                mIvIconAir.setVisibility(View.VISIBLE);
            }
            if (1 == mCharterOrderListBean.getVehicle().getElectronic()) {
                mIvIconPlug.setVisibility(View.VISIBLE);
            }
            if (1 == mCharterOrderListBean.getVehicle().getRecliningSeats()) {
                mIvIconChair.setVisibility(View.VISIBLE);
            }
            if (1 == mCharterOrderListBean.getVehicle().getToilet()) {
                mIvIconToilet.setVisibility(View.VISIBLE);
            }
            if (1 == mCharterOrderListBean.getVehicle().getTv()) {
                mIvIconTv.setVisibility(View.VISIBLE);
            }
            if (1 == mCharterOrderListBean.getVehicle().getWifi()) {
                mIvIconWifi.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Reads the launch extras; must run before initview, which needs both values.
     */
    private void initdata() {
        mCharterOrderListBean = (OrderListResponse.CharterOrderListBean) getIntent().getSerializableExtra("CharterOrderListBean");
        isNew = getIntent().getBooleanExtra("isNew", false);
    }

    /**
     * Sends a grab request for the shown order under the signed-in user's id and reports the
     * server's answer.
     */
    @OnClick(R.id.btn_grab)
    public void onClick() {
        //抢单
        mGrabOrder.setOrderId("" + mCharterOrderListBean.getId());
        mGrabOrder.setVendorId("" + GalvaLixLoginInfo.getInstance().getUserId());
        final GetHttpResultTool tool = new GetHttpResultTool(mGrabOrder);
        tool.setTaskListener(this);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(GrabOrderResponse.class);
        // success receives the parsed GrabOrderResponse, since the tool is set to JSON with that
        // response class.
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object object) {

                final GrabOrderResponse grabOrderResponse = (GrabOrderResponse) object;
                // The answer is handled inside runOnUiThread because toasts, dialogs and finish
                // must run on the main thread.
                CharterOrdersBookingDetails.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String error = grabOrderResponse.getErrorMessage();
                        // A non-empty error message wins: it is toasted and the screen stays open,
                        // whatever the status flag says.
                        if (!BaseInterface.tools.isEmpty(error)) {
                            CompanyUtils.showCenterToast(CharterOrdersBookingDetails.this, grabOrderResponse.getErrorMessage(), Toast.LENGTH_SHORT);
                        } else {
                            String message = grabOrderResponse.getMessage();
                            // A true status toasts the message, hands result code 2 with "success"
                            // set to true back to the caller and closes; a false status shows the
                            // message in a dialog and keeps the screen open.
                            if (grabOrderResponse.isStatus()) {
                                Utils.showCenterToast(CharterOrdersBookingDetails.this, message, 6);
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                setResult(2, intent);
                                finish();

                            } else {
                                Utils.createCustomDialog(CharterOrdersBookingDetails.this, "", message, "OK");
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(Object object) {

            }
        });
        // The request is sent only here, after the listener, return type, response class and
        // callback have been set.
        tool.execute();
    }
}
