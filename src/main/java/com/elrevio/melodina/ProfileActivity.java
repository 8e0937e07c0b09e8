/*
 * Shows the logged-in user's name and email, one per line, in a single TextView.
 */
package com.elrevio.melodina;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrevio.utils.AppConfig;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile);
        TextView textView = new TextView(this);
        // AppConfig.currentUser must be set before launch, or this throws a NullPointerException.
        textView.setText(AppConfig.currentUser.getName() + "\n" + AppConfig.currentUser.getEmail());
        setContentView(textView);
    }
}
