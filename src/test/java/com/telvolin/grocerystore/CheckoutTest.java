/*
 * Takes a signed-in user from the cart to PlaceOrderActivity and checks its totals, coupons,
 * shipping address pickers and both ways to pay. What the local store server stored is read back
 * through serverJson. Most tests start from orderScreen: Ann with Apple (200) and Milk (150), so
 * items of 350 plus shipping of 300 make 650. Customer 1 has three orders before any test places
 * one, so a new order is at index 3.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.telvolin.grocerystore.activities.AddToCartActivity;
import com.telvolin.grocerystore.activities.CustomerOrderActivity;
import com.telvolin.grocerystore.activities.EditProfileActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.PlaceOrderActivity;
import com.telvolin.grocerystore.activities.SigninActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

/** Checkout (PlaceOrderActivity), reached from the cart while signed in. */
public class CheckoutTest extends StoreTestSupport {

    /** Ann, signed in, with the featured Apple and Milk in the cart, at the order screen. */
    private PlaceOrderActivity orderScreen() {
        // Featured positions 0 and 3: Apple and Milk.
        AddToCartActivity cart = CartTest.cartWith(openAppSignedIn(), 0, 3);
        click(cart, R.id.checkout);
        return next(cart, PlaceOrderActivity.class);
    }

    private static String totals(PlaceOrderActivity order) {
        // Shipping, discount and total, joined with " | " so that one assertion checks all three.
        return text(order, R.id.maintotalprice1) + " | " + text(order, R.id.maintotalDiscount) + " | " + text(order, R.id.maintotalprice);
    }

    /** Applies a coupon once the coupons have come from the server. */
    private static void applyCoupon(PlaceOrderActivity order, String code) {
        type(order, R.id.ed_promo_code, code);
        // The coupons arrive over the network after the screen opens. Each try clears the toasts
        // and presses Apply, and retries while the app still says no coupon is available, so
        // lastToast afterwards belongs to the last press.
        waitUntil("the coupons", () -> {
            ShadowToast.reset();
            click(order, R.id.btnApplyPromo);
            return !"No Coupon Available".equals(lastToast());
        });
    }

    private static String lineTotal(PlaceOrderActivity order, int position) {
        return text(row(order.findViewById(R.id.addtocartlist), position), R.id.addtocart_totalPrice);
    }

    /**
     * Opens the picker for an address field, types the filter into its search box and taps the
     * given row of the filtered list.
     */
    private static void choose(Dialog address, int field, String filter, int position) {
        address.findViewById(field).performClick();
        idle();
        Dialog picker = lastDialog();
        ((TextView) picker.findViewById(R.id.txtView_search)).setText(filter);
        idle();
        tapRow(picker.findViewById(R.id.listViewProduct), position);
    }

