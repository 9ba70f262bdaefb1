package com.galvalix.common.utils;

import com.thoughtworks.xstream.XStream;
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
}
