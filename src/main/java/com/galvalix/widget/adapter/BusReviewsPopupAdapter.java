/*
 * Shows the four sub-ratings of a review, one per row. The label is chosen by the row's position,
 * and the stars are set from the item string.
 */
package com.galvalix.widget.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvalix.main.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.List;

class BusReviewsPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BusReviewsPopupAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Positions 0 to 3 match the order in which BusVendorReviewsAdapter adds the four ratings.
        if(helper.getLayoutPosition()==0){
            helper.setText(R.id.tv_key,"Bus Cleanliness");
        }
        if(helper.getLayoutPosition()==1){
            helper.setText(R.id.tv_key,"Punctuality");
        }
        if(helper.getLayoutPosition()==2){
            helper.setText(R.id.tv_key,"Service & Staff");
        }if(helper.getLayoutPosition()==3){
            helper.setText(R.id.tv_key,"Comfort");
        }
        SimpleRatingBar simpleRatingBar = helper.getView(R.id.simpleRatingBar);
        // The item must be numeric text; parseFloat throws on null or non-numeric values.
        simpleRatingBar.setRating(Float.parseFloat(item));
    }
}
