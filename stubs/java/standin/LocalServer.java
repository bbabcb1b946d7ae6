/*
 * Stand-in for the app's two outside servers, which can't be reached here: one HTTP server on
 * 127.0.0.1.
 * - The word-pack file host (LoadData.START): serves the files under a folder, query strings
 *   ignored.
 * - The translator (MyTranslate's addresses, reached through the JVM settings http.proxyHost and
 *   http.proxyPort, so requests arrive with their absolute address): the appId page, Translate
 *   (from en to the `to` code) and Detect, answered from the words of the packs (*.zip) under the
 *   same folder, their ielts.txt and tran/<code>.txt. An unknown word gets an empty answer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LocalServer {
    private final File root;
    private final String appId = UUID.randomUUID().toString().replace("-", "");
    private final HttpServer server;

    /** Starts serving root on a free loopback port. */
    public LocalServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base address of the word-pack host, for LoadData.START. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Sends the JVM's http:// requests for other hosts here, as the translator's address. */
    public void proxyHttp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.endsWith("/ajax/v2/toolkit.ashx")) {
                reply(exchange, 200, "var options = {appId:\"" + appId + "\\x2a\", locale: \"en\"};");
            } else if (path.endsWith("/ajax.svc/Translate") || path.endsWith("/ajax.svc/Detect")) {
                if (!(appId + "*").equals(query.get("appId"))) {
                    reply(exchange, 400, "ArgumentException: Invalid appId");
                } else if (path.endsWith("Translate")) {
                    reply(exchange, 200, translate(query.get("text"), query.get("to")));
                } else {
                    reply(exchange, 200, detect(query.get("text")));
                }
            } else {
                File file = new File(root, path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "Not found");
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private String translate(String text, String to) throws IOException {
        Map<String, List<String>> words = words();
        List<String> english = words.get("en");
        List<String> target = words.get(to);
        int i = english.indexOf(text);
        if (i < 0 || target == null || i >= target.size()) {
            return "";
        }
        return target.get(i);
    }

    private String detect(String text) throws IOException {
        for (Map.Entry<String, List<String>> entry : words().entrySet()) {
            if (entry.getValue().contains(text)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /** Every pack's words by language code, in the packs' word order; "en" holds the words. */
    private Map<String, List<String>> words() throws IOException {
        Map<String, List<String>> words = new LinkedHashMap<>();
        words.put("en", new ArrayList<String>());
        List<File> packs = new ArrayList<>();
        collectZips(root, packs);
        for (File pack : packs) {
            try (ZipFile zip = new ZipFile(pack)) {
                ZipEntry list = zip.getEntry("ielts.txt");
                if (list == null) {
                    continue;
                }
                List<String> english = new ArrayList<>();
                for (JsonElement item : readArray(zip, list)) {
                    english.add(item.getAsJsonObject().get("data").getAsString());
                }
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (name.startsWith("tran/") && name.endsWith(".txt")) {
                        String code = name.substring(5, name.length() - 4);
                        List<String> tran = words.computeIfAbsent(code, k -> new ArrayList<String>());
                        // Pads a language that an earlier pack lacked, so indexes stay parallel.
                        while (tran.size() < words.get("en").size()) {
                            tran.add("");
                        }
                        for (JsonElement item : readArray(zip, entry)) {
                            tran.add(item.getAsString());
                        }
                    }
                }
                words.get("en").addAll(english);
            }
        }
        return words;
    }

    private static void collectZips(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectZips(file, out);
            } else if (file.getName().endsWith(".zip")) {
                out.add(file);
            }
        }
    }

    private static JsonArray readArray(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
