/*
 * Stand-in for the grocery store's server, which we don't have. A small HTTP server, JDK only, that
 * answers every address the app calls (LibUtils) with the JSON the app parses, computed from a small
 * store that it keeps in memory: categories, products with their reviews, slider images, users,
 * coupons and orders. It also serves the placeholder images that it names (one solid colour each).
 *
 * Start it:  java stubs/server/storeserver/StoreServer.java [port]   (default port 8080)
 * The tests and the app launcher start it in-process with StoreServer.start(port).
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every request passes through one synchronized handler, so the in-memory lists and id counters
 * change for one request at a time. The handler parses the query string into a map and answers
 * paths under /img/ ending in .png with a generated image. Any other path picks an answer method,
 * and an unknown path gets a 404. Answer methods build nested LinkedHashMaps and lists with obj,
 * and json writes them out in insertion order. A query number that is missing or fails to parse
 * counts as 0, and prices go out as strings.
 */
public class StoreServer {
    static final int PAGE_SIZE = 20;

    static class Category {
        int id, parent;
        String name, slug;

        Category(int id, String name, int parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
            this.slug = name.toLowerCase(Locale.ROOT);
        }
    }

    static class Review {
        int rating;
        String reviewer, email, text;
    }

    static class Product {
        int id, categoryId, price, regularPrice;
        Integer stock; // null: not counted, and the app's lists hide the product
        boolean featured;
        String name;
        final List<Review> reviews = new ArrayList<>();
    }

    static class User {
        int id;
        String firstName, email, password, phone, address = "", city = "", state = "", country = "", postcode = "";
    }

    static class Coupon {
        int id;
        String code, amount, type, expires;
    }

    static class Line {
        int productId, quantity;
        String name, price, subtotal, total, image;
    }

    static class Order {
        int id, customerId;
        String status, total, discount, shipping, paymentMethod, couponCode;
        boolean paid;
        final List<Line> lines = new ArrayList<>();
    }

    private final HttpServer http;
    private final String base;
    private final List<Category> categories = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextUserId = 1, nextOrderId = 1000;

