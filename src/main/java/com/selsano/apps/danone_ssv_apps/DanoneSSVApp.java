/*
 * Keeps the signed-in user's login data, the chosen server type and a disclaimer flag in one
 * private SharedPreferences file, and reads them back through typed getters. Activities reach the
 * single instance through getApplication. setLoginPreferences writes every login field at once,
 * each getter falls back to 0, an empty string or "Production" when a key is absent, and
 * clearSessionPreferences resets only the session-related keys. Loading the class also fixes the
 * process-wide default time zone.
 */
package com.selsano.apps.danone_ssv_apps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selsano.apps.danone_ssv_apps.dto.LoginInfo;

import java.util.TimeZone;

public class DanoneSSVApp extends Application {
    private static final String MJB_PREFS = "MJB_PREFS";

    public static final String PREF_USERID = "USERID";
    public static final String PREF_USERNAME = "USERNAME";
    public static final String PREF_PASSWORD = "PASSWORD";
    public static final String PREF_SESSION = "SESSION";
    public static final String PREF_FULLNAME = "FULLNAME";
    public static final String PREF_SESSION_EXPIRED = "SESSION_EXPIRED";
    public static final String PREF_USER_CLASS = "USER_CLASS";
    public static final String PREF_DIST_NAME = "DIST_NAME";
    public static final String PREF_DEPO_NAME = "DEPO_NAME";
    public static final String PREF_SERVER_TYPE = "SERVER_TYPE";
    public static final String PREF_DISCLAIMER_READ = "PREF_DISCLAIMER_READ";

    public DanoneSSVApp() {
    }

    /**
     * Returns null when the package lookup fails, so callers must handle a missing version.
     */
    public String getVersion() {
        String version = null;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns the application instance
     *
     * @param activity calling activity
     * @return application instance
     */
    public static DanoneSSVApp getApplication(Activity activity) {
        // The cast only holds while this class is the application class declared for the app.
        return (DanoneSSVApp) activity.getApplication();
    }

    /**
     * Gets the shared preferences for this app
     *
     * @return shared prefs
     */
    public SharedPreferences getPreferences() {
        // Every getter and setter opens this same file, so keys written here are visible to all of
        // them.
        return getSharedPreferences(
                MJB_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The password is passed separately because it is stored here but not taken from pLoginInfo.
     */
    public void setLoginPreferences(LoginInfo pLoginInfo, final String pUserPassword) {
        Editor editor = getPreferences().edit();

        editor.putLong(PREF_USERID, pLoginInfo.id);
        editor.putString(PREF_USERNAME, pLoginInfo.userName);
        editor.putString(PREF_PASSWORD, pUserPassword);
        editor.putString(PREF_SESSION, pLoginInfo.session);
        editor.putString(PREF_FULLNAME, pLoginInfo.name);
        editor.putLong(PREF_SESSION_EXPIRED, pLoginInfo.sessionExpired);
        editor.putString(PREF_USER_CLASS, pLoginInfo.userClass);
        editor.putString(PREF_DIST_NAME, pLoginInfo.distName);
        editor.putString(PREF_DEPO_NAME, pLoginInfo.depoName);

        // apply updates the in-memory values at once and writes to disk later, so a following
        // getter already sees the new session.
        editor.apply();
    }

    public long getUserId_2() {
        SharedPreferences prefs = getPreferences();
        // A stored value of 0 and a missing key read the same, which is how a cleared session
        // shows.
        return prefs.getLong(PREF_USERID, 0);
    }

    public String getUserClass() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_USER_CLASS, "");
    }

    public String getSession() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_SESSION, "");
    }

    public String getFullname() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_FULLNAME, "");
    }

    public String getDistName() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_DIST_NAME, "");
    }

    public String getDepoName() {
        SharedPreferences prefs = getPreferences();
        return prefs.getString(PREF_DEPO_NAME, "");
    }

    public String getServerType() {
        SharedPreferences prefs = getPreferences();
        // Stays "Production" until setServerType stores another value, and logging out does not
        // reset it.
        return prefs.getString(PREF_SERVER_TYPE, "Production");
    }

    public void setServerType(final String t) {
        Editor editor = getPreferences().edit();
        editor.putString(PREF_SERVER_TYPE, t);
        editor.apply();
    }

    public void setDisclaimerReadPreferences() {
        Editor editor = getPreferences().edit();
        editor.putBoolean(PREF_DISCLAIMER_READ, true);
        editor.apply();
    }

    public boolean isDisclaimerReadPreferences() {
        SharedPreferences prefs = getPreferences();
        // False until setDisclaimerReadPreferences runs, and no method here sets it back to false.
        return prefs.getBoolean(PREF_DISCLAIMER_READ, false);
    }

    public void clearSessionPreferences() {
        Editor editor = getPreferences().edit();

        // Uses the same 0 that getUserId_2 returns by default, so the cleared id and an absent id
        // match.
        editor.putLong(PREF_USERID, 0);
        // A null value removes the key, so getSession and getFullname return an empty string
        // afterwards; username, class, distributor and depot names are kept.
        editor.putString(PREF_SESSION, null);
        editor.putString(PREF_FULLNAME, null);
        editor.remove(PREF_PASSWORD);

        editor.apply();
    }

    static {
        // Runs once when the class loads and changes the default zone for all date handling in the
        // process.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+07"));
    }
}