    /**
     * Place order first asks how to pay: the negative button pays later as cash on delivery, the
     * positive one starts PayPal, as the tests below show.
     */
    private static void placeOrder(PlaceOrderActivity order, int button) {
        click(order, R.id.placeorder);
        ((AlertDialog) lastDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void orderScreenListsTheCartWithTotalsAndTheUser() {
        PlaceOrderActivity order = orderScreen();
        RecyclerView lines = order.findViewById(R.id.addtocartlist);
        assertEquals(2, lines.getAdapter().getItemCount());
        View apple = row(lines, 0);
        assertEquals("Apple", text(apple, R.id.addtocart_name));
        assertEquals("200 $", text(apple, R.id.addtocart_price));
        assertEquals("1", text(apple, R.id.addtocart_quantity));
        assertEquals("200.0 $", text(apple, R.id.addtocart_totalPrice));
        // 200 + 150 = 350 for the items, plus 300 shipping and no discount, gives 650.
        assertEquals("Shipping = 300 $ | Discount = 0.0 $ | Total = 650.0 $", totals(order));
        assertEquals("Ann", text(order, R.id.username));
        // Tapping the user's name opens profile editing.
        click(order, R.id.username);
        next(order, EditProfileActivity.class);
    }

    @Test
    public void shippingIsFreeAboveFiveThousand() {
        MainActivity home = openAppSignedIn();
        row(home.findViewById(R.id.recycler_view_products), 3).findViewById(R.id.layout_products).performClick();
        SingleProductActivity milk = next(home, SingleProductActivity.class);
        // 33 presses take Milk from 1 to 34: 34 × 150 = 5100, over 5000, so shipping is free and
        // the total is the items alone.
        for (int i = 1; i < 34; i++) {
            click(milk, R.id.increment_quantity);
        }
        click(milk, R.id.addtocart);
        confirm();
        click(milk, R.id.cart);
        AddToCartActivity cart = next(milk, AddToCartActivity.class);
        click(cart, R.id.checkout);
        PlaceOrderActivity order = next(cart, PlaceOrderActivity.class);
        assertEquals("Free Shipping | Discount = 0.0 $ | Total = 5100.0 $", totals(order));
        // A coupon that comes off the shipping takes nothing here.
        applyCoupon(order, "FLAT50");
        assertEquals("Free Shipping | Discount = 0.0 $ | Total = 5100.0 $", totals(order));
    }

    @Test
    public void shippingAddressFromThePickers() throws Exception {
        MainActivity home = openApp();
        AddToCartActivity cart = CartTest.cartWith(home, 0);
        click(cart, R.id.checkout);
        SigninActivity signin = next(cart, SigninActivity.class);
        // Signs up as a new user, Cara; after sign-up the app goes on to the order screen
        // directly.
        click(signin, R.id.radioSignUp);
        type(signin, R.id.reg_first_name, "Cara");
        type(signin, R.id.reg_email, "cara@example.com");
        type(signin, R.id.reg_phone, "03111111111");
        type(signin, R.id.reg_password, "secret3");
        click(signin, R.id.reg);
        // The sign-up answer comes over the network, so the test waits until the next screen has
        // been started.
        waitUntil("sign-up", () -> shadowOf(signin).peekNextStartedActivity() != null);
        PlaceOrderActivity order = next(signin, PlaceOrderActivity.class);

        // Placing an order with no shipping address is refused.
        click(order, R.id.placeorder);
        assertEquals("Add Shipment Address", lastToast());

        click(order, R.id.btnAddShippingAddress);
        Dialog address = lastDialog();
        address.findViewById(R.id.btnAddAddress).performClick();
        // Adding an address with its fields empty is refused.
        assertEquals("Fill all", lastToast());
        ((TextView) address.findViewById(R.id.ed_shipping_address)).setText("Flat 2 & 3, 7 Rose Street #4");
        ((TextView) address.findViewById(R.id.ed_postcode)).setText("G1 1AA");
        // The filter "Un" keeps the matching countries; row 0 is the first of them.
        choose(address, R.id.ed_country, "Un", 0);
        assertEquals("United Kingdom", ((TextView) address.findViewById(R.id.ed_country)).getText().toString());
        address.findViewById(R.id.ed_state).performClick();
        idle();
        // The states listed are those of the chosen country: two, with Scotland second.
        RecyclerView states = lastDialog().findViewById(R.id.listViewProduct);
        assertEquals(2, states.getAdapter().getItemCount());
        assertEquals("Scotland", text(row(states, 1), R.id.cat_name));
        tapRow(states, 1);
        // An empty filter leaves every city of Scotland; row 1 is Glasgow.
        choose(address, R.id.ed_city, "", 1);
        assertEquals("Glasgow", ((TextView) address.findViewById(R.id.ed_city)).getText().toString());
        address.findViewById(R.id.btnAddAddress).performClick();
        assertEquals("Address Added Successfully", lastToast());
        // Once an address is set, the button to add one is hidden.
        assertEquals(View.GONE, order.findViewById(R.id.btnAddShippingAddress).getVisibility());

        // The address's "&" and "#" leave the order's later fields, the cart's lines, whole.
        placeOrder(order, AlertDialog.BUTTON_NEGATIVE);
        waitUntil("the order", () -> lastDialog().findViewById(R.id.tv_order_id) != null);
        // Cara is customer 3 on the server, and her one cart line arrives as one line item.
        assertEquals(1, serverJson("orders?customer=3").getJSONArray("res").getJSONObject(0).getJSONArray("line_items").length());
    }

    @Test
    public void countryPickerListsEachCountryOnceOnEveryVisit() {
        // The first visit loads the countries; going back to the cart and checking out again must
        // not list them twice, so the count stays at 3.
        PlaceOrderActivity first = orderScreen();
        first.back(null);
        AddToCartActivity cart = next(first, AddToCartActivity.class);
        click(cart, R.id.checkout);
        PlaceOrderActivity order = next(cart, PlaceOrderActivity.class);
        click(order, R.id.btnAddShippingAddress);
        lastDialog().findViewById(R.id.ed_country).performClick();
        idle();
        RecyclerView countries = lastDialog().findViewById(R.id.listViewProduct);
        assertEquals(3, countries.getAdapter().getItemCount());
    }

    @Test
    public void couponCodesThatDoNotApply() {
        PlaceOrderActivity order = orderScreen();
        // Applying with an empty code asks for one.
        click(order, R.id.btnApplyPromo);
        assertEquals("Enter Coupon", lastToast());
        applyCoupon(order, "NOPE");
        assertEquals("Coupon Code Incorrect", lastToast());
        // Expired coupons are left out of the list.
        applyCoupon(order, "OLD20");
        assertEquals("Coupon Code Incorrect", lastToast());
        // The promo field stays open after refused codes; an accepted one, as SAVE10 shows, hides
        // it.
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_promo_code).getVisibility());
    }

