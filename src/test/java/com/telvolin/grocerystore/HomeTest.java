/*
 * Robolectric tests drive MainActivity, the home screen, against the test's server field. Each
 * test opens the app signed out or signed in, waits for asynchronous loads with waitUntil, and
 * then checks views, started intents, dialogs and stored preferences. The drawer tests open the
 * navigation menu by clicking the toolbar, then pick an item and check whether a screen starts or
 * a dialog appears instead. The last test stops the server before building the activity, so the
 * home screen's requests fail and the connection dialog can be tested.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.telvolin.grocerystore.activities.AddToCartActivity;
import com.telvolin.grocerystore.activities.CategoriesActivity;
import com.telvolin.grocerystore.activities.CustomerOrderActivity;
import com.telvolin.grocerystore.activities.EditProfileActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SearchingActivity;
import com.telvolin.grocerystore.activities.SigninActivity;

import org.junit.Test;

/** The home screen, its drawer and logout (MainActivity). */
public class HomeTest extends StoreTestSupport {

    /**
     * Reads the cart badge as text, so tests compare strings such as "1" after one add or "0"
     * after logout.
     */
    private static String badge(MainActivity home) {
        return text(home, R.id.cartValue);
    }

    @Test
    public void openingTheAppShowsSliderAndProductRows() {
        MainActivity home = openApp();
        // The animation view must already be GONE once setup has finished.
        assertEquals(View.GONE, home.findViewById(R.id.animation).getVisibility());
        ViewPager pager = home.findViewById(R.id.pager);
        // The slider's adapter is set only after an asynchronous load, so the test polls for it
        // before counting the three pages.
        waitUntil("the slider", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        RecyclerView featured = home.findViewById(R.id.recycler_view_products);
        // Four featured products; the first row shows how the adapter formats its data: the price
        // as "200 $", the review count in parentheses, and a stock line built from a quantity of
        // 40.
        assertEquals(4, featured.getAdapter().getItemCount());
        View apple = row(featured, 0);
        assertEquals("Apple", text(apple, R.id.nametext));
        assertEquals("200 $", text(apple, R.id.grid_price));
        assertEquals("(2)", text(apple, R.id.tv_review_count));
        // Ratings are floats, so they are compared within 0.01.
        assertEquals(4.5f, ((RatingBar) apple.findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals("Only 40 left. Order Now", text(apple, R.id.tvStock));

        RecyclerView sale = home.findViewById(R.id.recycler_view_sale_products);
        // The sale list is separate from the featured list and has ten rows, with Orange in row 1.
        assertEquals(10, sale.getAdapter().getItemCount());
        assertEquals("Orange", text(row(sale, 1), R.id.nametext));
    }

    @Test
    public void sliderAdvancesByItselfFromThePageTheDotsFollow() {
        MainActivity home = openApp();
        ViewPager pager = home.findViewById(R.id.pager);
        waitUntil("the slider", () -> pager.getAdapter() != null);
        // A swipe to the last page reaches MainActivity through the indicator's listener, so the
        // next ticks wrap round to the first page.
        pager.setCurrentItem(2);
        // Running queued work lets the page change settle before the position is checked.
        idle();
        assertEquals(2, pager.getCurrentItem());
        // The polling spans the auto-advance ticks: from page 2 of 3 the next tick must land on 0,
        // not on a page 3 that does not exist.
        waitUntil("the slider to wrap", () -> pager.getCurrentItem() == 0);
    }

    @Test
    public void signInCardShowsOnlyWhenSignedOut() {
        MainActivity home = openApp();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_if_not_logged_in).getVisibility());
        // A second, separately opened signed-in home screen hides the sign-in card.
        MainActivity signedIn = openAppSignedIn();
        assertEquals(View.GONE, signedIn.findViewById(R.id.layout_if_not_logged_in).getVisibility());
    }

    @Test
    public void drawerWhenSignedOut() {
        MainActivity home = openApp();
        // Clicking the toolbar opens the drawer; while signed out, the logout item is hidden.
        home.findViewById(R.id.toolbar).performClick();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_logout).isVisible());

        // With an empty cart, the cart item only shows the no-items dialog, so no activity is
        // started and getNextStartedActivity returns null.
        drawer(home, R.id.nav_cart);
        assertEquals(home.getString(R.string.no_items_in_cart), shadowOf((AlertDialog) lastDialog()).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        drawer(home, R.id.nav_account);
        // While signed out, account and orders both lead to sign-in, and the send_to extra names
        // where to go afterwards: "profile" or "user_orders".
        assertEquals("profile", next(home, SigninActivity.class).getIntent().getStringExtra("send_to"));
        drawer(home, R.id.nav_order);
        assertEquals("user_orders", next(home, SigninActivity.class).getIntent().getStringExtra("send_to"));

        // Home restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK set, which is checked by
        // masking the intent's flag bits.
        drawer(home, R.id.nav_home);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void drawerWhenSignedInAndLogout() {
        MainActivity home = openAppSignedIn();
        RecyclerView featured = home.findViewById(R.id.recycler_view_products);
        // The add button asks for confirmation first; after confirming, the badge reads 1, which
        // logout must later reset.
        row(featured, 0).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        assertEquals("1", badge(home));

        // When signed in, the same three drawer items open their screens directly instead of going
        // to sign-in.
        drawer(home, R.id.nav_cart);
        next(home, AddToCartActivity.class);
        drawer(home, R.id.nav_account);
        next(home, EditProfileActivity.class);
        drawer(home, R.id.nav_order);
        next(home, CustomerOrderActivity.class);

        home.findViewById(R.id.toolbar).performClick();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_logout).isVisible());
        // Logout resets the badge to 0 and shows the sign-in card again. It also stores loggedIn
        // as false in UserLoggedInPrefs; reading with a default of true proves that the false was
        // actually written.
        drawer(home, R.id.nav_logout);
        assertEquals("0", badge(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_if_not_logged_in).getVisibility());
        assertFalse(home.getSharedPreferences("UserLoggedInPrefs", 0).getBoolean("loggedIn", true));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = openApp();
        // The cart button behaves like the drawer's cart item when the cart is empty: a dialog
        // appears and no screen starts.
        click(home, R.id.cart);
        assertEquals(home.getString(R.string.no_items_in_cart), shadowOf((AlertDialog) lastDialog()).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        click(home, R.id.ivSearch);
        next(home, SearchingActivity.class);
        click(home, R.id.search);
        next(home, SearchingActivity.class);
        click(home, R.id.layout_view_all_departments);
        next(home, CategoriesActivity.class);
        click(home, R.id.login);
        // Both the login and the create-account entries lead to sign-in with send_to set to
        // "main".
        assertEquals("main", next(home, SigninActivity.class).getIntent().getStringExtra("send_to"));
        click(home, R.id.layoutCreateAccount);
        assertEquals("main", next(home, SigninActivity.class).getIntent().getStringExtra("send_to"));

        // With an item in it, the cart icon opens the cart.
        CartTest.cartWith(home, 0);
    }

    @Test
    public void unreachableServerOffersTryAgainAndCancel() {
        // The server is stopped before the activity is built so that loading fails, which is why
        // openApp is not used here.
        server.stop();
        MainActivity home = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the connection dialog", () -> lastDialog() != null && lastDialog().isShowing());
        AlertDialog dialog = (AlertDialog) lastDialog();
        assertEquals("Internet Connection Problem", shadowOf(dialog).getTitle());
        assertEquals("Try Again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Try Again restarts MainActivity, and Cancel on the same dialog then finishes the home
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
