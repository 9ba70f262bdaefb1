/*
 * Drives an expandable passenger list. Each group is a passenger type from keyStr, its child count
 * comes from expandLists, and each child row edits one BasicPassenger in the passengers map. The
 * plus/minus control in a group row changes the count through changePassenger, which stores it and
 * calls notifyDataSetChanged so the list rebinds with more or fewer rows. Adding creates a
 * placeholder passenger and subtracting removes the last one. Child rows look passengers up by
 * type plus 1-based index, such as "child2", and their text watchers write name edits back into
 * that entry, while the listener hears every count change followed by refreshData.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.common.widget.SwitchButton;
import com.galvalix.entry.Enum.PassengerType;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.R;
import com.universal.common.widget.CustomEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乘客乘车人
 */

public class CommonAdapterPasExpandList extends BaseExpandableListAdapter {
    /**
     * Group keys are compared against these enum-derived strings, so entries in keyStr must match
     * them exactly to get seeded counts and the adult lower limit.
     */
    private final String CHILD = PassengerType.child.toString();
    private final String ADULT = PassengerType.adult.toString();//成人
    private int adultNum = 1;//成人数量
    /**
     * Lowest count the adult group's plus/minus control allows; every other type may go down to
     * zero.
     */
    private int adultLimit = 1;//成人最少数量
    private int childNum = 0;//儿童数量
    private int limitPersonNum = 50;//每种类型乘客的最大数量,默认是50
    /**
     * These bounds are handed to a child row's hidden age control in getChildView.
     */
    private int childFrom;//儿童年龄开始
    private int childTo;//儿童年龄结束
    private Context mContext;
    private onPasChangeListener listener;
    /**
     * Maps a passenger type to its current count, kept as a decimal string and parsed back in
     * getChildrenCount.
     */
    private Map<String, String> expandLists = new HashMap<>();
    /**
     * Gives the group order: group position n shows the type at keyStr index n.
     */
    private List<String> keyStr = new ArrayList<>();//key值数据源
    /**
     * Keyed by type plus 1-based index as text, such as "adult1"; child rows, text watchers and
     * removal on subtract all look passengers up in that form.
     */
    private Map<String, BasicPassenger> passengers = new HashMap<>();//将乘客信息存入map

    /**
     * With this constructor keyStr stays empty, so initData adds nothing and the list has no
     * groups; the listener stays null and count changes notify no one.
     */
    public CommonAdapterPasExpandList(Context mContext) {
        this.mContext = mContext;
        initData();
    }


    /**
     * Keeps the caller's list itself rather than a copy, so the group order follows that list.
     */
    public CommonAdapterPasExpandList(Context mContext, List<String> keyStr, onPasChangeListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.keyStr = keyStr;
        initData();
    }

    /**
     * Seeds counts for the two known types only: adults start at adultNum (1) with a placeholder
     * passenger stored as "adult1" and named "cash ticket", and children start at childNum (0).
     * Any other key gets no count, so getChildrenCount reports 0 for it.
     */
    private void initData() {
        for (String key : keyStr
                ) {
            if (ADULT.equals(key)) {
                expandLists.put(key, adultNum + "");
                BasicPassenger passenger = new BasicPassenger(PassengerType.fromString(ADULT), 1);
                passenger.setName("cash ticket");
                passengers.put("adult1", passenger);
            }
            if (CHILD.equals(key)) {
                expandLists.put(key, childNum + "");
            }
        }
    }

    @Override
    public int getGroupCount() {
        return keyStr.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Parses the stored count string, so "2" gives two passenger rows; a type with no stored
        // count gives 0.
        return (keyStr.size() > 0 && expandLists.get(keyStr.get(groupPosition)) != null) ? Integer.valueOf(expandLists.get(keyStr.get(groupPosition))) : 0;
    }
    /**
     * Told of a count change with the new count and the group position, then asked to refresh
     * through refreshData; the calls come from the group row's plus and minus handlers.
     */
    public interface onPasChangeListener {
        void onAdultChanged(int count, int position);
        void onChildChanged(int count, int position);
        void refreshData();
    }


