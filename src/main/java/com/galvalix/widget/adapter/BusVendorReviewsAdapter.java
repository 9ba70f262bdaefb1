/*
 * Shows vendor reviews, one row per review, with overall stars, a poster line and the review text.
 * Tapping a row's exclamation icon opens a popup that lists the four sub-ratings through
 * BusReviewsPopupAdapter. Rows with empty content hide their text block.
 */
package com.galvalix.widget.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.entry.GetBusVendorReviewsResponse;
import com.galvalix.main.R;
import com.galvalix.widget.CommonListPopupDialog;
import com.galvalix.widget.ExpandableTextView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BusVendorReviewsAdapter extends BaseQuickAdapter<GetBusVendorReviewsResponse.review, BaseViewHolder> {

    private int checkItem = -1;
    public BusVendorReviewsAdapter(int layoutResId, @Nullable List<GetBusVendorReviewsResponse.review> data) {
        super(R.layout.item_bus_vendor_reviews, data);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final GetBusVendorReviewsResponse.review item) {
        final SimpleRatingBar simpleRatingBar = viewHolder.getView(R.id.simpleRatingBar);
        // getOverall_rating must return numeric text; parseFloat throws on null or non-numeric
        // values.
        simpleRatingBar.setRating(Float.parseFloat(item.getOverall_rating()));
        int color = simpleRatingBar.getContext().getResources().getColor(R.color.themeColor);
        viewHolder.setImageDrawable(R.id.iv_hook, new IconicsDrawable(simpleRatingBar.getContext()).icon(Ionicons.Icon.ion_checkmark_round).color(color).sizeDp(15));
        // The line reads "Posted by: <name> on <post time> at <departure> => <arrival>"; any null
        // part prints as the word null.
        viewHolder.setText(R.id.tv_posyby,"Posted by: "+item.getFull_name()+ " on "+item.getPost_time()+" at "+item.getDeparture() +" => "+ item.getArrival());
        viewHolder.getView(R.id.iv_exclamation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // This order fixes the popup labels: BusReviewsPopupAdapter names rows 0 to 3
                // cleanliness, punctuality, service and comfort.
                List<String> gradeList = new ArrayList<>();
                gradeList.add(item.getCleanliness_rating());
                gradeList.add(item.getPunctuality_rating());
                gradeList.add(item.getService_rating());
                gradeList.add(item.getComfort_rating());
                // A new popup is built on each tap and given the tapped icon view.
                CommonListPopupDialog popupDialog = new CommonListPopupDialog(simpleRatingBar.getContext(), view);
                popupDialog.setCommonAdapter(new BusReviewsPopupAdapter(R.layout.item_bus_reviews_pop,gradeList));
                int left = viewHolder.getView(R.id.iv_exclamation).getLeft();
                popupDialog.showPopWindow(-CompanyUtils.dip2px(simpleRatingBar.getContext(),208),0);
            }
        });

        ExpandableTextView tvContent =   viewHolder.getView(R.id.tv_content);
        tvContent.setText(item.getContent(), viewHolder.getLayoutPosition());

        // StringUtils.isEmpty treats null and empty text alike. Both branches set the visibility
        // because rows are reused.
        if(StringUtils.isEmpty(item.getContent())){
            viewHolder.getView(R.id.ll_content).setVisibility(View.GONE);
        }else{
            viewHolder.getView(R.id.ll_content).setVisibility(View.VISIBLE);

        }
    }


}
