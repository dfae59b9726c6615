/*
 * Drives browsing against the local store server through StoreTestSupport's helpers. It covers the
 * departments list, a department with sub-categories (Fruits) and a paged, sortable department
 * (Vegetables). Rows are read by asking each adapter for views, so items off screen count too. One
 * test stops and restarts the server to show that a page that failed to load is asked for again.
 */
package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.activities.CategoriesActivity;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.ProductActivity;
import com.telvolin.grocerystore.activities.SubCategoryActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import storeserver.StoreServer;

/** Departments, sub-categories and the paged, sortable product list. */
public class BrowseTest extends StoreTestSupport {

    private CategoriesActivity openDepartments() {
        return openDepartments(openApp());
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row's view from the adapter at that position, so every item is read,
            // including those not on screen, in adapter order.
            names.add(text(adapter.getView(i, null, list), R.id.nametext));
        }
        return names;
    }

    private static <T extends android.app.Activity> T openDepartment(CategoriesActivity departments, String name, Class<T> screen) {
        // indexOf gives -1 for a name that isn't listed, and that index goes on unchanged to the
        // index-based openDepartment.
        return openDepartment(departments, names(departments.findViewById(R.id.listViewCategory)).indexOf(name), screen);
    }

    private ProductActivity openVegetables() {
        ProductActivity vegetables = openDepartment(openDepartments(), "Vegetables", ProductActivity.class);
        ListView list = vegetables.findViewById(R.id.listViewProduct);
        // The first page holds exactly 20 products; the paging and sorting tests count from this.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        return vegetables;
    }

    /** A finger drags the list up and lets go, as at the end of a scroll. */
    private static void dragUp(ListView list) {
        long now = SystemClock.uptimeMillis();
        // Starts mid-width, 10 px above the list's bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px each, 100 ms apart, carry the finger 300 px up, where the up event at
        // 2000 ms lets go.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 100, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, x, y - 300, 0));
        idle();
    }

    @Test
    public void departmentsListTopLevelCategoriesButUncategorized() {
        CategoriesActivity departments = openDepartments();
        List<String> shown = names(departments.findViewById(R.id.listViewCategory));
        // Exactly these three departments in this order; the uncategorized one is left out.
        assertEquals(List.of("Fruits", "Vegetables", "Dairy"), shown);
    }

    @Test
    public void departmentsOfflineSayConnectionIssue() {
        MainActivity home = openApp();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityReceiver.isConnected returns false, so opening
        // departments shows the connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(home, R.id.layout_view_all_departments);
        next(home, CategoriesActivity.class);
        assertEquals(home.getString(R.string.toastText_Internet_Connectivty_Issue), lastToast());
    }

    @Test
    public void categoryWithSubCategoriesShowsThemAndItsProducts() {
        SubCategoryActivity fruits = openDepartment(openDepartments(), "Fruits", SubCategoryActivity.class);
        RecyclerView subCategories = fruits.findViewById(R.id.listViewSubCategory);
        assertEquals(2, subCategories.getAdapter().getItemCount());
        assertEquals("Citrus", text(row(subCategories, 0), R.id.sub_cat_name));
        assertEquals("Berries", text(row(subCategories, 1), R.id.sub_cat_name));

        RecyclerView products = fruits.findViewById(R.id.rvCategoryProducts);
        waitUntil("the fruits", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 6);
        View apple = row(products, 0);
        assertEquals("Apple", text(apple, R.id.nametext));
        // Prices show as the whole amount followed by " $".
        assertEquals("200 $", text(apple, R.id.grid_price));

        tapRow(subCategories, 0);
        ProductActivity citrus = next(fruits, ProductActivity.class);
        // Tapping Citrus passes its category id, 11, in the "idArray" extra.
        assertEquals(11, citrus.getIntent().getIntExtra("idArray", 0));
        ListView list = citrus.findViewById(R.id.listViewProduct);
        waitUntil("the citrus", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(List.of("Orange", "Lemon"), names(list));
    }

    @Test
    public void categoryWithoutSubCategoriesPagesItsProducts() throws Exception {
        ProductActivity vegetables = openVegetables();
        ListView list = vegetables.findViewById(R.id.listViewProduct);
        View potato = list.getAdapter().getView(0, null, list);
        assertEquals("Potato", text(potato, R.id.nametext));
        assertEquals("40 $", text(potato, R.id.grid_price));
        assertEquals("(0)", text(potato, R.id.tv_review_count));
        // A stock of 5 shows as the low-stock message, and no reviews shows as "(0)".
        assertEquals("Only 5 left. Order Now", text(potato, R.id.tvStock));

        // Index 19 is the last row of the 20-row first page, so the next drag reaches the end of
        // the list.
        list.setSelection(19);
        idle();
        // With the server stopped, the request for the next page fails.
        server.stop();
        dragUp(list);
        waitUntil("the failed page", () -> "Please Check Internet Connection!".equals(lastToast()));
        // The page that failed is asked for again by the next scroll.
        server = StoreServer.start(new java.net.URL(server.baseUrl()).getPort());
        // The restarted server takes the stopped one's port, so the app's existing address reaches
        // it again, and this drag asks for the failed page.
        dragUp(list);
        waitUntil("the second page", () -> list.getAdapter().getCount() > 20);
    }

    @Test
    public void secondPageAddsItsProductsOnce() {
        ProductActivity vegetables = openVegetables();
        ListView list = vegetables.findViewById(R.id.listViewProduct);
        list.setSelection(19);
        idle();
        dragUp(list);
        // Mushroom, the page's last product, has no stock count and stays hidden.
        waitUntil("the second page", () -> list.getAdapter().getCount() == 24);
        // All 24 names differ, so the second page's products were added only once, and Corn is the
        // last one shown.
        List<String> shown = names(list);
        assertEquals(24, new HashSet<>(shown).size());
        assertEquals("Corn", shown.get(23));
    }

    @Test
    public void sortingByPriceBothWaysAndBack() {
        ProductActivity vegetables = openVegetables();
        ListView list = vegetables.findViewById(R.id.listViewProduct);
        // The first-page order under "recommended", kept for comparison after switching back.
        List<String> recommended = names(list);

        click(vegetables, R.id.buttonFilterType);
        // The sort button opens the radio group; choosing an option hides it again and writes the
        // choice on the button.
        assertEquals(View.VISIBLE, vegetables.findViewById(R.id.radio_sort).getVisibility());
        ((RadioButton) vegetables.findViewById(R.id.radio_highest_to_lowest)).performClick();
        assertEquals(vegetables.getString(R.string.checked_by_highest_to_lowest), text(vegetables, R.id.buttonFilterType));
        assertEquals(View.GONE, vegetables.findViewById(R.id.radio_sort).getVisibility());
        List<Integer> prices = prices(list);
        for (int i = 1; i < prices.size(); i++) {
            // Each price is at most the one before it.
            assertTrue(prices + " falls", prices.get(i - 1) >= prices.get(i));
        }

        click(vegetables, R.id.buttonFilterType);
        ((RadioButton) vegetables.findViewById(R.id.radio_lowest_to_highest)).performClick();
        assertEquals(vegetables.getString(R.string.checked_by_lowest_to_highest), text(vegetables, R.id.buttonFilterType));
        prices = prices(list);
        for (int i = 1; i < prices.size(); i++) {
            assertTrue(prices + " rises", prices.get(i - 1) <= prices.get(i));
        }

        click(vegetables, R.id.buttonFilterType);
        ((RadioButton) vegetables.findViewById(R.id.radio_recommended)).performClick();
        // Recommended must restore the exact first order, not just some order by price.
        assertEquals(recommended, names(list));
    }

    private static List<Integer> prices(ListView list) {
        List<Integer> prices = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Turns a price text such as "40 $" into 40.
            prices.add(Integer.parseInt(text(list.getAdapter().getView(i, null, list), R.id.grid_price).replace(" $", "")));
        }
        // All 20 products of the first page are compared, not just those on screen.
        assertEquals(20, prices.size());
        return prices;
    }

    @Test
    public void backReturnsToTheScreenBefore() {
        CategoriesActivity departments = openDepartments();
        ProductActivity dairy = openDepartment(departments, "Dairy", ProductActivity.class);
        // Each back finishes only its own screen; departments stays open until its own back is
        // pressed.
        dairy.back(null);
        assertTrue(dairy.isFinishing());
        SubCategoryActivity fruits = openDepartment(departments, "Fruits", SubCategoryActivity.class);
        fruits.back(null);
        assertTrue(fruits.isFinishing());
        departments.back(null);
        assertTrue(departments.isFinishing());
    }
}
