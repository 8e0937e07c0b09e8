package com.elrevio.melodina;

import static org.junit.Assert.*;

import com.elrevio.utils.AppConfig;
import com.elrevio.utils.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.music.item.ItemUser;

public class MainActivityTest extends AppTest {

    @Test
    public void startLogsInWithSavedLogin() throws Exception {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.saveLoginDetails(new ItemUser("7", "Ann", "ann@mail.test", "", "", "Normal"), true, "123456", "Normal");
        prefs.setAutoLogin(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        assertTrue(AppConfig.isLoggedIn);
        assertEquals("Logout", activity.loginMenuItem.getTitle());
        assertFalse(activity.artistMenuItem.isVisible());
        assertEquals("Dashboard", activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_home).isChecked());
    }
}
