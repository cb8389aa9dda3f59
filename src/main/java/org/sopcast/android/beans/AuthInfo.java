/*
 * Plain data that SessionManager.accept fills field by field from the answer's service and user
 * objects; missing text fields arrive as empty strings and missing numbers as 0, except
 * user_status, which defaults to 1.
 */
package org.sopcast.android.beans;

/**
 * A sign-in answer: the account's service and user.
 */
public class AuthInfo {
    public ServiceBean service;
    public UserBean user;

    public static class ServiceBean {
        public String reseller;
        /** 1 is a trial service. */
        public int type;
        public String telephone;
    }

    public static class UserBean {
        public String user_name;
        /** 1 enabled, -1 registered, 0 disabled. */
        public int user_status;
        /** Expiry in ms since the epoch; 0 for none. */
        public long EndTime;
    }
}
