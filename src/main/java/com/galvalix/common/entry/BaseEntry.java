package com.galvalix.common.entry;

import com.universal.common.util.BaseInterface;

import java.io.Serializable;

/**
 * The base of the app's entities.
 */
public class BaseEntry implements Serializable, BaseInterface {
}
