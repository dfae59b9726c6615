/*
 * Robolectric tests exercise SingleProductActivity, the product page, reached from each list that
 * shows products: the home featured list, a department without sub-categories, one with them,
 * search results, and the page's own related products. Private helpers open those screens and wait
 * for their adapters to fill before any row is used. The tests check the page's fields, the image
 * strip that opens a zoom screen, the reviews screen, the quantity controls, and adding to the
 * cart. Within one test the cart carries over between screens, so badge counts build up.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.telvolin.grocerystore.activities.AddToCartActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.ProductActivity;
import com.telvolin.grocerystore.activities.ReviewActivity;
import com.telvolin.grocerystore.activities.SearchingActivity;
import com.telvolin.grocerystore.activities.SingleImageActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;
import com.telvolin.grocerystore.activities.SubCategoryActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The product page: details, image strip and zoom, reviews, related products, adding to the cart. */
public class ProductPageTest extends StoreTestSupport {

    /**
     * position is a row in the featured list; clicking the row's layout_products view opens the
     * page, unlike the row's add button.
     */
    private static SingleProductActivity openFromHome(MainActivity home, int position) {
        RecyclerView featured = home.findViewById(R.id.recycler_view_products);
        row(featured, position).findViewById(R.id.layout_products).performClick();
        return next(home, SingleProductActivity.class);
    }

