package com.telvolin.grocerystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SearchingActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import org.junit.Test;

/** Search with history (SearchingActivity), opened from the home screen. */
public class SearchTest extends StoreTestSupport {

    private SearchingActivity openSearch() {
        MainActivity home = openApp();
        click(home, R.id.search);
        return next(home, SearchingActivity.class);
    }

    private static RecyclerView searchFor(SearchingActivity search, String term) {
        type(search, R.id.txtView_search, term);
        click(search, R.id.btn_search);
        RecyclerView results = search.findViewById(R.id.listViewProduct);
        waitUntil("the results", () -> search.findViewById(R.id.r1).getVisibility() == View.GONE);
        return results;
    }

    @Test
    public void searchListsMatchingProductsOrSaysNoneFound() {
        SearchingActivity search = openSearch();
        RecyclerView results = searchFor(search, "berry");
        assertEquals(2, results.getAdapter().getItemCount());
        View strawberry = row(results, 0);
        assertEquals("Strawberry", text(strawberry, R.id.nametext));
        assertEquals("300 $", text(strawberry, R.id.grid_price));
        assertEquals(0f, ((RatingBar) strawberry.findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertEquals("Only 12 left. Order Now", text(strawberry, R.id.tvStock));

        searchFor(search, "caviar");
        assertEquals("No Products Found related to this Search...", shadowOf((AlertDialog) lastDialog()).getMessage());
    }

    @Test
    public void tooShortOrEmptyTermsAreRefused() {
        SearchingActivity search = openSearch();
        click(search, R.id.btn_search);
        assertEquals(search.getString(R.string.toast_searchActivity_noValue), lastToast());
        type(search, R.id.txtView_search, "ap");
        click(search, R.id.btn_search);
        assertEquals("At least enter 3 letters", lastToast());
        assertEquals(0, search.getSharedPreferences(LibUtils.SHAREDPREFUSERSEARCH, 0).getInt("size", 0));
    }

    @Test
    public void historyListsTheLastSixSearchesNewestFirst() {
        SearchingActivity search = openSearch();
        String[] terms = {"apple", "milk", "corn", "leek", "okra", "peas", "Lemon"};
        for (String term : terms) {
            searchFor(search, term);
        }
        EditText field = search.findViewById(R.id.txtView_search);
        field.clearFocus();
        field.requestFocus();
        idle();
        RecyclerView history = search.findViewById(R.id.recycler_view_searches);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(6, history.getAdapter().getItemCount());
        assertEquals("lemon", text(row(history, 0), R.id.cat_name));
        assertEquals("milk", text(row(history, 5), R.id.cat_name));

        tapRow(history, 1);
        assertEquals("peas", field.getText().toString());
        assertEquals(View.GONE, history.getVisibility());

        // Back in the field, the history takes a tap again.
        field.clearFocus();
        field.requestFocus();
        idle();
        tapRow(history, 0);
        assertEquals("lemon", field.getText().toString());
    }

    @Test
    public void clearIconEmptiesTheFieldAndBackReturns() {
        SearchingActivity search = openSearch();
        EditText field = search.findViewById(R.id.txtView_search);
        field.setText("apple");
        long now = SystemClock.uptimeMillis();
        float x = field.getRight() - 5, y = field.getHeight() / 2f;
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", field.getText().toString());

        click(search, R.id.back);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aResultOpensItsPageAndGoesIntoTheCart() {
        SearchingActivity search = openSearch();
        RecyclerView results = searchFor(search, "cheese");
        row(results, 0).findViewById(R.id.addToCartBtn).performClick();
        confirm();
        assertEquals(1, search.getSharedPreferences("MyPrefs", 0).getInt("size", 0));
        row(results, 0).findViewById(R.id.layout_products).performClick();
        assertEquals("Cheese", text(next(search, SingleProductActivity.class), R.id.nametext));
    }
}
