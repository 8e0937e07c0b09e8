/*
 * Holds the shared MediaPlayer; a start with the action ACTION_STOP releases and clears it, then
 * stops the service.
 */
package com.elrevio.melodina;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class PlayerService extends Service {

    /**
     * Static, so other code and this service see the same player.
     */
    public static MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("action.ACTION_STOP".equals(intent.getAction())) {
            if (player != null) {
                player.release();
                player = null;
            }
            stopSelf();
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
