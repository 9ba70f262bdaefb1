/*
 * Builds one checkbox per distinct operator found in the passed rows, in sorted order, plus a
 * group of period radio buttons, both preset from the passed Filter. Reset clears the boxes and
 * picks any time. Done builds a new Filter from the controls and returns it together with the rows
 * that Filter.apply keeps.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.galvalix.entry.Filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The filter of the schedule list: operators and the part of the day to depart in. "Done" hands
 * back the filter ("filter") and the rows of "result_list" that pass it.
 */
public class SearchBusFilterWebViewActivity extends BaseActivity {
    /**
     * A button's position in this array is its departPeriod value: 0 any time, 1 morning, 2
     * afternoon, 3 evening.
     */
    private static final int[] PERIODS = {R.id.filter_any_time, R.id.filter_morning, R.id.filter_afternoon, R.id.filter_evening};
    private List<Map<String, Object>> rows;
    private final List<CheckBox> operatorBoxes = new ArrayList<>();
    private RadioGroup periods;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bus_filter);
        createTitleBar(getString(R.string.filter_title));
        rows = (List<Map<String, Object>>) getIntent().getSerializableExtra("result_list");
        if (rows == null) {
            rows = new ArrayList<>();
        }
        Filter filter = (Filter) getIntent().getSerializableExtra("filter");
        if (filter == null) {
            filter = new Filter();
        }
        // The TreeSet drops duplicate operators and sorts them; a row without an operator adds the
        // text "null".
        TreeSet<String> operators = new TreeSet<>();
        for (Map<String, Object> row : rows) {
            operators.add(String.valueOf(row.get("operator")));
        }
        LinearLayout operatorList = findViewById(R.id.filter_operators);
        for (String operator : operators) {
            CheckBox box = new CheckBox(this);
            box.setText(operator);
            box.setChecked(filter.getOperators().contains(operator));
            operatorList.addView(box);
            operatorBoxes.add(box);
        }
        periods = findViewById(R.id.filter_periods);
        // The filter's departPeriod indexes PERIODS, so it must be between 0 and 3.
        periods.check(PERIODS[filter.getDepartPeriod()]);
        findViewById(R.id.filter_reset).setOnClickListener(v -> {
            for (CheckBox box : operatorBoxes) {
                box.setChecked(false);
            }
            periods.check(R.id.filter_any_time);
        });
        titleBar.setRightText(getString(R.string.pick_done));
        titleBar.setOnTitleBarRightClickListener(this::done);
    }

    private void done() {
        Filter filter = new Filter();
        for (CheckBox box : operatorBoxes) {
            if (box.isChecked()) {
                filter.getOperators().add(box.getText().toString());
            }
        }
        // If no button matches, the new Filter keeps its default period.
        for (int i = 0; i < PERIODS.length; i++) {
            if (periods.getCheckedRadioButtonId() == PERIODS[i]) {
                filter.setDepartPeriod(i);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("filter", filter)
                .putExtra("result_list", (Serializable) new ArrayList<>(filter.apply(rows))));
        finish();
    }
}
