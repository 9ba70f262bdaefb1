package com.galvalix.common.entry.event;

/**
 * Posted when a user has logged in.
 */
public class LoginEvent {
    private final int type;

    public LoginEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
