package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the congress app's content server, which cannot be had here. It serves one congress
 * from stubs/server/content.json (and the files beside it) on the address that R.string.server_address
 * names, and keeps what the app sends it (installations, device tokens, feedback, profiles) in memory.
 */
public final class ContentServer {

    public static final int PORT = 18080;
    private static final File DATA = new File("stubs/server");

    private static ContentServer running;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> authIds = new LinkedHashMap<String, String>();
    private final List<String> deviceTokens = new ArrayList<String>();
    private final List<String> feedback = new ArrayList<String>();
    private final Map<Long, JsonObject> profiles = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, byte[]> uploadedFiles = new HashMap<Long, byte[]>();
    private long nextId = 9000;
    private String[] failing = {};

    private ContentServer() throws IOException {
        data = JsonParser.parseString(read(new File(DATA, "content.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/content/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /**
     * Starts the stand-in, or returns the one already running.
     */
    public static synchronized ContentServer start() throws IOException {
        if (running == null) {
            running = new ContentServer();
        }
        running.failing = new String[0];
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The content as the data file holds it. */
    public JsonObject content() {
        return data.getAsJsonObject("content");
    }

    public String modificationDate() {
        return data.get("modificationDate").getAsString();
    }

    public synchronized Map<String, String> authIds() {
        return new LinkedHashMap<String, String>(authIds);
    }

    public synchronized List<String> deviceTokens() {
        return new ArrayList<String>(deviceTokens);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    public synchronized Map<Long, JsonObject> profiles() {
        return new LinkedHashMap<Long, JsonObject>(profiles);
    }

    /**
     * Answers every request whose path (after /content/) starts with one of the prefixes with a
     * server error page, until the next start().
     */
    public synchronized void fail(String... pathPrefixes) {
        failing = pathPrefixes;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring("/content/".length());
        Map<String, String> query = query(uri.getRawQuery());
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        if (Arrays.stream(failing).anyMatch(path::startsWith)) {
            reply(exchange, 500, "<html><body>Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals("initApplication")) {
            String deviceId = json(exchange, body).getAsJsonObject("params").get("deviceId").getAsString();
            String authId = UUID.randomUUID().toString();
            authIds.put(deviceId, authId);
            JsonObject answer = status("OK");
            answer.addProperty("authId", authId);
            replyJson(exchange, answer);
        } else if (method.equals("GET") && path.equals("download")) {
            String name = query.containsKey("size") ? query.get("size") : query.get("type");
            JsonElement file = data.getAsJsonObject("downloads").get(name);
            if (file == null) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, Files.readAllBytes(new File(DATA, file.getAsString()).toPath()));
            }
        } else if (method.equals("POST") && path.startsWith("rest/download/check/")) {
            String date = path.substring("rest/download/check/".length());
            if (date.equals(modificationDate())) {
                reply(exchange, 200, "-1".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().add("pages", "1");
                reply(exchange, 200, String.valueOf(update().length).getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("POST") && path.startsWith("rest/download/data/")) {
            reply(exchange, 200, update());
        } else if (method.equals("GET") && path.equals("rest/download/resource")) {
            long id = Long.parseLong(query.get("id"));
            byte[] file = resource(id);
            reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        } else if (method.equals("PUT") && path.startsWith("rest/download/feedback/")) {
            String[] parts = path.substring("rest/download/feedback/".length()).split("/");
            feedback.add(parts[0] + "/" + parts[1] + "/" + parts[2] + "/" + parts[3] + ": "
                    + new String(body, StandardCharsets.UTF_8));
            reply(exchange, 200, "true".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals("upload/people")) {
            replyJson(exchange, storeProfile(json(exchange, body)));
        } else if (method.equals("POST") && path.equals("registerDevice")) {
            deviceTokens.add(json(exchange, body).get("deviceToken").getAsString());
            replyJson(exchange, status("OK"));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /**
     * The whole content, with the update request that marks its version.
     */
    private byte[] update() {
        JsonObject update = content().deepCopy();
        JsonObject request = new JsonObject();
        request.addProperty("objectId", 1);
        request.addProperty("modificationDate", modificationDate());
        request.addProperty("congress", data.get("congressId").getAsString());
        request.addProperty("contentId", data.get("contentId").getAsLong());
        update.add("updateRequest", request);
        return update.toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] resource(long id) throws IOException {
        if (uploadedFiles.containsKey(id)) {
            return uploadedFiles.get(id);
        }
        JsonElement file = data.getAsJsonObject("resources").get(String.valueOf(id));
        return file == null ? null : Files.readAllBytes(new File(DATA, file.getAsString()).toPath());
    }

    /**
     * Stores the profile (a new one gets an id) and its photo, and answers with both as stored.
     */
    private JsonObject storeProfile(JsonObject request) {
        JsonObject answer;
        if (!request.has("firstName") || !request.has("lastName")) {
            return status("WRONG_PARAMS");
        }
        long peopleId = request.has("peopleId") && !request.get("peopleId").isJsonNull()
                ? request.get("peopleId").getAsLong() : nextId++;
        JsonObject people = new JsonObject();
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (!field.getKey().equals("photo") && !field.getValue().isJsonNull()) {
                people.add(field.getKey(), field.getValue());
            }
        }
        people.addProperty("peopleId", peopleId);
        people.addProperty("status", "new");
        people.addProperty("type", 3);
        JsonObject photo = null;
        if (request.has("photo") && !request.get("photo").isJsonNull()) {
            long fileId = nextId++;
            uploadedFiles.put(fileId, Base64.getMimeDecoder().decode(request.get("photo").getAsString()));
            photo = new JsonObject();
            photo.addProperty("fileId", fileId);
            photo.addProperty("parentId", peopleId);
            photo.addProperty("name", "photo");
            photo.addProperty("downloadUrl", "id=" + fileId);
            photo.addProperty("status", "new");
            people.addProperty("photoId", fileId);
        } else if (profiles.containsKey(peopleId) && profiles.get(peopleId).has("photoId")) {
            people.add("photoId", profiles.get(peopleId).get("photoId"));
        }
        profiles.put(peopleId, people);
        answer = status("OK");
        answer.add("people", people);
        answer.add("photo", photo);
        return answer;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /**
     * The request's JSON body, read in the charset that its Content-Type names (JSON's UTF-8 when
     * it names none).
     */
    private static JsonObject json(HttpExchange exchange, byte[] body) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.toLowerCase().indexOf("charset=");
        Charset charset = at < 0 ? StandardCharsets.UTF_8
                : Charset.forName(type.substring(at + "charset=".length()).split(";")[0].trim());
        return JsonParser.parseString(new String(body, charset)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void replyJson(HttpExchange exchange, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        reply(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
