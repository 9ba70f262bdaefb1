/*
 * Builds one flat list of rows, headers and pickable options, from the ListDataConfig in the
 * intent and rebuilds it whenever the search text changes. fill writes rows, the adapter draws
 * them, and a click on an option row hands back its name. When the config offers a location item,
 * locate runs the device's last known network position through the item's two callbacks in an
 * Observable and, once a city comes back, rebuilds the list so the location row shows it. The
 * location row is told apart from the others by its empty index.
 */
package com.galvalix.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalix.common.entry.listViewModel.IndexOption;
import com.galvalix.common.entry.listViewModel.IndexOptionGroup;
import com.galvalix.common.entry.listViewModel.ListDataConfig;
import com.galvalix.common.entry.listViewModel.LocationItem;
import com.galvalix.common.rx.RxUtil;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.main.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker: the device's own city (when offered), then the popular, recent and all options,
 * the last under their index letters; typing filters all options by name. A pick ends the screen
 * with RESULT_PICKED and "selectedString" (and "rightLocation" for the device's city).
 */
public class IndexableSearchableListViewNewActivity extends CompanyBaseActivity {
    public static final int RESULT_PICKED = 2576;

    private ListDataConfig config;
    /**
     * Name of the option drawn with a check and bold type; compared to the row text exactly.
     */
    private String specialItem;
    /**
     * City matched by locate; null until a match arrives, and null again when none is found.
     */
    private String locationCity;
    /**
     * Rows in display order; a position in this list equals the ListView position, which the click
     * handler relies on.
     */
    private final List<Row> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();

    /** A header (option null) or an option of the list. */
    private static class Row {
        final String text;
        final IndexOption option;

        Row(String text, IndexOption option) {
            this.text = text;
            this.option = option;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indexable_list);
        createTitleBar(getIntent().getStringExtra("title"));
        // A missing config falls back to a new ListDataConfig, so config is never null below.
        config = (ListDataConfig) getIntent().getSerializableExtra("GroupList");
        if (config == null) {
            config = new ListDataConfig();
        }
        specialItem = getIntent().getStringExtra("specialItem");
        ListView list = findViewById(R.id.indexable_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(rows.get(position)));
        ((EditText) findViewById(R.id.indexable_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the rows; a blank or all-space query shows the grouped list
                // again.
                fill(s.toString().trim());
            }
        });
        // The first fill runs before locating, so the list shows at once with the unknown text in
        // the location row.
        fill("");
        if (config.isHasLocationItem() && config.getLocationItem() != null) {
            locate(config.getLocationItem());
        }
    }

    /**
     * An empty query gives the full layout: location header and row when offered, then the
     * popular, recent and all groups, only the last split by index letter. Any other query lists
     * only the matching options of the all group, with no headers, matched anywhere in the name
     * ignoring case, so "par" matches "Paris".
     */
    private void fill(String query) {
        rows.clear();
        if (query.isEmpty()) {
            if (config.isHasLocationItem()) {
                rows.add(new Row(getString(R.string.indexable_location), null));
                // The location row's option has an empty index, which pick uses to recognize it;
                // its name is locationCity, null until located.
                rows.add(new Row(locationCity == null ? getString(R.string.indexable_location_unknown) : locationCity,
                        new IndexOption(locationCity, "")));
            }
            addGroup(config.getHotGroup(), false);
            addGroup(config.getmRecentlyGroup(), false);
            addGroup(config.getSearchGroup(), true);
        } else if (config.getSearchGroup() != null) {
            for (IndexOption option : config.getSearchGroup().getIndexOptionArrayList()) {
                if (option.getName().toUpperCase().contains(query.toUpperCase())) {
                    rows.add(new Row(option.getName(), option));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addGroup(IndexOptionGroup group, boolean byLetter) {
        // A null or empty group adds nothing, not even its title.
        if (group == null || group.getIndexOptionArrayList().isEmpty()) {
            return;
        }
        if (group.getTitle() != null) {
            rows.add(new Row(group.getTitle(), null));
        }
        // letter starts as null, which String.valueOf turns into the text "null", so the first
        // option opens a letter header unless its index reads "null". A new header comes whenever
        // the index differs, ignoring case, from the previous option's: indexes A, A, B give
        // header A, two options, header B, one option.
        String letter = null;
        for (IndexOption option : group.getIndexOptionArrayList()) {
            if (byLetter && !option.getIndex().equalsIgnoreCase(String.valueOf(letter))) {
                letter = option.getIndex().toUpperCase();
                rows.add(new Row(letter, null));
            }
            rows.add(new Row(option.getName(), option));
        }
    }

    private void pick(Row row) {
        // Header rows have no option and do nothing here, besides being disabled in the adapter.
        if (row.option == null) {
            return;
        }
        Intent data = new Intent();
        // The location row can't be picked until locate has found a city; then the city goes back
        // as well as the name.
        if (row.option.getIndex().isEmpty()) {
            if (locationCity == null) {
                ToastUtil.showShortToast(getString(R.string.indexable_location_unknown));
                return;
            }
            data.putExtra("rightLocation", locationCity);
        }
        data.putExtra("selectedString", row.option.getName());
        setResult(RESULT_PICKED, data);
        finish();
    }

    /**
     * Names the device's last known place and matches it to the offered options.
     */
    private void locate(LocationItem item) {
        // Without coarse location permission or either callback nothing happens and the location
        // row stays unknown; the permission is not requested here.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || item.getGetLocationNameInterface() == null || item.getPlaceMatchCallback() == null) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the cached last position of the network provider is used; when there is none, no
        // new fix is requested and locate stops.
        Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return;
        }
        // The candidates are the all group's option names, from which the match callback chooses.
        List<String> options = new ArrayList<>();
        if (config.getSearchGroup() != null) {
            for (IndexOption option : config.getSearchGroup().getIndexOptionArrayList()) {
                options.add(option.getName());
            }
        }
        // The name lookup and the matching run inside fromCallable, on the threads
        // RxUtil.applySchedulers sets. A null match becomes an empty string because RxJava 2 does
        // not allow null items, and the subscriber turns it back into null.
        addDisposable(Observable.fromCallable(() -> {
            String match = item.getPlaceMatchCallback().match(item.getGetLocationNameInterface().getLocationName(this, location), options);
            return match == null ? "" : match;
        }).compose(RxUtil.applySchedulers()).subscribe(city -> {
            // An empty match clears locationCity; the list is then rebuilt with an empty query,
            // whatever the search box holds. Errors are dropped and leave the unknown row in
            // place.
            locationCity = city.isEmpty() ? null : city;
            fill("");
        }, e -> {
        }));
    }

    /**
     * Reads the shared rows list directly, so each fill must end with notifyDataSetChanged.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Headers report disabled, so ListView won't let them be clicked or selected.
            return rows.get(position).option != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, and text, type and background are set for every row so a
            // header's style never stays on a recycled option view.
            TextView view = convertView != null ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(R.layout.item_indexable, parent, false);
            Row row = rows.get(position);
            boolean header = row.option == null;
            // Only options, never headers, can match specialItem.
            boolean special = !header && row.text.equals(specialItem);
            view.setText(special ? row.text + "  ✓" : row.text);
            view.setTypeface(null, header || special ? Typeface.BOLD : Typeface.NORMAL);
            view.setBackgroundResource(header ? R.color.grey_background : android.R.color.transparent);
            return view;
        }
    }
}
