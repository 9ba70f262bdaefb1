package com.galvalix.tools;

import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.xml.LoginResponse;

public class GalvalixTools {

    /**
     * Copies the user of a login reply into the session.
     */
    public static void setSession(LoginResponse loginResponse) {
        GalvaLixLoginInfo user = loginResponse.getUser();
        GalvaLixLoginInfo session = GalvaLixLoginInfo.getInstance();
        if (user == session) {
            return;
        }
        session.setCookie_string(user.getCookie_string());
        session.setUserId(user.getUserId());
        session.setUserName(user.getUserName());
        session.setEmail(user.getEmail());
        session.setAccount_type(user.getAccount_type());
        session.setFirstName(user.getFirstName());
        session.setLastName(user.getLastName());
        session.setIs_bus_driver(user.getIs_bus_driver() ? "1" : "0");
        session.setBlockStatus(user.getBlockStatus());
    }
}
