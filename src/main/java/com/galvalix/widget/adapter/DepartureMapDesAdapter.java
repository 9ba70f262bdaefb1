/*
 * Shows departure cities as expandable groups, each listing its bus stops as rows with a radio
 * button. City names and stop names are copied from departList into arrays once, in the
 * constructor, while child counts are read from departList on each call. radioStates is the
 * caller's map, keyed by group and child index. It is read and filled in as rows are bound, so
 * checked states persist across rebinding and stay visible to the caller.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvalix.entry.BusStop;
import com.galvalix.entry.CityStop;
import com.galvalix.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DepartureMapDesAdapter extends BaseExpandableListAdapter {
	private Context context; 
	private String[] citysArray = null;
	private String[][] stationArray = null;
	private List<CityStop> departList;
	/**
	 * Shared with the caller; a missing entry means the stop has not been shown yet.
	 */
	private HashMap<String,Boolean> radioStates;
	
	public DepartureMapDesAdapter(Context context,List<CityStop> departList,HashMap<String,Boolean> radioStates){
		this.context = context;
		this.departList = departList;
		this.radioStates = radioStates;
		// Both array builders read departList, so it is assigned before them.
		citysArray = getCitys();
		stationArray = getStationName();
	}
	
	// 获取城市
	public String[] getCitys() {
		// A null list gives a null array, and an empty list gives an empty one.
		if(departList==null){
			return null;
		}
		String[]citys = new String[departList.size()];
		for(int i=0;i<citys.length;i++){
			citys[i]=departList.get(i).getStationCityName();
		}
		return citys;
	}

	// 获取车站
	public String[][] getStationName() {
		if(departList==null||departList.size()==0){
			return null;
		}
		//先获取stops里面最大的个数，二维数组中的个数根据这个个数申请，从而可以将不满最大个数的进行填充
        String [][] stations = new String[departList.size()][getMaxLength()];
        // Every row has the length of the longest stop list, so shorter rows keep null at the end:
        // stop counts 2 and 5 give a 2 by 5 array whose first row holds nulls at indexes 2 to 4.
        for(int i=0;i<departList.size();i++){
        	List<BusStop> busStops = departList.get(i).getBusStops();
        	for(int j=0;j<busStops.size();j++){
        		String stopName = busStops.get(j).getOptionValue();
        		stations[i][j]=stopName;
        	}
        }
        return stations;
    }
	
	/**
	 * Sorts the stop counts ascending and takes the last, the largest, so counts 3, 1, 4 sort to
	 * 1, 3, 4 and give 4; a null or empty list gives 0.
	 */
	public Integer getMaxLength(){
		if(departList==null||departList.size()==0){
			return 0;
		}
		List<Integer>sizelist = new ArrayList<Integer>();
		for(int i=0;i<departList.size();i++){
			sizelist.add(departList.get(i).getBusStops().size());
		}
		Collections.sort(sizelist);
		return sizelist.get(sizelist.size()-1); 
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	
	public Object getChild(int groupPosition, int childPosition) {
        return stationArray[groupPosition][childPosition]; 
    }

	//获取指定组中的指定子元素ID
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition; 
	}
	 
	
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.departure_map_item_child,parent, false);
		}
		//显示子项
		 TextView textView = convertView.findViewById(R.id.departure_map_child_name); 
		 RadioButton radioButton = convertView.findViewById(R.id.departure_map_child_radio_button);
		 String str = stationArray[groupPosition][childPosition];
		 // Stop text may carry HTML markup, which is rendered through Html.fromHtml; a null or
		 // empty name leaves the text view unchanged.
		 if(str!=null&&!str.equals("")){
             textView.setText(Html.fromHtml(str));
		 }
		 boolean radiobuttonSelect = false;
		 // The state key is the group index, a comma and the child index as text: group 2, child 3
		 // gives "2,3". A stop seen for the first time is recorded as unselected.
		 if(radioStates.get(groupPosition + "," + childPosition)!=null){
			 radiobuttonSelect = radioStates.get(groupPosition + "," + childPosition);
	     }else{
	    	 radioStates.put(groupPosition + "," + childPosition,false);
	     }
		 radioButton.setChecked(radiobuttonSelect);
		return convertView; 
	}
	
	//获取指定组中的子元素个数    
    public int getChildrenCount(int groupPosition) { 
    	// Reads the live stop list rather than stationArray, so the count is the city's stop count
    	// and not the padded row length.
    	return getChildCountByGroupId(groupPosition);
    }
    
    //根据id获取数量
    public int getChildCountByGroupId(int groupPosition){
    	return departList.get(groupPosition).getBusStops().size();
    }

	public Object getGroup(int groupPosition) {
        return citysArray[groupPosition]; 
    }

    public int getGroupCount() {
        return citysArray.length; 
    }

	public long getGroupId(int groupPosition) {
        return groupPosition; 
    }

	//获取显示指定组的视图对象
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {  
        if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.departure_map_item_group,parent, false);
		}
        //显示组名
        TextView textView = convertView.findViewById(R.id.departure_group_head);
        ImageView imageView = convertView.findViewById(R.id.departure_map_group_icon);
        textView.setText(citysArray[groupPosition]);
        // The arrow points up while the group is open and down while it is closed, using Android's
        // built-in drawables.
        imageView.setImageResource(isExpanded?android.R.drawable.arrow_up_float:android.R.drawable.arrow_down_float);
        imageView.setVisibility(View.VISIBLE);
        return convertView;
	}

	//指示相同id总是返回相同对象
	public boolean hasStableIds() {
        return true; 
    }
	
	//设置子选项是否可选中
	public boolean isChildSelectable(int groupPosition, int childPosition) { 
    	return true;
    }
}
