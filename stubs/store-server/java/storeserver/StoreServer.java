// Stand-in for the store's server, not the real one: the HTTP front of a small working replacement.
package storeserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /service?action=..., the placeholder image, the policy pages and the two payment pages.
 * Start it with main (port) or in-process with start(port).
 */
public final class StoreServer {

    /** The password both the app and this server put into the request key. */
    public static final String API_PASSWORD = "YOUR_API_PASSWORD";
    public static final Path DEFAULT_CATALOGUE = Paths.get("stubs", "store-server", "catalogue.json");

    private static final Map<String, String> PAGES = Map.of(
            "/aboutus.html", page("About us", "<p>Velrenia is a TV shopping store: watch the show, then shop the products on air.</p>"),
            "/privacy-policy.html", page("Privacy policy", "<p>We keep your name, e-mail, phone and addresses only to deliver your orders.</p>"),
            "/shipping-policy.html", page("Shipping policy", "<p>Orders ship within two working days and arrive within a week.</p>"),
            "/return-policy.html", page("Return policy", "<p>Unused products can be returned within ten days of delivery.</p>"));

    private final HttpServer http;
    private final Store store;
    private final String rsaPublicKey;
    private final byte[] placeholder;

    private StoreServer(int port) throws IOException {
        Catalogue catalogue;
        try {
            catalogue = Catalogue.load(DEFAULT_CATALOGUE);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsaPublicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        } catch (JSONException | GeneralSecurityException e) {
            throw new IOException("Cannot start the store server: " + e.getMessage(), e);
        }
        store = new Store(catalogue);
        placeholder = placeholderPng();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StoreServer server = new StoreServer(port);
        System.out.println("Store server stand-in listening on " + server.getBaseUrl() + " (catalogue " + DEFAULT_CATALOGUE + ")");
    }

    /** Starts a server on the port (0 = any free port) with the default catalogue. */
    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8080, the value for the app's server base URL. */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The last password reset code made for the e-mail, or null (no mail is sent; see Store). */
    public String getResetCode(String email) {
        synchronized (store) {
            return store.resetCode(email);
        }
    }

    /** The request key: lower-case hex SHA-256 of action + id + API_PASSWORD (UTF-8). */
    public static String key(String action, String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((action + id + API_PASSWORD).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/service")) {
                send(ex, 200, "application/json; charset=UTF-8", service(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/static/images/")) {
                send(ex, 200, "image/png", placeholder);
            } else if (PAGES.containsKey(path)) {
                send(ex, 200, "text/html; charset=UTF-8", PAGES.get(path));
            } else if (path.equals("/mobilePG/GetRSA.jsp")) {
                send(ex, 200, "text/plain; charset=UTF-8", rsaPublicKey);
            } else if (path.equals("/mobilePG/ccavResponseHandler.jsp")) {
                // The payment gateway is not rebuilt: every payment comes back as not paid.
                send(ex, 200, "text/html; charset=UTF-8", page("Payment",
                        "<p>Payment not completed.</p><script>if (window.BestDealJS) {"
                        + " BestDealJS.processHTML('Aborted', 'Payment not completed'); }</script>"));
            } else {
                send(ex, 404, "text/html; charset=UTF-8", page("Not found", "<p>No page here.</p>"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "Server error");
        }
    }

    private String service(String rawQuery) {
        Map<String, String> q = query(rawQuery);
        String action = Store.param(q, "action");
        String reply;
        try {
            if (!key(action, Store.param(q, "id")).equals(Store.param(q, "key"))) {
                throw Store.fail("Invalid request key");
            }
            Store.Action handler = store.actions.get(action);
            if (handler == null) {
                throw Store.fail("Unknown action " + action);
            }
            synchronized (store) {
                reply = handler.run(q).toString();
            }
        } catch (Store.Refusal r) {
            reply = status(r.code, r.getMessage());
        } catch (JSONException e) {
            reply = status("0", "Server error: " + e.getMessage());
        }
        System.out.println("[store stand-in] " + action + " -> " + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
        return reply;
    }

    private static String status(String code, String message) {
        try {
            return new JSONObject().put("status_code", code).put("status_message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app sends values raw (spaces as %20, "+" from URLEncoder) and ends with "&"; each value
     * is decoded once, and kept as sent when it is not valid percent-encoding.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(name), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** One plain light-grey square, served for every image name. */
    private static byte[] placeholderPng() {
        BufferedImage image = new BufferedImage(210, 210, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 210; y++) {
            for (int x = 0; x < 210; x++) {
                image.setRGB(x, y, 0xDDDDDD);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
