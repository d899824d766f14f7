package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad network's server that the AdJalreno SDK (com.jalreno.ads) talks to at
 * ads-api.example/api/, which can't be had. The manifest's meta-data com.jalreno.ads.BASE_URL
 * points the SDK at it. It answers the SDK's endpoints from what each request carries: the API
 * token and app registered with it, the installed apps, the advertised apps (a small catalogue),
 * and the account's unit switches; and it records every request it receives.
 *
 * Start: {@code AdServer [port [API token [app package]]]}, default 8765, the manifest's token and
 * this app's package.
 */
public class AdServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String token;
        public final Map<String, String> params;

        Request(String method, String path, String token, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** API token -> the app registered with it. */
    public final Map<String, String> apps = new ConcurrentHashMap<>();
    /** The account's switches, answered as init's flags (displayBanners ... timeOffset, clickMode). */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** The apps the network promotes. */
    public final List<String> catalogue = new CopyOnWriteArrayList<>(List.of("com.example.orbit", "com.example.comet", "com.example.nebula"));
    public final List<Request> received = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private boolean echo;

    public AdServer(int port) throws IOException {
        for (String unit : new String[]{"displayNotifications", "displayOfferwalls", "displayBanners", "displayInterstitials", "displayVideos", "skipVideo"}) {
            settings.put(unit, "true");
        }
        settings.put("privateApp", "false");
        settings.put("installDetectionMode", "1");
        settings.put("clickMode", "1");
        settings.put("timeOffset", "0");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/api/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        adServer.apps.put(args.length > 1 ? args[1] : "stand-in-token", args.length > 2 ? args[2] : "com.jalreno.android.livewallpapers.exoplanetslite");
        adServer.echo = true;
        adServer.start();
        System.out.println("Ad server stand-in at " + adServer.baseUrl() + " (Ctrl-C stops it)");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    /** The requests received so far at path (e.g. "init"). */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** The latest request at path, waiting up to ten seconds for one; null if none came. */
    public Request await(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<Request> list = received(path);
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String token = exchange.getRequestHeaders().getFirst("API-TOKEN");
        Request request = new Request(exchange.getRequestMethod(), path, token, params);
        received.add(request);
        if (echo) {
            System.out.println(request);
        }
        try {
            answer(exchange, request);
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, Request request) throws IOException, JSONException {
        String path = request.path;
        Map<String, String> p = request.params;
        if (path.startsWith("icon/")) {
            send(exchange, 200, "image/png", icon(path.substring(5, path.length() - 4)));
            return;
        }
        if (path.startsWith("video/file/")) {
            send(exchange, 200, "video/mp4", video(path.substring(11)));
            return;
        }
        // Everything else needs a registered token.
        if (request.token == null || !apps.containsKey(request.token)) {
            send(exchange, 401, "application/json", json(new JSONObject().put("Reason", "The API token '" + request.token + "' is not registered")));
            return;
        }
        String app = apps.get(request.token);
        String own = p.containsKey("package_pub") ? p.get("package_pub") : p.getOrDefault("package", p.get("packagePub"));
        String advertised = advertise(own, p.get("installed_app_ids"));
        switch (path) {
            case "init":
            case "reinit":
                send(exchange, 200, "application/json", json(init(app, p)));
                return;
            case "banner/request":
            case "interstitial/request":
                send(exchange, 200, "text/html", page(path, own, advertised).getBytes(StandardCharsets.UTF_8));
                return;
            case "video/request/i":
                send(exchange, 200, "text/html", page(path, own, p.get("packageAdv")).getBytes(StandardCharsets.UTF_8));
                return;
            case "video/request/v":
                JSONObject video = new JSONObject().put("error", advertised == null ? "No video for " + own : "");
                if (advertised != null) {
                    video.put("package", advertised).put("url", baseUrl() + "video/file/" + advertised + ".mp4").put("invertLogotypeColor", "0");
                }
                send(exchange, 200, "application/json", json(video));
                return;
            case "offerwall/request":
                send(exchange, 200, "application/json", json(offerwall(own, p)));
                return;
            case "notification/request":
                send(exchange, 200, "application/json", json(notification(own, advertised)));
                return;
            case "installDetectionMode":
                send(exchange, 200, "application/json", json(new JSONObject().put("mode", Integer.parseInt(settings.get("clickMode")))
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))));
                return;
            case "register/click":
            case "register/impression":
            case "register/appInstall":
                send(exchange, 200, "application/json", json(new JSONObject().put("registered", path.substring(9))));
                return;
            default:
                send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject init(String app, Map<String, String> p) throws JSONException {
        String own = p.get("package");
        if (!app.equals(own)) {
            return new JSONObject().put("error", "The app '" + own + "' is not registered with this API token").put("isCriticalError", true);
        }
        JSONObject answer = new JSONObject().put("error", "").put("isCriticalError", false)
                .put("id", Math.abs(own.hashCode() % 10000))
                .put("countryCode", Locale.getDefault().getCountry().isEmpty() ? "US" : Locale.getDefault().getCountry());
        for (String key : new String[]{"displayNotifications", "displayOfferwalls", "displayBanners", "displayInterstitials", "displayVideos", "skipVideo", "privateApp"}) {
            answer.put(key, settings.get(key));
        }
        answer.put("installDetectionMode", Integer.parseInt(settings.get("installDetectionMode")));
        answer.put("timeOffset", Integer.parseInt(settings.get("timeOffset")));
        // The advertised apps this device has already.
        JSONArray installed = new JSONArray(p.getOrDefault("installed_packages", "[]"));
        JSONArray installedIds = new JSONArray();
        for (int i = 0; i < installed.length(); i++) {
            if (catalogue.contains(installed.getString(i))) {
                installedIds.put(installed.getString(i));
            }
        }
        return answer.put("installedAppIds", installedIds);
    }

    /** The first catalogue app that is neither the asking app nor installed; null if none. */
    private String advertise(String own, String installedIds) {
        List<String> candidates = candidates(own, installedIds);
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    private List<String> candidates(String own, String installedIds) {
        List<String> list = new ArrayList<>();
        for (String app : catalogue) {
            if (!app.equals(own) && (installedIds == null || !installedIds.contains("\"" + app + "\""))) {
                list.add(app);
            }
        }
        return list;
    }

    private JSONArray offerwall(String own, Map<String, String> p) throws JSONException {
        int count = Integer.parseInt(p.getOrDefault("count", "0"));
        JSONArray items = new JSONArray();
        for (String app : candidates(own, p.get("installed_app_ids"))) {
            if (count > 0 && items.length() == count) {
                break;
            }
            items.put(new JSONObject().put("icon", baseUrl() + "icon/" + app + ".png").put("title", title(app))
                    .put("desc", "Recommended for " + own).put("package", app).put("url", "market://details?id=" + app));
        }
        return items;
    }

    private JSONObject notification(String own, String advertised) throws JSONException {
        if (advertised == null) {
            return new JSONObject().put("error", "No app to advertise to " + own);
        }
        return new JSONObject().put("error", "").put("package", advertised).put("url", "market://details?id=" + advertised)
                .put("color", String.format("#%06x", colour(advertised).getRGB() & 0xffffff)).put("soundData", "")
                .put("icon", baseUrl() + "icon/" + advertised + ".png").put("title", title(advertised))
                .put("desc", "Recommended for " + own).put("installDetectionMode", Integer.parseInt(settings.get("installDetectionMode")));
    }

    /** A page with the functions the SDK calls: banners stop (2 = nothing to show) and fade out, interstitials report their app. */
    private static String page(String path, String own, String advertised) {
        String link = advertised == null ? "" : "<a href='market://details?id=" + advertised + "'>" + title(advertised) + "</a>";
        return "<html><head><script>"
                + "function AdJalreno_stopBanner(){return " + (advertised == null ? 2 : 0) + "}"
                + "function AdJalreno_fadeOut(){document.body.style.opacity=0}"
                + "function AdJalreno_init(){return 'undefined'}"
                + "function getParams(){return '" + (advertised == null ? "undefined" : advertised + "&0") + "'}"
                + "</script></head><body><p>" + path + " for " + own + "</p>" + link + "</body></html>";
    }

    private static String title(String app) {
        String name = app.substring(app.lastIndexOf('.') + 1);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Color colour(String app) {
        return Color.getHSBColor((app.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
    }

    private static byte[] icon(String app) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[128 * 128];
        Arrays.fill(pixels, colour(app).getRGB());
        image.setRGB(0, 0, 128, 128, pixels, 0, 128);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An MP4 file head (ftyp) and a media box that names the clip. */
    private static byte[] video(String name) {
        byte[] media = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        int size = 8 + media.length;
        out.writeBytes(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 'm', 'd', 'a', 't'});
        out.writeBytes(media);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] json(Object value) {
        return value.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
