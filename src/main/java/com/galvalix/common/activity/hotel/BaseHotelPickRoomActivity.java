/*
 * Edits a list of rooms as one inflated view per room inside roomsLayout, seeded from the
 * BaseHotel extra. Each room view holds an adults counter, a children counter and one age field
 * per child; the children counter's listener adds or removes the last age field so the two stay in
 * step. done reads the views back into a new BaseHotel and returns it only when every child age
 * parses into range.
 */
package com.galvalix.common.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.entry.BaseHotel;
import com.galvalix.common.entry.BasePassenger;
import com.galvalix.common.entry.BaseRoom;
import com.galvalix.common.enums.BasePeopleType;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.main.R;

/**
 * Rooms and guests of a hotel search: up to MAX_ROOMS rooms, each with 1 to 4 adults and up to 3
 * children whose ages (0 to 17) must be given. "Done" hands the rooms back as "BASE_HOTEL" with
 * RESULT_PICKED.
 */
public class BaseHotelPickRoomActivity extends CompanyBaseActivity {
    public static final int RESULT_PICKED = 2574;
    public static final int MAX_ROOMS = 8;
    private LinearLayout roomsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_room);
        createTitleBar(getString(R.string.pick_room_title));
        roomsLayout = findViewById(R.id.pick_room_rooms);
        BaseHotel hotel = (BaseHotel) getIntent().getSerializableExtra("BASE_HOTEL");
        // Without an extra, the rooms of a new BaseHotel are shown.
        for (BaseRoom room : (hotel == null ? new BaseHotel() : hotel).getRooms()) {
            addRoom(room);
        }
        findViewById(R.id.pick_room_add).setOnClickListener(v -> {
            // Past MAX_ROOMS the add button only shows a toast; otherwise the new room copies the
            // first room of a new BaseHotel.
            if (roomsLayout.getChildCount() >= MAX_ROOMS) {
                ToastUtil.showShortToast(getString(R.string.pick_room_max, MAX_ROOMS));
            } else {
                addRoom(new BaseHotel().getRooms().get(0));
            }
        });
        findViewById(R.id.pick_room_remove).setOnClickListener(v -> {
            // At least one room always stays, and only the last room is removed, so the numbers
            // set in addRoom stay in order.
            if (roomsLayout.getChildCount() > 1) {
                roomsLayout.removeViewAt(roomsLayout.getChildCount() - 1);
            }
        });
        titleBar.setRightText(getString(R.string.pick_done));
        titleBar.setOnTitleBarRightClickListener(this::done);
    }

    private void addRoom(BaseRoom room) {
        final View view = getLayoutInflater().inflate(R.layout.item_pick_room, roomsLayout, false);
        ((TextView) view.findViewById(R.id.pick_room_name)).setText(getString(R.string.pick_room_name, roomsLayout.getChildCount() + 1));
        int adults = 0;
        final LinearLayout ages = view.findViewById(R.id.pick_room_ages);
        // Every passenger not marked adult becomes an age field filled with its age.
        for (BasePassenger passenger : room.getPassengers()) {
            if (passenger.getPeopleType() == BasePeopleType.adult) {
                adults++;
            } else {
                addAge(ages, String.valueOf(passenger.getAge()));
            }
        }
        ((AddAndSubView) view.findViewById(R.id.pick_room_adults)).setNum(Math.max(1, adults), 1, 4);
        // Adults show at least 1 even when the room had none, within 1 to 4; children start at the
        // number of age fields made above, within 0 to 3.
        AddAndSubView children = view.findViewById(R.id.pick_room_children);
        children.setNum(ages.getChildCount(), 0, 3);
        children.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumAdd(int num) {
                addAge(ages, "");
            }

            @Override
            public void onNumSub(int num) {
                // Removing the last field drops the most recently added age.
                ages.removeViewAt(ages.getChildCount() - 1);
            }

            // A typed count adds or removes no age fields.
            @Override
            public void onNumEdit(int num) {
            }
        });
        roomsLayout.addView(view);
    }

    private void addAge(LinearLayout ages, String age) {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setHint(R.string.pick_room_child_age);
        edit.setText(age);
        ages.addView(edit);
    }

    private void done() {
        BaseHotel hotel = new BaseHotel();
        // The new BaseHotel's default rooms are cleared so only the edited rooms go back.
        hotel.getRooms().clear();
        for (int i = 0; i < roomsLayout.getChildCount(); i++) {
            View view = roomsLayout.getChildAt(i);
            BaseRoom room = new BaseRoom();
            int adults = ((AddAndSubView) view.findViewById(R.id.pick_room_adults)).getNum();
            for (int a = 0; a < adults; a++) {
                // Adults are sent with age 0.
                room.getPassengers().add(new BasePassenger(BasePeopleType.adult, 0));
            }
            LinearLayout ages = view.findViewById(R.id.pick_room_ages);
            for (int c = 0; c < ages.getChildCount(); c++) {
                int age;
                try {
                    // A blank or non-numeric entry becomes -1 and so fails the range check below.
                    age = Integer.parseInt(((EditText) ages.getChildAt(c)).getText().toString().trim());
                } catch (NumberFormatException e) {
                    age = -1;
                }
                // Ages 0 to 17 pass: "5" is kept, while "" or "18" shows a toast naming the room
                // (i + 1) and returns with no result set, leaving the screen open.
                if (age < 0 || age > 17) {
                    ToastUtil.showShortToast(getString(R.string.pick_room_age_needed, i + 1));
                    return;
                }
                room.getPassengers().add(new BasePassenger(BasePeopleType.child, age));
            }
            hotel.getRooms().add(room);
        }
        setResult(RESULT_PICKED, new Intent().putExtra("BASE_HOTEL", hotel));
        finish();
    }
}
