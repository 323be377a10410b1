// Stand-in for the PlayAds promo server, which cannot be had here: a plain HTTP server on
// 127.0.0.1 that answers the SDK's requests (GET /settings with ETag and 304, GET /promotions,
// POST /promotions/confirm) from what each request asks, in the snake_case JSON form the README
// describes, and draws the images its JSON names (/img/NAME.png, one solid colour per name).
package com.zaldenia.playads.server;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every API request needs the X-HitFox-App-Id header (else 401). Start it with
 * PromoServer.start() and point the SDK at it with -Dplayads.base_url=server.baseUrl(). Plain
 * sockets, not the JDK's HttpServer: that one sends "ETag" as "Etag", and the client reads the
 * header by its exact name.
 */
public final class PromoServer {

    private static final String[] TYPES = {"GAME_LIST", "COVER_FLOW", "MEMORY_GAME",
            "GIFT_SCREEN", "LIGHT_WEIGHT", "SCRATCH_SCREEN", "SLOT_MACHINE"};

    /** One line per request: "METHOD /path STATUS". */
    public final List<String> log = new CopyOnWriteArrayList<String>();
    /** Headers of the last request to each path, names in lower case. */
    public final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    /** Query parameters of the last request to each path. */
    public final Map<String, Map<String, String>> lastQueries = new ConcurrentHashMap<>();
    /** Types the settings leave out. */
    public final Set<String> disabledTypes = ConcurrentHashMap.newKeySet();
    /** When not 0, every API request answers with this status. */
    public volatile int failStatus;
    /** When set, /promotions answers only once it is counted down. */
    public volatile CountDownLatch hold;
    /** How many promotions each /promotions answer holds. */
    public volatile int promosPerResponse = 4;

    private final Set<String> openTokens = ConcurrentHashMap.newKeySet();
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool();

