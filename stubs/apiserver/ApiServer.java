// Stand-in for the work-order API server (not to be had here): a small HTTP server that keeps its
// users, work orders, faces, site contacts and company pins in memory, seeded from seed.json beside
// it, and answers every call the app's AyudaSDK makes under /ayuda.bms.api/v2, plus the pin lookup
// under /pindns. Start it alone with: java -cp <classpath> apiserver.ApiServer [port]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ApiServer {
    private static final String API = "/ayuda.bms.api/v2";
    private static final String MAINTENANCE_TYPE_ID = "a9a52600-92f8-4c75-ab7f-289f3a365d97";
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private String version;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> workOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> faces = new LinkedHashMap<>();
    private final Map<String, JsonArray> contacts = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long timestamps;

    public ApiServer(String host, int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "\"" + e + "\"");
            }
        });
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("API server on http://localhost:" + server.getPort() + API);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The version the server reports, as "major.minor". */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** A copy of a stored work order, or null when there is none with that id. */
    public synchronized JsonObject getWorkOrder(String id) {
        JsonObject workOrder = workOrders.get(id);
        return workOrder == null ? null : workOrder.deepCopy();
    }

    public synchronized List<JsonObject> getWorkOrders() {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject workOrder : workOrders.values()) {
            copies.add(workOrder.deepCopy());
        }
        return copies;
    }

    // ---------------------------------------------------------------------------------------
    // Seed data
    // ---------------------------------------------------------------------------------------

    private void seed() {
        InputStream stream = ApiServer.class.getResourceAsStream("seed.json");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();

        version = seed.get("version").getAsString();
        for (Map.Entry<String, JsonElement> pin : seed.getAsJsonObject("pins").entrySet()) {
            pins.put(pin.getKey(), pin.getValue().getAsString());
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.addProperty("ts", nextTimestamp());
            users.put(u.get("id").getAsString(), u);
        }
        for (JsonElement face : seed.getAsJsonArray("faces")) {
            JsonObject f = face.getAsJsonObject();
            faces.put(f.get("faceId").getAsString(), f);
            contacts.putIfAbsent(f.get("siteId").getAsString(), new JsonArray());
        }
        for (Map.Entry<String, JsonElement> site : seed.getAsJsonObject("contacts").entrySet()) {
            contacts.put(site.getKey(), site.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
        }
        long today = System.currentTimeMillis();
        for (JsonElement workOrder : seed.getAsJsonArray("workOrders")) {
            JsonObject w = workOrder.getAsJsonObject();
            w.addProperty("scheduledDate", dates.format(new Date(today + w.remove("scheduledInDays").getAsLong() * DAY)));
            if (w.get("status").getAsInt() == 4) {
                w.addProperty("actualDate", w.get("scheduledDate").getAsString());
            }
            copyFace(w, faces.get(w.get("faceId").getAsString()));
            w.addProperty("ts", nextTimestamp());
            workOrders.put(w.get("id").getAsString(), w);
        }
    }

    private static void copyFace(JsonObject workOrder, JsonObject face) {
        for (Map.Entry<String, JsonElement> field : face.entrySet()) {
            workOrder.add(field.getKey(), field.getValue());
        }
    }

    /** A new row version: the Base64 of 8 bytes that grow with every change. */
    private String nextTimestamp() {
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(8).putLong(++timestamps).array());
    }

    // ---------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST") || method.equals("PUT")) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }

        if (path.startsWith("/pindns/") && method.equals("GET")) {
            String company = pins.get(path.substring("/pindns/".length()));
            if (company == null) {
                send(exchange, 404, "{\"message\":\"unknown pin\"}");
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("domain", "http://" + company + ".localhost:" + getPort());
                send(exchange, 200, answer.toString());
            }
            return;
        }
        if (!path.startsWith(API + "/")) {
            send(exchange, 404, "\"not found\"");
            return;
        }
        String[] parts = path.substring(API.length() + 1).split("/");
        String route = method + " " + parts[0] + (parts.length > 1 ? "/" + parts[1] : "");

        if (route.equals("GET serverinfo/version")) {
            send(exchange, 200, gson.toJson(version));
        } else if (route.equals("POST sessions/signinauth")) {
            signIn(exchange, params);
        } else if (parts[0].equals("files") && method.equals("GET")) {
            sendFile(exchange, parts.length > 1 ? parts[1] : "");
        } else {
            String userId = sessions.get(exchange.getRequestHeaders().getFirst("SessionID"));
            if (userId == null) {
                send(exchange, 401, "\"not signed in\"");
                return;
            }
            route(exchange, route, parts, params, userId);
        }
    }

    private void route(HttpExchange exchange, String route, String[] parts, Map<String, String> params, String userId) throws IOException {
        if (route.equals("GET users/current")) {
            send(exchange, 200, publicUser(users.get(userId)).toString());
        } else if (route.equals("POST users/FromIDs")) {
            JsonArray found = new JsonArray();
            for (String id : params.getOrDefault("ids", "").split(",")) {
                if (users.containsKey(id)) {
                    found.add(publicUser(users.get(id)));
                }
            }
            send(exchange, 200, found.toString());
        } else if (route.equals("GET faces/searchByFace") || route.equals("GET faces/searchBySite")) {
            String field = parts[1].equals("searchByFace") ? "faceNumber" : "siteNumber";
            String pattern = params.getOrDefault("pattern", "").toLowerCase(Locale.US);
            JsonArray found = new JsonArray();
            for (JsonObject face : faces.values()) {
                if (face.get(field).getAsString().toLowerCase(Locale.US).contains(pattern)) {
                    found.add(face);
                }
            }
            send(exchange, 200, found.toString());
        } else if (route.startsWith("GET sites/") && parts.length == 3 && parts[2].equals("contacts")) {
            JsonArray siteContacts = contacts.get(parts[1]);
            send(exchange, siteContacts == null ? 404 : 200, siteContacts == null ? "\"unknown site\"" : siteContacts.toString());
        } else if (route.equals("GET workorders/getworkorders")) {
            send(exchange, 200, findWorkOrders(params, withHost(exchange)).toString());
        } else if (route.equals("PUT workorders")) {
            updateWorkOrder(exchange, params);
        } else if (route.equals("POST workorders/maintenancetask")) {
            createMaintenanceTask(exchange, params);
        } else if (route.startsWith("GET workorders/")) {
            JsonObject workOrder = workOrders.get(parts[1]);
            send(exchange, workOrder == null ? 404 : 200, workOrder == null ? "\"unknown work order\"" : withPictures(workOrder, withHost(exchange)).toString());
        } else {
            send(exchange, 404, "\"not found\"");
        }
    }

    private void signIn(HttpExchange exchange, Map<String, String> params) throws IOException {
        for (JsonObject user : users.values()) {
            if (user.get("userName").getAsString().equalsIgnoreCase(params.getOrDefault("username", ""))
                    && user.get("password").getAsString().equals(params.get("password"))) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, user.get("id").getAsString());
                send(exchange, 200, gson.toJson(sessionId));
                return;
            }
        }
        send(exchange, 401, "\"invalid credentials\"");
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Work orders scheduled within the days asked (a negative count asks for all), narrowed by the other filters. */
    private JsonArray findWorkOrders(Map<String, String> params, String base) {
        int days = Integer.parseInt(params.getOrDefault("days", "-1"));
        long since = System.currentTimeMillis() - days * DAY;
        Map<String, JsonObject> mostRecentPerFace = new LinkedHashMap<>();
        List<JsonObject> found = new ArrayList<>();

        for (JsonObject workOrder : workOrders.values()) {
            if (days >= 0 && date(workOrder, "scheduledDate") < since
                    || !matches(params.get("id"), workOrder, "id", false)
                    || !matches(params.get("barcode"), workOrder, "barcode", false)
                    || !matches(params.get("facenumber"), workOrder, "faceNumber", false)
                    || params.containsKey("searchstring") && !(matches(params.get("searchstring"), workOrder, "faceNumber", true)
                        || matches(params.get("searchstring"), workOrder, "siteNumber", true)
                        || matches(params.get("searchstring"), workOrder, "siteDescription", true))) {
                continue;
            }
            String face = workOrder.get("faceId").getAsString();
            JsonObject recent = mostRecentPerFace.get(face);
            if (recent == null || date(recent, "scheduledDate") < date(workOrder, "scheduledDate")) {
                mostRecentPerFace.put(face, workOrder);
            }
            found.add(workOrder);
        }

        JsonArray answer = new JsonArray();
        for (JsonObject workOrder : "true".equals(params.get("onlymostrecent")) ? mostRecentPerFace.values() : found) {
            answer.add(withPictures(workOrder, base));
        }
        return answer;
    }

    private static boolean matches(String wanted, JsonObject workOrder, String field, boolean contains) {
        if (wanted == null) {
            return true;
        }
        JsonElement value = workOrder.get(field);
        if (value == null || value.isJsonNull()) {
            return false;
        }
        String text = value.getAsString().toLowerCase(Locale.US);
        return contains ? text.contains(wanted.toLowerCase(Locale.US)) : text.equals(wanted.toLowerCase(Locale.US));
    }

    private long date(JsonObject workOrder, String field) {
        try {
            return dates.parse(workOrder.get(field).getAsString()).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The work order with the addresses of its stored pictures on this server. */
    private static JsonObject withPictures(JsonObject workOrder, String base) {
        JsonObject copy = workOrder.deepCopy();
        for (String[] picture : new String[][]{{"fileId", "pictureFull"}, {"designFileId", "designPictureFull"}}) {
            JsonElement fileId = copy.get(picture[0]);
            if (fileId != null && !fileId.isJsonNull()) {
                copy.addProperty(picture[1], base + API + "/files/" + fileId.getAsString());
            }
        }
        return copy;
    }

    private static String withHost(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** Notes replace the stored ones, an actual date completes the work order, an image becomes its picture. */
    private void updateWorkOrder(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject workOrder = workOrders.get(params.getOrDefault("opsTaskId", ""));
        if (workOrder == null) {
            send(exchange, 404, "\"unknown work order\"");
            return;
        }
        if (params.containsKey("notes")) {
            workOrder.addProperty("notes", params.get("notes"));
        }
        if (params.containsKey("actualDate")) {
            workOrder.addProperty("actualDate", params.get("actualDate").replace("Z", ""));
            workOrder.addProperty("status", 4);
        }
        if (params.containsKey("image")) {
            String fileId = UUID.randomUUID().toString();
            files.put(fileId, Base64.getMimeDecoder().decode(params.get("image")));
            workOrder.addProperty("fileId", fileId);
        }
        if (params.containsKey("photoType")) {
            workOrder.addProperty("photoType", params.get("photoType"));
        }
        workOrder.addProperty("ts", nextTimestamp());
        send(exchange, 200, gson.toJson(workOrder.get("ts").getAsString()));
    }

    /** A new maintenance work order on the face, assigned to the user when one is given. */
    private void createMaintenanceTask(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject face = faces.get(params.getOrDefault("faceID", ""));
        if (face == null) {
            send(exchange, 404, "\"unknown face\"");
            return;
        }
        JsonObject task = new JsonObject();
        String id = UUID.randomUUID().toString();
        task.addProperty("id", id);
        task.addProperty("opsTaskTypeId", MAINTENANCE_TYPE_ID);
        task.addProperty("opsTaskTypeName", "Maintenance");
        task.addProperty("opsTypeSubTaskName", "Repair");
        task.addProperty("notes", params.get("notes"));
        task.addProperty("bmsUserId", params.get("userID"));
        task.addProperty("status", 3);
        task.addProperty("opsTaskOrder", 0);
        task.addProperty("scheduledDate", dates.format(new Date()));
        copyFace(task, face);
        task.addProperty("ts", nextTimestamp());
        workOrders.put(id, task);
        send(exchange, 200, gson.toJson(id));
    }

    private void sendFile(HttpExchange exchange, String fileId) throws IOException {
        byte[] file = files.get(fileId);
        if (file == null) {
            send(exchange, 404, "\"unknown file\"");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/*");
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(file);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            params.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
