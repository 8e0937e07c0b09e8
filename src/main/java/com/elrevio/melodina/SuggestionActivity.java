/*
 * Screen that only sets the suggestion title.
 */
package com.elrevio.melodina;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SuggestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.suggest);
    }
}
