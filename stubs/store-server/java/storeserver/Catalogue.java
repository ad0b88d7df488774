// Stand-in for the store's server, not the real one: the catalogue, read once from catalogue.json.
package storeserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Categories, banners, products, TV schedule, offers, pin codes and gift vouchers. */
final class Catalogue {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** The product item keys every product list carries. */
    private static final String[] ITEM_KEYS = {
        "ProductID", "ProductName", "Category_id", "DisplayDiscount", "ProductMRP", "OfferPrice",
        "ShippingPrice", "OfferCode", "OfferText", "Product_Image_Url", "Product_Video_Url", "isSoldOut"
    };

    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> banners = new ArrayList<>();
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final Map<String, JSONObject> pins = new LinkedHashMap<>();
    final Map<String, BigDecimal> vouchers = new LinkedHashMap<>();
    final List<String> specialOffers = new ArrayList<>();
    final List<String> popular = new ArrayList<>();
    final List<JSONObject> live = new ArrayList<>();
    final List<JSONObject> upcoming = new ArrayList<>();
    final List<JSONObject> aired = new ArrayList<>();

    static Catalogue load(Path file) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        Catalogue c = new Catalogue();
        addAll(c.categories, root.getJSONArray("categories"));
        addAll(c.banners, root.getJSONArray("banners"));
        JSONArray list = root.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            c.products.put(p.getString("ProductID"), p);
        }
        list = root.getJSONArray("pins");
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            c.pins.put(p.getString("pin"), p);
        }
        list = root.getJSONArray("vouchers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject v = list.getJSONObject(i);
            c.vouchers.put(v.getString("code").toUpperCase(Locale.ROOT), new BigDecimal(v.getString("amount")));
        }
        addIds(c.specialOffers, root.getJSONArray("specialOffers"));
        addIds(c.popular, root.getJSONArray("popular"));
        JSONObject tv = root.getJSONObject("tv");
        addAll(c.live, tv.getJSONArray("live"));
        addAll(c.upcoming, tv.getJSONArray("upcoming"));
        addAll(c.aired, tv.getJSONArray("aired"));
        return c;
    }

    private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getJSONObject(i));
        }
    }

    private static void addIds(List<String> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            to.add(from.getString(i));
        }
    }

    JSONObject category(String id) {
        for (JSONObject c : categories) {
            if (c.optString("CategoryID").equals(id)) {
                return c;
            }
        }
        return null;
    }

    String categoryName(String id) {
        JSONObject c = category(id);
        return c == null ? "" : c.optString("CategoryName");
    }

    List<JSONObject> productsOf(String categoryId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products.values()) {
            if (p.optString("Category_id").equals(categoryId)) {
                out.add(p);
            }
        }
        return out;
    }

    /** A product list item; show is a TV schedule entry or null (then air date and times are ""). */
    JSONObject item(JSONObject p, JSONObject show) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : ITEM_KEYS) {
            o.put(k, p.optString(k, ""));
        }
        o.put("LiveStream_Url", "");
        o.put("AiredDate", "");
        o.put("ShowStartTime", "");
        o.put("ShowEndTime", "");
        if (show != null) {
            o.put("AiredDate", LocalDate.now().plusDays(show.optInt("day")).format(DATE));
            if (show.has("ShowStartTime")) {
                o.put("ShowStartTime", show.getString("ShowStartTime"));
                o.put("ShowEndTime", show.getString("ShowEndTime"));
            } else {
                // A live show runs in the current hour.
                LocalTime start = LocalTime.now().withMinute(0).withSecond(0).withNano(0);
                o.put("ShowStartTime", start.format(TIME));
                o.put("ShowEndTime", start.plusMinutes(59).plusSeconds(59).format(TIME));
            }
        }
        return o;
    }

    /** The product page: the list item plus seller, sizes, description, FAQ and the images. */
    JSONObject details(JSONObject p) throws JSONException {
        JSONObject o = item(p, null);
        o.put("Seller", p.optString("Seller"));
        o.put("Size", p.optString("Size"));
        o.put("Description", p.optString("Description"));
        o.put("FAQ", p.optString("FAQ"));
        JSONArray images = new JSONArray();
        JSONArray names = p.optJSONArray("images");
        for (int i = 0; names != null && i < names.length(); i++) {
            images.put(new JSONObject().put("Product_Image_Url", names.getString(i)).put("Image_seq", String.valueOf(i + 1)));
        }
        o.put("productimage_info", images);
        return o;
    }

    /** Items for the given ids, skipping unknown ones. */
    JSONArray items(List<String> ids) throws JSONException {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            JSONObject p = products.get(id);
            if (p != null) {
                a.put(item(p, null));
            }
        }
        return a;
    }

    /** Items for TV schedule entries; date null takes every entry. */
    JSONArray shows(List<JSONObject> entries, LocalDate date) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject show : entries) {
            JSONObject p = products.get(show.getString("ProductID"));
            if (p != null && (date == null || LocalDate.now().plusDays(show.optInt("day")).equals(date))) {
                a.put(item(p, show));
            }
        }
        return a;
    }

    static boolean yes(JSONObject o, String key) {
        return "Y".equalsIgnoreCase(o.optString(key));
    }
}
