/*
 * Holds the login reply: a token and the signed-in user's fields under data, next to the inherited
 * error fields. It has no setters, so it is filled only by deserialization.
 */
package com.galvalix.common.webservice;

public class ApiLoginResponse extends BaseRestfulResponse {
    /**
     * Null when the reply has no data, for example on an error reply.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * Boxed types leave a missing value null instead of 0, so callers must check for null
             * before unboxing.
             */
            private Integer id;
            private String uid;
            private String email;
            private Integer role;
            private String firstName;
            private String lastName;
            /**
             * Read as a number, not a boolean, so callers compare its value.
             */
            private Integer isBusDriver;
            private Integer blockStatus;

            public Integer getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getEmail() {
                return email;
            }

            public Integer getRole() {
                return role;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public Integer getIsBusDriver() {
                return isBusDriver;
            }

            public Integer getBlockStatus() {
                return blockStatus;
            }
        }
    }
}
