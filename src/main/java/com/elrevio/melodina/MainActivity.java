/*
 * Hosts the navigation drawer and swaps content fragments into R.id.fragment, with the dashboard
 * as the root and other sections added on top through the back stack. On creation it restores a
 * saved login into the static AppConfig fields and adjusts the drawer menu to match. It then
 * either fetches remote settings, which control ads and an optional forced update, or falls back
 * to offline views. Login state is shared with LoginActivity through AppConfig.isLoggedIn and
 * redrawn in onResume. Back closes the drawer, then a dialog, then the player panel, then
 * fragments, before offering to exit.
 */
package com.elrevio.melodina;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.elrevio.utils.AppConfig;
import com.elrevio.utils.UiHelper;
import com.elrevio.utils.PrefsManager;
import com.elrevio.utils.AdManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.music.fragment.FragmentAlbums;
import app.music.fragment.FragmentAllSongs;
import app.music.fragment.FragmentArtist;
import app.music.fragment.FragmentDashboard;
import app.music.fragment.FragmentDownloads;
import app.music.fragment.FragmentFavourite;
import app.music.fragment.FragmentMyPlaylist;
import app.music.fragment.FragmentPlaylist;
import app.music.item.ItemUser;
import app.music.listener.AdManagerListener;
import app.music.listener.SettingsListener;
import app.music.task.LoadSettingsTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.EventListener;

