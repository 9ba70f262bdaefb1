/*
 * Adapts a schedule's passenger types into an expandable list for the passenger-entry step. Each
 * group is a passenger type with a count stepper, and each child is one passenger row holding
 * names, a child age and save-traveler controls. Counts live in expandLists as strings, and
 * passengers live in schedule.getPassengers() under keys made of type plus a 1-based slot index,
 * such as "adult2". Changing a count updates both maps and the BookInfo go or return counts,
 * clears the price and rebinds the list. Name and age edits are written into the passenger objects
 * and, depending on BookInfo flags, pushed to the return schedule.
 */
package com.galvalix.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.common.widget.SwitchButton;
import com.galvalix.entry.Enum.PassengerType;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.fragment.BusReviewFragment;
import com.galvalix.main.BookStepOneActivity;
import com.galvalix.main.R;
import com.galvalix.main.TravelerInfoWebViewActivity;
import com.universal.common.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乘客填写页面
 */
public class AdapterPasExpandList extends BaseExpandableListAdapter {

    /**
     * Lowest child age, parsed from the child people type's ageFrom. It is the default age of new
     * children and the lower bound of the age stepper.
     */
    private int childFrom;
    /**
     * Highest child age, the upper bound of the age stepper.
     */
    private int childTo;
    /**
     * Type names in group order, so a group position indexes this list.
     */
    private List<String> keyStr = new ArrayList<>();
    /**
     * Maps each type name to its passenger count as a decimal string. This is the source of every
     * group's child count.
     */
    private Map<String, String> expandLists = new HashMap<>();
    private Context mContext;
    private Fragment fragment;
    /**
     * Cast from the context, so the constructor throws ClassCastException unless it is given a
     * BookStepOneActivity.
     */
    private BookStepOneActivity mBookStepOneActivity;
    /**
     * True when this adapter edits the outbound schedule. It decides whether counts go to
     * BookInfo.goPassenger or BookInfo.returnPassenger.
     */
    private boolean isDeparture;
    private Schedule schedule;
    private int adultNum;
    private int childNum;

    /**
     * When true, counts, ages and names are shown read-only and no change listeners are set.
     */
    private boolean canNotChangePeopleNumber;

    /**
     * Group count taken from the people type list. Positions up to it index keyStr, so both lists
     * need the same length.
     */
    private int groupSize;
    /**
     * Lowest adult count the header stepper allows. It becomes 0 once any type other than child or
     * adult is present.
     */
    private int adultLimit = 1;

    private final String CHILD = PassengerType.child.toString();
    private final String ADULT = PassengerType.adult.toString();

    /**
     * Largest count per type. It is 50, or 5 for schedules purchased separately.
     */
    private int limitPersonNum = 50;

    /**
     * Called with the group position after each count change.
     */
    private OnPeopleTypeExpandListener onPeopleTypeExpandListener;


    public interface OnPeopleTypeExpandListener {
        void onPeopleTypeExpand(int groupPosition);
    }

    /**
     * Fields are assigned before initGroup runs, because it reads childNum, adultNum and schedule.
     */
    public AdapterPasExpandList(Context context, Fragment fragment, boolean isDeparture, Schedule schedule, int adultNum, int childNum, boolean canNotChangePeopleNumber) {
        this.mContext = context;
        this.fragment = fragment;
        this.mBookStepOneActivity = (BookStepOneActivity) mContext;
        List<PeopleType> list = schedule.getPeopleTypeList();
        this.isDeparture = isDeparture;
        this.schedule = schedule;
        this.adultNum = adultNum;
        this.childNum = childNum;
        this.canNotChangePeopleNumber = canNotChangePeopleNumber;
        groupSize = list.size();
        BookInfo bookInfo = BookInfo.getInstance();
        initGroup(list);
        // A return-direction adapter stops passengers from being auto-completed from the
        // departure.
        if (!isDeparture)
            bookInfo.setShouldAutoCompleteReturn(false);
        if (schedule.isPurchased_separately()) {
            //硬控行程为购买单程类型，不支持paypal支付
            bookInfo.setNotSupportPayPal(true);
            // Separately purchased trips cap each type at 5 passengers.
            limitPersonNum = 5;
        }
    }