    @Test
    public void percentCouponTakesItsShareOffEachLine() {
        PlaceOrderActivity order = orderScreen();
        applyCoupon(order, "SAVE10");
        assertEquals(View.GONE, order.findViewById(R.id.layout_promo_code).getVisibility());
        // 10% off Apple's 200 leaves 180, shown without decimals.
        assertEquals("180 $", lineTotal(order, 0));
        // 10% of 350 is 35, and 650 − 35 = 615.
        assertEquals("Shipping = 300 $ | Discount = 35.0 $ | Total = 615.0 $", totals(order));
    }

    @Test
    public void fixedCartCouponComesOffTheShippingAndIsPaidLater() throws Exception {
        PlaceOrderActivity order = orderScreen();
        applyCoupon(order, "FLAT50");
        assertEquals("200.0 $", lineTotal(order, 0));
        // The 50 comes off the shipping, 300 − 50 = 250, and the lines stay whole, so 650 − 50 =
        // 600.
        assertEquals("Shipping = 250.0 $ | Discount = 50.0 $ | Total = 600.0 $", totals(order));

        placeOrder(order, AlertDialog.BUTTON_NEGATIVE);
        waitUntil("the order", () -> lastDialog().findViewById(R.id.tv_order_id) != null);
        JSONObject placed = serverJson("orders?customer=1").getJSONArray("res").getJSONObject(3);
        assertEquals("cod", placed.getString("payment_method"));
        // The coupon code is sent along with the order.
        assertEquals("FLAT50", placed.getString("coupon_code"));
    }

    @Test
    public void fixedProductCouponComesOffEachItem() {
        PlaceOrderActivity order = orderScreen();
        applyCoupon(order, "FIVEOFF");
        // 5 off each unit: 200 becomes 195 and 150 becomes 145, a discount of 10, so 650 − 10 =
        // 640.
        assertEquals("195 $", lineTotal(order, 0));
        assertEquals("145 $", lineTotal(order, 1));
        assertEquals("Shipping = 300 $ | Discount = 10.0 $ | Total = 640.0 $", totals(order));
    }

