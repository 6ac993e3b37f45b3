package com.selsano.apps.danone_ssv_apps.dto;

import java.io.Serializable;

/**
 * Reply of the login call, read by Gson. Public fields with no validation; error is only set when
 * loggedIn is false.
 */
public class LoginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean loggedIn;
    public String error;
    public long id;
    public String userName;
    public String session;
    public String name;
    public long sessionExpired;
    public String userClass;
    public String distName;
    public String depoName;
}
