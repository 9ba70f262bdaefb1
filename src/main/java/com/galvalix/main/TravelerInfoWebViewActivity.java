/*
 * Hosts the travellers web page in a fragment that receives this activity's extras as its
 * arguments. The page URL carries choose as 1 or 0 and the encoded id of the traveller chosen
 * before. In choose mode, the bridge message builds an adult BasicPassenger, and the activity
 * finishes with it as the result.
 */
package com.galvalix.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.fragment.BaseWebViewFragment;
import com.galvalix.entry.Enum.PassengerType;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.fragment.BusReviewFragment;

import org.json.JSONObject;

/**
 * The saved travellers page of the account. In choose mode ("isChooseMode") a traveller the page
 * hands over (bridge message 20002 with id, firstName, lastName) is returned with result 2574 for the
 * passenger slot "TRAVELER_INFO_LIST_INDEX"; "traveler_id" marks the one chosen before.
 */
public class TravelerInfoWebViewActivity extends BaseActivity {
    public static final int RESULT_CHOSEN = 2574;
    public static final int MSG_CHOOSE = 20002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            TravelersFragment fragment = new TravelersFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.web_view_content, fragment).commit();
        }
    }

    /** The page; a traveller chosen on it closes the screen with that traveller. */
    public static class TravelersFragment extends BaseWebViewFragment {

        @Override
        protected String getLoadUrl() {
            Bundle args = getArguments();
            String id = args == null ? null : args.getString("traveler_id");
            // Missing arguments give choose=0 and an empty traveler_id; choose mode with id 42
            // gives "/app/member/travelers?choose=1&traveler_id=42" after the app server.
            return ServerManager.getInstance().getBaseServer().getAppServer() + "/app/member/travelers?choose="
                    + (args != null && args.getBoolean("isChooseMode") ? 1 : 0) + "&traveler_id=" + Uri.encode(id == null ? "" : id);
        }

        @Override
        protected String getWebViewTitle() {
            return getString(R.string.travelers_title);
        }

        @Override
        protected void initData() {
            useWebTitle = false;
        }

        @Override
        public void handleBridge(Message msg) {
            // Other message codes, payloads that aren't a JSONObject, and calls outside choose
            // mode are ignored.
            if (msg.what != MSG_CHOOSE || !(msg.obj instanceof JSONObject) || !getArguments().getBoolean("isChooseMode")) {
                return;
            }
            JSONObject traveler = (JSONObject) msg.obj;
            // Every chosen traveller comes back as an adult; missing JSON fields become empty
            // strings through optString.
            BasicPassenger passenger = new BasicPassenger(PassengerType.adult, 1);
            passenger.setTraveller_id(traveler.optString("id"));
            passenger.setFirstName(traveler.optString("firstName"));
            passenger.setLastName(traveler.optString("lastName"));
            Intent data = new Intent();
            data.putExtra(BusReviewFragment.TRAVELER_INFO_CHOOSE_ENTRY, passenger);
            // The slot index is passed back unchanged, so the caller can tell which passenger to
            // fill.
            data.putExtra("TRAVELER_INFO_LIST_INDEX", getArguments().getString("TRAVELER_INFO_LIST_INDEX"));
            getActivity().setResult(RESULT_CHOSEN, data);
            getActivity().finish();
        }
    }
}
