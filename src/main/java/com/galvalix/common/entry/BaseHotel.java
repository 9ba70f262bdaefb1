package com.galvalix.common.entry;

import com.galvalix.common.enums.BasePeopleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of a hotel search. It starts as the search form's default, one room for two adults.
 */
public class BaseHotel implements Serializable {
    private List<BaseRoom> rooms = new ArrayList<>();

    public BaseHotel() {
        BaseRoom room = new BaseRoom();
        room.getPassengers().add(new BasePassenger(BasePeopleType.adult, 0));
        room.getPassengers().add(new BasePassenger(BasePeopleType.adult, 0));
        rooms.add(room);
    }

    public List<BaseRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<BaseRoom> rooms) {
        this.rooms = rooms;
    }
}
