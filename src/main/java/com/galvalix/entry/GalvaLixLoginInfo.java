package com.galvalix.entry;

import com.galvalix.common.entry.BaseLoginInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The logged-in user of this app. It is also the user element of the init_app reply.
 */
public class GalvaLixLoginInfo extends BaseLoginInfo {
    @XStreamAlias("user_id")
    private String userId;
    @XStreamAlias("user_name")
    private String userName;
    private String email;
    private String account_type;
    @XStreamAlias("first_name")
    private String firstName;
    @XStreamAlias("last_name")
    private String lastName;
    private String is_bus_driver;
    @XStreamAlias("block_status")
    private Integer blockStatus;

    public static GalvaLixLoginInfo getInstance() {
        if (!(instance instanceof GalvaLixLoginInfo)) {
            instance = new GalvaLixLoginInfo();
        }
        return (GalvaLixLoginInfo) instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Forgets the session held in memory. The token stored at the last login stays for auto-login.
     */
    public void logOut() {
        cookie_string = null;
        loggedIn = false;
        userId = null;
        userName = null;
        email = null;
        account_type = null;
        firstName = null;
        lastName = null;
        is_bus_driver = null;
        blockStatus = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean getIs_bus_driver() {
        return "1".equals(is_bus_driver) || "true".equals(is_bus_driver);
    }

    public void setIs_bus_driver(String is_bus_driver) {
        this.is_bus_driver = is_bus_driver;
    }

    public Integer getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(Integer blockStatus) {
        this.blockStatus = blockStatus;
    }
}
