package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.activities.AddToCartActivity;
import com.telvolin.grocerystore.activities.CustomerOrderActivity;
import com.telvolin.grocerystore.activities.EditProfileActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SigninActivity;

import org.junit.Test;

/** The profile (EditProfileActivity), opened from the drawer's Account while signed in. */
public class ProfileTest extends StoreTestSupport {

    private EditProfileActivity profile(MainActivity home) {
        drawer(home, R.id.nav_account);
        return next(home, EditProfileActivity.class);
    }

    /** Opens a picker, filters it and taps a row. */
    private static void choose(EditProfileActivity profile, int field, String filter, int position) {
        click(profile, field);
        Dialog picker = lastDialog();
        ((TextView) picker.findViewById(R.id.txtView_search)).setText(filter);
        idle();
        tapRow(picker.findViewById(R.id.listViewProduct), position);
    }

    private static String update(EditProfileActivity profile) {
        click(profile, R.id.update_profile);
        waitUntil("the answer", () -> lastDialog() instanceof AlertDialog && lastDialog().isShowing());
        String message = shadowOf((AlertDialog) lastDialog()).getMessage().toString();
        confirm();
        return message;
    }

    @Test
    public void profileShowsTheStoredDetails() {
        EditProfileActivity profile = profile(openAppSignedIn());
        assertEquals("Ann", text(profile, R.id.username));
        assertEquals("ann@example.com", text(profile, R.id.email));
        assertEquals("03001234567", text(profile, R.id.phone));
        assertEquals("secret1", text(profile, R.id.password));
        assertEquals("12 Mall Road", text(profile, R.id.ed_shipping_address));
        assertEquals("54000", text(profile, R.id.ed_postcode));
        assertEquals("Pakistan", text(profile, R.id.ed_country));
        assertEquals("Punjab", text(profile, R.id.ed_state));
        assertEquals("Lahore", text(profile, R.id.ed_city));
    }

    @Test
    public void updatingStoresTheNewDetailsOnTheServer() {
        MainActivity home = openAppSignedIn();
        EditProfileActivity profile = profile(home);
        type(profile, R.id.username, "Annie");
        type(profile, R.id.ed_shipping_address, "5 Canal View #2");
        type(profile, R.id.ed_postcode, "77001");
        choose(profile, R.id.ed_country, "Un", 1);
        assertEquals("United States", text(profile, R.id.ed_country));
        click(profile, R.id.ed_state);
        RecyclerView states = lastDialog().findViewById(R.id.listViewProduct);
        assertEquals(2, states.getAdapter().getItemCount());
        tapRow(states, 1);
        assertEquals("Texas", text(profile, R.id.ed_state));
        choose(profile, R.id.ed_city, "Hou", 0);
        assertEquals("Houston", text(profile, R.id.ed_city));

        assertEquals(profile.getString(R.string.activityUserInfo_alertdialogue_Success), update(profile));
        SharedPreferences user = profile.getSharedPreferences("UserLoggedInPrefs", 0);
        assertEquals("Annie", user.getString("first_name", ""));
        assertEquals("Houston", user.getString("city", ""));

        // Signing in again brings the stored details back from the server.
        user.edit().clear().commit();
        home.refresh();
        click(home, R.id.login);
        signIn(next(home, SigninActivity.class), "ann@example.com", "secret1", MainActivity.class);
        assertEquals("Annie", user.getString("first_name", ""));
        assertEquals("5 Canal View #2", user.getString("address", ""));
        assertEquals("Texas", user.getString("state", ""));
        assertEquals("United States", user.getString("country", ""));
        assertEquals("77001", user.getString("postcode", ""));
    }

    @Test
    public void takenEmailOrPhoneAndEmptyFieldsAreRefused() {
        EditProfileActivity profile = profile(openAppSignedIn());
        String failure = profile.getString(R.string.activityUserInfo_alertdialogue_failure);
        type(profile, R.id.email, "bob@example.com");
        assertEquals(failure + "Email Exists", update(profile));
        type(profile, R.id.email, "ann@example.com");
        type(profile, R.id.phone, "03007654321");
        assertEquals(failure + "Phone Exists", update(profile));
        type(profile, R.id.ed_postcode, "");
        click(profile, R.id.update_profile);
        assertEquals("Incomplete data", lastToast());
    }

    @Test
    public void drawerAndLogoutHere() {
        MainActivity home = openAppSignedIn();
        EditProfileActivity profile = profile(home);
        drawer(profile, R.id.nav_cart);
        assertEquals(profile.getString(R.string.no_items_in_cart), shadowOf((AlertDialog) lastDialog()).getMessage());
        drawer(profile, R.id.nav_order);
        next(profile, CustomerOrderActivity.class);
        drawer(profile, R.id.nav_home);
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        row(home.findViewById(R.id.recycler_view_products), 0).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        EditProfileActivity again = profile(home);
        drawer(again, R.id.nav_cart);
        next(again, AddToCartActivity.class);

        click(again, R.id.userimage);
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(again.getSharedPreferences("UserLoggedInPrefs", 0).getBoolean("loggedIn", true));
        assertEquals(0, again.getSharedPreferences("MyPrefs", 0).getInt("size", 0));
    }

    @Test
    public void countryPickerListsEachCountryOnceOnEveryVisit() {
        MainActivity home = openAppSignedIn();
        profile(home).finish();
        EditProfileActivity profile = profile(home);
        click(profile, R.id.ed_country);
        assertEquals(3, ((RecyclerView) lastDialog().findViewById(R.id.listViewProduct)).getAdapter().getItemCount());
    }
}
