/*
 * Shared fixture for the Robolectric tests. Before each test it copies stubs/catalog.json into a
 * temporary folder and starts CatalogServer on that copy, so tests can rewrite the catalog without
 * touching the checked-in file. After each test it stops the server. launch runs an activity
 * through its setup lifecycle and then calls device.settle(); the other helpers read views by id
 * or take the next started intent.
 */
package com.lanrador.in;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import host.CatalogServer;
import host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs against the backend stand-in serving a copy of stubs/catalog.json, on a device
 * with the account asha@example.com.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * TemporaryFolder deletes the catalog copy after each test, so no test's edits reach the next
     * one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File catalog;
    CatalogServer server;
    Device device;

    @Before
    public void startBackend() throws Exception {
        catalog = folder.newFile("catalog.json");
        // REPLACE_EXISTING is needed because newFile has already created the empty file, and a
        // plain copy onto it would throw.
        Files.copy(new File("stubs/catalog.json").toPath(), catalog.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new CatalogServer(catalog);
        server.start();
        device = new Device("asha@example.com");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Each call parses the file afresh, so two calls give independent objects that can be edited
     * separately.
     */
    JSONObject readCatalog() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(catalog.toPath()), "UTF-8"));
    }

    void writeCatalog(JSONObject data) throws Exception {
        Files.write(catalog.toPath(), data.toString().getBytes("UTF-8"));
    }

    <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity from create through resume and makes it visible before
        // settling.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        device.settle();
        return activity;
    }

    ActivityDashboard dashboard() {
        return launch(ActivityDashboard.class, null);
    }

    /** Clicks the view and lets what it started settle. */
    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        device.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Intent started(Activity activity) {
        // Each call takes the next recorded start and removes it, giving null once none are left,
        // so repeated calls see successive starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds, for work on threads of its own. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Gives the condition ten seconds before the test fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Idling the main looper each round delivers results posted from the background
            // threads.
            shadowOf(getMainLooper()).idle();
        }
    }
}
