/*
 * Shows the charter tab's two buttons. One opens NewCharterOrdersActivity for a result, and when
 * that screen answers, that button relabels itself with the count it returns. The other just opens
 * the order search without waiting for a result.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.main.NewCharterOrdersActivity;
import com.galvalix.main.R;
import com.galvalix.main.SearchCharterOrdersActivity;

/**
 * The vendor's charter tab: the new orders waiting to be taken, whose count
 * NewCharterOrdersActivity reports back with result 3, and the search of the vendor's own orders.
 */
public class CharterOrdersFra extends BaseFragment {
    /**
     * Request code that ties the answer in onActivityResult back to the new-orders launch.
     */
    private static final int NEW_ORDERS = 1;
    /**
     * Kept as a field because onActivityResult rewrites its label after the view is built.
     */
    private Button newOrders;

    public static CharterOrdersFra newInstance() {
        return new CharterOrdersFra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charter_orders, container, false);
        newOrders = view.findViewById(R.id.btn_new_charter_orders);
        newOrders.setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), NewCharterOrdersActivity.class).putExtra("isNew", true), NEW_ORDERS));
        view.findViewById(R.id.btn_search_charter_orders).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), SearchCharterOrdersActivity.class)));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold; a missing "count" extra shows as 0, and a count of 5 fills
        // the string with 5.
        if (requestCode == NEW_ORDERS && resultCode == 3 && data != null) {
            newOrders.setText(getString(R.string.charter_new_orders_count, data.getIntExtra("count", 0)));
        }
    }
}
