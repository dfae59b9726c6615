/*
 * Robolectric tests cover a user's orders. myOrders opens the orders screen from the home drawer,
 * orderList waits until its adapter is set, and details chains the two with a row tap to reach one
 * order's details screen. The tests check row text, status colours, the back route to home, and
 * the toast shown to a user with no orders. The review flow reads the product back with serverJson
 * and from a fresh home screen to confirm that the new rating reached both.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.activities.CustomerOrderActivity;
import com.telvolin.grocerystore.activities.GivingProductRateReviewActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SigninActivity;
import com.telvolin.grocerystore.activities.ViewOrderDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;

/** My orders, an order's details and rating a bought product. */
public class OrdersTest extends StoreTestSupport {

    /**
     * Needs a signed-in home screen, because when signed out the same drawer item leads to sign-in
     * instead.
     */
    private static CustomerOrderActivity myOrders(MainActivity home) {
        drawer(home, R.id.nav_order);
        return next(home, CustomerOrderActivity.class);
    }

    /**
     * Orders load asynchronously, so the list is returned only once its adapter exists.
     */
    private static RecyclerView orderList(CustomerOrderActivity orders) {
        RecyclerView list = orders.findViewById(R.id.orderlist);
        waitUntil("the orders", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Each call starts from a fresh signed-in app; order is a row position in the list, where 0 is
     * order 1000.
     */
    private ViewOrderDetailsActivity details(int order) {
        CustomerOrderActivity orders = myOrders(openAppSignedIn());
        tapRow(orderList(orders), order);
        return next(orders, ViewOrderDetailsActivity.class);
    }

    /**
     * Status colour is the text colour of the status view, compared against colour resources.
     */
    private static int colour(View row) {
        return ((TextView) row.findViewById(R.id.order_status)).getCurrentTextColor();
    }

    @Test
    public void myOrdersListsTheUsersOrdersWithColouredStatus() {
        CustomerOrderActivity orders = myOrders(openAppSignedIn());
        RecyclerView list = orderList(orders);
        // Three orders: row 0 is completed and green, row 1 is red, and row 2 is processing and
        // blue.
        assertEquals(3, list.getAdapter().getItemCount());
        View completed = row(list, 0);
        assertEquals("Order # 1000", text(completed, R.id.order_id));
        assertEquals("Completed", text(completed, R.id.order_status));
        assertEquals("850 $", text(completed, R.id.totalOrderPrice));
        assertEquals(ContextCompat.getColor(orders, R.color.green), colour(completed));
        assertEquals(ContextCompat.getColor(orders, R.color.red), colour(row(list, 1)));
        assertEquals("Processing", text(row(list, 2), R.id.order_status));
        assertEquals(ContextCompat.getColor(orders, R.color.blue), colour(row(list, 2)));

        // Back from My Orders starts MainActivity rather than only finishing the screen.
        orders.onBackPressed();
        Intent home = shadowOf(orders).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aUserWithoutOrdersIsToldSo() {
        MainActivity home = openApp();
        click(home, R.id.login);
        // Signs in as a second account from the login button; signIn yields the MainActivity it
        // lands on, so myOrders then runs for that account.
        myOrders(signIn(next(home, SigninActivity.class), "bob@example.com", "secret2", MainActivity.class));
        waitUntil("the answer", () -> "No orders found for this user".equals(lastToast()));
    }

    @Test
    public void orderDetailsListTheLines() {
        ViewOrderDetailsActivity order = details(0);
        // Order 1000 totals 850, with 300 for shipping and no discount.
        assertEquals("Order # 1000", text(order, R.id.tv_order_id));
        assertEquals("Total = 850 $", text(order, R.id.maintotalprice));
        assertEquals("Shipping = 300 $", text(order, R.id.maintotalprice1));
        assertEquals("Discount = 0 $", text(order, R.id.maintotalDiscount));
        RecyclerView lines = order.findViewById(R.id.orderlist);
        assertEquals(2, lines.getAdapter().getItemCount());
        View apple = row(lines, 0);
        assertEquals("Apple", text(apple, R.id.order_id));
        // The unit price keeps one decimal ("200.0 $"), while the line total is whole: 2 × 200 =
        // "400 $".
        assertEquals("200.0 $", text(apple, R.id.order_status));
        assertEquals("Quantity: 2", text(apple, R.id.orderQuantity));
        assertEquals("400 $", text(apple, R.id.totalOrderPrice));
    }

    @Test
    public void ratingABoughtProductChangesItsRating() throws Exception {
        ViewOrderDetailsActivity order = details(0);
        // Row 1 of order 1000 is the product with id 301 that is read back from the server below.
        tapRow(order.findViewById(R.id.orderlist), 1);
        GivingProductRateReviewActivity rate = next(order, GivingProductRateReviewActivity.class);
        click(rate, R.id.btn_submit_rating);
        // Submitting with no review text gives this toast instead of sending anything.
        assertEquals("Kindly give some review", lastToast());

        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        type(rate, R.id.input_review, "Fresh & crisp every time");
        click(rate, R.id.btn_submit_rating);
        // The review is posted asynchronously; on success a toast appears and the screen finishes.
        waitUntil("the review", () -> "Reviewed Successfully".equals(lastToast()));
        assertTrue(rate.isFinishing());

        // The server now reports an average of "4.00" from the single 4-star review, stored under
        // the signed-in user's name.
        JSONObject milk = serverJson("product?id=301").getJSONObject("res");
        assertEquals("4.00", milk.getString("average_rating"));
        assertEquals(1, milk.getInt("review_count"));
        assertEquals("Ann", milk.getJSONArray("reviews").getJSONObject(0).getString("reviewer"));
        assertEquals("Fresh & crisp every time", milk.getJSONArray("reviews").getJSONObject(0).getString("review"));

        // A fresh home screen shows the same product in featured row 3, with count (1) and rating
        // 4.
        View shown = row(openApp().findViewById(R.id.recycler_view_products), 3);
        assertEquals("(1)", text(shown, R.id.tv_review_count));
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.ratingBar)).getRating(), 0.01);
    }

    @Test
    public void linesOfOrdersNotCompletedCannotBeRated() {
        // Order row 1 is not completed, so tapping one of its lines starts no activity.
        ViewOrderDetailsActivity order = details(1);
        tapRow(order.findViewById(R.id.orderlist), 0);
        assertNull(shadowOf(order).getNextStartedActivity());
    }
}
