// A stand-in for the app's API server (main API, ad API and the media they point at), written for these tests.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves the main API under /api/v1/, the ad API under /ad/v1/ and generated media under /media/
 * on 127.0.0.1. Every POST body is JSON; every reply is JSON with an int resultCode (0 = success).
 * Addresses in the data are written as "/media/..." and get this server's host on the way out.
 */
public class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Api api;

    private StandInServer(HttpServer http, ExecutorService executor, Api api) {
        this.http = http;
        this.executor = executor;
        this.api = api;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port, String dataFile) {
        return start(port, dataFile, System::currentTimeMillis);
    }

    /** Starts the server on the given clock (ms since the epoch), read by its sessions, codes, screens, grants and schedules. */
    public static StandInServer start(int port, String dataFile, LongSupplier clock) {
        try {
            JsonObject data = JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            StandInServer server = new StandInServer(http, executor, new Api(data, clock));
            http.createContext("/", server::serve);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v1/";
    }

    public String adAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ad/v1/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For tests only: the one way to give a user a product, content or channel. */
    public void grant(String username, String productOrContentId) {
        api.grant(username, productOrContentId);
    }

    /** For tests only: the last verification code generated for the account (null if none). */
    public String codeFor(String account) {
        return api.codeFor(account);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        StandInServer server = start(port, dataFile);
        System.out.println("[StandIn] API " + server.apiAddress() + "  ad API " + server.adAddress());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
            if (path.startsWith("/api/v1/")) {
                JsonObject body = readBody(exchange);
                String token = exchange.getRequestHeaders().getFirst("X-token");
                String mac = body.has("mac") ? Api.str(body, "mac") : exchange.getRequestHeaders().getFirst("X-mac");
                JsonObject reply = api.handle(path.substring("/api/v1/".length()), body,
                        token == null ? "" : token, mac == null ? "" : mac);
                if (reply == null) {
                    send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8",
                            GSON.toJson(withHost(reply, base)).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/ad/v1/device/sign") || path.equals("/ad/v1/ad/content")
                    || path.equals("/ad/v1/ad/show")) {
                // No ads here: an empty body is what the app reads as "no ad".
                JsonObject body = readBody(exchange);
                if (body.has("adsense")) {
                    System.out.println("[StandIn] no ad for adsense " + Api.str(body, "adsense"));
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        "{\"resultCode\":0,\"description\":\"\",\"body\":\"\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/") && path.substring(7).matches("[A-Za-z0-9._-]+")) {
                media(exchange, path.substring(7));
            } else {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A copy of the reply with every "/media/..." address made absolute on this server. */
    static JsonElement withHost(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withHost(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withHost(item, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/media/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    // Media is made in code: a silent WAV for every stream, as long as Api.mediaSeconds says, a solid
    // PNG for every picture, a one-line page for every link.
    private void media(HttpExchange exchange, String name) throws IOException {
        String query = "&" + exchange.getRequestURI().getQuery() + "&";
        int seconds = name.endsWith(".wav") ? api.mediaSeconds(name.substring(0, name.length() - 4),
                query.contains("&preview=1&")) : -1;
        if (seconds >= 0) {
            silentWav(exchange, seconds);
        } else if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", png(64, 36, 0x404040 | (name.hashCode() & 0x9f9f9f)));
        } else if (name.endsWith(".html")) {
            String title = name.substring(0, name.length() - 5);
            send(exchange, 200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * 8 kHz mono G.711 mu-law silence, sent a second at a time rather than held whole. Robolectric has
     * no decoder for it, so a player there plays it on its own clock, which is the app's, to its end.
     */
    static void silentWav(HttpExchange exchange, int seconds) throws IOException {
        int rate = 8000;
        int size = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44 + size);
        OutputStream body = exchange.getResponseBody();
        body.write(wav.array());
        byte[] second = new byte[rate];
        Arrays.fill(second, (byte) 0xff);
        for (int i = 0; i < seconds; i++) {
            body.write(second);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(rgb >> 16 & 0xff);
                    deflater.write(rgb >> 8 & 0xff);
                    deflater.write(rgb & 0xff);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }
}
