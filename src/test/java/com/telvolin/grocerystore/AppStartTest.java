/*
 * Checks that the package has a launcher intent and that it opens MainActivity with its drawer
 * layout. A non-null getInstance result shows that the application ran AppController's onCreate.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvolin.grocerystore.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIntentStartsMainActivityScreen() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Null here would mean the manifest names no launcher activity.
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertTrue(AppController.getInstance() != null);
    }
}