    private StoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        seed();
        http.createContext("/", this::handle);
    }

    /** Starts a server with a fresh store on the port (0: any free one). */
    public static StoreServer start(int port) throws IOException {
        StoreServer server = new StoreServer(port);
        server.http.start();
        return server;
    }

    /** The address the app's LibUtils.setServer takes. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Store server stand-in at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- the store's first contents

    private void seed() {
        categories.add(new Category(1, "Uncategorized", 0));
        categories.add(new Category(10, "Fruits", 0));
        categories.add(new Category(11, "Citrus", 10));
        categories.add(new Category(12, "Berries", 10));
        categories.add(new Category(20, "Vegetables", 0));
        categories.add(new Category(30, "Dairy", 0));

        product(101, "Apple", 10, 200, 220, 40, true);
        product(102, "Banana", 10, 60, 60, 80, true);
        product(111, "Orange", 11, 120, 150, 30, true);
        product(112, "Lemon", 11, 80, 80, 50, false);
        product(121, "Strawberry", 12, 300, 360, 12, false);
        product(122, "Blueberry", 12, 450, 450, 8, false);
        String[] vegetables = {"Potato", "Tomato", "Onion", "Carrot", "Cabbage", "Cucumber", "Spinach", "Peas",
                "Garlic", "Ginger", "Pumpkin", "Okra", "Eggplant", "Cauliflower", "Broccoli", "Radish", "Turnip",
                "Beetroot", "Lettuce", "Capsicum", "Zucchini", "Celery", "Leek", "Corn", "Mushroom"};
        for (int i = 0; i < vegetables.length; i++) {
            int price = 40 + (i * 37) % 260;
            // The last one, ending the second page, has no stock count.
            Integer stock = i == vegetables.length - 1 ? null : 5 + i;
            product(201 + i, vegetables[i], 20, price, i % 4 == 0 ? price + 20 : price, stock, false);
        }
        product(301, "Milk", 30, 150, 150, 100, true);
        product(302, "Cheese", 30, 900, 1000, 15, false);
        product(303, "Yogurt", 30, 120, 120, 3, false);
        product(304, "Butter", 30, 500, 500, 0, false);

        review(find(101), 5, "Sara", "sara@example.com", "<p>Fresh and crisp</p>");
        review(find(101), 4, "Ali", "ali@example.com", "Good value");

        User ann = user("Ann", "ann@example.com", "secret1", "03001234567");
        ann.address = "12 Mall Road";
        ann.city = "Lahore";
        ann.state = "Punjab";
        ann.country = "Pakistan";
        ann.postcode = "54000";
        user("Bob", "bob@example.com", "secret2", "03007654321");

        coupon(1, "SAVE10", "10", "percent", null);
        coupon(2, "FLAT50", "50", "fixed_cart", null);
        coupon(3, "FIVEOFF", "5", "fixed_product", LocalDate.now().plusYears(1) + "T00:00:00");
        coupon(4, "OLD20", "20", "percent", "2020-01-01T00:00:00");

        order(ann, "completed", line(find(101), 2, 400), line(find(301), 1, 150));
        order(ann, "cancelled", line(find(102), 3, 180));
        order(ann, "processing", line(find(302), 1, 900));
    }

    /** A cash-on-delivery order with flat shipping, as the app sends them. */
    private void order(User customer, String status, Line... lines) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.customerId = customer.id;
        o.status = status;
        o.paymentMethod = "cod";
        o.couponCode = "";
        o.shipping = "300";
        o.discount = "0";
        double total = 300;
        for (Line l : lines) {
            o.lines.add(l);
            total += Double.parseDouble(l.total);
        }
        o.total = money(total);
        orders.add(o);
    }

    private void product(int id, String name, int categoryId, int price, int regularPrice, Integer stock, boolean featured) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.categoryId = categoryId;
        p.price = price;
        p.regularPrice = regularPrice;
        p.stock = stock;
        p.featured = featured;
        products.add(p);
    }

    private User user(String firstName, String email, String password, String phone) {
        User u = new User();
        u.id = nextUserId++;
        u.firstName = firstName;
        u.email = email;
        u.password = password;
        u.phone = phone;
        users.add(u);
        return u;
    }

    private void coupon(int id, String code, String amount, String type, String expires) {
        Coupon c = new Coupon();
        c.id = id;
        c.code = code;
        c.amount = amount;
        c.type = type;
        c.expires = expires;
        coupons.add(c);
    }

    private static void review(Product p, int rating, String reviewer, String email, String text) {
        Review r = new Review();
        r.rating = rating;
        r.reviewer = reviewer;
        r.email = email;
        r.text = text;
        p.reviews.add(r);
    }

    private Line line(Product p, int quantity, double total) {
        Line l = new Line();
        l.productId = p.id;
        l.name = p.name;
        l.quantity = quantity;
        l.price = String.valueOf(p.price);
        l.subtotal = money(p.price * quantity);
        l.total = money(total);
        l.image = image("p" + p.id);
        return l;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", png(path));
            return;
        }
        Object answer;
        switch (path) {
            case "/slider": answer = slider(); break;
            case "/featured": answer = featured(); break;
            case "/sale": answer = sale(); break;
            case "/categories": answer = categoryList(); break;
            case "/products": answer = productPage(q); break;
            case "/product": answer = productWithReviews(q); break;
            case "/search": answer = search(q); break;
            case "/login": answer = login(q); break;
            case "/forgot": answer = forgot(q); break;
            case "/register": answer = register(q); break;
            case "/update_user": answer = updateUser(q); break;
            case "/orders": answer = orderList(q); break;
            case "/coupons": answer = couponList(); break;
            case "/create_order": answer = createOrder(q); break;
            case "/review": answer = addReview(q); break;
            default:
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app sends values raw, with spaces written as "_/" on most addresses. */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException keepRaw) {
                // a stray '%' stays as it came
            }
            params.put(key, value.replace("_/", " ").trim());
        }
        return params;
    }

    // ---------------------------------------------------------------- answers

    private static Map<String, Object> res(Object value) {
        return obj("res", value);
    }

    private Object slider() {
        List<Object> slides = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            slides.add(obj("image", image("slide" + i)));
        }
        return res(slides);
    }

    private Object featured() {
        return productsWhere(p -> p.featured);
    }

    private Object sale() {
        return productsWhere(p -> p.price < p.regularPrice);
    }

    /** The products that pass the test, in the store's order. */
    private Object productsWhere(Predicate<Product> test) {
        List<Object> list = new ArrayList<>();
        for (Product p : products) {
            if (test.test(p)) {
                list.add(productJson(p));
            }
        }
        return res(list);
    }

    private Object categoryList() {
        List<Object> list = new ArrayList<>();
        for (Category c : categories) {
            list.add(obj("id", c.id, "name", c.name, "slug", c.slug, "parent", c.parent,
                    "description", c.name + " of the day", "image", obj("src", image("c" + c.id)),
                    "count", inCategory(c.id).size()));
        }
        return res(list);
    }

    /** Products of a category and of its sub-categories, in the store's order. */
    private List<Product> inCategory(int categoryId) {
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            Category c = category(p.categoryId);
            if (p.categoryId == categoryId || (c != null && c.parent == categoryId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** mCategoryOffset is 1-based: 1 gives the first page of 20, 21 the second. */
    private Object productPage(Map<String, String> q) {
        List<Product> all = inCategory(number(q.get("category")));
        int from = Math.max(0, number(q.get("mCategoryOffset")) - 1);
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            page.add(productJson(all.get(i)));
        }
        return res(page);
    }

    private Object productWithReviews(Map<String, String> q) {
        Product p = find(number(q.get("id")));
        if (p == null) {
            return obj("message", "Product not found");
        }
        Map<String, Object> product = productJson(p);
        List<Object> reviews = new ArrayList<>();
        for (Review r : p.reviews) {
            reviews.add(obj("rating", r.rating, "reviewer", r.reviewer, "review", r.text));
        }
        product.put("reviews", reviews);
        return res(product);
    }

    private Object search(Map<String, String> q) {
        String term = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        return productsWhere(p -> !term.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(term));
    }

    private Object login(Map<String, String> q) {
        String name = q.getOrDefault("username", "");
        for (User u : users) {
            if ((u.email.equalsIgnoreCase(name) || u.phone.equals(name)) && u.password.equals(q.get("password"))) {
                Map<String, Object> billing = obj("phone", u.phone, "address_1", u.address, "state", u.state,
                        "city", u.city, "country", u.country, "postcode", u.postcode);
                Object userData = obj("res", List.of(obj("id", u.id, "first_name", u.firstName, "billing", billing)));
                return obj("data", obj("user_email", u.email, "user_data", userData));
            }
        }
        return obj("message", "Invalid username or password");
    }

    private Object forgot(Map<String, String> q) {
        return res(userByEmail(q.get("email")) != null ? "success" : "Not Found");
    }

    private Object register(Map<String, String> q) {
        String email = q.getOrDefault("email", "");
        if (email.isEmpty() || q.getOrDefault("password", "").isEmpty()) {
            return obj("code", "400", "message", "Email and password are required");
        }
        if (userByEmail(email) != null) {
            return obj("code", "409", "message", "Email already registered");
        }
        User u = user(q.getOrDefault("first_name", ""), email, q.get("password"), q.getOrDefault("phone", ""));
        return obj("code", "200", "user_id", u.id);
    }

    private Object updateUser(Map<String, String> q) {
        User u = userById(number(q.get("customerID")));
        if (u == null) {
            return obj("message", "Customer not found");
        }
        String email = q.getOrDefault("mainemail", "");
        String phone = q.getOrDefault("billingphone", "");
        for (User other : users) {
            if (other != u && other.email.equalsIgnoreCase(email)) {
                return obj("message", "Email Exists");
            }
            if (other != u && !phone.isEmpty() && other.phone.equals(phone)) {
                return obj("message", "Phone Exists");
            }
        }
        u.email = email;
        u.phone = phone;
        u.firstName = q.getOrDefault("mainfirst_name", u.firstName);
        u.password = q.getOrDefault("mainpassword", u.password);
        u.address = q.getOrDefault("billingaddress_1", "");
        u.city = q.getOrDefault("billingcity", "");
        u.state = q.getOrDefault("billingstate", "");
        u.postcode = q.getOrDefault("billingpostcode", "");
        u.country = q.getOrDefault("billingcountry", "");
        return res(obj("id", u.id));
    }

    private Object orderList(Map<String, String> q) {
        int customer = number(q.get("customer"));
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.customerId != customer) {
                continue;
            }
            List<Object> lines = new ArrayList<>();
            for (Line l : o.lines) {
                lines.add(obj("name", l.name, "product_id", l.productId, "price", l.price, "quantity", l.quantity,
                        "subtotal", l.subtotal, "total", l.total, "images", List.of(obj("src", l.image))));
            }
            list.add(obj("id", o.id, "number", String.valueOf(o.id), "status", o.status, "total", o.total,
                    "discount_total", o.discount, "shipping_total", o.shipping, "payment_method", o.paymentMethod,
                    "set_paid", o.paid, "coupon_code", o.couponCode, "line_items", lines));
        }
        return res(list);
    }

    private Object couponList() {
        List<Object> list = new ArrayList<>();
        for (Coupon c : coupons) {
            list.add(obj("id", c.id, "code", c.code, "amount", c.amount, "discount_type", c.type, "date_expires", c.expires));
        }
        return res(list);
    }

    /**
     * Stores an order of the customer's lines. Total = the lines' totals + shipping (methodprice);
     * discount = what the lines lost to a coupon, or a fixed_cart coupon's amount.
     */
    private Object createOrder(Map<String, String> q) {
        User u = userById(number(q.get("customerID")));
        Order o = new Order();
        double linesTotal = 0, discount = 0;
        for (int i = 0; q.containsKey("productstring[" + i + "][product_id]"); i++) {
            String key = "productstring[" + i + "]";
            Product p = find(number(q.get(key + "[product_id]")));
            if (p == null) {
                return res(obj("id", 0));
            }
            double subtotal = decimal(q.get(key + "[subtotal]")), total = decimal(q.get(key + "[total]"));
            o.lines.add(line(p, number(q.get(key + "[quantity]").replace(" ", "")), total));
            linesTotal += total;
            discount += subtotal - total;
        }
        if (u == null || o.lines.isEmpty()) {
            return res(obj("id", 0));
        }
        o.couponCode = q.getOrDefault("coupon_lines[0][code]", "");
        for (Coupon c : coupons) {
            if (c.code.equals(o.couponCode) && c.type.equals("fixed_cart")) {
                discount += decimal(c.amount);
            }
        }
        double shipping = decimal(q.get("methodprice"));
        o.id = nextOrderId++;
        o.customerId = u.id;
        o.status = "processing";
        o.paymentMethod = q.getOrDefault("payment_method", "");
        o.paid = "true".equals(q.get("set_paid"));
        o.shipping = money(shipping);
        o.discount = money(discount);
        o.total = money(linesTotal + shipping);
        orders.add(o);
        return res(obj("id", o.id));
    }

    /** One review per email and product; the product's rating and counts follow its reviews. */
    private Object addReview(Map<String, String> q) {
        Product p = find(number(q.get("product_id")));
        String text = q.getOrDefault("review", "");
        if (p == null || text.isEmpty()) {
            return res(obj("status", "error"));
        }
        if (first(p.reviews, r -> r.email.equalsIgnoreCase(q.getOrDefault("reviewer_email", ""))) != null) {
            return res(obj("status", "already reviewed"));
        }
        review(p, (int) Math.round(decimal(q.get("rating"))), q.getOrDefault("reviewer", ""), q.getOrDefault("reviewer_email", ""), text);
        return res(obj("status", "approved"));
    }

    private Map<String, Object> productJson(Product p) {
        Category c = category(p.categoryId);
        double sum = 0;
        for (Review r : p.reviews) {
            sum += r.rating;
        }
        String rating = String.format(Locale.ROOT, "%.2f", p.reviews.isEmpty() ? 0 : sum / p.reviews.size());
        return obj("id", p.id, "name", p.name, "slug", p.name.toLowerCase(Locale.ROOT),
                "price", String.valueOf(p.price), "regular_price", String.valueOf(p.regularPrice),
                "sale_price", p.price < p.regularPrice ? String.valueOf(p.price) : "",
                "description", "<p>Fresh <b>" + p.name + "</b> from local farms.</p>",
                "short_description", "Fresh " + p.name,
                "categories", List.of(obj("id", c.id, "name", c.name, "slug", c.slug)),
                "stock_status", p.stock == null || p.stock > 0 ? "instock" : "outofstock", "stock_quantity", p.stock,
                "average_rating", rating, "rating_count", p.reviews.size(), "review_count", p.reviews.size(),
                "img", image("p" + p.id),
                "images", List.of(obj("src", image("p" + p.id)), obj("src", image("p" + p.id + "-b"))));
    }

    // ---------------------------------------------------------------- look-ups and values

    /** The first item that passes the test, or null. */
    private static <T> T first(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    private Product find(int id) {
        return first(products, p -> p.id == id);
    }

    private Category category(int id) {
        return first(categories, c -> c.id == id);
    }

    private User userById(int id) {
        return first(users, u -> u.id == id);
    }

    private User userByEmail(String email) {
        return first(users, u -> u.email.equalsIgnoreCase(email));
    }

    private String image(String name) {
        return base + "img/" + name + ".png";
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 850.0 as "850", 12.5 as "12.50". */
    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        out.append('"');
        for (char ch : value.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    /** A 64x64 placeholder PNG of one solid colour, chosen by the image's name. */
    static byte[] png(String name) throws IOException {
        int size = 64, rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
