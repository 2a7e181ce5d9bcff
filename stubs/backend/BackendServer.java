// STAND-IN, NOT THE REAL BACKEND: A SMALL WORKING REPLACEMENT FOR THE APP'S PHP BACKEND ON THE
// JDK'S HTTP SERVER. THE APP REACHES IT AS AN HTTP PROXY (http.proxyHost / http.proxyPort), SO ITS
// URLS STAY AS THEY ARE; CALLS ARE TOLD APART BY THE SCRIPT NAME AT THE END OF THE PATH. DATA LIVES
// IN MEMORY (Store), SEEDED FROM seed.json. ALSO SERVES THE STORED IMAGES AND ANSWERS GOOGLE'S
// REVERSE-GEOCODING URL WITH THE NEAREST SEED TOWN.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public final class BackendServer {

    private static final int IMAGE_SIZE = 300;   // side of a drawn (seeded) image
    private static final int THUMB_SIZE = 150;   // longest side of a thumbnail

    private static BackendServer running;

    private final HttpServer http;
    private volatile Store store;
    private final Map<String, byte[]> thumbnails = new HashMap<>();

    private BackendServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts the server once (a second call returns the running one), on 127.0.0.1 and a free
     * port, and points the JVM's HTTP proxy at it.
     */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                BackendServer server = new BackendServer(Store.fromSeed(readSeed()));
                // Started from a daemon thread, the server's own thread is a daemon too and does
                // not keep the JVM alive.
                Thread starter = new Thread(server.http::start, "backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                running = server;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The data behind the server, for tests that look at what it received. */
    public Store store() {
        return store;
    }

    /** Forgets everything received and goes back to the seed. */
    public synchronized void reset() {
        store = Store.fromSeed(readSeed());
        synchronized (thumbnails) {
            thumbnails.clear();
        }
    }

    private static String readSeed() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("backend seed.json not found", e);
        }
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = decode(uri.getRawPath() == null ? "/" : uri.getRawPath());
            Map<String, String> params = parseQuery(uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }

            int images = path.indexOf("/images/");
            if (images >= 0) {
                serveImage(ex, path.substring(images + "/images/".length()));
            } else if (path.endsWith("/maps/api/geocode/json")) {
                sendJson(ex, store.geocode(params));
            } else {
                String script = path.substring(path.lastIndexOf('/') + 1);
                JSONObject answer = store.call(script, params);
                if (answer == null) {
                    send(ex, 404, "text/plain", ("No such script: " + script).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, answer);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        if (raw == null) return new HashMap<>();
        while (raw.startsWith("?")) raw = raw.substring(1);
        return parseForm(raw);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            put(map, pair);
        }
        return map;
    }

    private static void put(Map<String, String> map, String pair) {
        if (pair.isEmpty()) return;
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        String value = eq < 0 ? "" : pair.substring(eq + 1);
        map.put(decode(key), decode(value));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ------------------------------------------------------------------ images

    /** rest: "user/NAME", "category/NAME", "place/NAME[.jpg]" or "thumbnails/tNAME". */
    private void serveImage(HttpExchange ex, String rest) throws IOException {
        int slash = rest.lastIndexOf('/');
        String folder = slash < 0 ? "" : rest.substring(0, slash);
        String name = rest.substring(slash + 1);
        byte[] bytes = null;
        if (folder.equals("thumbnails") && name.startsWith("t")) {
            bytes = thumbnail(name.substring(1));
        }
        if (bytes == null) {
            bytes = original(name);
        }
        if (bytes == null && name.endsWith(".jpg")) {   // the place folder's name + ".jpg"
            bytes = original(name.substring(0, name.length() - 4));
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("No such image: " + rest).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, Store.extension(bytes).equals(".png") ? "image/png" : "image/jpeg", bytes);
    }

    /** The stored bytes of an image; a seeded image without bytes is drawn now and kept. */
    private byte[] original(String name) {
        Store s = store;
        if (!s.hasImage(name)) return null;
        byte[] bytes = s.image(name);
        if (bytes == null) {
            bytes = solidPng(name);
            s.putImage(name, bytes);
        }
        return bytes;
    }

    private byte[] thumbnail(String name) {
        synchronized (thumbnails) {
            if (thumbnails.containsKey(name)) return thumbnails.get(name);
        }
        byte[] bytes = original(name);
        if (bytes == null) return null;
        byte[] small = scaleDown(bytes);
        synchronized (thumbnails) {
            thumbnails.put(name, small);
        }
        return small;
    }

    /** A smaller copy (longest side THUMB_SIZE) in the same format; the same bytes if unreadable. */
    private static byte[] scaleDown(byte[] bytes) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            if (src == null) return bytes;
            double f = Math.min(1.0, (double) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) Math.round(src.getWidth() * f));
            int h = Math.max(1, (int) Math.round(src.getHeight() * f));
            boolean png = Store.extension(bytes).equals(".png");
            BufferedImage dst = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(dst, png ? "png" : "jpg", out) ? out.toByteArray() : bytes;
        } catch (IOException | RuntimeException e) {
            return bytes;
        }
    }

    /** A plain square PNG in one colour chosen from the name. */
    static byte[] solidPng(String name) {
        float hue = Math.floorMod(name.hashCode(), 360) / 360f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
