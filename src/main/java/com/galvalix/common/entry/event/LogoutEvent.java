package com.galvalix.common.entry.event;

/**
 * Posted when the user has logged out.
 */
public class LogoutEvent {
}
