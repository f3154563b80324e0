/*
 * Stand-in for the shop's REST backend, the serviceable-pincode Google sheet and the card payment
 * gateway, used by the tests and the start command only (never part of the app).
 * Listens on 127.0.0.1 only: port 80 (HTTP), 443 and 8000 (HTTPS, self-signed certificate made with
 * keytool into target/stub-tls/). Data: stubs/data/ (paths relative to the working directory, the
 * project root). The gateway always answers unpaid (RSPCODE=1).
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class ShopStub {
    static final Path DATA = Path.of("stubs", "data");
    static final Path TLS = Path.of("target", "stub-tls");

    /* A system property, not a field: Robolectric may load this class once per sandbox class loader. */
    private static final String STARTED = "shopstub.started";
    private static ShopApi api;
    private static String sheet;
    private static final AtomicInteger payments = new AtomicInteger(1);

    private ShopStub() {}

    public static void main(String[] a) throws InterruptedException {
        startOnce();
        System.out.println("shop stand-in listening on 127.0.0.1:80, :443 and :8000");
        Thread.currentThread().join();
    }

    /** Starts the three servers once per JVM; they stop when the JVM shuts down. */
    public static synchronized void startOnce() {
        if (System.getProperty(STARTED) != null) return;
        List<HttpServer> servers = new ArrayList<>();
        try {
            api = new ShopApi(DATA.resolve("catalogue.json"));
            sheet = sheet(Files.readAllLines(DATA.resolve("pincodes.txt")));
            SSLContext tls = Tls.serverContext(TLS);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shopstub");
                t.setDaemon(true);
                return t;
            });
            servers.add(server(HttpServer.create(), 80, false, pool));
            servers.add(server(https(tls), 443, false, pool));
            servers.add(server(https(tls), 8000, true, pool));
            startAsDaemon(servers);
        } catch (Exception e) {
            servers.forEach(s -> s.stop(0));
            throw new RuntimeException("shop stand-in could not start: " + e, e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> servers.forEach(s -> s.stop(0))));
        System.setProperty(STARTED, "true");
    }

    private static HttpsServer https(SSLContext tls) throws IOException {
        HttpsServer s = HttpsServer.create();
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        return s;
    }

    private static HttpServer server(HttpServer s, int port, boolean gateway, ExecutorService pool) throws IOException {
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.setExecutor(pool);
        s.createContext("/", ex -> serve(ex, gateway));
        return s;
    }

    /* HttpServer's dispatcher thread inherits daemon status from the thread that starts it. */
    private static void startAsDaemon(List<HttpServer> servers) throws InterruptedException {
        Thread t = new Thread(() -> servers.forEach(HttpServer::start), "shopstub-start");
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private static void serve(HttpExchange ex, boolean gateway) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] in = ex.getRequestBody().readAllBytes();
            Map<String, String> form = params(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.startsWith("application/x-www-form-urlencoded"))
                form.putAll(params(new String(in, StandardCharsets.ISO_8859_1), charsetOf(type)));
            boolean get = method.equals("GET");

            ShopApi.Reply r = api.handle(method, path, form, new String(in, StandardCharsets.UTF_8));
            if (r != null) send(ex, r.http(), "application/json; charset=utf-8", r.json());
            else if (get && path.matches("/images/.+\\.png")) send(ex, 200, "image/png", png(path));
            else if (get && path.equals("/aboutus.aspx")) send(ex, 200, "text/html; charset=utf-8", page("About us"));
            else if (get && path.equals("/shippingpolicy.aspx")) send(ex, 200, "text/html; charset=utf-8", page("FAQ / Shipping policy"));
            else if (get && path.equals("/termsandconditions.aspx")) send(ex, 200, "text/html; charset=utf-8", page("Terms and conditions"));
            else if (get && path.equals("/tq")) send(ex, 200, "text/plain; charset=utf-8", sheet);
            else if (gateway && method.equals("POST") && path.equals("/")) send(ex, 200, "text/html; charset=utf-8", gatewayPage(form));
            else send(ex, 404, "text/plain; charset=utf-8", "Not found");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Error: " + e);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(String raw, Charset cs) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
        return m;
    }

    private static Charset charsetOf(String contentType) {
        int i = contentType.indexOf("charset=");
        try {
            return i < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(i + 8).split("[;\\s]")[0].replace("\"", ""));
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static byte[] png(String path) throws IOException {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB(hue, 0.55f, 0.85f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String page(String heading) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + heading + "</title></head><body><h1>"
                + heading + "</h1><p>Placeholder page of the shop stand-in.</p></body></html>";
    }

    private static String sheet(List<String> pincodes) {
        String rows = pincodes.stream().map(String::trim).filter(p -> !p.isEmpty())
                .map(p -> "{\"c\":[{\"v\":\"" + p + "\"}]}").collect(Collectors.joining(","));
        // Google's Visualization responses, which this imitates, also carry reqId, status and sig
        // beside version and table, and Google applies the query sent in the tq parameter; this
        // stub writes only version and table and ignores any query, so every request to /tq gets
        // all the pincodes as one string column.
        return "google.visualization.Query.setResponse({\"version\":\"0.6\",\"table\":{\"cols\":[{\"id\":\"A\","
                + "\"label\":\"Pincode\",\"type\":\"string\"}],\"rows\":[" + rows + "]}});";
    }

    private static String gatewayPage(Map<String, String> form) {
        int n = payments.getAndIncrement();
        String amount = form.getOrDefault("Amount", "");
        String href = form.getOrDefault("ReturnUrl", "") + "?AuthId=" + enc("AUTH" + n) + "&PID=" + enc(form.getOrDefault("PaymentID", ""))
                + "&MRNo=" + enc("MR" + n) + "&TXNID=" + enc("TXN" + n) + "&Amt=" + enc(amount) + "&RSPCODE=1";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Card payment</title></head><body>"
                + "<h1>Card payment</h1><p>Amount: " + html(amount) + "</p><a id=\"pay\" href=\""
                + href.replace("\"", "%22").replace("<", "%3C").replace(">", "%3E") + "\">Pay</a></body></html>";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