    /**
     * Both this and getChild return the group's count string, not a passenger object.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return expandLists.get(keyStr.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expandLists.get(keyStr.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_passenger, null);
            TextView groupHeader = convertView.findViewById(R.id.pasType);
            AddAndSubView addAndSubView = convertView.findViewById(R.id.addView);
            convertView.setTag(new ViewHolder(groupHeader, addAndSubView));
        }

        //设置分组内容
        ViewHolder groupViewHolder = (ViewHolder) convertView.getTag();

        final String type = keyStr.get(groupPosition);
        int count = getChildrenCount(groupPosition);
        groupViewHolder.groupHeader.setText(firstToUpper(type));

        // Adults cannot go below adultLimit (1 by default) while other types can reach 0; every
        // type tops out at limitPersonNum (50).
        final int limitMin;
        if (type.equals(ADULT)) {
            limitMin = adultLimit;

        } else {
            limitMin = 0;
        }
        groupViewHolder.addAndSubView.setNum(count, limitMin, limitPersonNum);

        groupViewHolder.addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumAdd(int num) {
                changePassenger(type, num);

                // The new passenger's index is the new count, so going from 2 to 3 children
                // creates passenger number 3, named with the same "cash ticket" placeholder as the
                // seeded adult.
                final BasicPassenger passenger = new BasicPassenger(PassengerType.fromString(type), num);
                passenger.setName("cash ticket");
                passengers.put(passenger.generateKey(), passenger);

                // Only the callback matching the group's type fires, while refreshData runs for
                // every type.
                if (listener != null) {
                    if (type.equals(ADULT)) {
                        listener.onAdultChanged(num, groupPosition);
                    }
                    if (type.equals(CHILD)) {
                        listener.onChildChanged(num, groupPosition);
                    }
                    listener.refreshData();
                }
            }

            @Override
            public void onNumSub(int num) {
                // Lowering any count switches off the shared BookInfo flag for auto-completing the
                // return trip; raising a count leaves the flag alone.
                BookInfo.getInstance().setShouldAutoCompleteReturn(false);
                changePassenger(type, num);
                // the removed passenger is the one after the new count
                passengers.remove(type + (num + 1));
                if (listener != null) {
                    if (type.equals(ADULT)) {
                        listener.onAdultChanged(num, groupPosition);
                    }
                    if (type.equals(CHILD)) {
                        listener.onChildChanged(num, groupPosition);
                    }
                    listener.refreshData();
                }
            }

            // Typed edits to the count are ignored; only the plus and minus callbacks change the
            // data.
            @Override
            public void onNumEdit(int num) {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PassengerViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_passenger, null);
            holder = new PassengerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PassengerViewHolder) convertView.getTag();
        }
        String type = keyStr.get(groupPosition);
        type = firstToUpper(type);
        // Builds the row label, so type "child" at childPosition 1 becomes "Child 2"; the key
        // below uses the raw type, "child2", to find the passenger.
        type = type + ' ' + (childPosition + 1);
        String key = keyStr.get(groupPosition) + (childPosition + 1);
        holder.type.setText(type);


        // Age controls are hidden for every type; for children the hidden age control still
        // receives the childFrom to childTo range.
        if (keyStr.get(groupPosition).contains(CHILD)) {
            holder.ageTV.setVisibility(View.GONE);
            holder.addAndSubView.setVisibility(View.GONE);
            holder.addAndSubView.setNum(0, childFrom, childTo);
        } else {
            holder.ageTV.setVisibility(View.GONE);
            holder.addAndSubView.setVisibility(View.GONE);
        }

        //将数据源的数据塞到界面上
        holder.firstName.clearTextChangedListeners();
        holder.lastName.clearTextChangedListeners();
        // Watchers are cleared above before these setText calls and reattached below, so loading
        // the saved names does not fire them back into the passenger.
        if (passengers.get(key) != null) {
            holder.firstName.setText(passengers.get(key).getFirstName());
            holder.lastName.setText(passengers.get(key).getLastName());
        }
        //修改数据,不用遍历
        holder.firstName.addTextChangedListener(new BasicPassengerTextWatcher(key, true));
        // Each watcher is tied to this row's key at bind time, so a recycled view edits whichever
        // passenger it was last bound to.
        holder.lastName.addTextChangedListener(new BasicPassengerTextWatcher(key, false));

        return convertView;
    }

    //第一个字母转化为大写
    private String firstToUpper(String s) {
        char[] cs = s.toCharArray();
        // Subtracting 32 maps an ASCII lowercase letter to its capital, such as 'c' (99) to 'C'
        // (67), so "child" becomes "Child".
        cs[0] -= 32;
        return String.valueOf(cs);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView groupHeader;
        AddAndSubView addAndSubView;


        public ViewHolder(TextView groupHeader, AddAndSubView addAndSubView) {
            this.groupHeader = groupHeader;
            this.addAndSubView = addAndSubView;
        }
    }

    /**
     * Holds one passenger row's views; the traveler-choosing and remember controls are hidden once
     * when the holder is built, and nothing in this adapter shows them again.
     */
    class PassengerViewHolder {
        TextView type;
        CustomEditText firstName;
        CustomEditText lastName;
        AddAndSubView addAndSubView;
        TextView ageTV;
        TextView saveTravelerTV;
        SwitchButton saveTravelerCB;
        ImageView travelerInfoIV;
        ImageView deleteIV;

