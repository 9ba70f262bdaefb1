package com.galvalix.main;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvalix.entry.CashTicketLevel0Item;
import com.galvalix.widget.adapter.ExpandableItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cash tickets one can sell at a departure stop (extra "ecommerceItems": a list holding the
 * stop's CashTicketLevel0Item, whose items are the trips from it; "isSBD" tells the stop data's
 * shape). The stop heads the list, open, with its trips below; a trip opens
 * CashTicketCheckOutActivity, and tapping the stop folds or unfolds its trips.
 */
public class CashTicketActivity extends BaseActivity {
    private final List<MultiItemEntity> rows = new ArrayList<>();
    private ExpandableItemAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_ticket);
        createTitleBar(getString(R.string.cash_ticket));
        for (MultiItemEntity entity : (List<MultiItemEntity>) getIntent().getSerializableExtra("ecommerceItems")) {
            CashTicketLevel0Item stop = (CashTicketLevel0Item) entity;
            stop.setExpanded(true);
            rows.add(stop);
            rows.addAll(stop.getItems());
        }
        adapter = new ExpandableItemAdapter(rows);
        adapter.setIsSBD(getIntent().getBooleanExtra("isSBD", false));
        adapter.setOnItemClickListener((a, view, position) -> toggle(position));
        RecyclerView list = findViewById(R.id.rv_cash_ticket);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    private void toggle(int position) {
        if (!(rows.get(position) instanceof CashTicketLevel0Item)) {
            return;
        }
        CashTicketLevel0Item stop = (CashTicketLevel0Item) rows.get(position);
        if (stop.isExpanded()) {
            rows.removeAll(stop.getItems());
        } else {
            rows.addAll(position + 1, stop.getItems());
        }
        stop.setExpanded(!stop.isExpanded());
        adapter.notifyDataSetChanged();
    }
}
