package com.galvalix.common.entry.event;

/**
 * Posted when the main screen's data should be loaded again (e.g. after an order).
 */
public class DashboardReloadEvent {
}