        PassengerViewHolder(View view) {
            type = view.findViewById(R.id.listview_item_passengerX);
            firstName = view.findViewById(R.id.listview_item_passenger_first_name);
            lastName = view.findViewById(R.id.listview_item_passenger_last_name);
            addAndSubView = view.findViewById(R.id.age_addView);
            ageTV = view.findViewById(R.id.listview_item_age);

            saveTravelerTV = view.findViewById(R.id.item_passenger_traveler_remember_tv);
            saveTravelerCB = view.findViewById(R.id.item_passenger_traveler_remember_cb);
            travelerInfoIV = view.findViewById(R.id.item_passenger_traveler_choose_iv);
            deleteIV = view.findViewById(R.id.item_passenger_delete_iv);

            travelerInfoIV.setVisibility(View.GONE);
            saveTravelerTV.setVisibility(View.GONE);
            saveTravelerCB.setVisibility(View.GONE);
        }
    }

    /**
     * Every count change goes through here, and notifyDataSetChanged makes the list rebuild its
     * group and child rows from the updated count.
     */
    private void changePassenger(String expandItem, int num) {
        expandLists.put(expandItem, num + "");//不断更新乘客类型数量
        notifyDataSetChanged();
    }

    /**
     * 获取乘客信息的接口
     */
    public Map<String, BasicPassenger> getPassengers() {
        // Returns the adapter's own map, so callers see later edits, and any change they make
        // shows up in the rows.
        return passengers;
    }


    /**
     * 乘客信息变动监听
     */
    class BasicPassengerTextWatcher implements TextWatcher {

        /**
         * Passenger key captured when the row was bound, such as "adult1".
         */
        private String key;
        /**
         * Chooses which half of the name this watcher writes.
         */
        private boolean isFirstName;

        BasicPassengerTextWatcher(String key, boolean isFirstName) {
            this.key = key;
            this.isFirstName = isFirstName;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Input is trimmed, so text made only of spaces counts as empty.
                String content = s.toString().trim();
                BasicPassenger passenger = passengers.get(key);
                // Clearing one half leaves the other as the name. Once both halves are empty, the
                // name falls back to "cash ticket", the same placeholder new passengers get.
                if (content.length() <= 0) {
                    if (isFirstName) {
                        passenger.setFirstName("");
                        if ("".equals(passenger.getLastName())) {
                            passenger.setName("cash ticket");
                        } else {
                            passenger.setName(passenger.getLastName());
                        }
                    } else {
                        passenger.setLastName("");
                        if ("".equals(passenger.getFirstName())) {
                            passenger.setName("cash ticket");
                        } else {
                            passenger.setName(passenger.getFirstName());
                        }
                    }
                    return;
                } else if (passenger != null) {
                    if (isFirstName) {
                        passenger.setFirstName(content);
                        if ("".equals(passenger.getLastName())) {
                            passenger.setName(content);
                        } else {
                            passenger.setName(String.format("%s %s", passenger.getFirstName(), passenger.getLastName()));
                        }
                    } else {
                        passenger.setLastName(content);
                        if ("".equals(passenger.getFirstName())) {
                            passenger.setName(content);
                        } else {
                            passenger.setName(String.format("%s %s", passenger.getFirstName(), passenger.getLastName()));
                        }
                    }
                }
            }
        }
    }

}
