/*
 * Process-wide mutable settings: login state, the server address, and the update and ad fields
 * that LoadSettingsTask fills.
 */
package com.elrevio.utils;

import app.music.item.ItemUser;

public class AppConfig {

    // the app's backend: the stand-in from stubs/ on this machine
    public static String serverUrl = "http://127.0.0.1:8765/";

    /**
     * UiHelper.clickLogin clears this again on logout.
     */
    public static boolean isLoggedIn = false;
    public static ItemUser currentUser;
    public static boolean isAppActive = false;
    public static String redirectUrl = "";

    /**
     * Each settings reply overwrites these.
     */
    public static boolean forceUpdate = false;
    public static String latestVersionCode = "0";
    public static String updateUrl = "";
    public static String adNetwork = "";
}
