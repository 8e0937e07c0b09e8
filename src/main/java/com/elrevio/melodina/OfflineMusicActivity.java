/*
 * Screen that only sets the music library title.
 */
package com.elrevio.melodina;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class OfflineMusicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.music_library);
    }
}
