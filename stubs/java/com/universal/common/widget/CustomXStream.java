package com.universal.common.widget;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

/**
 * Replacement of the maker's shared library (not served): an XStream set up for the app's
 * replies, which may carry more elements than the beans map.
 */
public class CustomXStream extends XStream {

    public CustomXStream() {
        configure(this);
    }

    public static void configure(XStream xs) {
        xs.addPermission(AnyTypePermission.ANY);
        xs.ignoreUnknownElements();
    }
}
