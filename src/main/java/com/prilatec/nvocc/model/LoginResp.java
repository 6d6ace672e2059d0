/*
 * Holds the login reply's token, user name, mobile and auth flag as filled from JSON by field
 * name, and exposes them through getters only.
 */
package com.prilatec.nvocc.model;

/**
 * Reply of the login command.
 */
public class LoginResp {

    private String token;
    private String userName;
    private String mobile;
    private boolean auth;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isAuth() {
        return auth;
    }
}
