/*
 * Hosts a single MyBookingFra in activity_my_booking_fl. The fragment is created with
 * newInstance(false) and added only on first creation.
 */
package com.galvalix.main;

import android.os.Bundle;

import com.galvalix.fragment.MyBookingFra;

public class MyBookingActivity extends BaseActivity {

    public static final String MY_BOOKING_UPCOMING = "myBookingUpcoming";
    public static final String MY_BOOKING_PAST = "myBookingPast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            MyBookingFra myBookingFra = MyBookingFra.newInstance(false);
            // commit is asynchronous, so the fragment attaches after onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.activity_my_booking_fl, myBookingFra).commit();
        }
    }
}
