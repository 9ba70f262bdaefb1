/*
 * Shows the review step of a bus booking for one leg, with a header of trip details and ticket
 * terms above an expandable passenger list. getData reads the outbound or return leg's schedule,
 * passenger counts, stations and date from the shared BookInfo singleton and builds the route
 * title. initView and getHeadView then use those fields, so getData must run first. changeDate
 * repeats that sequence. With ROUND_TRIP_IN_ONE_REVIEW set, the header also shows the return leg.
 * A traveler chosen in another activity comes back through onActivityResult and is copied into the
 * matching passenger of the schedule.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.BookStepOneActivity;
import com.galvalix.main.BusStatusInfoActivity;
import com.galvalix.main.R;
import com.galvalix.main.TravelerInfoWebViewActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.widget.adapter.AdapterPasExpandList;

public class BusReviewFragment extends BaseFragment {
	
	private Schedule schedule;
	private AdapterPasExpandList adapter;
	private ExpandableListView list_passengers;
	/**
	 * Passenger counts for the shown leg, handed to the adapter. initView may lower adultNumber to
	 * 5.
	 */
	private int adultNumber;
	private int childNumer;
	private View mView;
	private View mHeadView;
	private String title;
	private String date;
	/**
	 * True selects the outbound leg from BookInfo. False selects the return leg, with the two
	 * stations swapped.
	 */
	private boolean isDeparture=true;
	/**
	 * Passed to the adapter, and also decides whether the header's info row is shown.
	 */
	private boolean canNotChangePeopleNumber;
	/**
	 * Filled from the ROUND_TRIP_IN_ONE_REVIEW argument. When true, the header adds a second block
	 * for the return leg.
	 */
	private boolean needExchangeRoundTripStation;
	public static final String TRAVELER_INFO_CHOOSE_ENTRY = "TRAVELER_INFO_CHOOSE_ENTRY";
	/**
	 * onActivityResult handles only results that arrive with this request code.
	 */
	public static final int TRAVELER_INFO_CHOOSE_INDEX = 100;
    /**
     * Shared booking state. getData reads it and writes the route categories, and initView may
     * rewrite both legs' adult counts.
     */
    private BookInfo bookInfo = BookInfo.getInstance();
    public static final String ROUND_TRIP_IN_ONE_REVIEW = "isRoundTripInOneReview";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getData runs before inflating. It may finish the activity and leave schedule null.
		getData();
		mView = inflater.inflate(R.layout.expandlistview, container, false);
		// Without a schedule getData has closed the screen, and the list stays empty.
		if (schedule != null) {
			initView(mView);
		}
		return mView;
	}

	private void getData(){
		// Arguments must be set on this fragment. Each flag falls back to its default when its key
		// is absent.
		isDeparture=getArguments().getBoolean(BookStepOneActivity.IS_DEPARTURE, true);
		canNotChangePeopleNumber=getArguments().getBoolean(BookStepOneActivity.CAN_NOT_CHANGE_PEOPLE, false);
		needExchangeRoundTripStation = getArguments().getBoolean(ROUND_TRIP_IN_ONE_REVIEW, false);
		String departureStation = "";
		String arrivalStation = "";
		String returnTitle = "";
		if(isDeparture){
			schedule=bookInfo.getGoSchedules();
			adultNumber= bookInfo.getGoAdultsNumberInt();
			childNumer= bookInfo.getGoChildrenNumberInt();
			departureStation = bookInfo.getDeparture();
			arrivalStation = bookInfo.getArrival();
			date = bookInfo.getDepartureDate();
		}else {
			schedule = bookInfo.getReturnSchedules();
			adultNumber = bookInfo.getReturnAdultsNumberInt();
			childNumer = bookInfo.getReturnChildrenNumberInt();
			// On the return leg the booked arrival becomes the departure, so the title reads in
			// travel order.
			departureStation = bookInfo.getArrival();
			arrivalStation = bookInfo.getDeparture();
			date = bookInfo.getReturnDate();
		}
		// If either station is empty, the title falls back to the schedule's own name. If there is
		// also no schedule, the error is reported, a toast is shown, the screen is closed and the
		// method returns with title unset.
		if (TextUtils.isEmpty(departureStation) || TextUtils.isEmpty(arrivalStation)){
			if (schedule == null) {
				String msg = "BookStepOneFragment:::getSchedules=null;departureDate=" + bookInfo.getDepartureDate() + " Departure: "
						+ bookInfo.getDeparture() + " arrival: " + bookInfo.getArrival() + "isDeparture: " + isDeparture;
				MatomoManager.get().uploadErrorByService(msg);
				ToastUtil.showShortToast(getString(R.string.error_msg_finish));
				getActivity().finish();
				return;
			}
			title = schedule.getPname();

			// With one station empty, the reversed route has a dangling side; for example,
			// departure "" and arrival "Boston" give "Boston to ".
			returnTitle = arrivalStation + " to " + departureStation;
		} else {
			// A station containing "Washington" keeps every part, with commas turned into spaces,
			// so "Washington, DC" becomes "Washington  DC". Any other station keeps only the text
			// before its first comma, so "Boston, MA" becomes "Boston".
			if (departureStation.contains("Washington")) {
				departureStation = departureStation.replace(",", " ");
			} else {
				departureStation = departureStation.split(",")[0];
			}
			if (arrivalStation.contains("Washington")) {
				arrivalStation = arrivalStation.replace(",", " ");
			} else {
				arrivalStation = arrivalStation.split(",")[0];
			}
			// For example, "Boston" and "New York" give the title "Boston to New York".
			title = departureStation + " to " + arrivalStation;

			returnTitle = arrivalStation + " to " + departureStation;
		}
		// Only the outbound fragment writes both categories. returnTitle is the reversed route and is
		// later shown as the return leg's heading in the round-trip header.
		if (isDeparture) {
			bookInfo.setDepartureCategory(title);
			bookInfo.setReturnCategory(returnTitle);
		}
	}
	
	private void initView(View view) {

		list_passengers = view.findViewById(R.id.list_passengers);
		mHeadView = getHeadView();
		// The header is added as a non-selectable item, with null extra data.
		list_passengers.addHeaderView(mHeadView, null, false);
		list_passengers.setGroupIndicator(null);
		// The cap checks the outbound schedule even when this fragment shows the return leg. When
		// that schedule is purchased separately, more than 5 adults (say 7) becomes 5 on both
		// legs. The passengers are then rebuilt and the price on the host activity is reset. The
		// host must be a BookStepOneActivity for the cast to work.
		if (BookInfo.getInstance().getGoSchedules().isPurchased_separately() && adultNumber>5 ) {
			adultNumber = 5;
			bookInfo.setGoAdultsNumber("5");
			bookInfo.setReturnAdultsNumber("5");
			bookInfo.initPassengers();
			((BookStepOneActivity)getActivity()).setPrice(BookStepOneActivity.NO_PRICE);
			ToastUtil.showShortToast("The number cannot be greater than 5 and has been automatically modified for you.");
		}
		// The adapter is built after the cap, so it receives the capped adult count.
		adapter = new AdapterPasExpandList(getActivity(), this, isDeparture, schedule , adultNumber, childNumer, canNotChangePeopleNumber);
		list_passengers.setAdapter(adapter);
		list_passengers.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		// Returning true consumes the tap on a group row, so the user can never collapse or expand
		// a group; only code changes expansion.
		list_passengers.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// Each group that has children starts out expanded. If the adapter throws for an index,
		// the exception is logged and the loop moves on to the next one.
		for(int i = 0; i < list_passengers.getCount(); i++){//展开两种类型
			try {
				if (adapter.getChildrenCount(i) != 0) {
					list_passengers.expandGroup(i);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// The adapter calls back with a group position. The group is expanded only when it now has
		// children.
		adapter.setOnPeopleTypeExpandListener(new AdapterPasExpandList.OnPeopleTypeExpandListener() {
			@Override
			public void onPeopleTypeExpand(int groupPosition) {
				if (adapter.getChildrenCount(groupPosition) != 0) {
					list_passengers.expandGroup(groupPosition);
				}
			}
		});


	}
	
	/**
	 * Fills the header from title, date and schedule, which getData has already set. It is
	 * inflated with no parent, and initView attaches it as the list header.
	 */
	private View getHeadView(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.schedule_info, null);
        TextView departureTitleTv = view.findViewById(R.id.schedule_info_departure_title_tv);
        TextView title_tv = view.findViewById(R.id.schInfo_tv_title);
		TextView date_tv = view.findViewById(R.id.schInfo_tv_date);
		TextView depart_tv = view.findViewById(R.id.schInfo_tv_depart);
		TextView arrival_tv = view.findViewById(R.id.schInfo_tv_arrival);
		TextView operator_tv = view.findViewById(R.id.schInfo_tv_operator);
		TextView schID_tv = view.findViewById(R.id.schInfo_tv_schID);
        TextView schTicketType_tv = view.findViewById(R.id.tv_ticket_type);
		LinearLayout ll_term_and_conditions = view.findViewById(R.id.ll_term_and_conditions);

        // 往返情况添加
        LinearLayout roundTridContainerLl = view.findViewById(R.id.schedule_info_round_trip_review_ll);
        TextView title_tv_return = view.findViewById(R.id.schInfo_tv_return_title);
        TextView date_tv_return = view.findViewById(R.id.schInfo_tv_return_date);
        TextView operator_tv_return = view.findViewById(R.id.schInfo_tv_return_operator);
        TextView schID_tv_return = view.findViewById(R.id.schInfo_tv_return_schID);
        TextView depart_tv_return = view.findViewById(R.id.schInfo_tv_return_depart);
        TextView arrival_tv_return = view.findViewById(R.id.schInfo_tv_return_arrival);
        TextView schTicketType_tv_return = view.findViewById(R.id.tv_return_ticket_type);
		LinearLayout ll_term_and_conditions_return = view.findViewById(R.id.ll_return_term_and_conditions);

		RelativeLayout rlInFromGreyhoundPeter=view.findViewById(R.id.rl_info_greyhound_peter);
		// The info row is visible only when the passenger count cannot be changed.
		rlInFromGreyhoundPeter.setVisibility(canNotChangePeopleNumber?View.VISIBLE:View.GONE);

		title_tv.setText(title);
		// The date is reformatted by DateProcessor, then paired with its label by AppTools, as
		// every row below is.
		date_tv.setText(AppTools.formatTableTextAndTag(DateProcessor.formateDateToUs(date, false), "Departure Date", getActivity()));
		depart_tv.setText(AppTools.formatTableTextAndTag(schedule.getSelectedDeparture(), "Departure", getActivity()));
		arrival_tv.setText(AppTools.formatTableTextAndTag(schedule.getSelectedArrival(), "Arrival", getActivity()));
		operator_tv.setText(AppTools.formatTableTextAndTag(schedule.getOperator(), "Operator", getActivity()));
		schID_tv.setText(AppTools.formatTableTextAndTag(schedule.getSchedule_code(), "Bus ID", getActivity()));

		// The ticket type row and the terms link appear only when a price type has been selected.
		// Otherwise both are hidden.
		if(schedule.getSelectedPriceType() != null) {
		    ll_term_and_conditions.setVisibility(View.VISIBLE);
			schTicketType_tv.setText(AppTools.formatTableTextAndTag(schedule.getSelectedPriceType(), "Ticket Type", getActivity()));
			Schedule.FlexiReschedulePolicy flexiReschedulePolicy = schedule.getFlexiReschedulePolicy();
			// "Flexi Ticket" fills the flexi text with four policy values. Any other type fills
			// the value text with two. Either way the schedule must carry a reschedule policy
			// whenever a price type is set.
			final String contentString = schedule.getSelectedPriceType().equals("Flexi Ticket")? String.format(getResources().getString(R.string.flexi_ticket_str), flexiReschedulePolicy.getBefore_times(), flexiReschedulePolicy.getAfter_times(), flexiReschedulePolicy.getAfter_hours(),
					flexiReschedulePolicy.getFlexi_price()) : String.format(getResources().getString(R.string.value_ticket_str), flexiReschedulePolicy.getBase_times(), flexiReschedulePolicy.getBase_hours());
			// Opens the terms text in BusStatusInfoActivity. overridePendingTransition(0, 0) turns
			// off the screen transition animation.
			ll_term_and_conditions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("contentString", contentString);
					intent.putExtra("title", "Terms and Conditions");
					intent.setClass(getActivity(), BusStatusInfoActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
				}
			});
		} else{
			schTicketType_tv.setVisibility(View.GONE);
			ll_term_and_conditions.setVisibility(View.GONE);
		}

        // 往返情况下, 第二段行程的添加
        if(needExchangeRoundTripStation) {
            roundTridContainerLl.setVisibility(View.VISIBLE);
            departureTitleTv.setVisibility(View.VISIBLE);

            // The second block reads the return schedule, date and category directly from
            // BookInfo, not from this fragment's fields. The category is the reversed title that
            // getData stored for the outbound leg.
            BookInfo bi = BookInfo.getInstance();
            Schedule returnSchedule = bi.getReturnSchedules();
            title_tv_return.setText(bi.getReturnCategory());
            date_tv_return.setText(AppTools.formatTableTextAndTag(DateProcessor.formateDateToUs(bi.getReturnDate(), false), "Departure Date", getActivity()));
            depart_tv_return.setText(AppTools.formatTableTextAndTag(returnSchedule.getSelectedDeparture(), "Departure", getActivity()));
            arrival_tv_return.setText(AppTools.formatTableTextAndTag(returnSchedule.getSelectedArrival(), "Arrival", getActivity()));
            operator_tv_return.setText(AppTools.formatTableTextAndTag(returnSchedule.getOperator(), "Operator", getActivity()));
            schID_tv_return.setText(AppTools.formatTableTextAndTag(returnSchedule.getSchedule_code(), "Bus ID", getActivity()));


            // The same price-type and policy rules as the outbound block apply to the return leg.
            if(returnSchedule.getSelectedPriceType() != null) {
                ll_term_and_conditions_return.setVisibility(View.VISIBLE);
                schTicketType_tv_return.setText(AppTools.formatTableTextAndTag(returnSchedule.getSelectedPriceType(), "Ticket Type", getActivity()));
                Schedule.FlexiReschedulePolicy flexiReschedulePolicy = returnSchedule.getFlexiReschedulePolicy();
                final String contentString = returnSchedule.getSelectedPriceType().equals("Flexi Ticket")? String.format(getResources().getString(R.string.flexi_ticket_str), flexiReschedulePolicy.getBefore_times(), flexiReschedulePolicy.getAfter_times(), flexiReschedulePolicy.getAfter_hours(),
                        flexiReschedulePolicy.getFlexi_price()) : String.format(getResources().getString(R.string.value_ticket_str), flexiReschedulePolicy.getBase_times(), flexiReschedulePolicy.getBase_hours());
                ll_term_and_conditions_return.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("contentString", contentString);
                        intent.putExtra("title", "Terms and Conditions");
                        intent.setClass(getActivity(), BusStatusInfoActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                });
            } else{
                schTicketType_tv_return.setVisibility(View.GONE);
                ll_term_and_conditions_return.setVisibility(View.GONE);
            }
        }

		return view;		
	}
	
	
	/**
	 * Reloads the leg from BookInfo and rebuilds the header and adapter. The old header is removed
	 * first because initView adds a new one, and skipping that would stack two headers. This must
	 * only be called after onCreateView, because it uses mView.
	 */
	public void changeDate(){
		getData();
		list_passengers = mView.findViewById(R.id.list_passengers);
        if(mHeadView!=null){
            list_passengers.removeHeaderView(mHeadView);
        }
		mHeadView = null;//移除了headerview后,this.mHeadView需要置空
		initView(mView);
	}

	/**
	 * When a traveler is chosen, their names and id are copied into the passenger stored under the
	 * returned string index in the schedule's passenger map. The full name is the first and last
	 * name joined by a space, so "Jane" and "Doe" give "Jane Doe". The save-traveler option is
	 * turned off, and the list is redrawn.
	 */
	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TRAVELER_INFO_CHOOSE_INDEX) {
			if (TravelerInfoWebViewActivity.RESULT_CHOSEN == resultCode && data != null) {
				final BasicPassenger basicPassenger = (BasicPassenger)  data.getSerializableExtra(TRAVELER_INFO_CHOOSE_ENTRY);
				String indexString = data.getStringExtra("TRAVELER_INFO_LIST_INDEX");
				BasicPassenger passenger = schedule.getPassengers().get(indexString);
				passenger.setShowSaveTraveler(false);
				passenger.setFirstName(basicPassenger.getFirstName());
				passenger.setLastName(basicPassenger.getLastName());
				passenger.setTraveller_id(basicPassenger.getTraveller_id());
				passenger.setName(String.format("%s %s", basicPassenger.getFirstName(), basicPassenger.getLastName()));
				adapter.notifyDataSetChanged();
			}
		}
	}

}
