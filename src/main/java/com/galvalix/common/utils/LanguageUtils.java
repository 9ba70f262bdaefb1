/*
 * Returns true when the default locale's language code is "zh", whatever its country.
 */
package com.galvalix.common.utils;

import java.util.Locale;

public class LanguageUtils {

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
