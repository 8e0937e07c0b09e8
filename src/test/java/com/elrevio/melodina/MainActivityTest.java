/*
 * Drives MainActivity against the local backend: start-up login and settings handling, offline
 * start, drawer navigation, login toggling, the storage permission, back-key layers and stopping
 * the player on exit. Each start builds a fresh activity and waits for its settings request, so
 * settings written before it take effect.
 */
package com.elrevio.melodina;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elrevio.utils.AppConfig;
import com.elrevio.utils.PrefsManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.music.item.ItemUser;

public class MainActivityTest extends AppTest {

    ActivityController<MainActivity> controller;

    MainActivity start() throws Exception {
        // setup runs create, start and resume; await then finishes the settings request.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        await();
        return controller.get();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void select(MainActivity activity, int id) {
        // Fires the drawer item's action as a tap would, then lets posted work run.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    // lets the drawer's slide run its course
    static boolean isOpen(DrawerLayout drawer) {
        for (int i = 0; i < 2; i++) {
            idle();
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startLogsInWithSavedLogin() throws Exception {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        // A saved login plus auto-login should log in during start-up.
        prefs.saveLoginDetails(new ItemUser("7", "Ann", "ann@mail.test", "", "", "Normal"), true, "123456", "Normal");
        prefs.setAutoLogin(true);
        MainActivity activity = start();
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("Logout", activity.loginMenuItem.getTitle());
        assertFalse(activity.artistMenuItem.isVisible());
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
    }

    @Test
    public void settingsCheckAnswersEachServerCode() throws Exception {
        MainActivity activity = start();
        // With the default settings, ads start and the online drawer group is shown.
        assertTrue(activity.adManager.isStarted);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_allsongs).isVisible());

        // A message key shows its text in a dialog.
        settings("message=Down for maintenance\n");
        assertEquals("Down for maintenance", text(start().activeDialog, android.R.id.message));

        // A newer version with a forced update keeps ads off, and the dialog's Update button opens
        // the given URL.
        settings("force_update=true\nlatest_version_code=2\nupdate_url=https://updates.example/new\n");
        activity = start();
        assertFalse(activity.adManager.isStarted);
        ((AlertDialog) activity.activeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://updates.example/new", shadowOf(activity).getNextStartedActivity().getDataString());

        // A package that does not match this app gives an Unauthorised access dialog.
        settings("package=other.app\n");
        assertEquals("Unauthorised access", text(start().activeDialog, R.id.alertTitle));
    }

    @Test
    public void startWithoutNetworkGoesOffline() throws Exception {
        // With no network, ads still start, a toast warns, the online items hide and the bar says
        // Offline.
        offline();
        MainActivity activity = start();
        assertTrue(activity.adManager.isStarted);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_allsongs).isVisible());
        assertEquals("Offline", activity.getSupportActionBar().getSubtitle());
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerShowsScreenInMainWindow() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // Expanded so the test can check that picking a screen collapses it.
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        select(activity, R.id.nav_allsongs);
        select(activity, R.id.nav_favourite);
        assertEquals("Favourite", activity.getSupportActionBar().getTitle());
        assertTrue(activity.fragmentManager.findFragmentByTag("Favourite").isVisible());
        // Two picks leave a single back-stack entry.
        assertEquals(1, activity.fragmentManager.getBackStackEntryCount());
        assertFalse(isOpen(drawer));
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
    }

    @Test
    public void drawerOpensOtherScreens() throws Exception {
        MainActivity activity = start();
        // Settings opens its own activity rather than a fragment.
        select(activity, R.id.nav_settings);
        assertEquals(SettingActivity.class.getName(), next(activity));
        // ProfileActivity reads AppConfig.currentUser, so it must be set first.
        AppConfig.currentUser = new ItemUser("7", "Ann", "ann@mail.test", "", "", "Normal");
        AppConfig.isLoggedIn = true;
        select(activity, R.id.nav_profile);
        // Builds the profile screen from the exact Intent that MainActivity started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Profile", profile.getTitle());
        assertTrue(((TextView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().contains("ann@mail.test"));
    }

    @Test
    public void loginItemLogsInAndOut() throws Exception {
        MainActivity activity = start();
        // When logged out, the item opens LoginActivity with from=app, as UiHelper.clickLogin
        // does.
        select(activity, R.id.nav_login);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("app", intent.getStringExtra("from"));
        AppConfig.isLoggedIn = true;
        // After a pause and resume, the title follows AppConfig.isLoggedIn.
        controller.pause().resume();
        assertEquals("Logout", activity.loginMenuItem.getTitle());

        new PrefsManager(activity).setAutoLogin(true);
        // When logged in, the same item logs out and clears auto-login.
        select(activity, R.id.nav_login);
        assertFalse(AppConfig.isLoggedIn || new PrefsManager(activity).isAutoLogin());
        controller.pause().resume();
        assertEquals("Login", activity.loginMenuItem.getTitle());
    }

    @Test
    public void downloadsAskForStorage() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.nav_downloads);
        // Downloads asks for storage with request code 1, through BaseActivity.hasPermission.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A denial gives a toast; a grant opens the downloads screen.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.err_cannot_use_features), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backStepsOutOfEachLayer() throws Exception {
        // A message dialog gives the back key one more layer to close.
        settings("message=Hello\n");
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // Back closes, in this order: the drawer, the dialog, the expanded panel, then a non-home
        // screen, which returns to Dashboard.
        activity.onBackPressed();
        assertFalse(isOpen(drawer));
        activity.onBackPressed();
        assertFalse(activity.activeDialog.isShowing());
        select(activity, R.id.nav_playlist);
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        activity.onBackPressed();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        activity.onBackPressed();
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
        idle();
        // At Dashboard, back asks whether to exit: the negative button keeps the activity, the
        // positive one finishes it.
        exit(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        exit(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    static void exit(MainActivity activity, int button) {
        // Shows the exit dialog, then presses the chosen button.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void leavingStopsIdlePlayer() throws Exception {
        start();
        // A player that is set but not playing.
        PlayerService.player = new MediaPlayer();
        // Destroying the activity sends ACTION_STOP to PlayerService.
        controller.pause().stop().destroy();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action.ACTION_STOP", intent.getAction());
        // Running that command releases the player and clears the static field.
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        assertNull(PlayerService.player);
    }
}
