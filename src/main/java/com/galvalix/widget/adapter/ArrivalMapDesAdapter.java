/*
 * Feeds an expandable list in which each group is a city from the arrival list and each child is
 * one of that city's bus stop option values, shown as a radio button row. The constructor copies
 * the city names and stop values into arrays once, and the view methods read those arrays, while
 * child counts still read the list itself. Radio selection lives in the caller's radioStates map,
 * keyed by group and child position. getChildView reads that map and writes false for any key it
 * does not yet hold.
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

public class ArrivalMapDesAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private List<CityStop> arrivalList;
    private String[] citysArray = null;
    /**
     * Rows follow arrivalList order and each row has getMaxLength() cells, so a city with fewer
     * stops than the longest ends in null cells.
     */
    private String[][] stationArray = null;
    /**
     * Shared with the caller, so selections stored here outlive the row views and are visible to
     * the caller as well.
     */
    private HashMap<String,Boolean> radioStates;

    public ArrivalMapDesAdapter(Context context, List<CityStop> arrivalList, HashMap<String,Boolean> radioStates)
    {
        this.context = context;
        this.arrivalList = arrivalList;
        this.radioStates = radioStates;
        // Both arrays are built from the list as it is at construction time, and getStationName
        // sizes its rows by calling getMaxLength.
        this.citysArray = getCitys();
        this.stationArray = getStationName();
    }

    public String[] getCitys()
    {

        // A null list yields a null array rather than an empty one.
        if (arrivalList == null)
        {
            return null;
        }
        else
        {
            String[] cityArray = new String[arrivalList.size()];
            for (int i = 0; i < cityArray.length; i++)
            {
                cityArray[i] = arrivalList.get(i).getStationCityName();
            }
            return cityArray;
        }


    }

    public String[][] getStationName()
    {
        // An empty list returns null here, while getCitys returns an empty array for the same
        // input.
        if (arrivalList == null || arrivalList.size() ==0)
        {
            return null;
        }
        else
        {
            // The width is the longest stop list: cities with 2 and 3 stops give a 2 by 3 array
            // whose [0][2] cell stays null.
            String[][] array = new String[arrivalList.size()][getMaxLength()];
            for (int i = 0; i < arrivalList.size(); i++)
            {
                List<BusStop> busStops = arrivalList.get(i).getBusStops();
                for (int j = 0; j < busStops.size(); j++)
                {
                    String str = busStops.get(j).getOptionValue();
                    array[i][j] = str;
                }
            }

            return array;
        }
    }

    public Integer getMaxLength()
    {
        Integer max = 0;
        if (arrivalList ==null || arrivalList.size() ==0)
        {
            return max;
        }
        else
        {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < arrivalList.size(); i++)
            {
                list.add(arrivalList.get(i).getBusStops().size());
            }
            // Sorting ascending puts the largest count last, so sizes [3, 1, 2] become [1, 2, 3]
            // and 3 is returned.
            Collections.sort(list);
            max = list.get(list.size()-1);

            return max;
        }

    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public boolean hasStableIds()
    {
        // Group and child ids are their positions, so an id follows the position rather than the
        // item if the data is reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return stationArray[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.departure_map_item_child,parent,false);
            }
            TextView textCity  = convertView.findViewById(R.id.departure_map_child_name);
            RadioButton radioButton = convertView.findViewById(R.id.departure_map_child_radio_button);
            String station =  stationArray[groupPosition][childPosition];
            // Null padding cells and empty values skip setText, so the row keeps whatever text its
            // view last held.
            if (station != null && !station.equals(""))
            {
                // The value is parsed as HTML, so markup in an option value is rendered rather
                // than shown literally.
                textCity.setText(Html.fromHtml(station));
            }
            boolean isSelected;
            // The key joins the group and child positions with a comma, so group 1, child 2 gives "1,2".
            if (radioStates.get(groupPosition + "," + childPosition)!=null
                    && radioStates.get(groupPosition + "," + childPosition))
            {
                isSelected = true;
            }
            else
            {
                isSelected = false;
                // Writing false for a missing key means every child that has been bound ends up
                // with an entry in the shared map.
                radioStates.put(groupPosition + "," + childPosition,false);
            }
            radioButton.setChecked(isSelected);

            return convertView;
    }

    public int getChildCountByGroupId(int groupPosition)
    {
        // The count comes from the stop list itself rather than the padded array width, so for the
        // 2-stop city in the example above only children 0 and 1 are requested.
        return arrivalList.get(groupPosition).getBusStops().size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return getChildCountByGroupId(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return citysArray[groupPosition];
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // the group id is the group item position in the list.
        return groupPosition;
    }


    @Override
    public int getGroupCount()
    {
        // The group count is fixed by the city array built in the constructor.
        return citysArray.length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup)
    {
        if (convertView == null)
        {
            LayoutInflater inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.departure_map_item_group,viewGroup,false);
        }
        TextView textview = convertView.findViewById(R.id.departure_group_head);
        ImageView groupIndicator = convertView.findViewById(R.id.departure_map_group_icon);
        // City names are set as plain text, unlike child values, which go through Html.fromHtml.
        textview.setText(citysArray[groupPosition]);
        // The up arrow shows an expanded group and the down arrow a collapsed one.
        if (isExpanded)
        {
            groupIndicator.setImageResource(android.R.drawable.arrow_up_float);
        }
        else
        {
            groupIndicator.setImageResource(android.R.drawable.arrow_down_float);
        }
        groupIndicator.setVisibility(View.VISIBLE);
        return convertView;
    }

}