    /** Dairy: a department without sub-categories, once its products show. */
    private static ProductActivity dairy(MainActivity home) {
        // Department index 2 opens a plain product list; the wait requires exactly four products,
        // so a partial load does not pass.
        ProductActivity dairy = openDepartment(openDepartments(home), 2, ProductActivity.class);
        ListView list = dairy.findViewById(R.id.listViewProduct);
        waitUntil("the dairy", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return dairy;
    }

    private static View listRow(ProductActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listViewProduct);
        // Rows come straight from the adapter with no recycled view, so a row can be read without
        // the ListView having laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Fruits: a department with sub-categories, once its products show below them. */
    private static SubCategoryActivity fruits(MainActivity home) {
        // Department index 0 opens the sub-category screen, whose products appear below and are
        // complete at six.
        SubCategoryActivity fruits = openDepartment(openDepartments(home), 0, SubCategoryActivity.class);
        RecyclerView products = fruits.findViewById(R.id.rvCategoryProducts);
        waitUntil("the fruits", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 6);
        return fruits;
    }

    private static SearchingActivity search(MainActivity home, String term) {
        click(home, R.id.ivSearch);
        SearchingActivity search = next(home, SearchingActivity.class);
        type(search, R.id.txtView_search, term);
        click(search, R.id.btn_search);
        RecyclerView results = search.findViewById(R.id.listViewProduct);
        // The wait ends as soon as there is at least one result, so callers pick rows they know
        // the term returns.
        waitUntil("the results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        return search;
    }

    @Test
    public void productPageShowsTheProduct() {
        SingleProductActivity apple = openFromHome(openApp(), 0);
        assertEquals("Apple", text(apple, R.id.nametext));
        // The page formats the price the same way as the list row, "200 $".
        assertEquals("200 $", text(apple, R.id.price));
        assertEquals("Fresh Apple from local farms.", text(apple, R.id.descText));
        assertEquals("Only 40 left. Order Now", text(apple, R.id.tvStock));
        assertEquals("(2)", text(apple, R.id.tv_review_count));
        assertEquals(4.5f, ((RatingBar) apple.findViewById(R.id.ratingBar)).getRating(), 0.01);
        RecyclerView strip = apple.findViewById(R.id.recycler_view_images);
        assertEquals(3, strip.getAdapter().getItemCount());
        RecyclerView related = apple.findViewById(R.id.recycler_view_products);
        // The other featured products.
        assertEquals(3, related.getAdapter().getItemCount());
        // With Apple left out, related row 1 is featured row 2, Orange.
        assertEquals("Orange", text(row(related, 1), R.id.nametext));
    }

    @Test
    public void productOpensFromEveryList() {
        MainActivity home = openApp();
        // Featured row 1 is Banana; the same home screen is reused for each of the later lists.
        assertEquals("Banana", text(openFromHome(home, 1), R.id.nametext));

        ProductActivity dairy = dairy(home);
        listRow(dairy, 1).findViewById(R.id.layout_products).performClick();
        assertEquals("Cheese", text(next(dairy, SingleProductActivity.class), R.id.nametext));

        SubCategoryActivity fruits = fruits(home);
        row(fruits.findViewById(R.id.rvCategoryProducts), 2).findViewById(R.id.layout_products).performClick();
        assertEquals("Orange", text(next(fruits, SingleProductActivity.class), R.id.nametext));

        SearchingActivity search = search(home, "berry");
        row(search.findViewById(R.id.listViewProduct), 1).findViewById(R.id.layout_products).performClick();
        assertEquals("Blueberry", text(next(search, SingleProductActivity.class), R.id.nametext));
    }

    @Test
    public void tappingAnImageOfTheStripZoomsIt() {
        SingleProductActivity apple = openFromHome(openApp(), 0);
        RecyclerView strip = apple.findViewById(R.id.recycler_view_images);
        tapRow(strip, 1);
        SingleImageActivity zoom = next(apple, SingleImageActivity.class);
        // The zoom screen receives the image as a full URL in the image extra: the server's base
        // URL plus the image path.
        assertEquals(server.baseUrl() + "img/p101.png", zoom.getIntent().getStringExtra("image"));
        // A non-null drawable shows the image was loaded into the zoom view.
        assertNotNull(((ZoomageView) zoom.findViewById(R.id.myZoomageView)).getDrawable());
    }

    @Test
    public void reviewsLoadAndOpenOrSayThereAreNone() {
        MainActivity home = openApp();
        SingleProductActivity apple = openFromHome(home, 0);
        // Until the reviews have loaded, a tap on the rating row asks to wait.
        waitUntil("the reviews", () -> {
            // The click is repeated inside the poll; peekNextStartedActivity looks without
            // removing the intent, so next can still take it once it starts.
            click(apple, R.id.layoutRating);
            return shadowOf(apple).peekNextStartedActivity() != null;
        });
        ReviewActivity reviews = next(apple, ReviewActivity.class);
        RecyclerView list = reviews.findViewById(R.id.recycler_view_rating);
        // Apple's two reviews match the "(2)" on its row.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Sara", text(first, R.id.tvReviewer));
        // The review text is shown with a "User Review : " prefix.
        assertEquals("User Review : Fresh and crisp", text(first, R.id.tvReview));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.ratingSingleReview)).getRating(), 0.01);

