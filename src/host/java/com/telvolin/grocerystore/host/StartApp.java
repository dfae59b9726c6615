/*
 * Runs the app once on the host and records its home screen. main starts the local store server on
 * a free port and points "grocerystore.server" at it, then has JUnit run showHome through
 * Robolectric's runner. showHome launches MainActivity from the package's launcher intent and
 * steps the main looper until the main layout is visible, then for a further settling period. It
 * then prints every visible text and draws the window into target/home.png. runUntil and runFor
 * both mix looper time with real sleeps, so that work finished on background threads can post its
 * results. The exit code is 0 only when the run had no failures.
 */
package com.telvolin.grocerystore.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.MainActivity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * Starts the app the way a device would, with Robolectric as the host: the store server stand-in
 * on a free port, then MainActivity through its launcher intent. Once the home screen shows, it
 * prints the texts on it and saves a picture of it to target/home.png. Not a test: Robolectric
 * runs code only through its JUnit runner, so the one method it runs carries @Test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        StoreServer server = StoreServer.start(0);
        // Must be set before LibUtils is first loaded, because its static block reads this
        // property to build every server address.
        System.setProperty("grocerystore.server", server.baseUrl());
        Result result = new JUnitCore().run(new RobolectricTestRunner(StartApp.class));
        // Failures are printed here because no test report is written; the server is stopped
        // before System.exit ends the process.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.EXPAND_STATUS_BAR);
        // Starting from the launcher intent makes MainActivity receive the same intent a device's
        // launcher would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Waits for the main layout to become visible, which a successful first load of the home
        // screen leads to; otherwise runUntil throws.
        runUntil(() -> home.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE);
        runFor(Duration.ofSeconds(2)); // slider and product images

        View screen = home.getWindow().getDecorView();
        System.out.println("Home screen:");
        printTexts(screen);

        // Measures and lays out the window at its current size, so the drawing fills a bitmap of
        // exactly that width and height.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 changes nothing.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so only texts a user could
        // see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons extend TextView, so their labels print too; views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void runUntil(BooleanSupplier shown) throws InterruptedException {
        // At most 3000 steps, each with 10 ms of looper time and 10 ms of real sleep, so about 30
        // s of each; the sleep gives background threads time to post their results.
        for (int i = 0; i < 3000 && !shown.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that first holds on the last step still
        // passes.
        if (!shown.getAsBoolean()) {
            throw new IllegalStateException("the home screen did not show");
        }
    }

    private static void runFor(Duration time) throws InterruptedException {
        // Two seconds give 2000 / 20 = 100 steps, so the looper advances 1 s and the thread sleeps
        // about 1 s; a duration under 20 ms runs no step.
        for (long i = 0; i < time.toMillis() / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
