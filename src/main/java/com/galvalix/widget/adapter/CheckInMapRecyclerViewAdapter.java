/*
 * Adapts the passengers picked on a map into RecyclerView rows that show a checkbox, name, cn and
 * a check-in dot, plus an itinerary header on the first row of each run of equal itinerary ids.
 * The selection lives in two lists, row positions in checkPositionlist and passenger beans in
 * checkeddata, which the checkbox listener changes together. setCheckBoxSelcetAll,
 * setCheckBoxNotSelcetAll and setData reset both lists, and getSelectStockId and isAllItemSelect
 * read them. None of these reset methods notify the RecyclerView themselves.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.entry.BusLocationOrderListResponse;
import com.galvalix.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上选择的乘客列表
 */
public class CheckInMapRecyclerViewAdapter extends BaseCheckInMapRecyclerViewAdapter {
    private static final int ORDERID_TYPE = 0;
    private static final int ENTRY_TYPE = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean> mPassengersBeanList;
    /**
     * Holds the checkbox of the row bound most recently; onBindViewHolder reassigns it on every
     * bind.
     */
    private CheckBox mCheckBox;
    /**
     * Positions of checked rows, kept free of duplicates by the listener in onBindViewHolder.
     */
    private List<Integer> checkPositionlist;
    /**
     * Passengers of checked rows; the listener adds or removes one here whenever it changes
     * checkPositionlist.
     */
    private List<BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean> checkeddata = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Unlike the constructor, a new list set here starts with nothing selected.
     */
    public void setData(List<BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean> mPassengersBeanList) {
        this.mPassengersBeanList = mPassengersBeanList;
        checkeddata.clear();
        checkPositionlist.clear();
    }

    public CheckInMapRecyclerViewAdapter(Context mContext, List<BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean> mPassengersBeanList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        checkPositionlist = new ArrayList<>();
        this.mPassengersBeanList = mPassengersBeanList;
        // This must run after checkPositionlist is created above, otherwise clear() throws. A new
        // adapter starts with every passenger selected.
        setCheckBoxSelcetAll();
    }

