package com.galvalix.common.utils;

import java.nio.charset.Charset;

public class PinYinUtil {
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * Where each initial's characters start in GB2312 (zone * 100 + position); the common Chinese
     * characters there are in pinyin order. The last value ends Z.
     */
    private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
            3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    /**
     * The upper-case initial of name (the pinyin initial of a Chinese character), or "#".
     */
    public static String getFirstChar(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) {
                    return String.valueOf(LETTERS.charAt(i));
                }
            }
        }
        return "#";
    }
}
