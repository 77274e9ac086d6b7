// Stand-in for the maker's ad server, which can't be had here: a small HTTP server on 127.0.0.1. A POST to a
// path that has ad JSON (init_ads, get_banner_ads, get_interstitial_ads) is answered with "<data>" + the app's
// encoding of that JSON (Base64, letters' case swapped) + "</data>"; the bodies posted to send_ad_hit and
// send_click_hit are decoded and kept in hits. The ad JSON comes from its caller or from files:
//   java stubs/adserver/AdServer.java PORT DIR     (DIR/get_banner_ads.json answers /get_banner_ads, and so on)
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    public final HttpServer server;
    public final Map<String, String> ads = new ConcurrentHashMap<>();
    public final List<String> hits = new CopyOnWriteArrayList<>();

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String link(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String reply = null;
        if (path.equals("send_ad_hit") || path.equals("send_click_hit")) {
            String hit = decode(body.toString("UTF-8"));
            hits.add(hit);
            System.out.println(path + ": " + hit);
            reply = "ok";
        } else if (ads.containsKey(path)) {
            reply = "<data>" + encode(ads.get(path)) + "</data>";
        }
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static String encode(String text) {
        return swapLetterCase(Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decode(String text) {
        return new String(Base64.getMimeDecoder().decode(swapLetterCase(text.trim())), StandardCharsets.UTF_8);
    }

    private static String swapLetterCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return result.toString();
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(Integer.parseInt(args[0]));
        for (File file : new File(args[1]).listFiles()) {
            if (file.getName().endsWith(".json")) {
                adServer.ads.put(file.getName().replace(".json", ""), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        System.out.println("ad server on " + adServer.link("") + " answering " + adServer.ads.keySet());
    }
}
