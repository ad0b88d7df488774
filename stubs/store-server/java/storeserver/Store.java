// Stand-in for the store's server, not the real one: in-memory state and the /service actions.
package storeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Users, carts, wish lists, addresses, orders and reset codes, and one method per action. */
final class Store {

    /** Refuses a request: the front answers with this status_code and status_message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Action {
        /** Returns the reply, a JSONObject (or a JSONArray for the suggestions). */
        Object run(Map<String, String> q) throws JSONException;
    }

    static final class User {
        String id, email, password = "", firstName = "", lastName = "", mobile = "", dob = "", salutation = "", gender = "";
        final Map<String, CartLine> cart = new LinkedHashMap<>();
        final Map<String, String> wishes = new LinkedHashMap<>();      // wish list id -> product id
        final Map<String, Address> addresses = new LinkedHashMap<>();
    }

    static final class CartLine {
        String id, productId, size = "", color = "";
        int quantity;
    }

    static final class Address {
        String id, firstName, lastName, line1, line2, city, state, country, pin, mobile;
    }

    static final class Order {
        String id, userId, date, modeId, status, voucher = "";
        Address address;
        final List<CartLine> lines = new ArrayList<>();
        final Map<String, BigDecimal> voucherShare = new HashMap<>();   // cart line id -> amount
    }

    private static final int PAGE_SIZE = 4;
    private static final int SUGGESTIONS = 8;
    // The payment gateway is not rebuilt: these are fixed stand-in values for its form.
    private static final String ACCESS_CODE = "STANDIN-ACCESS-CODE";
    private static final String MERCHANT_ID = "100001";

    private final Catalogue cat;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();  // e-mail (lower case) -> code
    private final Set<String> redeemed = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    final Map<String, Action> actions = new HashMap<>();

    Store(Catalogue cat) {
        this.cat = cat;
        actions.put("registerUser", this::registerUser);
        actions.put("loginUser", this::loginUser);
        actions.put("logoutUser", this::logoutUser);
        actions.put("sendForgatePasswordMail", this::sendResetCode);
        actions.put("submitForgateForm", this::resetPassword);
        actions.put("fetchUserProfile", q -> profile(user(q)));
        actions.put("updateUserProfile", this::updateProfile);
        actions.put("getTopCategories", q -> ok().put("category_detail", new JSONArray(cat.categories)));
        actions.put("getHomePageBanners", q -> ok().put("banner_detail", banners("0")));
        actions.put("getBannersForCategory", this::categoryBanners);
        actions.put("getTodaySpecialOffers", q -> ok().put("product_basicinfo", cat.items(cat.specialOffers)));
        actions.put("getPopularProduct", q -> ok().put("product_basicinfo", cat.items(cat.popular)));
        actions.put("getLiveProductInfo", q -> nonEmpty(cat.shows(cat.live, null), "Nothing is on air now"));
        actions.put("getUpcomingOfferInfo", q -> nonEmpty(cat.shows(cat.upcoming, null), "No shows are coming up"));
        actions.put("getOffersbyAiredDate", this::airedOn);
        actions.put("getOffersbyCategoryID", this::offers);
        actions.put("getProductDetailsByID", q -> ok(cat.details(product(q.get("productId")))));
        actions.put("getProductInfoOnProdIDs", this::productsByIds);
        actions.put("getAutoSuggetion", this::suggestions);
        actions.put("checkServForProduct", this::checkService);
        actions.put("fetchCityStatebyPin", this::cityByPin);
        actions.put("getShoppingCart", q -> cart(user(q)));
        actions.put("addProductToCart", this::addToCart);
        actions.put("updateQuantityCart", this::updateQuantity);
        actions.put("removeProductFromCart", this::removeFromCart);
        actions.put("emptyUserCart", this::emptyCart);
        actions.put("getWishlist", q -> wishes(user(q)));
        actions.put("addProductToWishlist", this::addWish);
        actions.put("removeProductFromWishlist", this::removeWish);
        actions.put("fetchAddress", this::addresses);
        actions.put("getPaymentMode", this::paymentMode);
        actions.put("applyVoucher", this::applyVoucher);
        actions.put("redemeCashVoucherAction", this::redeemVoucher);
        actions.put("punchOrder", this::punchOrder);
        actions.put("fetchUserOrders", this::userOrders);
        actions.put("fetchUserOrderDetails", this::orderDetails);
        actions.put("cancelUserOrder", this::cancelOrder);
    }

    // ---- helpers ----

    static JSONObject ok() throws JSONException {
        return ok(new JSONObject());
    }

    static JSONObject ok(JSONObject o) throws JSONException {
        return o.put("status_code", "1").put("status_message", "Success");
    }

    static Refusal fail(String message) {
        return new Refusal("0", message);
    }

    /** A parameter's value; absent and the text "null" (a Java null sent by the app) give "". */
    static String param(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Amount text: "1999" for whole numbers, "1199.50" otherwise. */
    static String money(BigDecimal v) {
        BigDecimal s = v.signum() == 0 ? BigDecimal.ZERO : v.stripTrailingZeros();
        return (s.scale() <= 0 ? s.setScale(0) : s.setScale(2, RoundingMode.HALF_UP)).toPlainString();
    }

    static BigDecimal price(JSONObject p, String key) {
        String v = p.optString(key, "");
        try {
            return v.isEmpty() || v.equals("N") ? BigDecimal.ZERO : new BigDecimal(v);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static boolean validEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private User user(Map<String, String> q) {
        // loginStatus is the login reply's status_message sent back; it is accepted as it comes.
        User u = users.get(param(q, "userId"));
        if (u == null) {
            throw fail("Please sign in again");
        }
        return u;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject product(String id) {
        JSONObject p = cat.products.get(id == null ? "" : id.trim());
        if (p == null) {
            throw fail("Product not found");
        }
        return p;
    }

    private static JSONObject nonEmpty(JSONArray items, String message) throws JSONException {
        if (items.length() == 0) {
            throw fail(message);
        }
        return ok().put("product_basicinfo", items);
    }

    private JSONObject pin(String pin) {
        return cat.pins.get(pin.trim());
    }

    // ---- accounts ----

    private static JSONObject loginReply(User u) throws JSONException {
        return ok().put("UserID", u.id).put("UserFirstName", u.firstName).put("UserLastName", u.lastName)
                .put("mobileNo", u.mobile).put("DOB", u.dob).put("Salutation", u.salutation)
                .put("Gender", u.gender).put("RegEmailID", u.email);
    }

    private Object registerUser(Map<String, String> q) throws JSONException {
        String email = param(q, "regEmailId");
        if (!validEmail(email)) {
            throw fail("Please enter a valid e-mail address");
        }
        if (param(q, "password").isEmpty() || param(q, "fname").isEmpty()) {
            throw fail("First name and password are required");
        }
        if (userByEmail(email) != null) {
            throw fail("This e-mail address is already registered");
        }
        User u = newUser(email, q);
        u.password = param(q, "password");
        return loginReply(u);
    }

    private User newUser(String email, Map<String, String> q) {
        User u = new User();
        u.id = newId();
        u.email = email;
        u.firstName = param(q, "fname");
        u.lastName = param(q, "lname");
        u.salutation = param(q, "salutation");
        u.dob = param(q, "dateofbirth");
        u.mobile = param(q, "mobileNo");
        u.gender = param(q, "gender");
        users.put(u.id, u);
        return u;
    }

    private Object loginUser(Map<String, String> q) throws JSONException {
        String email = param(q, "regEmailId");
        User u = userByEmail(email);
        if (param(q, "modeParam").equals("Social")) {
            // A social sign-in logs the e-mail's user in, or creates that user.
            if (!validEmail(email)) {
                throw fail("No e-mail address came from the social sign-in");
            }
            if (u == null) {
                u = newUser(email, q);
            }
            return loginReply(u);
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(param(q, "password"))) {
            throw fail("Invalid e-mail address or password");
        }
        return loginReply(u);
    }

    private Object logoutUser(Map<String, String> q) throws JSONException {
        if (!param(q, "userId").isEmpty()) {
            user(q);
        }
        return ok();
    }

    /**
     * Makes a reset code. No mail can be sent from here, so the code is printed on this server's
     * console (and is readable through StoreServer.getResetCode); the reply says so.
     */
    private Object sendResetCode(Map<String, String> q) throws JSONException {
        User u = userByEmail(param(q, "emailId"));
        if (u == null) {
            throw fail("No account is registered with this e-mail address");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(u.email.toLowerCase(Locale.ROOT), code);
        System.out.println("[store stand-in] password reset code for " + u.email + ": " + code);
        return ok().put("status_message",
                "A reset code was made for " + u.email + ". This test server sends no mail: the code is shown on its console. Enter the code and a new password.");
    }

    String resetCode(String email) {
        return email == null ? null : resetCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private Object resetPassword(Map<String, String> q) throws JSONException {
        User u = userByEmail(param(q, "emailId"));
        String code = u == null ? null : resetCodes.get(u.email.toLowerCase(Locale.ROOT));
        if (code == null || !code.equals(param(q, "code"))) {
            throw fail("The code is not valid");
        }
        if (param(q, "password").isEmpty()) {
            throw fail("Please enter a new password");
        }
        u.password = param(q, "password");
        resetCodes.remove(u.email.toLowerCase(Locale.ROOT));
        return ok().put("status_message", "Your password has been changed. Please sign in with the new password.");
    }

    private static JSONObject profile(User u) throws JSONException {
        return ok().put("first_name", u.firstName).put("last_name", u.lastName).put("RegEmailID", u.email)
                .put("Gender", u.gender).put("DOB", u.dob).put("mobileNo", u.mobile);
    }

    private Object updateProfile(Map<String, String> q) throws JSONException {
        User u = user(q);
        if (param(q, "fname").isEmpty()) {
            throw fail("First name is required");
        }
        u.firstName = param(q, "fname");
        u.lastName = param(q, "lname");
        u.mobile = param(q, "mobileNo");
        if (q.containsKey("gender")) {
            u.gender = param(q, "gender");
        }
        if (q.containsKey("salutation")) {
            u.salutation = param(q, "salutation");
        }
        if (q.containsKey("dateofbirth")) {
            u.dob = param(q, "dateofbirth");
        }
        return profile(u);
    }

    // ---- catalogue ----

    private JSONArray banners(String categoryId) {
        JSONArray a = new JSONArray();
        for (JSONObject b : cat.banners) {
            if (b.optString("BannerCategoryID").equals(categoryId)) {
                a.put(b);
            }
        }
        return a;
    }

    private Object categoryBanners(Map<String, String> q) throws JSONException {
        String id = param(q, "categoryId");
        if (cat.category(id) == null) {
            throw fail("Unknown category");
        }
        return ok().put("banner_detail", banners(id));
    }

    private Object airedOn(Map<String, String> q) throws JSONException {
        LocalDate date;
        try {
            date = LocalDate.parse(param(q, "publicationDate"), Catalogue.DATE);
        } catch (DateTimeParseException e) {
            throw fail("The date must be given as yyyy-MM-dd");
        }
        return ok().put("product_basicinfo", cat.shows(cat.aired, date));
    }

    /** By category in pages (PageNo), or by keyword kw, optionally within categoryId. */
    private Object offers(Map<String, String> q) throws JSONException {
        String categoryId = param(q, "categoryId");
        if (q.containsKey("kw")) {
            String kw = param(q, "kw");
            if (kw.isEmpty()) {
                throw fail("Please enter a keyword");
            }
            JSONArray found = new JSONArray();
            for (JSONObject p : matching(kw)) {
                if (categoryId.isEmpty() || p.optString("Category_id").equals(categoryId)) {
                    found.put(cat.item(p, null));
                }
            }
            if (found.length() == 0) {
                throw fail("No products found for " + kw);
            }
            return ok().put("current_pageno", "1").put("number_ofpages", "1").put("product_basicinfo", found);
        }
        List<JSONObject> all = cat.productsOf(categoryId);
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page;
        try {
            page = param(q, "PageNo").isEmpty() ? 1 : Integer.parseInt(param(q, "PageNo"));
        } catch (NumberFormatException e) {
            throw fail("Bad page number");
        }
        if (page < 1 || page > pages) {
            throw fail("No products to show");
        }
        JSONArray items = new JSONArray();
        for (JSONObject p : all.subList((page - 1) * PAGE_SIZE, Math.min(all.size(), page * PAGE_SIZE))) {
            items.put(cat.item(p, null));
        }
        return ok().put("current_pageno", String.valueOf(page)).put("number_ofpages", String.valueOf(pages))
                .put("product_basicinfo", items);
    }

    /** Products whose name and category name hold every word of the keyword. */
    private List<JSONObject> matching(String kw) {
        List<String> words = Arrays.asList(kw.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : cat.products.values()) {
            String text = (p.optString("ProductName") + " " + cat.categoryName(p.optString("Category_id"))).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                out.add(p);
            }
        }
        return out;
    }

    private Object productsByIds(Map<String, String> q) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (String id : param(q, "products").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        JSONArray items = cat.items(ids);
        if (items.length() == 0) {
            throw fail("No products found");
        }
        return ok().put("product_basicinfo", items);
    }

    /** Category rows, then a plain "Products" heading row, then product rows. */
    private Object suggestions(Map<String, String> q) throws JSONException {
        String kw = param(q, "kw");
        JSONArray rows = new JSONArray();
        if (kw.isEmpty()) {
            return rows;
        }
        List<JSONObject> found = matching(kw);
        Set<String> categoryIds = new LinkedHashSet<>();
        for (JSONObject p : found) {
            categoryIds.add(p.optString("Category_id"));
        }
        for (String id : categoryIds) {
            rows.put(suggestion(id, "N", cat.categoryName(id)));
        }
        if (!found.isEmpty()) {
            rows.put(suggestion("N", "N", "Products"));
        }
        for (JSONObject p : found.subList(0, Math.min(SUGGESTIONS, found.size()))) {
            rows.put(suggestion("N", p.optString("ProductID"), p.optString("ProductName")));
        }
        return rows;
    }

    private static JSONObject suggestion(String catId, String productId, String name) throws JSONException {
        return new JSONObject().put("catid", catId).put("productId", productId).put("displayName", name);
    }

    private Object checkService(Map<String, String> q) throws JSONException {
        JSONObject p = product(param(q, "mloId"));
        JSONObject pin = pin(param(q, "pinCode"));
        boolean cod = pin != null && Catalogue.yes(pin, "cod") && Catalogue.yes(p, "cod");
        boolean prepaid = pin != null && Catalogue.yes(pin, "prepaid");
        if (!cod && !prepaid) {
            throw fail("Sorry, we do not deliver to pin code " + param(q, "pinCode") + " yet");
        }
        String how = cod && prepaid ? "cash on delivery and online payment" : cod ? "cash on delivery only" : "online payment only";
        return ok().put("status_message", "Delivery to " + pin.optString("city") + " is available: " + how);
    }

    private Object cityByPin(Map<String, String> q) throws JSONException {
        JSONObject pin = pin(param(q, "pinCode"));
        if (pin == null) {
            throw fail("Unknown pin code");
        }
        return ok().put("city_name", pin.optString("city")).put("state_name", pin.optString("state"));
    }

    // ---- cart and wish list ----

    private JSONObject cart(User u) throws JSONException {
        JSONArray lines = new JSONArray();
        for (CartLine line : u.cart.values()) {
            JSONObject p = cat.products.get(line.productId);
            lines.put(new JSONObject().put("CartID", line.id).put("ProductID", line.productId)
                    .put("ProductName", p.optString("ProductName")).put("Product_Image_Url", p.optString("Product_Image_Url"))
                    .put("ProductMRP", p.optString("ProductMRP")).put("OfferPrice", p.optString("OfferPrice"))
                    .put("DisplayDiscount", p.optString("DisplayDiscount")).put("ShippingPrice", money(price(p, "ShippingPrice")))
                    .put("Quantity", String.valueOf(line.quantity)).put("SelectedSize", line.size)
                    .put("SelectedColor", line.color).put("isSoldOut", p.optString("isSoldOut")));
        }
        BigDecimal[] t = totals(u.cart.values());
        return ok().put("detailedcart_info", lines).put("cartProductsAmount", money(t[0]))
                .put("cartShippingAmount", money(t[1])).put("totalCartAmount", money(t[0].add(t[1])));
    }

    /** Goods (offer price times quantity) and shipping (once per line). */
    private BigDecimal[] totals(Iterable<CartLine> lines) {
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        for (CartLine line : lines) {
            JSONObject p = cat.products.get(line.productId);
            goods = goods.add(price(p, "OfferPrice").multiply(BigDecimal.valueOf(line.quantity)));
            shipping = shipping.add(price(p, "ShippingPrice"));
        }
        return new BigDecimal[] {goods, shipping};
    }

    private static int quantity(Map<String, String> q, int fallback) {
        String v = param(q, "quantity");
        try {
            int n = v.isEmpty() ? fallback : Integer.parseInt(v);
            if (n >= 1 && n <= 99) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw fail("The quantity must be a number from 1 to 99");
    }

    private Object addToCart(Map<String, String> q) throws JSONException {
        User u;
        JSONObject p;
        int n;
        try {
            u = user(q);
            p = product(param(q, "productId"));
            n = quantity(q, 1);
        } catch (Refusal r) {
            throw new Refusal("-1", r.getMessage());   // the app alerts only on "-1" here
        }
        if (Catalogue.yes(p, "isSoldOut")) {
            throw new Refusal("-1", "Sorry, this product is sold out");
        }
        String size = param(q, "size");
        String sizes = p.optString("Size");
        if (!size.isEmpty() && !Arrays.asList(sizes.split(",")).contains(size)) {
            throw new Refusal("-1", "Please choose one of the sizes " + sizes);
        }
        CartLine line = null;
        for (CartLine l : u.cart.values()) {
            if (l.productId.equals(p.optString("ProductID"))) {
                line = l;
            }
        }
        if (line == null) {
            line = new CartLine();
            line.id = newId();
            line.productId = p.optString("ProductID");
            u.cart.put(line.id, line);
        }
        line.quantity = Math.min(99, line.quantity + n);
        if (!size.isEmpty()) {
            line.size = size;
        }
        if (!param(q, "color").isEmpty()) {
            line.color = param(q, "color");
        }
        return cart(u);
    }

    private CartLine cartLine(User u, Map<String, String> q) {
        CartLine line = u.cart.get(param(q, "cartId"));
        if (line == null) {
            throw fail("This item is not in your cart");
        }
        return line;
    }

    private Object updateQuantity(Map<String, String> q) throws JSONException {
        User u = user(q);
        CartLine line = cartLine(u, q);
        line.quantity = quantity(q, 0);
        return cart(u);
    }

    private Object removeFromCart(Map<String, String> q) throws JSONException {
        User u = user(q);
        u.cart.remove(cartLine(u, q).id);
        return cart(u);
    }

    private Object emptyCart(Map<String, String> q) throws JSONException {
        User u = user(q);
        u.cart.clear();
        return cart(u);
    }

    private JSONObject wishes(User u) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, String> w : u.wishes.entrySet()) {
            JSONObject p = cat.products.get(w.getValue());
            rows.put(new JSONObject().put("WishlistID", w.getKey()).put("ProductID", w.getValue())
                    .put("ProductName", p.optString("ProductName")).put("Product_Image_Url", p.optString("Product_Image_Url"))
                    .put("ProductMRP", p.optString("ProductMRP")).put("OfferPrice", p.optString("OfferPrice"))
                    .put("DisplayDiscount", p.optString("DisplayDiscount")).put("SelectedSize", "").put("SelectedColor", "")
                    .put("categoryName", cat.categoryName(p.optString("Category_id"))).put("brand", p.optString("Seller")));
        }
        return ok().put("wishlist_details", rows);
    }

    private Object addWish(Map<String, String> q) throws JSONException {
        User u = user(q);
        String id = product(param(q, "productId")).optString("ProductID");
        if (!u.wishes.containsValue(id)) {
            u.wishes.put(newId(), id);
        }
        return wishes(u);
    }

    private Object removeWish(Map<String, String> q) throws JSONException {
        User u = user(q);
        String id = param(q, "wishlistId");
        // Rows the app kept only on the phone have the id "": nothing to remove here.
        if (!id.isEmpty() && u.wishes.remove(id) == null) {
            throw fail("This product is not in your wish list");
        }
        return wishes(u);
    }

    // ---- addresses, payment and orders ----

    private static JSONObject addressJson(Address a) throws JSONException {
        return new JSONObject().put("addressID", a.id).put("fname", a.firstName).put("lname", a.lastName)
                .put("addressline1", a.line1).put("addressline2", a.line2).put("city", a.city).put("state", a.state)
                .put("country", a.country).put("pincode", a.pin).put("mobileNumber", a.mobile);
    }

    private Object addresses(Map<String, String> q) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Address a : user(q).addresses.values()) {
            rows.put(addressJson(a));
        }
        return ok().put("address_book", rows);
    }

    private Address address(User u, String id) {
        Address a = u.addresses.get(id);
        if (a == null) {
            throw fail("Please choose a delivery address");
        }
        return a;
    }

    /** The cart lines named in cartIds (a comma list); none named or none found: the whole cart. */
    private List<CartLine> chosenLines(User u, Map<String, String> q) {
        List<CartLine> lines = new ArrayList<>();
        for (String id : param(q, "cartIds").split(",")) {
            CartLine line = u.cart.get(id.trim());
            if (line != null) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            lines.addAll(u.cart.values());
        }
        if (lines.isEmpty()) {
            throw fail("Your cart is empty");
        }
        return lines;
    }

    /** Names of the lines' products not sold cash on delivery, comma separated ("" for none). */
    private String noCodNames(List<CartLine> lines) {
        StringBuilder names = new StringBuilder();
        for (CartLine line : lines) {
            JSONObject p = cat.products.get(line.productId);
            if (!Catalogue.yes(p, "cod")) {
                names.append(names.length() == 0 ? "" : ", ").append(p.optString("ProductName"));
            }
        }
        return names.toString();
    }

    private Object paymentMode(Map<String, String> q) throws JSONException {
        User u = user(q);
        List<CartLine> lines = chosenLines(u, q);
        Address a;
        if (param(q, "isNewAddress").equals("Y")) {
            a = new Address();
            a.firstName = param(q, "fname");
            a.lastName = param(q, "lname");
            a.line1 = param(q, "address_line_1");
            a.line2 = param(q, "address_line_2");
            a.city = param(q, "address_city");
            a.state = param(q, "address_state");
            a.country = param(q, "address_country");
            a.pin = param(q, "pinCode");
            a.mobile = param(q, "mobileNo");
            if (a.firstName.isEmpty() || a.line1.isEmpty() || a.city.isEmpty() || !a.pin.matches("\\d{6}")) {
                throw fail("Please give a name, an address line, a city and a 6-digit pin code");
            }
        } else {
            a = address(u, param(q, "address_id"));
        }
        JSONObject pin = pin(a.pin);
        boolean cod = pin != null && Catalogue.yes(pin, "cod");
        boolean prepaid = pin != null && Catalogue.yes(pin, "prepaid");
        if (!cod && !prepaid) {
            throw fail("Sorry, we do not deliver to pin code " + a.pin + " yet");
        }
        if (a.id == null) {
            // A new address is kept once it is known to be served.
            a.id = newId();
            u.addresses.put(a.id, a);
        }
        BigDecimal[] t = totals(lines);
        return ok().put("TotalAmount", money(t[0].add(t[1]))).put("AddressId", a.id)
                .put("isPostpaidServiceable", cod).put("isPrepaidServiceable", prepaid)
                .put("postPaidNotServicableItemsMap", cod ? noCodNames(lines) : "")
                .put("prePaidNotServicableItemsMap", "");
    }

    /** The voucher's amount when it exists and is not yet redeemed; refuses otherwise. */
    private BigDecimal voucher(String code) {
        String c = code.trim().toUpperCase(Locale.ROOT);
        BigDecimal amount = cat.vouchers.get(c);
        if (amount == null) {
            throw fail("This gift voucher is not valid");
        }
        if (redeemed.contains(c)) {
            throw fail("This gift voucher has already been used");
        }
        return amount;
    }

    /** Replies isValide / message / payableAmount, with no status_code. */
    private Object applyVoucher(Map<String, String> q) throws JSONException {
        try {
            User u = user(q);
            BigDecimal amount = voucher(param(q, "gvName"));
            BigDecimal[] t = totals(chosenLines(u, q));
            BigDecimal payable = t[0].add(t[1]).subtract(amount).max(BigDecimal.ZERO);
            return new JSONObject().put("isValide", true)
                    .put("message", "Gift voucher of Rs. " + money(amount) + " applied")
                    .put("payableAmount", money(payable));
        } catch (Refusal r) {
            return new JSONObject().put("isValide", false).put("message", r.getMessage());
        }
    }

    private Object redeemVoucher(Map<String, String> q) throws JSONException {
        user(q);
        voucher(param(q, "gvName"));
        redeemed.add(param(q, "gvName").toUpperCase(Locale.ROOT));
        return ok();
    }

    private Object punchOrder(Map<String, String> q) throws JSONException {
        User u = user(q);
        List<CartLine> lines = chosenLines(u, q);
        Address a = address(u, param(q, "address_id"));
        String mode = param(q, "paymentModeId");
        if (!mode.equals("1") && !mode.equals("2")) {
            throw fail("Please choose a payment mode");
        }
        for (CartLine line : lines) {
            if (Catalogue.yes(cat.products.get(line.productId), "isSoldOut")) {
                throw fail("One or more items in your cart are sold out");
            }
        }
        JSONObject pin = pin(a.pin);
        if (mode.equals("1") && (pin == null || !Catalogue.yes(pin, "cod") || !noCodNames(lines).isEmpty())) {
            throw fail("Cash on delivery is not available for this order");
        }
        if (mode.equals("2") && (pin == null || !Catalogue.yes(pin, "prepaid"))) {
            throw fail("Online payment is not available for this address");
        }
        Order o = new Order();
        o.id = String.valueOf(700000 + nextId++);
        o.userId = u.id;
        o.date = LocalDate.now().format(Catalogue.DATE);
        o.modeId = mode;
        o.status = mode.equals("1") ? "Confirmed" : "Payment Pending";
        o.address = a;
        BigDecimal left = BigDecimal.ZERO;
        if (!param(q, "giftVaucherName").isEmpty()) {
            o.voucher = param(q, "giftVaucherName").toUpperCase(Locale.ROOT);
            left = voucher(o.voucher);
        }
        for (CartLine line : lines) {
            CartLine copy = new CartLine();
            copy.id = line.id;
            copy.productId = line.productId;
            copy.quantity = line.quantity;
            copy.size = line.size;
            copy.color = line.color;
            o.lines.add(copy);
            // The voucher is spread over the lines in turn, each taking at most its own total.
            BigDecimal share = left.min(lineTotal(copy));
            if (share.signum() > 0) {
                o.voucherShare.put(copy.id, share);
                left = left.subtract(share);
            }
        }
        orders.put(o.id, o);
        JSONObject reply = ok().put("order_id", o.id).put("amount", money(orderTotal(o)));
        if (mode.equals("2")) {
            reply.put("access_code", ACCESS_CODE).put("merchant_id", MERCHANT_ID);
        }
        return reply;
    }

    private BigDecimal lineTotal(CartLine line) {
        JSONObject p = cat.products.get(line.productId);
        return price(p, "OfferPrice").multiply(BigDecimal.valueOf(line.quantity)).add(price(p, "ShippingPrice"));
    }

    private BigDecimal orderTotal(Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (CartLine line : o.lines) {
            sum = sum.add(lineTotal(line)).subtract(o.voucherShare.getOrDefault(line.id, BigDecimal.ZERO));
        }
        return sum;
    }

    private JSONArray orderItems(Order o) throws JSONException {
        Address a = o.address;
        String shipTo = (a.firstName + " " + a.lastName).trim() + "#" + a.line1 + ", #"
                + (a.line2.isEmpty() ? "" : a.line2 + ", #") + a.city + ", #" + a.state + " - " + a.pin;
        JSONArray items = new JSONArray();
        for (CartLine line : o.lines) {
            JSONObject p = cat.products.get(line.productId);
            BigDecimal goods = price(p, "OfferPrice").multiply(BigDecimal.valueOf(line.quantity));
            BigDecimal share = o.voucherShare.get(line.id);
            items.put(new JSONObject().put("orderId", o.id).put("orderDate", o.date).put("Current_Status", o.status)
                    .put("ProductID", line.productId).put("mloID", line.productId).put("ProductName", p.optString("ProductName"))
                    .put("Product_Image_Url", p.optString("Product_Image_Url")).put("imageName", p.optString("Product_Image_Url"))
                    .put("quantity", String.valueOf(line.quantity)).put("productPrice", money(goods))
                    .put("ShippingPrice", money(price(p, "ShippingPrice"))).put("OfferPrice", money(lineTotal(line)))
                    .put("payablePrice", money(lineTotal(line).subtract(share == null ? BigDecimal.ZERO : share)))
                    .put("cvName", share == null ? "" : o.voucher).put("cvAmount", share == null ? "" : money(share))
                    .put("ShipAddress", shipTo).put("BillAddress", shipTo)
                    .put("payModeGroup", o.modeId.equals("1") ? "Postpaid" : "Prepaid")
                    .put("isAdvPayment", o.modeId.equals("1") ? "N" : "Y").put("paymentRecived", "N")
                    .put("selllerId", p.optString("SellerID")).put("sellerName", p.optString("Seller")));
        }
        return items;
    }

    private Order order(User u, Map<String, String> q) {
        Order o = orders.get(param(q, "order_id"));
        if (o == null || !o.userId.equals(u.id)) {
            throw fail("Order not found");
        }
        return o;
    }

    private Object userOrders(Map<String, String> q) throws JSONException {
        User u = user(q);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(u.id)) {
                mine.add(0, o);   // newest first
            }
        }
        JSONArray items = new JSONArray();
        for (Order o : mine) {
            JSONArray part = orderItems(o);
            for (int i = 0; i < part.length(); i++) {
                items.put(part.get(i));
            }
        }
        return ok().put("itemDetails", items);
    }

    private Object orderDetails(Map<String, String> q) throws JSONException {
        Order o = order(user(q), q);
        return ok().put("itemDetails", orderItems(o)).put("totalOrderPrice", money(orderTotal(o)));
    }

    private Object cancelOrder(Map<String, String> q) throws JSONException {
        Order o = order(user(q), q);
        if (o.status.equals("Cancelled")) {
            throw fail("This order is already cancelled");
        }
        o.status = "Cancelled";
        return ok().put("status_message", "Your order " + o.id + " has been cancelled");
    }
}
