/*
 * Fills the cart with the app's own add buttons, on the home screen or in a department list, then
 * checks the cart's rows, quantities, sub-total, deletion and the sign-in step before checkout.
 * The entry count saved under "size" in "MyPrefs" shows what the cart keeps between screens.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.activities.AddToCartActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.PlaceOrderActivity;
import com.telvolin.grocerystore.activities.ProductActivity;
import com.telvolin.grocerystore.activities.SigninActivity;

import org.junit.Test;

/** The cart (AddToCartActivity), filled through the app's own add buttons. */
public class CartTest extends StoreTestSupport {

    /** Adds the home screen's featured products at these positions, then opens the cart. */
    static AddToCartActivity cartWith(MainActivity home, int... featured) {
        RecyclerView row = home.findViewById(R.id.recycler_view_products);
        for (int position : featured) {
            // Each add is confirmed before the next, so every given position adds one entry, in
            // the order given.
            row(row, position).findViewById(R.id.addToCartBtn).performClick();
            confirm();
        }
        click(home, R.id.cart);
        return next(home, AddToCartActivity.class);
    }

    private static RecyclerView lines(AddToCartActivity cart) {
        return cart.findViewById(R.id.addtocartlist);
    }

    private static View line(AddToCartActivity cart, int position) {
        return row(lines(cart), position);
    }

    @Test
    public void cartShowsOneRowPerEntryAndTheSubTotal() {
        // Featured positions 0 and 3 are Apple and Milk.
        AddToCartActivity cart = cartWith(openApp(), 0, 3);
        assertEquals(2, lines(cart).getAdapter().getItemCount());
        View apple = line(cart, 0);
        assertEquals("Apple", text(apple, R.id.addtocart_name));
        assertEquals("1", text(apple, R.id.addtocart_quantity));
        assertEquals("200.0 $", text(apple, R.id.addtocart_totalPrice));
        assertEquals("Milk", text(line(cart, 1), R.id.addtocart_name));
        // Apple 200 + Milk 150 = 350; line totals and the sub-total show one decimal.
        assertEquals("Sub total : 350.0$", text(cart, R.id.maintotalprice));
    }

    @Test
    public void plusStopsAtTheStockAndMinusRemovesAtOne() {
        MainActivity home = openApp();
        // Department index 2 is Dairy in the departments' order.
        ProductActivity dairy = openDepartment(openDepartments(home), 2, ProductActivity.class);
        ListView products = dairy.findViewById(R.id.listViewProduct);
        waitUntil("the dairy", () -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        // Yogurt: 3 in stock.
        products.getAdapter().getView(2, null, products).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        click(dairy, R.id.cart);
        AddToCartActivity cart = next(dairy, AddToCartActivity.class);

        line(cart, 0).findViewById(R.id.increment_quantity).performClick();
        line(cart, 0).findViewById(R.id.increment_quantity).performClick();
        assertEquals("3", text(line(cart, 0), R.id.addtocart_quantity));
        // Unit price 120: 3 × 120 = 360.
        assertEquals("360.0 $", text(line(cart, 0), R.id.addtocart_totalPrice));
        line(cart, 0).findViewById(R.id.increment_quantity).performClick();
        // A fourth press is refused with a toast and the quantity stays at the stock of 3.
        assertEquals("Maximum Stock Quantity Limit Reached", lastToast());
        assertEquals("3", text(line(cart, 0), R.id.addtocart_quantity));

        line(cart, 0).findViewById(R.id.decrement_quantity).performClick();
        assertEquals("2", text(line(cart, 0), R.id.addtocart_quantity));
        // 2 × 120 = 240.
        assertEquals("Sub total : 240.0$", text(cart, R.id.maintotalprice));
        line(cart, 0).findViewById(R.id.decrement_quantity).performClick();
        line(cart, 0).findViewById(R.id.decrement_quantity).performClick();
        // The second minus takes the quantity from 2 to 1, and the third, at 1, removes the entry,
        // so the saved size is 0 and the list is hidden.
        assertEquals(0, cart.getSharedPreferences("MyPrefs", 0).getInt("size", -1));
        assertEquals(View.GONE, lines(cart).getVisibility());
    }

    @Test
    public void deleteMovesLaterLinesUpUntilTheCartIsEmpty() {
        MainActivity home = openApp();
        AddToCartActivity cart = cartWith(home, 0, 1, 2);
        // Deletes Apple, the first of Apple, Banana and Orange; the later lines move up by one.
        line(cart, 0).findViewById(R.id.delete_image_view).performClick();
        idle();
        assertEquals(2, lines(cart).getAdapter().getItemCount());
        assertEquals("Banana", text(line(cart, 0), R.id.addtocart_name));
        assertEquals("Orange", text(line(cart, 1), R.id.addtocart_name));
        cart.back(null);
        // After a refresh, the home screen's cart badge counts the two remaining entries.
        home.refresh();
        assertEquals("2", text(home, R.id.cartValue));

        // The later line is deleted first, then the only one left.
        line(cart, 1).findViewById(R.id.delete_image_view).performClick();
        line(cart, 0).findViewById(R.id.delete_image_view).performClick();
        assertEquals(View.GONE, cart.findViewById(R.id.checkout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.btnGoShopping).getVisibility());
        click(cart, R.id.btnGoShopping);
        next(cart, MainActivity.class);
    }

    @Test
    public void checkoutSignsInFirstThenOpensTheOrderScreen() {
        AddToCartActivity cart = cartWith(openApp(), 0);
        click(cart, R.id.checkout);
        SigninActivity signin = next(cart, SigninActivity.class);
        // The sign-in screen is told where to go afterwards: "place_order" leads to the order
        // screen.
        assertEquals("place_order", signin.getIntent().getStringExtra("send_to"));
        signIn(signin, "ann@example.com", "secret1", PlaceOrderActivity.class);

        // No new positions are added: the cart still holds the earlier entry, and because the user
        // is now signed in, checkout goes straight to the order screen.
        AddToCartActivity again = cartWith(openApp());
        click(again, R.id.checkout);
        next(again, PlaceOrderActivity.class);
    }
}