    /**
     * Seeds a count per type: child gets childNum, adult gets adultNum and any other type gets 0.
     * For example, types child, adult and senior with childNum 1 and adultNum 2 give {child:"1",
     * adult:"2", senior:"0"}, and adultLimit becomes 0.
     */
    private void initGroup(List<PeopleType> list) {
        if (null != list) {
            for (PeopleType people : list
            ) {
                String type = people.getName();
                if (type.equals(CHILD)) {
                    // Integer.valueOf throws NumberFormatException if the age text is not numeric.
                    if (people.getAgeFrom() != null)
                        childFrom = Integer.valueOf(people.getAgeFrom());
                    if (people.getAgeTo() != null)
                        childTo = Integer.valueOf(people.getAgeTo());
                    expandLists.put(type, String.valueOf(childNum));
                } else if (type.equals(ADULT))
                    expandLists.put(type, String.valueOf(adultNum));
                else {
                    adultLimit = 0;
                    expandLists.put(type, String.valueOf(0));
                }
            }
        }
        // Arrays.asList returns a fixed-size list backed by the schedule's array.
        keyStr = Arrays.asList(schedule.getPassengerType());
    }

    @Override
    public int getGroupCount() {
        return groupSize;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A type with no stored count has no rows. Otherwise the count string is parsed, for
        // example "3" gives 3 rows.
        return expandLists.get(keyStr.get(groupPosition)) == null ? 0 : Integer.valueOf(expandLists.get(keyStr.get(groupPosition)));
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the count string, not a passenger.
        return expandLists.get(keyStr.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's count string, the same value getGroup gives.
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

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Inflates a new header on every call, so the stepper and its listener always reflect the
     * current count and type.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 获取组视图
        View groupView = LayoutInflater.from(mContext).inflate(R.layout.item_passenger, parent, false);
        final PassengerTypeViewHolder ptvh = new PassengerTypeViewHolder(groupView);
        final String type = keyStr.get(groupPosition);
        // Captured at bind time. onNumSub uses it as the index of the slot to drop.
        int pasNum = getChildrenCount(groupPosition);
        ptvh.groupHeader.setText(firstToUpper(type));
        if (canNotChangePeopleNumber) {
            // Passing the current count for all three values fixes the stepper at it.
            ptvh.addSubView.setNum(pasNum, pasNum, pasNum);
        } else {
            ptvh.addSubView.setEditEnable();
            ptvh.addSubView.setEditInputType();

            // Adults use adultLimit as the lower bound and other types use 0. All types share the
            // limitPersonNum upper bound.
            if (type.equals(ADULT))
                ptvh.addSubView.setNum(pasNum, adultLimit, limitPersonNum);
            else
                ptvh.addSubView.setNum(pasNum, 0, limitPersonNum);
            AddAndSubView.OnNumChangeListener onNumChangeListener = new AddAndSubView.OnNumChangeListener() {

                @Override
                public void onNumAdd(int num) {
                    // num is the new count and doubles as the new passenger's index. Children
                    // start at age childFrom, and departure counts are copied into BookInfo.
                    BasicPassenger basicPassenger = new BasicPassenger(PassengerType.fromString(type), num);
                    if (type.contains(CHILD)) {
                        basicPassenger.setAge(childFrom + "");
                        if (isDeparture)
                            BookInfo.getInstance().setGoChildrenNumberInt(num);
                    } else if (isDeparture && type.contains(ADULT))
                        BookInfo.getInstance().setGoAdultsNumberInt(num);
                    // The passenger is stored under the key BasicPassenger generates for itself.
                    schedule.getPassengers().put(basicPassenger.generateKey(), basicPassenger);
                    ptvh.addSubView.setNum(num, 0, limitPersonNum);
                    // A manual count change stops the return trip from being auto-completed from
                    // the departure.
                    BookInfo.getInstance().setShouldAutoCompleteReturn(false);
                    changePassenger(type, num);
                    if (null != onPeopleTypeExpandListener) {
                        onPeopleTypeExpandListener.onPeopleTypeExpand(groupPosition);
                    }
                }

                @Override
                public void onNumSub(int num) {
                    // Adults cannot be reduced to zero, so this step is ignored.
                    if (type.contains(ADULT) && num == 0)
                        return;
                    BasicPassenger basicPassenger = new BasicPassenger(PassengerType.fromString(type), num);
                    if (type.contains(CHILD)) {
                        basicPassenger.setAge(childFrom + "");
                        if (isDeparture)
                            BookInfo.getInstance().setGoChildrenNumberInt(num);
                    } else if (isDeparture && type.contains(ADULT))
                        BookInfo.getInstance().setGoAdultsNumberInt(num);
                    // Removes the last slot before the decrement. With 3 adults bound, "adult3" is
                    // removed and the count becomes 2.
                    schedule.getPassengers().remove(type + pasNum);
                    ptvh.addSubView.setNum(num, 0, limitPersonNum);
                    BookInfo.getInstance().setShouldAutoCompleteReturn(false);
                    changePassenger(type, num);
                    if (null != onPeopleTypeExpandListener) {
                        onPeopleTypeExpandListener.onPeopleTypeExpand(groupPosition);
                    }
                }

                @Override
                public void onNumEdit(int num) {
                    BasicPassenger basicPassenger = new BasicPassenger(PassengerType.fromString(type), num);
                    if (type.contains(CHILD)) {
                        basicPassenger.setAge(childFrom + "");
                        if (isDeparture)
                            BookInfo.getInstance().setGoChildrenNumberInt(num);
                    } else {
                        if (num == 0) {
                            return;
                        }
                        if (isDeparture && type.contains(ADULT))
                            BookInfo.getInstance().setGoAdultsNumberInt(num);
                    }

                    // Compares the new count with the stored count to decide which slots to add or
                    // drop.
                    int oldNum = Integer.parseInt(expandLists.get(type));
                    if (oldNum < num) {

                        // The pre-increment makes i run from oldNum+1 to num. For old 2 and new 4,
                        // "adult3" and "adult4" are created with the age set above.
                        for (int i = oldNum; ++i <= num; ) {
                            BasicPassenger passenger = new BasicPassenger(PassengerType.fromString(type), i);
                            passenger.setAge(basicPassenger.getAge());
                            schedule.getPassengers().put(type + i, passenger);
                        }
                    } else
                        for (int i = num; ++i <= oldNum; ) {
                            schedule.getPassengers().remove(type + i);
                        }

                    // This repeats changePassenger's bookkeeping inline but leaves the
                    // auto-complete-return flag as it is.
                    expandLists.put(type, String.valueOf(num));
                    mBookStepOneActivity.setPrice(BookStepOneActivity.NO_PRICE);
                    notifyDataSetChanged();
                    if (isDeparture) {
                        BookInfo.goPassenger.put(type, String.valueOf(num));
                        if (schedule.isPurchased_separately() && BookInfo.getInstance().isRoundTrip()) {
                            BookInfo mBookInfo = BookInfo.getInstance();
                            mBookInfo.returnPassenger.put(type, String.valueOf(num));
                            if (mBookInfo.getReturnSchedules() != null) {
                                // For a separately purchased round trip, the return schedule
                                // receives the departure's passenger map and counts.
                                mBookInfo.getReturnSchedules().setPassengers(mBookInfo.getGoSchedules().getPassengers());
                                mBookInfo.setReturnAdultsNumberInt(mBookInfo.getGoAdultsNumberInt());
                                mBookInfo.setReturnChildrenNumberInt(mBookInfo.getGoChildrenNumberInt());
                            }
                        }
                    } else {
                        BookInfo.returnPassenger.put(type, String.valueOf(num));
                    }
                    if (null != onPeopleTypeExpandListener) {
                        onPeopleTypeExpandListener.onPeopleTypeExpand(groupPosition);
                    }
                }
            };
            ptvh.addSubView.setOnNumChangeListener(onNumChangeListener);
        }
        return groupView;
    }

    /**
     * Stores the new count and records it under the type in the go or return map. For separately
     * purchased round trips, the departure also pushes its counts and passenger map to the return
     * schedule.
     */
    private void changePassenger(String type, int num) {
        expandLists.put(type, String.valueOf(num));
        if (isDeparture) {
            BookInfo.goPassenger.put(type, String.valueOf(num));
            if (BookInfo.getInstance().isRoundTrip() && schedule.isPurchased_separately()) {
                BookInfo bookInfo = BookInfo.getInstance();
                bookInfo.returnPassenger.put(type, String.valueOf(num));
                if (bookInfo.getReturnSchedules() != null) {
                    bookInfo.getReturnSchedules().setPassengers(bookInfo.getGoSchedules().getPassengers());
                    bookInfo.setReturnAdultsNumberInt(bookInfo.getGoAdultsNumberInt());
                    bookInfo.setReturnChildrenNumberInt(bookInfo.getGoChildrenNumberInt());
                }
            }
        } else {
            BookInfo.returnPassenger.put(type, String.valueOf(num));
        }
        // Clears the shown price so it is recomputed for the new counts. The refresh then rebinds
        // headers and rows.
        mBookStepOneActivity.setPrice(BookStepOneActivity.NO_PRICE);
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView, with their holder kept in the view tag.
        View childView = convertView;
        PassengerViewHolder childViewHolder;
        if (convertView == null) {
            childView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_passenger, parent, false);
            childViewHolder = new PassengerViewHolder(childView);
            childView.setTag(childViewHolder);
        } else {
            childViewHolder = (PassengerViewHolder) childView.getTag();
        }

        final PassengerViewHolder viewHolder = childViewHolder;

        //获取获取子视图数据
        String type = keyStr.get(groupPosition);
        // Slots are 1-based. Group "child" at child position 0 reads key "child1" and shows "Child
        // 1".
        int index = childPosition + 1;
        String key = type + index;

        childViewHolder.typeTV.setText(firstToUpper(type) + " " + index);
        final BasicPassenger currentPassenger = schedule.getPassengers().get(key);

        if (keyStr.get(groupPosition).contains(CHILD)) {
            childViewHolder.ageTV.setVisibility(View.VISIBLE);
            childViewHolder.ageAddSubView.setVisibility(View.VISIBLE);
            String age = currentPassenger.getAge();
            // A stored age below childFrom is raised to it and saved. With childFrom 2, "0"
            // becomes "2".
            if (Integer.valueOf(age) < childFrom) {
                age = String.valueOf(childFrom);
                currentPassenger.setAge(age);
            }
            if (canNotChangePeopleNumber) {
                // Pins the age stepper at the stored age.
                childViewHolder.ageAddSubView.setNum(Integer.valueOf(age), Integer.valueOf(age), Integer.valueOf(age));
            } else {
                childViewHolder.ageAddSubView.setNum(Integer.valueOf(age), childFrom, childTo);
                // Only the stepper buttons change the age, and each change goes through
                // synchroPassgenger. Typed edits are not stored, and reducing to 0 is ignored.
                childViewHolder.ageAddSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumAdd(int num) {
                        viewHolder.ageAddSubView.setNum(num, childFrom, childTo);
                        synchroPassgenger(key, num);
                    }

                    @Override
                    public void onNumSub(int num) {

                        if (num == 0) return;

                        viewHolder.ageAddSubView.setNum(num, childFrom, childTo);
                        synchroPassgenger(key, num);
                    }

                    @Override
                    public void onNumEdit(int num) {

                    }
                });
            }
        } else {
            childViewHolder.ageTV.setVisibility(View.GONE);
            childViewHolder.ageAddSubView.setVisibility(View.GONE);
        }
        // Listeners are cleared and the text is set before the new watcher is added. Filling the
        // field therefore triggers neither this row's watcher nor one left from a recycled
        // binding.
        childViewHolder.firstName.clearTextChangedListeners();
        if (currentPassenger != null)
            childViewHolder.firstName.setText(currentPassenger.getFirstName());
        else
            childViewHolder.firstName.setText("");
        childViewHolder.firstName.addTextChangedListener(new PassengerNameTextWatcher(key, true));


        childViewHolder.lastName.clearTextChangedListeners();
        if (currentPassenger != null)
            childViewHolder.lastName.setText(currentPassenger.getLastName());
        else
            childViewHolder.lastName.setText("");
        childViewHolder.lastName.addTextChangedListener(new PassengerNameTextWatcher(key, false));


        if (canNotChangePeopleNumber) {
            // Locked counts also make both name fields read-only.
            setEditTextEnable(childViewHolder.firstName, false);
            setEditTextEnable(childViewHolder.lastName, false);

        }
        // The size counts passengers of all types, so the delete icon hides when exactly one
        // passenger remains on the schedule. Locked passenger numbers hide it too.
        if (canNotChangePeopleNumber || schedule.getPassengers().size() == 1)
            childViewHolder.deleteIV.setVisibility(View.INVISIBLE);
        else childViewHolder.deleteIV.setVisibility(View.VISIBLE);
        childViewHolder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes one passenger of this type, and an adult group never drops to
                // zero. With 4 adults and the row at position 1 deleted, num is 3, so slots 2 and
                // 3 take old slots 3 and 4 and "adult4" is removed.
                int num = Integer.parseInt(expandLists.get(type));
                num = num - 1;
                if (type.contains(ADULT)) {
                    if (num == 0) return;
                }
                if (type.contains(CHILD)) {
                    if (isDeparture)
                        BookInfo.getInstance().setGoChildrenNumberInt(num);
                } else {
                    if (isDeparture && type.contains(ADULT))
                        BookInfo.getInstance().setGoAdultsNumberInt(num);
                }
                // Raw Map view of the passenger map, so entries are cast back to BasicPassenger
                // when moved.
                Map tempMap = schedule.getPassengers();
                // shift the following passengers down by one slot
                for (int i = childPosition + 1; i <= num; i++) {
                    tempMap.put(type + i, (BasicPassenger) tempMap.get(type + (i + 1)));
                }
                tempMap.remove(type + (num + 1));
                viewHolder.ageAddSubView.setNum(num, 0, limitPersonNum);
                BookInfo.getInstance().setShouldAutoCompleteReturn(false);
                changePassenger(type, num);
                if (null != onPeopleTypeExpandListener) {
                    onPeopleTypeExpandListener.onPeopleTypeExpand(groupPosition);
                }
            }
        });

        // The save switch shows the stored remember flag. When hidden, the flag is forced to "0"
        // so a hidden switch never saves the traveler.
        if (currentPassenger.isShowSaveTraveler()) {
            childViewHolder.saveTravelerCB.setChecked("1".equals(currentPassenger.getTraveller_remember()));
            childViewHolder.saveTravelerTV.setVisibility(View.VISIBLE);
            childViewHolder.saveTravelerCB.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.saveTravelerTV.setVisibility(View.GONE);
            childViewHolder.saveTravelerCB.setVisibility(View.GONE);
            currentPassenger.setTraveller_remember("0");
        }

        // Saving and choosing travelers are hidden from users who are not logged in.
        if (!GalvaLixLoginInfo.getInstance().isLoggedIn()) {
            childViewHolder.saveTravelerTV.setVisibility(View.GONE);
            childViewHolder.saveTravelerCB.setVisibility(View.GONE);
            childViewHolder.travelerInfoIV.setVisibility(View.GONE);
        }
        childViewHolder.travelerInfoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TravelerInfoWebViewActivity.class);
                // Sends the current traveler id, the slot key and choose mode, so the picked
                // traveler can be written into this slot.
                intent.putExtra("traveler_id", currentPassenger.getTraveller_id());
                intent.putExtra("TRAVELER_INFO_LIST_INDEX", key);
                intent.putExtra("isChooseMode", true);
                // The activity is started from the fragment with its request code, so the result
                // returns to the fragment. The key identifies which slot to fill.
                fragment.startActivityForResult(intent, BusReviewFragment.TRAVELER_INFO_CHOOSE_INDEX);
            }
        });

        childViewHolder.saveTravelerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The remember flag is stored as "1" or "0".
                currentPassenger.setTraveller_remember(isChecked ? "1" : "0");
            }
        });
        return childView;
    }


    /**
     * Disabling removes focus and long-press, and TYPE_NULL keeps the soft keyboard from editing
     * the text.
     */
    private void setEditTextEnable(EditText editText, boolean isEnable) {
        editText.setFocusable(isEnable);
        editText.setFocusableInTouchMode(isEnable);
        editText.setLongClickable(isEnable);
        if (isEnable)
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        else editText.setInputType(InputType.TYPE_NULL);

    }

    //同步乘客
    private void synchroPassgenger(String key, int age) {
        // Stores the new age on the departure passenger. When auto-complete is on for a departure
        // adapter, it also stores it on the return passenger with the same key, if one exists.
        BasicPassenger currentPassenger = schedule.getPassengers().get(key);
        currentPassenger.setAge(age + "");

        BasicPassenger returnPassenger = null;
        if (BookInfo.getInstance().isShouldAutoCompleteReturn() && this.isDeparture)
            returnPassenger = BookInfo.getInstance().getReturnSchedules().getPassengers().get(key);
        if (returnPassenger != null)
            returnPassenger.setAge(age + "");
    }

    /**
     * Holds the views of one passenger row so recycled rows skip the findViewById lookups.
     */
    class PassengerViewHolder {
        TextView typeTV;
        CustomEditText firstName;
        CustomEditText lastName;
        TextView ageTV;
        AddAndSubView ageAddSubView;

        TextView saveTravelerTV;
        SwitchButton saveTravelerCB;

        ImageView travelerInfoIV;
        ImageView deleteIV;

        PassengerViewHolder(View v) {
            typeTV = v.findViewById(R.id.listview_item_passengerX);
            firstName = v.findViewById(R.id.listview_item_passenger_first_name);
            lastName = v.findViewById(R.id.listview_item_passenger_last_name);
            ageTV = v.findViewById(R.id.listview_item_age);
            ageAddSubView = v.findViewById(R.id.age_addView);

            saveTravelerTV = v.findViewById(R.id.item_passenger_traveler_remember_tv);
            saveTravelerCB = v.findViewById(R.id.item_passenger_traveler_remember_cb);
            travelerInfoIV = v.findViewById(R.id.item_passenger_traveler_choose_iv);
            deleteIV = v.findViewById(R.id.item_passenger_delete_iv);
        }
    }

    /**
     * Holds the stepper and title of a passenger type header.
     */
    class PassengerTypeViewHolder {
        AddAndSubView addSubView;
        TextView groupHeader;

        PassengerTypeViewHolder(View v) {
            addSubView = v.findViewById(R.id.addView);
            groupHeader = v.findViewById(R.id.pasType);
        }
    }

    /**
     * Writes one name field of the passenger at key back into the schedule, with the field chosen
     * by isFirstName.
     */
    class PassengerNameTextWatcher implements TextWatcher {

        private String key;
        private boolean isFirstName;

        PassengerNameTextWatcher(String key, boolean isFirstName) {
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
                // Stored names are trimmed. A key with no passenger shows an error toast and
                // stores nothing.
                String str = s.toString().trim();

                BasicPassenger basicPassenger = schedule.getPassengers().get(key);
                if (basicPassenger == null) {
                    ToastUtil.showShortToast(mContext.getString(R.string.error_msg_finish));
                    return;
                }

                // Runs only for logged-in users whose save switch is not yet shown. A passenger
                // without a traveler id gets the switch, set to remember. A passenger filled from
                // a saved traveler is detached instead: its id and both names are cleared, this
                // edit stores an empty string, and the list rebinds.
                if (!basicPassenger.isShowSaveTraveler() && GalvaLixLoginInfo.getInstance().isLoggedIn()) {
                    if (TextUtils.isEmpty(basicPassenger.getTraveller_id())) {
                        basicPassenger.setShowSaveTraveler(true);
                        basicPassenger.setTraveller_remember("1");
                    } else {
                        str = "";
                        basicPassenger.setTraveller_id("");
                        basicPassenger.setFirstName("");
                        basicPassenger.setLastName("");
                        AdapterPasExpandList.this.notifyDataSetChanged();
                    }
                }

                if (this.isFirstName) {
                    basicPassenger.setFirstName(str);
                } else {
                    basicPassenger.setLastName(str);
                }
                // Rebuilds the full name as first and last joined by a space, for example "Ann
                // Lee".
                basicPassenger.setName(String.format("%s %s", basicPassenger.getFirstName(), basicPassenger.getLastName()));

                // For a departure adapter with auto-complete on, the same field is mirrored to the
                // return passenger under the same key.
                if (BookInfo.getInstance().isShouldAutoCompleteReturn()) {
                    BasicPassenger returnBasicPassenger = null;
                    if (AdapterPasExpandList.this.isDeparture) {
                        returnBasicPassenger = BookInfo.getInstance().getReturnSchedules().getPassengers().get(key);
                    }
                    if (returnBasicPassenger != null) {
                        if (this.isFirstName) {
                            returnBasicPassenger.setFirstName(str);
                        } else {
                            returnBasicPassenger.setLastName(str);
                        }
                        returnBasicPassenger.setName(String.format("%s %s", returnBasicPassenger.getFirstName(), returnBasicPassenger.getLastName()));
                    }
                }
                // Unless the trip is a separately purchased round trip, the return schedule is
                // left alone. Otherwise it receives the departure's passenger map.
                if (!schedule.isPurchased_separately() || !BookInfo.getInstance().isRoundTrip())
                    return;
                BookInfo.getInstance().getReturnSchedules().setPassengers(BookInfo.getInstance().getGoSchedules().getPassengers());
            }
        }
    }

    /**
     * Expects a non-empty string that starts with a lowercase ASCII letter. Subtracting 32 turns
     * "adult" into "Adult", since 'a' is 97 and 'A' is 65.
     */
    private String firstToUpper(String str) {
        char[] chars = str.toCharArray();
        chars[0] -= 32;
        return String.valueOf(chars);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Encodes both positions as "group;child", for example "1;3".
     */
    public String getPosition(int groupPosition, int childPosition) {
        return groupPosition + ";" + childPosition;
    }

    public void setOnPeopleTypeExpandListener(OnPeopleTypeExpandListener onPeopleTypeExpandListener) {
        this.onPeopleTypeExpandListener = onPeopleTypeExpandListener;
    }
}
