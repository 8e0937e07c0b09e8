/*
 * Shared base for the main screen: it builds the drawer, its toggle, the sliding panel and a
 * UiHelper, and offers storage-permission and offline helpers.
 */
package com.elrevio.melodina;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elrevio.utils.UiHelper;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BaseActivity extends AppCompatActivity {

    public NavigationView navigationView;
    public SlidingUpPanelLayout slidingPanel;
    public UiHelper baseHelper;
    /**
     * The last dialog shown through baseHelper; UiHelper.show writes it.
     */
    public Dialog activeDialog;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide drawer_layout, nav_view and sliding_layout, because the lookups
        // below read them.
        setContentView(R.layout.activity_main);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the home icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        slidingPanel = findViewById(R.id.sliding_layout);
        // Bound to this activity, so its dialogs land in activeDialog.
        baseHelper = new UiHelper(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes home-button presses to open or close the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // storage, for downloads: asks for it with request code 1 when it is missing
    public boolean hasPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives in onRequestPermissionsResult with request code 1; returning false
        // means the permission is not granted yet.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return false;
    }

    // without the server, the drawer keeps only what works offline
    public void initOfflineViews() {
        navigationView.getMenu().setGroupVisible(R.id.group_online, false);
    }

    public void initOfflineData() {
        // Marks the action bar as offline with a subtitle.
        getSupportActionBar().setSubtitle(R.string.offline);
    }
}
