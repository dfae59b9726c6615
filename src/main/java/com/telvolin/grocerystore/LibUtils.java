package com.telvolin.grocerystore;

import android.text.Html;
import android.util.Patterns;

/**
 * The store server's addresses, built from one base address, and small text helpers. The base
 * address comes from the system property "grocerystore.server" (default: this machine, port 8080)
 * and setServer changes it, so every address follows.
 */
public class LibUtils {
    public static String SERVER;
    public static String ImageSlider_api, Featured_Products, sale_products, applist_url, product_url, Single_Products,
            searchSingleProduct, userNamePasswordValidationUrl, ForgetPassword, user_Registration_Url, user_Update_Url,
            user_order_Url, ALL_COUPONS, Order_URL, ReviewProduct;
    /** Name of the SharedPreferences file that keeps the search history. */
    public static final String SHAREDPREFUSERSEARCH = "UserSearchPrefs";
    /** The screen the user last came from; written by the screens, read by none yet. */
    public static String sentFromCategory = "";

    static {
        setServer(System.getProperty("grocerystore.server", "http://localhost:8080/"));
    }

    public static void setServer(String base) {
        SERVER = base.endsWith("/") ? base : base + "/";
        ImageSlider_api = SERVER + "slider";
        Featured_Products = SERVER + "featured";
        sale_products = SERVER + "sale";
        applist_url = SERVER + "categories";
        product_url = SERVER + "products?category=";
        Single_Products = SERVER + "product?id=";
        searchSingleProduct = SERVER + "search?q=";
        userNamePasswordValidationUrl = SERVER + "login?username=";
        ForgetPassword = SERVER + "forgot?email=";
        user_Registration_Url = SERVER + "register?";
        user_Update_Url = SERVER + "update_user?";
        user_order_Url = SERVER + "orders?customer=";
        ALL_COUPONS = SERVER + "coupons";
        Order_URL = SERVER + "create_order?";
        ReviewProduct = SERVER + "review?v=1";
    }

    /** Plain text of an HTML fragment, such as a product description or a review. */
    public static String stripHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
