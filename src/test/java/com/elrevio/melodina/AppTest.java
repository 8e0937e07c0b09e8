/*
 * Base for Robolectric tests: one local backend per class, fed a settings file, with AppConfig
 * reset before each test and helpers that wait for tasks, cut the network and read which activity
 * was started.
 */
package com.elrevio.melodina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.elrevio.utils.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static HttpServer server;
    static File settings;

    @BeforeClass
    public static void startServer() throws Exception {
        settings = File.createTempFile("settings", ".properties");
        // Port 0 lets the system pick a free port, which reset reads back.
        server = BackendServer.start(0, settings.getPath());
    }

    @Before
    public void reset() throws Exception {
        settings("");
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppConfig.isLoggedIn = false;
        AppConfig.currentUser = null;
    }

    static void settings(String more) throws Exception {
        // Every test starts from these two keys; extra lines come after them, so a key passed
        // again appears twice with the later line last.
        Files.writeString(settings.toPath(), "package=com.elrevio.melodina\nlatest_version_code=1\n" + more);
    }

    static void await() throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        // AsyncTask's serial executor runs tasks in order, so once this empty task finishes, every
        // task queued before it has finished its background work; idle then runs their
        // onPostExecute.
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // Fails with a timeout after ten seconds.
        done.get(10, TimeUnit.SECONDS);
        idle();
    }

    static void offline() {
        // A null active network makes UiHelper.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
