package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telvolin.grocerystore.activities.CategoriesActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SigninActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Starts the store server stand-in with a fresh store for each test, points the app at it, and
 * drives the app's screens the way a user does: from the launcher, through the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestSupport {
    protected StoreServer server;

    @Before
    public void startServer() throws IOException {
        server = StoreServer.start(0);
        LibUtils.setServer(server.baseUrl());
        // A device grants these install-time permissions that the manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.EXPAND_STATUS_BAR);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** MainActivity started by the launcher intent, once its home screen has replaced the loader. */
    protected MainActivity openApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitUntil("the home screen", () -> home.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Signs in on the sign-in screen as a user does; returns the screen it opens next. */
    protected static <T extends Activity> T signIn(Activity signin, String email, String password, Class<T> then) {
        type(signin, R.id.user_data_userName, email);
        type(signin, R.id.user_data_password, password);
        ShadowToast.reset();
        click(signin, R.id.login);
        waitUntil("sign-in", () -> "Successfully Logged In".equals(lastToast()));
        return next(signin, then);
    }

    /** Ann, signed in from the home screen's sign-in card: the new home screen. */
    protected MainActivity openAppSignedIn() {
        MainActivity home = openApp();
        click(home, R.id.login);
        MainActivity signedIn = signIn(next(home, SigninActivity.class), "ann@example.com", "secret1", MainActivity.class);
        waitUntil("the home screen", () -> signedIn.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        return signedIn;
    }

    /** What the store server answers at a path, read as the app reads it. */
    protected org.json.JSONObject serverJson(String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Presses the positive button of the dialog shown last, such as "Okay" after an add. */
    protected static void confirm() {
        ((android.app.AlertDialog) lastDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an item of the screen's drawer, opened by its toolbar icon. */
    protected static void drawer(Activity screen, int item) {
        screen.findViewById(R.id.toolbar).performClick();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The departments, opened from the home screen, once they show. */
    protected static CategoriesActivity openDepartments(MainActivity home) {
        click(home, R.id.layout_view_all_departments);
        CategoriesActivity departments = next(home, CategoriesActivity.class);
        waitUntil("the departments", () -> departments.findViewById(R.id.layout_categories).getVisibility() == View.VISIBLE);
        return departments;
    }

    /** Taps the department at a position of the list; the screen it opens. */
    protected static <T extends Activity> T openDepartment(CategoriesActivity departments, int position, Class<T> screen) {
        ListView list = departments.findViewById(R.id.listViewCategory);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return next(departments, screen);
    }

    /** The screen that the activity started last, created as the system would create it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The row view at an adapter position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on a row, as RecyclerTouchListener sees it. */
    protected static void tapRow(RecyclerView list, int position) {
        View child = row(list, position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