    private PromoServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    workers.execute(() -> serve(connection));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public static PromoServer start() throws IOException {
        return new PromoServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /** One request per connection, answered with "Connection: close". */
    private void serve(Socket connection) {
        try (Socket s = connection) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        line.substring(colon + 1).trim());
            }
            String body = new String(in.readNBytes(
                    Integer.parseInt(headers.getOrDefault("content-length", "0"))),
                    StandardCharsets.UTF_8);
            Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
            URI uri = URI.create(requestLine[1]);
            String method = requestLine[0];
            int status = 200;
            byte[] out;
            try {
                String path = uri.getPath();
                if (path.startsWith("/img/")) {
                    out = png(path);
                    responseHeaders.put("Content-Type", "image/png");
                } else if (headers.get("x-hitfox-app-id") == null) {
                    status = 401;
                    out = error("missing app id");
                } else if (failStatus != 0) {
                    status = failStatus;
                    out = error("failing on purpose");
                } else if ("GET /settings".equals(method + " " + path)) {
                    String json = settings().toString();
                    String etag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
                    responseHeaders.put("ETag", etag);
                    boolean unchanged = etag.equals(headers.get("if-none-match"));
                    status = unchanged ? 304 : 200;
                    out = unchanged ? null : json.getBytes(StandardCharsets.UTF_8);
                } else if ("GET /promotions".equals(method + " " + path)) {
                    CountDownLatch latch = hold;
                    if (latch != null) {
                        latch.await();
                    }
                    out = promotions(params(uri.getRawQuery()));
                } else if ("POST /promotions/confirm".equals(method + " " + path)) {
                    String token = params(body).get("confirmation_token");
                    status = (token != null && openTokens.remove(token)) ? 200 : 404;
                    out = (status == 200) ? "{}".getBytes(StandardCharsets.UTF_8) : error("unknown token");
                } else {
                    status = 404;
                    out = error("no such path");
                }
            } catch (Exception e) {
                status = 400;
                out = error(String.valueOf(e));
            }
            lastHeaders.put(uri.getPath(), headers);
            lastQueries.put(uri.getPath(), params(uri.getRawQuery()));
            log.add(method + " " + uri.getPath() + " " + status);
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " -\r\nConnection: close\r\n");
            for (Map.Entry<String, String> h : responseHeaders.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            if (out != null) {
                head.append("Content-Length: ").append(out.length).append("\r\n");
            }
            OutputStream os = s.getOutputStream();
            os.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (out != null) {
                os.write(out);
            }
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away, or sent no plain HTTP (the SDK's https requests)
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private JSONObject settings() throws Exception {
        JSONArray specs = new JSONArray();
        for (String type : TYPES) {
            if (!disabledTypes.contains(type)) {
                specs.put(new JSONObject().put("type", type).put("random_enabled", true)
                        .put("random_mobile_enabled", true));
            }
        }
        JSONObject colors = new JSONObject().put("download_button", "#2E7D32")
                .put("games_list_header_bar_start", "#1565C0").put("games_list_header_bar_end", "#0D47A1")
                .put("games_list_price_label_background", "#2E7D32")
                .put("games_list_price_label_text", "#FFFFFF")
                .put("slot_machine_background_color", "#8A1C1C")
                .put("slot_machine_text_color", "#FFFFFF").put("slot_machine_button_color", "#FFB300");
        JSONObject strings = new JSONObject().put("download_button", "Download")
                .put("price_free", "FREE").put("slot_machine_spin_prompt", "Spin to win!")
                .put("slot_machine_button", "Spin").put("slot_machine_won", "You won!")
                .put("slot_machine_again", "Try again").put("slot_machine_spinning", "Spinning...");
        JSONObject assets = new JSONObject();
        for (String name : new String[] {"header_bar_logos", "memory_card_images",
                "games_list_background_images", "gift_background_images",
                "game_list_left_padding_images", "game_list_right_padding_images",
                "gift_wrap_overlays"}) {
            assets.put(name, new JSONArray().put(new JSONObject()
                    .put("portrait_url", img(name + "_portrait"))
                    .put("landscape_url", img(name + "_landscape"))));
        }
        return new JSONObject().put("type_specs", specs).put("app_list_submit", false)
                .put("app_submit_frequency_days", 7).put("colors", colors)
                .put("strings", strings).put("assets", assets);
    }

    private byte[] promotions(Map<String, String> query) throws Exception {
        String format = query.get("ad_format");
        if (format == null || query.get("promotion_format") == null) {
            throw new IllegalArgumentException("ad_format and promotion_format are required");
        }
        JSONArray promos = new JSONArray();
        for (int id = 1; id <= promosPerResponse; id++) {
            String key = format + "_" + id;
            promos.put(new JSONObject().put("id", id).put("name", "Game " + id)
                    .put("promo_text", "Play game " + id + " for free")
                    .put("icon_url", img("icon_" + id))
                    .put("portrait_image", img(key + "_portrait"))
                    .put("landscape_image", img(key + "_landscape"))
                    .put("lightweight_portrait_image", img(key + "_lightweight_portrait"))
                    .put("lightweight_landscape_image", img(key + "_lightweight_landscape"))
                    .put("store_url", "market://details?id=com.example.game" + id));
        }
        String token = UUID.randomUUID().toString();
        openTokens.add(token);
        return new JSONObject().put("promotions", promos).put("confirmation_token", token)
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private String img(String name) {
        return baseUrl() + "/img/" + name + ".png";
    }

    /** A solid image in a colour taken from its name, wide for landscape, tall for portrait. */
    private static byte[] png(String path) throws IOException {
        boolean landscape = path.contains("landscape");
        boolean portrait = path.contains("portrait");
        BufferedImage img = new BufferedImage(portrait ? 60 : 100, landscape ? 60 : 100,
                BufferedImage.TYPE_INT_ARGB);
        int argb = 0xFF000000 | (path.hashCode() & 0xFFFFFF);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = (eq < 0) ? pair : pair.substring(0, eq);
                String value = (eq < 0) ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] error(String message) {
        return new JSONObject(Map.of("error", message)).toString().getBytes(StandardCharsets.UTF_8);
    }
}
