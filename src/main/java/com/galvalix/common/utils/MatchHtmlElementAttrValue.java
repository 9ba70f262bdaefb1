package com.galvalix.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchHtmlElementAttrValue {

    /**
     * The non-empty values, in order, of every name element (<name>v</name>) or name attribute
     * (name="v") in source; an empty list when there are none.
     */
    public static List<String> match(String source, String name) {
        List<String> values = new ArrayList<>();
        if (source == null || name == null) {
            return values;
        }
        String n = Pattern.quote(name);
        Matcher m = Pattern.compile("<" + n + "(?:\\s[^>]*)?>([^<]*)</" + n + ">|\\s" + n + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(source);
        while (m.find()) {
            String value = (m.group(1) != null ? m.group(1) : m.group(2)).trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }
}
