/*
 * Builds a price breakdown for one leg of a booking: a go bus, a return bus or a hotel stay. The
 * choice comes from the fragment arguments. A per-leg price record is picked from the serialized
 * check-price result. Cost rows are then added to a container, either per-room/night for hotels or
 * per-passenger-type for buses, with shared schedule data read from the booking singleton. The
 * same pass also shows or hides notes for dynamic pricing, promotion redemption, refund rules and
 * direct payment to an operator.
 */
package com.galvalix.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvalix.common.entry.CheckPrice;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.entry.xmlModel.HotelPrice;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PriceCatalogFra extends Fragment {

    /**
     * Leg selector read from the arguments: 1 means the go bus and 2 the return bus. It also
     * indexes the price array as index - 1.
     */
    private int index;
    private CheckPrice checkPrice;
    private HotelPrice hotelPrice;
    private LinearLayout ll;
    /**
     * Insert position for the next cost row, so rows keep the order in which they are added.
     */
    private int layoutCount = 0;
    private boolean isOnlyHotel;
    private TextView nonRefundableTV,tvNotNeedPay;
    private TextView paidSeparatelyTV;
    private ImageView printIV;
    private RelativeLayout relativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_price_catalog, null);
        ll = v.findViewById(R.id.ll_fragment);

        Bundle extras = getArguments();
        // Arguments are required here, since a missing bundle would fail on this line. Only index
        // defaults to 1 when absent.
        index = extras.getInt("index", 1);
        isOnlyHotel = extras.getBoolean("isOnlyHotel", false);
        checkPrice = (CheckPrice) extras.getSerializable("checkPrice");
        initView(v);
        return v;
    }

    private void initView(View v) {
        nonRefundableTV = v.findViewById(R.id.fragment_price_catalog_non_refundable_tv);
        tvNotNeedPay = v.findViewById(R.id.tv_not_need_pay);
        paidSeparatelyTV = v.findViewById(R.id.fragment_price_catalog_paid_separately_tv);
        printIV = v.findViewById(R.id.fragment_price_catalog_print_iv);
        relativeLayout = v.findViewById(R.id.fragment_price_catalog_non_refundable_rl);
        Schedule schedule = null;

        boolean hasHotel = false;
        if (isOnlyHotel) {// only stay at hotel
            hasHotel = true;
            // A hotel-only booking always reads the first price entry.
            hotelPrice = checkPrice.getBusHotelPrice()[0];
        } else {// go and/or return bus
            if (index == 1) {
                hasHotel = false;
                schedule = BookInfo.getInstance().getGoSchedules();
                hotelPrice = checkPrice.getBusHotelPrice()[0];
            } else if (index == 2) {
                hasHotel = false;
                schedule = BookInfo.getInstance().getReturnSchedules();
                hotelPrice = checkPrice.getBusHotelPrice()[1];
            } else if (index == 3) {
                hasHotel = true;
            }
            // This assignment runs after every branch and replaces whatever the branch chose. So
            // the leg's price is always entry index - 1; for example, index 3 reads entry 2 and
            // index 1 reads entry 0.
            hotelPrice = checkPrice.getBusHotelPrice()[index - 1];
        }

        // Without a price record nothing else is built: the user sees a toast and no cost rows or
        // notes.
        if (hotelPrice == null) {
            ToastUtil.showShortToast(getResources().getString(R.string.error_msg));
            return;
        }

        if ("1".equals(hotelPrice.getIs_dynamic_price())) {
            v.findViewById(R.id.tv_dynamic_note).setVisibility(View.VISIBLE);
        }
        if(checkPrice != null && "1".equals(checkPrice.getNot_need_pay())){
            tvNotNeedPay.setVisibility(View.VISIBLE);
            // The count shown comes from the selected leg's price record, while the flag that
            // reveals it comes from the whole check-price result.
            tvNotNeedPay.setText(hotelPrice.getGroupon_count() + " ticket(s) redeemed Groupon promotion");
        }else{
            tvNotNeedPay.setVisibility(View.GONE);
        }


        if (hasHotel) {// with hotel
            initHotelView();
        } else {// without hotel
            initBusView(schedule);
        }

    }

    private void initHotelView() {
        HotelForm hotelForm = HotelForm.getInstance();
        int roomNum = hotelForm.getRoomNum();
        // Nights arrive as a string and are parsed here. A non-numeric value throws, and zero
        // rooms or nights yield an infinite or undefined unit price below.
        int nightNum = Integer.valueOf(hotelForm.getNights());

        String designsStringSaving = hotelPrice.getBus_hotel_package_saving();    //获取套餐优惠
        float designsSaving = 0;
        if (!TextUtils.isEmpty(designsStringSaving)) designsSaving = Float.valueOf(designsStringSaving);
        Float price = Float.valueOf(hotelPrice.getTotal_charge());   //酒店总价

        String hotelTaxStr = hotelPrice.getHotel_tax();
        float hotelTax = 0;
        if (!TextUtils.isEmpty(hotelTaxStr)) hotelTax = Float.valueOf(hotelTaxStr);

        // Unit price per room per night, excluding tax and before the package saving. For example,
        // a total of 230, tax 30, saving 20, 2 rooms and 2 nights gives (230 - 30 + 20) / 2 / 2 =
        // 55.0, shown as "2 x 2 x $55.0".
        float singlePrice = (price - hotelTax + designsSaving) / roomNum / nightNum;
        LayoutInflater inflaterCost = getActivity().getLayoutInflater();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(roomNum);
        if (roomNum == 1) {
            stringBuilder.append(" room, ").append(nightNum);
        } else {
            stringBuilder.append(" rooms, ").append(nightNum);
        }
        if (nightNum == 1) stringBuilder.append(" night ");
        else stringBuilder.append(" nights ");
        addView(inflaterCost, stringBuilder.toString(), roomNum + " x " + nightNum + " x $" + singlePrice);

        // The tax row appears only when the tax string is present, and it shows the raw string
        // rather than the parsed float.
        if (!TextUtils.isEmpty(hotelTaxStr)) {
            addView(inflaterCost, "Taxes & Fees", "$" + hotelPrice.getHotel_tax());
        }
    }

    private void initBusView(Schedule schedule) {
        // A bus leg with no schedule gets no cost rows, but the notes already set in initView
        // stay.
        if (schedule == null) return;

        List<PeopleType> peopleTypes = hotelPrice.getPeople_types();
        int typeCount = peopleTypes.size();
        int typeCountIndex = 0;
        List<String> typeList = new ArrayList<>();
        String[] priceString = new String[typeCount];
        int[] bookQuantity = new int[typeCount];
        // The names list and the price array share positions, so position i in each refers to the
        // same passenger type.
        for (PeopleType people : peopleTypes) {
            typeList.add(people.getName());
            priceString[typeCountIndex++] = people.getPeople_price();
        }

        Collection<BasicPassenger> list = schedule.getPassengers().values();
        for (BasicPassenger person : list) {
            // Each passenger is counted under the type whose name matches its type text exactly;
            // passengers with no matching type are skipped. For example, types [adult, child] with
            // passengers adult, adult, child give counts [2, 1].
            int typeIndex = typeList.indexOf(person.getType().toString());
            if (typeIndex == -1) continue;

            bookQuantity[typeIndex] = bookQuantity[typeIndex] + 1;
        }

        addItemView(priceString, typeList, bookQuantity, typeCount);
    }

    /**
     * 动态加载布局
     */
    private void addItemView(String[] priceString, List<String> typeList, int[] bookQuantity, int typeCount) {
        // One row is added per passenger type, including types with zero passengers, which show as
        // "0 x $price".
        String[] typeStr_array = typeList.toArray(new String[typeCount]);
        LayoutInflater inflaterCost = getActivity().getLayoutInflater();
        for (int i = 0; i < typeCount; i++) {
            addView(inflaterCost, upperFirst(typeStr_array[i]), bookQuantity[i] + " x $" + priceString[i]);
        }
        String taxStr = hotelPrice.getServiceFeeAndTax();

        float taxFloat = 0;
        if (!TextUtils.isEmpty(taxStr)) taxFloat = Float.valueOf(taxStr);
        // The tax row is always added; an empty value prints as "$0.0" because the float is
        // formatted, not the string.
        addView(inflaterCost, "Taxes & Fees", "$" + taxFloat);

        //是否可退票
        boolean isNotRefundable = false;
        if ("1".equals(hotelPrice.getNonRefundable())) {
            isNotRefundable = true;
            nonRefundableTV.setText(Html.fromHtml("Tickets are <b>non-refundable</b> and <b>non-transferable</b>."));
            nonRefundableTV.setVisibility(View.VISIBLE);
        } else {
            nonRefundableTV.setVisibility(View.GONE);
        }

        // 是否直接向bus operator 购票
        if ("1".equals(hotelPrice.getPaid_separately())) {
            String operator = "";
            // Only legs 1 and 2 look up an operator; any other index leaves the name empty in the
            // sentence.
            if (index == 1) {
                operator = BookInfo.getInstance().getGoSchedules().getOperator();
            } else if (index == 2) {
                operator = BookInfo.getInstance().getReturnSchedules().getOperator();
            }
            paidSeparatelyTV.setText(String.format("Your reservation is made directly with %s.", operator));
            paidSeparatelyTV.setVisibility(View.VISIBLE);
        } else {
            paidSeparatelyTV.setVisibility(View.GONE);
            // When the ticket is neither paid separately nor non-refundable, the whole notice
            // block is hidden and the print icon is never set.
            if (!isNotRefundable) {
                relativeLayout.setVisibility(View.GONE);
                return;
            }
        }

        Drawable drawable = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_print, getResources().getColor(R.color.themeColor), 20);
        printIV.setImageDrawable(drawable);
    }

    private void addView(LayoutInflater inflaterCost, String type, String price) {
        View item = inflaterCost.inflate(R.layout.item_price, null);
        TextView tv_type = item.findViewById(R.id.tv_type);
        TextView tv_price = item.findViewById(R.id.tv_price);
        tv_type.setText(type);
        tv_price.setText(price);
        // Rows go in at the running position instead of being appended, so they come before any
        // children the layout already has in the container.
        ll.addView(item, layoutCount++);
    }

    /**
     * 首字母大写
     */
    private String upperFirst(String s) {
        // Subtracting 32 from the first character turns ASCII 'a'..'z' into 'A'..'Z', so "adult"
        // becomes "Adult". An empty string would fail on the index.
        char[] cs = s.toCharArray();
        cs[0] -= 32;
        return String.valueOf(cs);
    }
}
