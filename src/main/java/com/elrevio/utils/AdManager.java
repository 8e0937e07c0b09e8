package com.elrevio.utils;

import android.content.Context;

import app.music.listener.AdManagerListener;

/**
 * A plain stand-in for the ad networks: no ads are rebuilt here. init() only records
 * that ads were started.
 */
public class AdManager {

    public boolean isStarted = false;

    public AdManager(Context context, AdManagerListener listener) {
    }

    public void init() {
        isStarted = true;
    }
}
