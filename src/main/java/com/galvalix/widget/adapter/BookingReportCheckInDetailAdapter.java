/*
 * Binds booking check-in rows to a RecyclerView. Each row shows a sold-stock record's customer,
 * route, price, card, phone, sale time and status icons, with a checkbox for multi-select and a
 * collapsible customer-info panel. Selection is held in two lists kept in step: checkPositionlist
 * holds row positions and checkeddata holds the matching records. The checkbox listener, row taps,
 * setItemClick and setCheckBoxSelect all edit those lists, and getSelectStockId reads them.
 * customerInfoMap records the one expanded row. Because holders are recycled, onBindViewHolder
 * restores each row's checked and expanded state from these structures before it reattaches
 * listeners.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.common.activity.PActivity;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.PermissionUtil;
import com.galvalix.entry.SoldStockList;
import com.galvalix.main.BookingReportCheckInDetailActivity;
import com.galvalix.main.R;
import com.galvalix.tools.GalvalixTools;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingReportCheckInDetailAdapter extends BaseCheckInMapRecyclerViewAdapter {

    /**
     * Kept in step with checkPositionlist: an entry is added or removed whenever its position is,
     * and getSelectStockId builds its result from this list in selection order.
     */
    private  List<SoldStockList.SoldStockListBean> checkeddata = new ArrayList<>();//选中的数据

    /**
     * Compared against each record's getBlockStatus() to pick the person icon colour and to group
     * rows for setCheckBoxSelect; any value other than 1, 2 or 3 falls into the same group as
     * UNSAFE_STATUS.
     */
    public final static int UNSAFE_STATUS = 4;
    public final static int LIKELY_UNSAFE_STATUS = 3;
    public final static int LIKELY_SAFE_STATUS = 2;
    public final static int SAFE_STATUS = 1;

    /**
     * Reassigned to the current holder's checkbox on every bind, so it only refers to the most
     * recently bound row.
     */
    private CheckBox mCheckBox;

    /**
     * Maps a row position to whether its customer-info panel is open; the click handler clears the
     * map before adding, so at most one entry is ever true.
     */
    private Map<Integer,Boolean> customerInfoMap = new HashMap<>();
    /**
     * Read on every bind, so a change shows only on rows bound afterwards.
     */
    private Boolean isCheckBoxVisible = true;

    private List<SoldStockList.SoldStockListBean> soldStockList;

    public void setCheckBoxVisible(Boolean visible) {
        isCheckBoxVisible = visible;
    }

    public Boolean getCheckBoxVisible() {
        return isCheckBoxVisible;
    }

    /**
     * Replaces the list reference and drops all selection and expansion state, because stored
     * positions would point at different records in the new list. It does not notify the adapter
     * itself.
     */
    public void setData(List<SoldStockList.SoldStockListBean> data) {
        this.soldStockList = data;
        checkeddata.clear();
        checkPositionlist.clear();
        customerInfoMap.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return soldStockList != null ? soldStockList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout because getItemViewType returns one fixed type;
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new EntryViewHolder(mContext, mInflater.inflate(R.layout.item_checkin_booking, parent, false));
    }

    //item点击方法
    public interface OnItemClickLitener {
        /**
         * Callback for a tap on a row's outer layout, given that layout and the row position.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Looks up every child view once per holder so that binding can set them directly without
     * searching the layout again.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        Context context;

        private final CheckBox mCheckBox;

        private RelativeLayout mRelativeLayout;

        private ImageView iv_checkIn_info;
        private ImageView iv_vendor_checkIn;

        private ImageView iv_person;
        private ImageView iv_combination;
        private TextView tv_customer_name;
        private TextView tv_cn;

        private TextView mTv_price;
        private TextView mTv_card;
        private TextView mTv_location;
        private TextView mTv_mapMarker ;
        private TextView mTv_phone;
        private TextView mTv_calendar ;

        private ImageView mIv_price;
        private ImageView mIv_card;
        private ImageView mIv_location;
        private ImageView mIv_mapMarker;
        private ImageView mIv_calendar ;
        private ImageView mIv_phone;

        private LinearLayout mLl_price;
        private LinearLayout mLl_card;
        private LinearLayout mLl_location;
        private LinearLayout mLl_mapMarker;
        private LinearLayout mLl_calendar;
        private LinearLayout mLl_customer_info;
        private LinearLayout mLl_phone;

        private View v_line;

        public EntryViewHolder(Context context, View v) {
            super(v);
            this.context = context;

            mCheckBox = v.findViewById(R.id.item_checkbox_checkin);
            mRelativeLayout = v.findViewById(R.id.rl_item_height);

            iv_checkIn_info = v.findViewById(R.id.iv_checkIn_info);
            iv_vendor_checkIn = v.findViewById(R.id.iv_vendor_checkIn);

            iv_person = v.findViewById(R.id.iv_person);
            iv_combination = v.findViewById(R.id.iv_combination);
            tv_customer_name = v.findViewById(R.id.tv_customer_name);
            tv_cn = v.findViewById(R.id.tv_cn);

            mTv_price = v.findViewById(R.id.tv_price);
            mTv_card = v.findViewById(R.id.tv_card);
            mTv_location = v.findViewById(R.id.tv_location);
            mTv_mapMarker = v.findViewById(R.id.tv_mapMarker);
            mTv_phone = v.findViewById(R.id.tv_phone);
            mTv_calendar = v.findViewById(R.id.tv_calendar);

            mIv_price = v.findViewById(R.id.iv_price);
            mIv_card = v.findViewById(R.id.iv_card);
            mIv_location = v.findViewById(R.id.iv_location);
            mIv_mapMarker = v.findViewById(R.id.iv_mapMarker);
            mIv_calendar = v.findViewById(R.id.iv_calendar);
            mIv_phone = v.findViewById(R.id.iv_phone);

            mLl_price = v.findViewById(R.id.ll_price);
            mLl_card = v.findViewById(R.id.ll_card);
            mLl_location = v.findViewById(R.id.ll_location);
            mLl_mapMarker = v.findViewById(R.id.ll_mapMarker);
            mLl_calendar = v.findViewById(R.id.ll_calendar);
            mLl_customer_info = v.findViewById(R.id.ll_customer_info);
            mLl_phone = v.findViewById(R.id.ll_phone);

            v_line = v.findViewById(R.id.v_line);

        }

        public TextView getTv_name() {
            return tv_name;
        }
    }

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Stores the given list itself rather than a copy. checkPositionlist is created here, while
     * the other selection and expansion structures are created at their declarations.
     */
    public BookingReportCheckInDetailAdapter(Context context, List<SoldStockList.SoldStockListBean> dataSourceList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        checkPositionlist = new ArrayList<>();
        this.soldStockList = dataSourceList;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof EntryViewHolder){
            SoldStockList.SoldStockListBean item = soldStockList.get(position);
            // A vendor check-in value of 0 gives a grey dot; any other value gives a green one.
            if (item.getDateStock().getVendorCheckIn() == 0){
                ((EntryViewHolder) holder).iv_vendor_checkIn.setImageResource(R.drawable.point_grey);
            }
            else {
                ((EntryViewHolder) holder).iv_vendor_checkIn.setImageResource(R.drawable.point_green);
            }
            // The old listener is removed before the checked state is restored below. Otherwise
            // setChecked would run the listener from this holder's previous binding and add or
            // remove that earlier position.
            mCheckBox = ((EntryViewHolder) holder).mCheckBox;
            // 先取消监听
            ((EntryViewHolder) holder).mCheckBox.setOnCheckedChangeListener(null);
            // 设置CheckBox是否可见
            if (isCheckBoxVisible)
                mCheckBox.setVisibility(View.VISIBLE);
            else
                mCheckBox.setVisibility(View.GONE);

            // RelativeLayout条目布局
            ((EntryViewHolder) holder).mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                // Toggling the box triggers the checked-change listener, which updates the
                // selection. When an item-click listener is set, the listener attached further
                // down replaces this one.
                @Override
                public void onClick(View v) {
                    ((EntryViewHolder) holder).mCheckBox.setChecked(!((EntryViewHolder) holder).mCheckBox.isChecked());
                }
            });

            // The divider is hidden only under the last row.
            if (position == soldStockList.size() - 1)
                ((EntryViewHolder) holder).v_line.setVisibility(View.GONE);
            else
                ((EntryViewHolder) holder).v_line.setVisibility(View.VISIBLE);

            // Sets the box from checkPositionlist so a recycled holder does not keep the checked
            // state of the row it showed before.
            if(checkPositionlist != null) {
                if(checkPositionlist.contains(new Integer(position)))
                    mCheckBox.setChecked(true);
                else
                    mCheckBox.setChecked(false);
            }else
                mCheckBox.setChecked(false);

            // A position that was never expanded maps to null, so the null check comes first to
            // avoid unboxing null.
            if (customerInfoMap.get(position) != null && customerInfoMap.get(position))
                ((EntryViewHolder) holder).mLl_customer_info.setVisibility(View.VISIBLE);
            else
                ((EntryViewHolder) holder).mLl_customer_info.setVisibility(View.GONE);

            // The listener captures the position as it was at bind time, and that position is what
            // it adds to or removes from the selection.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // If the list has shrunk below the captured position, a new empty bean stands
                    // in for the record.
                    SoldStockList.SoldStockListBean bean = new SoldStockList.SoldStockListBean();
                    if(position < soldStockList.size()){
                        bean = soldStockList.get(position);
                    }
                    if (isChecked) {
                        // The contains check keeps duplicates out, so the two lists keep the same
                        // length.
                        if(!checkPositionlist.contains(new Integer(position))) {
                            checkPositionlist.add(new Integer(position));
                            checkeddata.add(bean);
                        }
                    } else {
                        if(checkPositionlist.contains(new Integer(position))) {
                            // Passing an Integer object selects List.remove(Object), which removes
                            // the position value rather than the element at that index.
                            checkPositionlist.remove(new Integer(position));
                            // Removal from checkeddata relies on the bean's equals to find the
                            // matching record.
                            checkeddata.remove(bean);
                        }
                    }
                }
            });

            // The boarding number is appended only when it is neither null nor empty; for example,
            // cn "A12" with boarding numbers "3" shows "A12 BS:3".
            if (item.getBoardingNumbers() != null && !item.getBoardingNumbers().equals("")){
                ((EntryViewHolder) holder).tv_cn.setText(item.getCn()+" BS:"+item.getBoardingNumbers());
            }
            else {
                ((EntryViewHolder) holder).tv_cn.setText(item.getCn());
            }
            // Status 1, 2 and 3 get dark green, green and dark yellow; the default branch paints
            // UNSAFE_STATUS and any other value red.
            switch (item.getBlockStatus()){
                case SAFE_STATUS:
                    ((EntryViewHolder) holder).iv_person.setImageDrawable(DrawableTools.getIconsDrawable(
                            mContext, FontAwesome.Icon.faw_user, mContext.getResources().getColor(R.color.dark_green), 22));
                    break;
                case LIKELY_SAFE_STATUS:
                    ((EntryViewHolder) holder).iv_person.setImageDrawable(DrawableTools.getIconsDrawable(
                            mContext, FontAwesome.Icon.faw_user, mContext.getResources().getColor(R.color.green_indicator_dark), 22));
                    break;
                case LIKELY_UNSAFE_STATUS:
                    ((EntryViewHolder) holder).iv_person.setImageDrawable(DrawableTools.getIconsDrawable(
                            mContext, FontAwesome.Icon.faw_user, mContext.getResources().getColor(R.color.dark_yellow), 22));
                    break;
                default:
                    ((EntryViewHolder) holder).iv_person.setImageDrawable(DrawableTools.getIconsDrawable(
                            mContext, FontAwesome.Icon.faw_user, mContext.getResources().getColor(R.color.red), 22));
                    break;
            }
            //查看详情
            ((EntryViewHolder) holder).iv_checkIn_info.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,Ionicons.Icon.ion_ios_arrow_down, mContext.getResources().getColor(R.color.themeColor), 30));

            ((EntryViewHolder) holder).mIv_price.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,FontAwesome.Icon.faw_tag, mContext.getResources().getColor(R.color.grey_icon),13));
            ((EntryViewHolder) holder).mIv_card.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,FontAwesome.Icon.faw_credit_card, mContext.getResources().getColor(R.color.grey_icon), 13));
            ((EntryViewHolder) holder).mIv_location.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,FontAwesome.Icon.faw_location_arrow, mContext.getResources().getColor(R.color.grey_icon), 13));
            ((EntryViewHolder) holder).mIv_mapMarker.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,FontAwesome.Icon.faw_map_marker, mContext.getResources().getColor(R.color.grey_icon), 13));
            ((EntryViewHolder) holder).mIv_calendar.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext,FontAwesome.Icon.faw_calendar, mContext.getResources().getColor(R.color.grey_icon), 13));
            ((EntryViewHolder) holder).mIv_phone.setImageDrawable(DrawableTools.getIconsDrawable(
                    mContext, FontAwesome.Icon.faw_phone, mContext.getResources().getColor(R.color.grey_icon), 13));

            ((EntryViewHolder) holder).mTv_price.setText("$"+item.getSoldValue());
            // A null card number hides the whole card row; otherwise the row is shown again, since
            // a recycled holder may have hidden it.
            if (item.getCreditCardNumber() == null)
                ((EntryViewHolder) holder).mLl_card.setVisibility(View.GONE);
            else {
                ((EntryViewHolder) holder).mLl_card.setVisibility(View.VISIBLE);
                ((EntryViewHolder) holder).mTv_card.setText(item.getCreditCardNumber());
            }
            // A null home phone hides the phone row. Otherwise the text's click listener is
            // cleared first so a recycled row cannot keep a call action from another record.
            if (item.getCustomerHomePhone() == null)
                ((EntryViewHolder) holder).mLl_phone.setVisibility(View.GONE);
            else {
                ((EntryViewHolder) holder).mLl_phone.setVisibility(View.VISIBLE);
                ((EntryViewHolder) holder).mTv_phone.setOnClickListener(null);
                String phone = item.getCustomerHomePhone();

                // Parsing uses "US" as the default region, so a number written without a country
                // code is read as a US number.
                final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(mContext);
                try {
                    Phonenumber.PhoneNumber usNumberProto = phoneUtil.parse(phone, "US");

                    ((EntryViewHolder) holder).mTv_phone.setText(item.getCustomerHomePhone());


                    // Only numbers that libphonenumber accepts as valid are tinted and made
                    // tappable to call. Other numbers, and those that do not parse, are shown in
                    // black.
                    if (phoneUtil.isValidNumber(usNumberProto)){
                        ((EntryViewHolder) holder).mTv_phone.setTextColor(mContext.getResources().getColor(R.color.themeColor));
                        ((EntryViewHolder) holder).mTv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Before the call is made, the permission request goes through the
                                // context's RxPermissions. The context must therefore be a
                                // PActivity, and on refusal it is also cast to
                                // BookingReportCheckInDetailActivity to ask again.
                                PermissionUtil.callPhone(new PermissionUtil.RequestPermission() {
                                    @Override
                                    public void onRequestPermissionSuccess() {
                                        GalvalixTools.CallEventWithDriver(mContext,phone);
                                    }

                                    @Override
                                    public void onRequestPermissionFailure() {
                                        ((BookingReportCheckInDetailActivity) mContext).AskForPermission(phone);
                                    }
                                }, ((PActivity) mContext).getRxPermissions());

                            }
                        });
                    }
                    else {
                        ((EntryViewHolder) holder).mTv_phone.setTextColor(mContext.getResources().getColor(R.color.black));
                    }
                } catch (NumberParseException e) {
                    ((EntryViewHolder) holder).mTv_phone.setText(phone);
                    ((EntryViewHolder) holder).mTv_phone.setTextColor(mContext.getResources().getColor(R.color.black));
                    // A number that cannot be parsed is shown as entered, in black, and because
                    // its listener was cleared above, tapping it does nothing.
                    e.printStackTrace();
                }
            }
            ((EntryViewHolder) holder).mTv_location.setText(item.getDeparture());
            ((EntryViewHolder) holder).mTv_mapMarker.setText(item.getArrival());

            // The date and time are joined with a space before DateProcessor formats them, and the
            // result is trimmed before display.
            String soldDateTime = item.getSoldDate()+" "+item.getSoldTime();
            String usDateTime = DateProcessor.formateDateToUs(soldDateTime,true);
            ((EntryViewHolder) holder).mTv_calendar.setText(usDateTime.trim());

            ((EntryViewHolder) holder).iv_checkIn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the arrow on the open row closes it. Tapping another row opens it
                    // and closes the previous one: with row 2 open, tapping row 5 leaves only 5 in
                    // the map, and the refresh rebinds row 2 hidden.
                    if (customerInfoMap.get(position) != null && customerInfoMap.get(position)){
                        ((EntryViewHolder) holder).mLl_customer_info.setVisibility(View.GONE);
                        // Closing clears the whole map but skips the refresh; only this holder's
                        // panel needs to change.
                        customerInfoMap.clear();
                    }
                    else {
                        ((EntryViewHolder) holder).mLl_customer_info.setVisibility(View.VISIBLE);
                        customerInfoMap.clear();
                        customerInfoMap.put(position,true);
                        // The full refresh rebinds every visible row so the panel that was open
                        // before is hidden from the map state.
                        notifyDataSetChanged();
                    }
                }
            });

            ((EntryViewHolder) holder).tv_customer_name.setText(item.getSoldToName());

            // When a listener is set, it replaces the toggle-on-tap handler attached to the same
            // layout earlier, so row taps then go to the listener instead of the checkbox.
            if (mOnItemClickLitener != null) {
                ((EntryViewHolder) holder).mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(((EntryViewHolder) holder).mRelativeLayout, position);
                    }
                });
            }

            // Only a value of 1 shows the combination icon; every other value hides it.
            if (item.getBusOrTourComb() == 1) {
                ((EntryViewHolder) holder).iv_combination.setVisibility(View.VISIBLE);
                ((EntryViewHolder) holder).iv_combination.setImageDrawable(DrawableTools.getIconsDrawable(
                        mContext, FontAwesome.Icon.faw_th_large, mContext.getResources().getColor(R.color.grey_medium), 20));
            } else {
                ((EntryViewHolder) holder).iv_combination.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setItemClick(View view, int position) {
        // Toggles the row's checkbox, which runs that row's checked-change listener and so updates
        // the selection lists.
        CheckBox checkBox = view.findViewById(R.id.item_checkbox_checkin);
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * Each selected stock id is followed by ";", including the last; for example, ids 7 and 9 give
     * "7;9;". No selection gives an empty buffer.
     */
    public StringBuffer getSelectStockId() {
        StringBuffer selectStockId = new StringBuffer();

        for (SoldStockList.SoldStockListBean item : checkeddata) {
            selectStockId.append(item.getStockId()).append(";");
        }
        return selectStockId;
    }
    // 记录CheckBox选中项
    private List<Integer> checkPositionlist;

    /**
     * A linkStatus of 1, 2 or 3 selects or clears rows with exactly that status. Any other value,
     * such as UNSAFE_STATUS, acts on every row whose status is none of 1, 2 or 3. It edits only
     * the two lists and does not notify the adapter, so bound checkboxes change on their next
     * bind.
     */
    public void setCheckBoxSelect(boolean isSelect, int linkStatus) {
        if(isSelect) {
            if(soldStockList != null && soldStockList.size() > 0) {
                for(int i=0;i<soldStockList.size();i++) {
                    if (linkStatus == SAFE_STATUS || linkStatus == LIKELY_SAFE_STATUS || linkStatus == LIKELY_UNSAFE_STATUS){
                        if (soldStockList.get(i).getBlockStatus() == linkStatus) {
                            // The contains checks stop repeated calls from adding the same
                            // position or record twice.
                            if(!checkPositionlist.contains(i))
                                checkPositionlist.add(i);
                            if (!checkeddata.contains(soldStockList.get(i)))
                                checkeddata.add(soldStockList.get(i));
                        }
                    }else {
                        if (soldStockList.get(i).getBlockStatus() != SAFE_STATUS
                                && soldStockList.get(i).getBlockStatus() != LIKELY_SAFE_STATUS
                                && soldStockList.get(i).getBlockStatus() != LIKELY_UNSAFE_STATUS) {
                            if(!checkPositionlist.contains(i))
                                checkPositionlist.add(i);
                            if (!checkeddata.contains(soldStockList.get(i)))
                                checkeddata.add(soldStockList.get(i));
                        }
                    }
                }
            }
        } else {
            if(soldStockList != null && soldStockList.size() > 0) {
                for(int i=0;i<soldStockList.size();i++) {
                    if (linkStatus == SAFE_STATUS || linkStatus == LIKELY_SAFE_STATUS || linkStatus == LIKELY_UNSAFE_STATUS){
                        if (soldStockList.get(i).getBlockStatus() == linkStatus) {
                            // Integer.valueOf makes this remove the value i, not the element at
                            // index i.
                            if(checkPositionlist.contains(i))
                                checkPositionlist.remove(Integer.valueOf(i));
                            checkeddata.remove(soldStockList.get(i));
                        }
                    }else {
                        if (soldStockList.get(i).getBlockStatus() != SAFE_STATUS
                                && soldStockList.get(i).getBlockStatus() != LIKELY_SAFE_STATUS
                                && soldStockList.get(i).getBlockStatus() != LIKELY_UNSAFE_STATUS) {
                            if(checkPositionlist.contains(i))
                                checkPositionlist.remove(Integer.valueOf(i));
                            checkeddata.remove(soldStockList.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares counts only. An empty list with nothing selected counts as all selected.
     */
    public boolean isAllItemSelect() {
        return checkPositionlist.size() == soldStockList.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the stable id, so ids follow positions rather than records.
        return position;
    }


}