    @Test
    public void payLaterSendsACashOnDeliveryOrder() throws Exception {
        PlaceOrderActivity order = orderScreen();
        placeOrder(order, AlertDialog.BUTTON_NEGATIVE);
        waitUntil("the order", () -> lastDialog().findViewById(R.id.tv_order_id) != null);
        Dialog success = lastDialog();
        assertEquals("Order ID: 1003", ((TextView) success.findViewById(R.id.tv_order_id)).getText().toString());
        // The cart is emptied once the order has gone through.
        assertEquals(0, order.getSharedPreferences("MyPrefs", 0).getInt("size", 0));

        JSONObject placed = serverJson("orders?customer=1").getJSONArray("res").getJSONObject(3);
        assertEquals("1003", placed.getString("number"));
        assertEquals("cod", placed.getString("payment_method"));
        assertFalse(placed.getBoolean("set_paid"));
        // The server keeps the total as a whole number, 650.
        assertEquals("650", placed.getString("total"));
        assertEquals(2, placed.getJSONArray("line_items").length());

        // The success dialog's button opens the customer's orders.
        success.findViewById(R.id.btn_view_order).performClick();
        next(order, CustomerOrderActivity.class);
    }

    @Test
    public void payNowStartsPayPalWhichCannotBeReachedHere() throws Exception {
        PlaceOrderActivity order = orderScreen();
        placeOrder(order, AlertDialog.BUTTON_POSITIVE);
        // Pay now starts PayPal's payment screen for a result instead of sending the order.
        Intent payment = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        JSONObject asked = ((PayPalPayment) payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject();
        // The amount asked for is 650 written with two decimals.
        assertEquals("650.00", asked.getString("amount"));
        assertEquals("USD", asked.getString("currency_code"));

        // A cancelled payment shows a toast and sends no order, so customer 1 still has three.
        shadowOf(order).receiveResult(payment, Activity.RESULT_CANCELED, null);
        assertEquals("Payment Cancelled", lastToast());
        assertEquals(3, serverJson("orders?customer=1").getJSONArray("res").length());
    }

    @Test
    public void paidByPayPalTheOrderGoesToTheServerAsPaid() throws Exception {
        PlaceOrderActivity order = orderScreen();
        applyCoupon(order, "FIVEOFF");
        placeOrder(order, AlertDialog.BUTTON_POSITIVE);
        Intent payment = shadowOf(order).getNextStartedActivityForResult().intent;
        PayPalPayment asked = payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // Only a test answers "paid": PayPal can't be reached here.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(
                String.class, PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        // The confirmation carries the payment the app itself asked for, with an approved proof of
        // payment.
        Intent paid = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation.newInstance(
                "sandbox", asked, proof.newInstance("approved", "PAY-1", "2026-12-17T10:00:00Z", "sale", "TX-1")));
        // RESULT_OK with a confirmation makes the app send the order as paid.
        shadowOf(order).receiveResult(payment, Activity.RESULT_OK, paid);

        waitUntil("the order", () -> lastDialog().findViewById(R.id.tv_order_id) != null);
        JSONArray orders = serverJson("orders?customer=1").getJSONArray("res");
        assertEquals("paypal", orders.getJSONObject(3).getString("payment_method"));
        assertTrue(orders.getJSONObject(3).getBoolean("set_paid"));
        // The coupon applied before paying still goes with the paid order.
        assertEquals("FIVEOFF", orders.getJSONObject(3).getString("coupon_code"));
    }

    @Test
    public void backReturnsToTheCart() {
        PlaceOrderActivity order = orderScreen();
        // Back finishes the order screen and returns to the cart.
        order.back(null);
        assertTrue(order.isFinishing());
        next(order, AddToCartActivity.class);
    }
}
