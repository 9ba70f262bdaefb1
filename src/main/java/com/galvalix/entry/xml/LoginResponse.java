/*
 * Carries the GalvaLixLoginInfo of a login reply; the setter lets code fill or replace it.
 */
package com.galvalix.entry.xml;

import com.galvalix.entry.GalvaLixLoginInfo;

public class LoginResponse {
    private GalvaLixLoginInfo user;

    public GalvaLixLoginInfo getUser() {
        return user;
    }

    public void setUser(GalvaLixLoginInfo user) {
        this.user = user;
    }
}
