/*
 * Shows a membership's type, start date and expiration date, followed by a policy notice. Part of
 * that notice is a blue link that opens the terms page in CommonWebViewActivity. The entry travels
 * through the fragment arguments: newInstance stores it as a Serializable in a Bundle, and
 * initView reads it back. initView runs from onCreateView after ButterKnife binding, because it
 * writes into the bound TextViews.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.entry.book.MemberShipEntry;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;

public class MemberReviewFragment extends BaseFragment {


    /**
     * Bundle key shared by newInstance, which writes the entry, and initView, which reads it.
     */
    private static final String MEMBERSHIP = "membership";
    private MemberShipEntry memberShipEntry;

    @BindView(R.id.fragment_member_review_type_tv)
    TextView typeTV;

    @BindView(R.id.fragment_member_review_start_date_tv)
    TextView startDateTV;

    @BindView(R.id.fragment_member_review_expiration_tv)
    TextView expirationTV;

    @BindView(R.id.fragment_member_review_policy_tv)
    TextView policyTV;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_review,container,false);

        // Must run before initView; until it runs, the @BindView fields are still null.
        ButterKnife.bind(this,view);

        initView();

        return view;
    }

    public static MemberReviewFragment newInstance(MemberShipEntry memberShipEntry){

        Bundle bundle = new Bundle();
        bundle.putSerializable(MEMBERSHIP,memberShipEntry);

        MemberReviewFragment memberReviewFragment = new MemberReviewFragment();
        memberReviewFragment.setArguments(bundle);

        return memberReviewFragment;
    }

    private void initView() {


        // Requires the fragment to have been created through newInstance, since that is where the
        // arguments and this key are set.
        memberShipEntry = (MemberShipEntry) getArguments().getSerializable(MEMBERSHIP);

        typeTV.setText(AppTools.formatTableTextAndTag(memberShipEntry.getMembershipType(),"Membership Type",getActivity()));

        startDateTV.setText(AppTools.formatTableTextAndTag(memberShipEntry.getStartDate(),"Start Date",getActivity()));

        expirationTV.setText(AppTools.formatTableTextAndTag(memberShipEntry.getExpirationDate(),"Expiration Date",getActivity()));


        String currentStr = "By signing up, you agree to the TourLine Membership Policy, Terms & Conditions, and authorize us to charge your default payment method or another payment method on file after your Gold member expiration. Your TourLine Gold member continues until cancelled. If you do not wish to continue, you may cancel any time by visiting Your Account.";
        // The star shifts every offset in the sentence by one. Index 0 is the star, which the red
        // span below colours.
        String addStar = "*" + currentStr;
        SpannableString spannableStr = new SpannableString(addStar);


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),CommonWebViewActivity.class);
                // The terms page address is passed to CommonWebViewActivity under the "urlKey"
                // extra.
                intent.putExtra("urlKey","https://www.tourline.example/membership-terms-and-condition/");
                startActivity(intent);
            }
        };

        TextPaint paint = new TextPaint();
        paint.linkColor = Color.BLUE;
        clickableSpan.updateDrawState(paint);

        // The offsets are tied to this exact text. The span from start (33) to end (79) covers
        // "TourLine Membership Policy, Terms & Conditions": 32 characters precede it in
        // currentStr, plus the star. Changing the wording moves these offsets.
        int start = 33;
        int end = 79;

        // setSpan's end index is exclusive, so 33 to 79 covers 46 characters, exactly the length
        // of the linked phrase.
        spannableStr.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Paints the same 33–79 range blue so the link stands out.
        spannableStr.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableStr.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        policyTV.setText(spannableStr);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
        // onClick.
        policyTV.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
