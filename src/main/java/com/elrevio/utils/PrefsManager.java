/*
 * Reads and writes login data in the private SharedPreferences file "login"; each getter falls
 * back to false or an empty string when nothing is stored.
 */
package com.elrevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.music.item.ItemUser;

public class PrefsManager {

    private final SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public void saveLoginDetails(ItemUser user, boolean rememberMe, String password, String loginType) {
        // Leaves auto_login untouched; apply updates memory at once and writes to disk in the
        // background.
        prefs.edit().putString("user_id", user.getId()).putString("user_name", user.getName())
                .putString("email", user.getEmail()).putString("password", password)
                .putBoolean("remember_me", rememberMe).apply();
    }

    public boolean isAutoLogin() {
        // Kept apart from remember_me, because UiHelper.clickLogin clears only this flag on
        // logout.
        return prefs.getBoolean("auto_login", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean("auto_login", autoLogin).apply();
    }

    public boolean isRememberMe() {
        // saveLoginDetails also sets this.
        return prefs.getBoolean("remember_me", false);
    }

    public void setRememberMe(boolean rememberMe) {
        prefs.edit().putBoolean("remember_me", rememberMe).apply();
    }

    public String getUserId() {
        // Empty when no login was saved.
        return prefs.getString("user_id", "");
    }

    public String getUserName() {
        return prefs.getString("user_name", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }
}
