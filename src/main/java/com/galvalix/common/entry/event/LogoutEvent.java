package com.galvalix.common.entry.event;

/**
 * Posted when the user has been logged out.
 */
public class LogoutEvent {
}
