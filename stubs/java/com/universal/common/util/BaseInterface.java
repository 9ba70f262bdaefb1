package com.universal.common.util;

/**
 * Replacement of the maker's shared library (not served): the constant {@code tools} that app
 * classes reach through their base classes.
 */
public interface BaseInterface {
    Utils tools = new Utils();
}
