/*
 * Shows a flat list that mixes city headers (CityStation) and selectable station rows
 * (BusStation), choosing the row layout from each element's class. Only the position held in
 * selected shows its checkbox checked. Station clicks are passed to the registered listener with
 * the clicked view, whose tag is the row position. addAll appends and changeData replaces the
 * list, and both refresh it; setSelected only stores the index.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.common.entry.BusStation;
import com.galvalix.entry.CityStation;
import com.galvalix.main.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMapAdapter extends RecyclerView.Adapter {
	private static final int CITY_MODE = 1;
	private static final int STATION_MODE = 2;

	private LayoutInflater layoutInflater;
	/**
	 * Raw list of CityStation and BusStation objects. Any element that is not a CityStation is
	 * bound as a BusStation.
	 */
	private List data;
	/**
	 * Defaults to 0, so the first row is checked until setSelected is called, if that row is a
	 * station.
	 */
	private int selected = 0;

	public ScheduleMapAdapter(Context context) {
		data = new ArrayList<>();
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// getItemViewType only returns CITY_MODE or STATION_MODE, so the null branch is not
		// reached.
		switch (viewType) {
			case CITY_MODE:
				return new CityHolder(layoutInflater.inflate(R.layout.item_schedule_map_area, parent, false));
			case STATION_MODE:
				return new StationHolder(layoutInflater.inflate(R.layout.item_schedule_map_detail, parent, false));
			default:
				return null;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (data.get(position) instanceof CityStation) { // City
			return CITY_MODE;
		} else {// Station
			return STATION_MODE;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof CityHolder) {
			CityHolder cityHolder = (CityHolder) holder;
			CityStation cityStation = (CityStation) data.get(position);
			cityHolder.areaText.setText(cityStation.getStationCityName());
		} else if (holder instanceof StationHolder) {
			StationHolder stationHolder = (StationHolder) holder;
			BusStation busStation = (BusStation) data.get(position);
			// The position is stored on the clickable layout so the listener can read which row
			// was tapped from view.getTag().
			stationHolder.relativeLayout.setTag(position);
			stationHolder.detailText.setText(busStation.getNameAndTime());
			if(position == selected)
				stationHolder.checkBox.setChecked(true);
			else
				stationHolder.checkBox.setChecked(false);
		}
	}

	/**
	 * Does not notify; the caller must refresh the list for the checkbox change to show.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class CityHolder extends RecyclerView.ViewHolder {

		TextView areaText;


		CityHolder(View itemView) {
			super(itemView);
			areaText = itemView.findViewById(R.id.tv_item_area_schedule_map);
		}
	}

	class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView detailText;
		AppCompatCheckBox checkBox;
		RelativeLayout relativeLayout;

		StationHolder(View itemView) {
			super(itemView);
			detailText = itemView.findViewById(R.id.tv_item_detail_schedule_map);
			checkBox = itemView.findViewById(R.id.cb_item_detail_schedule_map);
			relativeLayout = itemView.findViewById(R.id.layout_item_detail_schedule_map);
			relativeLayout.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The listener must be set through setListener before any station row is clicked.
			listener.onItemClick(view);
		}
	}

	public void addAll(List<Object> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void changeData(List<Object> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public interface ScheduleMapItemClickListener {
		void onItemClick(View view);
	}

	private ScheduleMapItemClickListener listener;

	public void setListener(ScheduleMapItemClickListener listener) {
		this.listener = listener;
	}
}