    @Override
    public int getItemCount() {
        return mPassengersBeanList != null ? mPassengersBeanList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports ENTRY_TYPE, so only that branch of onCreateViewHolder runs.
        return ENTRY_TYPE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ENTRY_TYPE:
                return new EntryViewHolder(mContext, mInflater.inflate(R.layout.item_checkin_map, parent, false));
            case ORDERID_TYPE:

            default:
        }
        return null;
    }

    /**
     * 选择点击监听事件
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EntryViewHolder) {
            EntryViewHolder entryHolder = (EntryViewHolder) holder;
            // The listener code below in this bind uses this field, so it must be set before those
            // calls.
            mCheckBox = entryHolder.mCheckBox;

            entryHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    entryHolder.mCheckBox.setChecked(!entryHolder.mCheckBox.isChecked());
                }
            });

            entryHolder.getTv_name().setText(mPassengersBeanList.get(position).getSoldToName());
            entryHolder.mTv_cn.setText(mPassengersBeanList.get(position).getCn());
            String currentOrderid = mPassengersBeanList.get(position).getItineraryId();
            // For position 0 there is no previous row, so the comparison is made against an empty
            // string.
            String lastOrderid = "";
            if (position - 1 >= 0) {
                lastOrderid = mPassengersBeanList.get(position - 1).getItineraryId();
            }
            // With itinerary ids A, A, B the header shows at positions 0 and 2 and is hidden at 1.
            if (lastOrderid.equals(currentOrderid)) {//同一个订单号下
                entryHolder.mLinearLayout.setVisibility(View.GONE);
            } else {
                entryHolder.mLinearLayout.setVisibility(View.VISIBLE);
                entryHolder.mTv_order_id.setText(currentOrderid);
            }


            // The checked state is restored from checkPositionlist so that a recycled row shows
            // its own selection. The listener of the position the row showed before is detached
            // first, so restoring does not add or remove that position.
            mCheckBox.setOnCheckedChangeListener(null);
            // The tag is the position boxed as an Integer, so the contains checks in the listener
            // compare it by value with the list entries.
            mCheckBox.setTag(new Integer(position));
            if (null != checkPositionlist)
                mCheckBox.setChecked(checkPositionlist.contains(new Integer(position)));
            else
                mCheckBox.setChecked(false);


            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //弄一个空对象防止角标越界
                    BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean passenger = new BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean();
                    // If the list has shrunk since this row was bound, the position may no longer
                    // be valid; the empty passenger is then used in place of a real one.
                    if (position < mPassengersBeanList.size()) {
                        passenger = mPassengersBeanList.get(position);
                    }
                    if (isChecked) {
                        // A position and its passenger are added only when the position is not yet
                        // in the list.
                        if (!checkPositionlist.contains(buttonView.getTag())) {
                            checkeddata.add(passenger);
                            checkPositionlist.add(new Integer(position));
                        } else if (!checkPositionlist
                                .contains(new Integer(position))) {
                            checkPositionlist.add(new Integer(position));
                            checkeddata.add(passenger);
                        }

                    } else {
                        if (checkPositionlist.contains(buttonView.getTag())) {
                            checkeddata.remove(passenger);
                            // The boxed Integer makes this call the remove-by-value overload; a
                            // plain int would remove whatever entry sits at that index.
                            checkPositionlist.remove(new Integer(position));
                        } else if (checkPositionlist
                                .contains(new Integer(position))) {
                            checkPositionlist.remove(new Integer(position));
                            checkeddata.remove(passenger);
                        }
                    }
                }
            });
            // A green dot marks a checked-in passenger and a grey dot one who is not.
            if (mPassengersBeanList.get(position).isIsCheckIn()) {
                entryHolder.mIv_person_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_green));
            } else {
                entryHolder.mIv_person_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_grey));
            }
            entryHolder.mCheckBox.setVisibility(View.VISIBLE);
            // When a callback is set, this listener replaces the toggle listener set above.
            if (mOnItemClickLitener != null)
                entryHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback gets the row's layout and its bound position.
                        mOnItemClickLitener.onItemClick(((EntryViewHolder) holder).mRelativeLayout, position);
                    }
                });


        }
    }

    /**
     * With three passengers the positions become 0, 1 and 2 and all three beans are added; a null
     * or empty list leaves both lists empty.
     */
    public void setCheckBoxSelcetAll() {
        checkeddata.clear();
        checkPositionlist.clear();
        if (mPassengersBeanList != null && mPassengersBeanList.size() > 0) {

            for (int i = 0; i < mPassengersBeanList.size(); i++) {
                checkPositionlist.add(i);
            }
            checkeddata.addAll(mPassengersBeanList);
        }

    }

    /**
     * Empties both selection lists together so they stay in step.
     */
    public void setCheckBoxNotSelcetAll() {
        checkPositionlist.clear();
        checkeddata.clear();
    }

    class EntryViewHolder extends RecyclerView.ViewHolder {
        Context context;
        private TextView tv_name;
        private final TextView mTv_cn;
        private final TextView mTv_order_id;
        private final CheckBox mCheckBox;
        private final ImageView mIv_person_check;
        private final RelativeLayout mRelativeLayout;
        private final LinearLayout mLinearLayout;

        public EntryViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            tv_name = itemView.findViewById(R.id.item_name);
            mTv_cn = itemView.findViewById(R.id.item_cn);
            mTv_order_id = itemView.findViewById(R.id.tv_order_id_map);
            mCheckBox = itemView.findViewById(R.id.item_checkbox_checkin);
            mIv_person_check = itemView.findViewById(R.id.iv_person_check);
            mRelativeLayout = itemView.findViewById(R.id.rl_item_height);
            mLinearLayout = itemView.findViewById(R.id.ll_item_checkin_gray);
        }

        public TextView getTv_name() {
            return tv_name;
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


    @Override
    public void setItemClick(View view, int position) {
        // Toggling the checkbox fires its change listener, which updates both selection lists.
        CheckBox checkBox = view.findViewById(R.id.item_checkbox_checkin);
        checkBox.setChecked(!checkBox.isChecked());

    }

    /**
     * 获得选择的项目的StockID
     */
    public StringBuffer getSelectStockId() {
        // Stock ids "S1" and "S2" give "S1;S2;", with a separator after each id; no selection
        // gives an empty buffer.
        StringBuffer stringBuffer = new StringBuffer();
        for (BusLocationOrderListResponse.DataBean.ItinerariesBean.PassengersBean bean : checkeddata) {
            stringBuffer.append(bean.getStockId()).append(";");
        }
        return stringBuffer;
    }

    /**
     * 是否全选
     */
    public boolean isAllItemSelect() {
        // True when the count of selected positions equals the count of passengers, for example
        // three of three.
        return checkPositionlist.size() == mPassengersBeanList.size();
    }
}