/**
 * Uses members inherited from BaseActivity: navigationView, slidingPanel, activeDialog,
 * baseHelper, hasPermission and the offline init methods.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, EventListener {

    UiHelper uiHelper;
    AdManager adManager;
    FragmentManager fragmentManager;
    /**
     * Looked up once in onCreate. updateLoginMenuItem switches the login and profile entries.
     */
    MenuItem loginMenuItem, profileMenuItem, suggestMenuItem, downloadsMenuItem, artistMenuItem;
    PrefsManager prefsManager;

    /**
     * Shows Profile and the Logout label only while AppConfig.isLoggedIn is true. The null check
     * covers calls made before onCreate has found the items.
     */
    private void updateLoginMenuItem() {
        if (loginMenuItem != null) {
            if (AppConfig.isLoggedIn) {
                profileMenuItem.setVisible(true);
                loginMenuItem.setTitle(getResources().getString(R.string.logout));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));
            } else {
                profileMenuItem.setVisible(false);
                loginMenuItem.setTitle(getResources().getString(R.string.login));
                loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
            }
        }
    }

    /**
     * Reached from onBackPressed only when nothing else is left to close. Exit finishes this
     * activity, and Cancel just lets the dialog close. The themed builder is used on API 21 and
     * above.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MainActivity.this, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(MainActivity.this);
        }
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Puts the dashboard in as the root fragment and checks Home in the drawer. replaceFragment
     * replaces rather than stacks when the tag equals the dashboard title.
     */
    private void showDashboard() {
        replaceFragment(new FragmentDashboard(), getResources().getString(R.string.dashboard), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);
    }

    /**
     * Loads remote settings, then decides what runs next. Code -2 shows msg as a plain message and
     * -1 as an unauthorized-access error, and neither starts ads or the config callback. For other
     * codes, an update dialog appears instead of ads when an update may be shown, is forced, and
     * the latest version code beats the installed one. For example, latest 15 against installed 12
     * shows the dialog, while 12 against 12 goes on to adManager.init and
     * baseHelper.onConfigLoaded.
     */
    public void checkForUpdates() {
        new LoadSettingsTask(this, new SettingsListener() {
            @Override
            public void onEnd(String result, String responseCode, String msg) {
                if (responseCode.equals("-1") || responseCode.equals("-2")) {
                    if (responseCode.equals("-2")) {
                        uiHelper.showMessageDialog(msg);
                    } else {
                        uiHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                    }
                } else {
                    String versionNumber = "";
                    try {
                        // The installed version code, kept as a string and parsed below alongside
                        // AppConfig.latestVersionCode for the comparison.
                        versionNumber = String.valueOf(MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (uiHelper.canShowUpdate() && AppConfig.forceUpdate && Integer.parseInt(AppConfig.latestVersionCode) > Integer.parseInt(versionNumber)) {
                        uiHelper.showUpdateDialog(AppConfig.updateUrl, false);
                    } else {
                        adManager.init();
                        baseHelper.onConfigLoaded();
                    }
                }
            }

            @Override
            public void onStart() {
            }
        }).execute();
    }

    /**
     * Shows a fragment under the given tag, which also becomes the toolbar title. For any tag
     * other than the dashboard title, it hides the fragment at the index equal to the back stack
     * count, adds the new one and records it on the back stack, so Back reveals the hidden one.
     * The dashboard title replaces the container content with no back stack entry. An expanded
     * player panel is collapsed so the new content can be seen.
     */
    public void replaceFragment(Fragment fragment, String tag, FragmentManager fragmentManger) {
        for (int j = 0; j < fragmentManger.getBackStackEntryCount(); j++) {
            fragmentManger.popBackStackImmediate();
        }
        FragmentTransaction transaction = fragmentManger.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (!tag.equals(getString(R.string.dashboard))) {
            transaction.hide(fragmentManger.getFragments().get(fragmentManger.getBackStackEntryCount()));
            transaction.add(R.id.fragment, fragment, tag);
            transaction.addToBackStack(tag);
        } else {
            transaction.replace(R.id.fragment, fragment, tag);
        }
        transaction.commit();
        getSupportActionBar().setTitle(tag);
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Content sections go through replaceFragment. Suggest, profile, music library and settings
     * open their own activities, and login is passed to uiHelper.clickLogin. Downloads opens here
     * only when hasPermission returns true, and otherwise when a granted result for request code 1
     * arrives. The drawer closes for every item and true is returned.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                replaceFragment(new FragmentDashboard(), getString(R.string.dashboard), fragmentManager);
                break;
            case R.id.nav_albums:
                replaceFragment(new FragmentAlbums(), getString(R.string.albums), fragmentManager);
                break;
            case R.id.nav_allsongs:
                replaceFragment(new FragmentAllSongs(), getString(R.string.all_songs), fragmentManager);
                break;
            case R.id.nav_favourite:
                replaceFragment(new FragmentFavourite(), getString(R.string.favourite), fragmentManager);
                break;
            case R.id.nav_suggest:
                Intent suggestIntent = new Intent(this, SuggestionActivity.class);
                startActivity(suggestIntent);
                break;
            case R.id.nav_downloads:
                if (hasPermission())
                    replaceFragment(new FragmentDownloads(), getString(R.string.downloads), fragmentManager);
                break;
            case R.id.nav_profile:
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                startActivity(profileIntent);
                break;
            case R.id.nav_artist:
                replaceFragment(new FragmentArtist(), getString(R.string.artist), fragmentManager);
                break;
            case R.id.nav_playlist:
                replaceFragment(new FragmentPlaylist(), getString(R.string.playlist), fragmentManager);
                break;
            case R.id.nav_myplaylist:
                replaceFragment(new FragmentMyPlaylist(), getString(R.string.myplaylist), fragmentManager);
                break;
            case R.id.nav_music_library:
                Intent musicIntent = new Intent(this, OfflineMusicActivity.class);
                startActivity(musicIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.nav_login:
                uiHelper.clickLogin();
                break;
            default:
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each press undoes one layer in a fixed order: open drawer, showing dialog, expanded player
     * panel, then a stacked fragment. Only when none of these is left does it ask to exit. Before
     * the pop, the title and the Home check are taken from the fragment at index back stack count
     * minus one.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            } else {
                if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    if (fragmentManager.getBackStackEntryCount() != 0) {
                        Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1);
                        String title = fragment.getTag();
                        // A tag equal to any of these four titles checks Home again in the drawer.
                        if (title.equals(getString(R.string.dashboard)) || title.equals(getString(R.string.home)) || title.equals(getString(R.string.categories)) || title.equals(getString(R.string.latest))) {
                            navigationView.setCheckedItem(R.id.nav_home);
                        }
                        getSupportActionBar().setTitle(title);
                        super.onBackPressed();
                    } else {
                        showExitDialog();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this screen's own content is inflated into content_frame, which comes from the base
        // layout.
        FrameLayout contentFrame = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, contentFrame);
        prefsManager = new PrefsManager(this);

        // Auto-login restores a session only when the stored id, name and password are all
        // non-empty, so logins saved with an empty password are not restored here. The restored
        // user always has type Normal.
        if (prefsManager.isAutoLogin()) {
            if (!prefsManager.getUserId().isEmpty() && !prefsManager.getUserName().isEmpty() && !prefsManager.getPassword().isEmpty()) {
                AppConfig.currentUser = new ItemUser(prefsManager.getUserId(), prefsManager.getUserName(), prefsManager.getEmail(), "", "", "Normal");
                AppConfig.isLoggedIn = true;
            }
        }
        Menu menu = navigationView.getMenu();
        loginMenuItem = menu.findItem(R.id.nav_login);
        profileMenuItem = menu.findItem(R.id.nav_profile);
        suggestMenuItem = menu.findItem(R.id.nav_suggest);
        downloadsMenuItem = menu.findItem(R.id.nav_downloads);
        artistMenuItem = menu.findItem(R.id.nav_artist);
        artistMenuItem.setVisible(false);
        menu.findItem(R.id.nav_albums).setVisible(false);
        // Runs after the restore above so the menu matches the restored login state.
        updateLoginMenuItem();
        // Set back to false in onDestroy.
        AppConfig.isAppActive = true;
        uiHelper = new UiHelper(this);
        uiHelper.initWindow(getWindow());
        fragmentManager = getSupportFragmentManager();
        navigationView.setNavigationItemSelectedListener(this);
        adManager = new AdManager(this, new AdManagerListener() {
        });
        // When online, ads and the config callback wait for checkForUpdates. When offline, they
        // start at once along with the offline views and data.
        if (uiHelper.isNetworkAvailable()) {
            checkForUpdates();
        } else {
            adManager.init();
            baseHelper.onNoInternet();
            initOfflineViews();
            initOfflineData();
        }

        // Runs in both the online and offline cases.
        showDashboard();
    }

    @Override
    protected void onDestroy() {
        AppConfig.isAppActive = false;
        // PlayerService is stopped only if a player exists and is not playing, so music that is
        // playing keeps going after this activity is destroyed.
        if (PlayerService.player != null && !PlayerService.player.isPlaying()) {
            Intent stopIntent = new Intent(getApplicationContext(), PlayerService.class);
            stopIntent.setAction("action.ACTION_STOP");
            startService(stopIntent);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isGranted;
        // Request code 1 is the one behind the Downloads entry. A grant opens Downloads at once,
        // and a denial shows a toast. Other codes go straight to the superclass.
        if (requestCode == 1) {
            isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                replaceFragment(new FragmentDownloads(), getString(R.string.downloads), fragmentManager);
            }
            if (!isGranted) {
                Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Redrawn each time the screen returns, since LoginActivity may have changed
        // AppConfig.isLoggedIn in the meantime.
        updateLoginMenuItem();
        super.onResume();
    }
}
