/*
 * Supplies a RecyclerView adapter base whose only view type inflates a check-in map row and wraps
 * it in EntryViewHolder. As shown, it reports no items and binds nothing. The protected inflater,
 * context, checkbox, position list and click listener fields are there for a subclass to set and
 * use. setItemClick flips the row's checkbox directly on the clicked view.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.main.R;

import java.util.List;

public class BaseCheckInMapRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Never assigned in this class, so it must be set before onCreateViewHolder runs.
     */
    protected LayoutInflater mInflater;
    /**
     * Declared alongside ENTRY_TYPE, but getItemViewType here only ever returns ENTRY_TYPE.
     */
    protected static final int ORDERID_TYPE = 0;
    protected static final int ENTRY_TYPE = 1;
    protected Context mContext;
    protected CheckBox mCheckBox;
    protected List<Integer> checkPositionlist;
    protected OnItemClickLitener mOnItemClickLitener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder entryViewHolder = null;
        View viewEntry = null;
        // Any other view type falls through and returns a null holder.
        if (viewType == ENTRY_TYPE)
        {
            viewEntry = mInflater.inflate(R.layout.item_checkin_map, parent, false);
            entryViewHolder = new BaseCheckInMapRecyclerViewAdapter.EntryViewHolder(mContext, viewEntry);
        }
        return entryViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
    }

    @Override
    public int getItemCount()
    {
        // With zero items the RecyclerView requests no holders unless a subclass overrides this
        // count.
        return 0;
    }



    @Override
    public long getItemId(int position)
    {
        // Item ids equal positions, so they follow the position rather than the item.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return ENTRY_TYPE;
    }


    /**
     * Looks up each row's views once, when the holder is created, so binding does not repeat
     * findViewById. Only the name view has a getter.
     */
    class EntryViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView mTv_cn;
        private TextView tv_name;
        private final TextView mTv_order_id;
        private final CheckBox mCheckBox;
        private final ImageView mIv_person_check;
        private final RelativeLayout mRelativeLayout;
        private final LinearLayout mLinearLayout;
        Context context;

        public EntryViewHolder(Context context, View convertView)
        {
            super(convertView);
            this.context = context;
            tv_name = convertView.findViewById(R.id.item_name);
            mTv_cn = convertView.findViewById(R.id.item_cn);
            mTv_order_id = convertView.findViewById(R.id.tv_order_id_map);
            mCheckBox = convertView.findViewById(R.id.item_checkbox_checkin);
            mIv_person_check = convertView.findViewById(R.id.iv_person_check);
            mRelativeLayout = convertView.findViewById(R.id.rl_item_height);
            mLinearLayout = convertView.findViewById(R.id.ll_item_checkin_gray);
        }

        public TextView getTv_name()
        {
            return tv_name;
        }
    }

    public interface OnItemClickLitener
    {
        /**
         * Receives the clicked view and its position. This class stores the listener but does not
         * call it.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * The view must contain item_checkbox_checkin. Each call flips its checked state, so two calls
     * in a row restore it.
     */
    public  void setItemClick(View view, int position){
        CheckBox checkBox = view.findViewById(R.id.item_checkbox_checkin);
        checkBox.setChecked(!checkBox.isChecked());
    }
}
