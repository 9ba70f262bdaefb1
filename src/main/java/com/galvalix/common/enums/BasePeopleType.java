package com.galvalix.common.enums;

/**
 * The kind of a hotel guest.
 */
public enum BasePeopleType {
    adult, child
}