        SingleProductActivity banana = openFromHome(home, 1);
        // Banana has no reviews, so the tap shows a toast instead of opening a screen.
        click(banana, R.id.layoutRating);
        assertEquals("No Reviews Found", lastToast());
    }

    @Test
    public void addingFromTheProductPage() {
        MainActivity home = openApp();
        SingleProductActivity apple = openFromHome(home, 0);
        click(apple, R.id.increment_quantity);
        click(apple, R.id.increment_quantity);
        click(apple, R.id.increment_quantity);
        click(apple, R.id.decrement_quantity);
        // The quantity starts at 1: 1 + 3 − 1 = 3.
        assertEquals("3", text(apple, R.id.quantity));
        click(apple, R.id.addtocart);
        // Adding asks for confirmation first; only confirm adds the line and raises the badge.
        assertEquals(apple.getString(R.string.mbutton_activitySingleProduct_alertdialogue),
                shadowOf((android.app.AlertDialog) lastDialog()).getMessage());
        confirm();
        assertEquals("1", text(apple, R.id.cartValue));
        // The cart is stored in MyPrefs under dataArray1 as one string with fields joined by
        // "_____": name, unit price, quantity, line total 200 × 3 = 600.0, image URL, product id
        // and stock.
        assertEquals("Apple_____200_____3_____600.0_____" + server.baseUrl() + "img/p101.png_____101_____40",
                apple.getSharedPreferences("MyPrefs", 0).getString("dataArray1", ""));

        // A second add of the same product is refused with a toast, and the badge stays at 1.
        click(apple, R.id.addtocart);
        assertEquals("Already added ", lastToast());
        assertEquals("1", text(apple, R.id.cartValue));

        ProductActivity dairy = dairy(home);
        listRow(dairy, 3).findViewById(R.id.layout_products).performClick();
        SingleProductActivity butter = next(dairy, SingleProductActivity.class);
        // Dairy row 3 is out of stock: the add button's text changes, and tapping it only shows a
        // toast.
        assertEquals(butter.getString(R.string.out_of_stock), text(butter, R.id.addtocart));
        click(butter, R.id.addtocart);
        assertEquals("Can't Add", lastToast());
        assertEquals("1", text(butter, R.id.cartValue));
    }

    @Test
    public void anItemAddedFromEachKindOfListOpensInTheCart() {
        MainActivity home = openApp();
        row(home.findViewById(R.id.recycler_view_products), 1).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        // Every list's add button feeds the same cart, so the badge climbs 1, 2, 3, then 4 after
        // search (not checked), and 5 from the related list.
        assertEquals("1", text(home, R.id.cartValue));

        ProductActivity dairy = dairy(home);
        listRow(dairy, 0).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        assertEquals("2", text(dairy, R.id.cartValue));

        SubCategoryActivity fruits = fruits(home);
        row(fruits.findViewById(R.id.rvCategoryProducts), 3).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        assertEquals("3", text(fruits, R.id.cartValue));

        SearchingActivity search = search(home, "berry");
        row(search.findViewById(R.id.listViewProduct), 0).findViewById(R.id.addToCartBtn).performClick();
        confirm();

        SingleProductActivity apple = openFromHome(home, 0);
        // Related row 1 on Apple's page is Orange, the fifth product added; tapping it a second
        // time is refused.
        row(apple.findViewById(R.id.recycler_view_products), 1).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        assertEquals("5", text(apple, R.id.cartValue));
        row(apple.findViewById(R.id.recycler_view_products), 1).findViewById(R.id.addToCartBtn).performClick();
        assertEquals("Already added ", lastToast());

        click(apple, R.id.cart);
        AddToCartActivity cart = next(apple, AddToCartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.addtocartlist);
        List<String> names = new ArrayList<>();
        // Cart rows keep the order in which the products were added, whichever list each came
        // from.
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            names.add(text(row(lines, i), R.id.addtocart_name));
        }
        assertEquals(List.of("Banana", "Milk", "Lemon", "Strawberry", "Orange"), names);
        // The subtotal sums the five lines' totals, printed with one decimal and no space before
        // "$".
        assertEquals("Sub total : 710.0$", text(cart, R.id.maintotalprice));
    }

    @Test
    public void anEmptiedCartTakesTheSameProductAgain() {
        MainActivity home = openAppSignedIn();
        // The same button view is tapped before and after logout, so the refusal and the later
        // success come from the cart's state, not from the row.
        View add = row(home.findViewById(R.id.recycler_view_products), 0).findViewById(R.id.addToCartBtn);
        add.performClick();
        confirm();
        add.performClick();
        assertEquals("Already added ", lastToast());
        // Logging out empties the cart; the same screen then takes the product again.
        drawer(home, R.id.nav_logout);
        // After logout the badge reads 0, and the same add succeeds again, raising it to 1.
        assertEquals("0", text(home, R.id.cartValue));
        add.performClick();
        confirm();
        assertEquals("1", text(home, R.id.cartValue));
    }
}
