package com.galvalix.common.utils;

import com.galvalix.common.entry.BaseHotel;
import com.galvalix.common.entry.BasePassenger;
import com.galvalix.common.entry.BaseRoom;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.hotelModel.Hotel;
import com.galvalix.common.enums.BasePeopleType;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.universal.common.widget.CustomXStream;

/**
 * XML helpers over XStream.
 */
public class HotelUtils {

    /**
     * Reads xml into the annotated class; null when it does not parse or its root is another type.
     */
    public static <T> T toBean(String xml, Class<T> cls) {
        return toBean(xml, cls, new CustomXStream());
    }

    public static <T> T toBean(String xml, Class<T> cls, XStream xs) {
        try {
            xs.processAnnotations(cls);
            Object bean = xs.fromXML(xml);
            return cls.isInstance(bean) ? cls.cast(bean) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The XStream XML of an annotated bean, with element names written as they are spelled
     * (underscores are not doubled).
     */
    public static String toXml(Object bean) {
        NameCoder coder = new XmlFriendlyNameCoder("_-", "_");
        XStream xs = new XStream(new DomDriver("UTF-8", coder));
        CustomXStream.configure(xs);
        xs.processAnnotations(bean.getClass());
        return xs.toXML(bean);
    }

    /**
     * One element holding value as escaped text; null gives an empty element.
     */
    public static String element(String name, Object value) {
        String text = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /**
     * The hotel item of a price check, after the bus items:
     * entry(pid, option(check_in, check_out, room_num, room_info)), the dates and rooms from HotelForm.
     */
    public static String getHotelPriceXml(Hotel hotel) {
        if (hotel == null) {
            return "";
        }
        HotelForm form = HotelForm.getInstance();
        return "<entry>" + element("pid", hotel.getPid()) + "<option>" + element("check_in", form.getCheck_in())
                + element("check_out", form.getCheck_out()) + element("room_num", form.getRoomNum())
                + element("room_info", form.getRoomInfo()) + "</option></entry>";
    }

    /**
     * The rooms as text: rooms joined by "|", each its number of adults followed by the ages of its
     * children, comma-separated. "2|1,5" is a room of two adults and a room of one adult with a
     * five-year-old.
     */
    public static String getRoomInfo(BaseHotel baseHotel) {
        StringBuilder info = new StringBuilder();
        for (BaseRoom room : baseHotel.getRooms()) {
            int adults = 0;
            StringBuilder ages = new StringBuilder();
            for (BasePassenger passenger : room.getPassengers()) {
                if (passenger.getPeopleType() == BasePeopleType.adult) {
                    adults++;
                } else {
                    ages.append(',').append(passenger.getAge());
                }
            }
            info.append(info.length() == 0 ? "" : "|").append(adults).append(ages);
        }
        return info.toString();
    }
}
