/*
 * Stand-in for the partner web server that SmaresPartnerApi calls (and for its MQTT publisher),
 * used by the tests and the start. It serves every endpoint of SmaresPartnerApi on 127.0.0.1,
 * keeps its state in memory, seeded from seed.json (wire-format JSON), and publishes the
 * "<code>,<id>" messages the app subscribes to (see MqttTopic and MqttUtilities).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PartnerServer implements HttpHandler {

    public static final String DEFAULT_SEED = "stubs/host/standin/seed.json";
    private static final String TAG = "PartnerServer";
    private static final Gson gson = new Gson();
    // Order, session and history times: UTC with milliseconds; the app reads the seconds part and
    // sends createdAt back unchanged as LastTimestamp/FirstTimestamp.
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /** An answer other than 2xx, sent as {"Message": "..."}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String seedPath;
    private final int port;
    private final String brokerUri;
    private HttpServer server;
    private ExecutorService pool, publisher;
    private MqttClient mqtt;

    private JsonObject org;
    private JsonArray users, kitchens, categories, services, sections, places, levels;
    private final JsonArray orders = new JsonArray(), sessions = new JsonArray();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private final List<String> printRequests = new ArrayList<>(), published = new ArrayList<>();
    private int serverVersion, nextId = 100, nextSessionNo, nextSerial;
    private long lastOrderTime;
    private String lastDeviceId;
    private String[] args;

    public PartnerServer(String seedPath, int port, String brokerUri) {
        this.seedPath = seedPath != null ? seedPath : DEFAULT_SEED;
        this.port = port;
        this.brokerUri = brokerUri == null || brokerUri.isEmpty() ? null : brokerUri;
    }

    public static void main(String[] args) throws Exception {
        PartnerServer server = new PartnerServer(args.length > 2 ? args[2] : DEFAULT_SEED,
                args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "tcp://127.0.0.1:1883");
        server.start();
        System.out.println(server.getUrl());
    }

    public synchronized void start() throws IOException {
        load();
        if (brokerUri != null) {
            try {
                mqtt = new MqttClient(brokerUri, "partner-standin-" + UUID.randomUUID(), new MemoryPersistence());
            } catch (MqttException e) {
                throw new IOException(e);
            }
            publisher = Executors.newSingleThreadExecutor();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (publisher == null) return;
        publisher.shutdown();
        try {
            publisher.awaitTermination(5, TimeUnit.SECONDS);
            if (mqtt.isConnected()) mqtt.disconnect();
            mqtt.close();
        } catch (InterruptedException | MqttException e) {
            System.err.println(TAG + ": " + e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // region State for tests

    public synchronized void setServerVersion(int version) {
        serverVersion = version;
    }

    /** The Device-Id header of the latest request that carried one. */
    public synchronized String getLastDeviceId() {
        return lastDeviceId;
    }

    /** Orders as GET requests/{id} serves them, in the order they were created. */
    public synchronized List<JsonObject> getOrders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : list(orders)) list.add(o.deepCopy());
        return list;
    }

    public synchronized JsonObject getOrder(String id) {
        JsonObject o = find(orders, "id", id);
        return o == null ? null : o.deepCopy();
    }

    /** Sessions (open and closed) as GET session serves them, totals included. */
    public synchronized List<JsonObject> getSessions() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : list(sessions)) list.add(sessionView(s));
        return list;
    }

    public synchronized JsonObject getSession(String sessionId) {
        JsonObject s = find(sessions, "sessionId", sessionId);
        return s == null ? null : sessionView(s);
    }

    public synchronized String getOpenSessionId(String placeId) {
        JsonObject s = openSession(placeId);
        return s == null ? null : str(s, "sessionId");
    }

    public synchronized int getPrintCount(String sessionId) {
        return find(sessions, "sessionId", sessionId).get("printCount").getAsInt();
    }

    /** Session ids, one per server print request (POST sessions/print). */
    public synchronized List<String> getPrintRequests() {
        return new ArrayList<>(printRequests);
    }

    /** "topic payload" of every message handed to the broker, in order. */
    public synchronized List<String> getPublished() {
        return new ArrayList<>(published);
    }

    public synchronized boolean isServiceAvailable(String serviceId) {
        return available(find(services, "OperationId", serviceId));
    }

    public synchronized boolean isItemAvailable(String itemId) {
        return available(item(itemId));
    }

    public synchronized boolean isOrganizationClosed() {
        return org.get("IsClosed").getAsBoolean();
    }

    /**
     * Adds an order as another device would (body as POST api/captain/requests takes it) and
     * publishes 13. Returns the new order id.
     */
    public synchronized String addOrder(String submittableJson, String userId) {
        JsonObject user = find(users, "userId", userId);
        return addOrder(new JsonParser().parse(submittableJson).getAsJsonObject(), user, "en");
    }

    // endregion

    private void load() throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        serverVersion = seed.get("serverVersion").getAsInt();
        org = seed.getAsJsonObject("organization");
        users = seed.getAsJsonArray("users");
        kitchens = seed.getAsJsonArray("kitchens");
        categories = seed.getAsJsonArray("categories");
        services = seed.getAsJsonArray("services");
        sections = seed.getAsJsonArray("sections");
        places = seed.getAsJsonArray("places");
        levels = seed.getAsJsonArray("requestLevels");
        collectImages(seed);
        for (JsonObject s : list(seed.getAsJsonArray("sessions"))) {
            s.addProperty("lastActionAt", str(s, s.has("closedAt") ? "closedAt" : "createdAt"));
            nextSessionNo = Math.max(nextSessionNo, s.get("sessionNo").getAsInt());
            sessions.add(s);
        }
        for (JsonObject o : list(seed.getAsJsonArray("orders"))) {
            JsonObject user = find(users, "userId", str(o, "userId"));
            JsonObject order = newOrder(o, user, find(sessions, "sessionId", str(o, "sessionId")), str(o, "createdAt"), null);
            order.addProperty("id", str(o, "id"));
            if (o.get("status").getAsInt() != 0) setStatus(order, o.get("status").getAsInt(), user);
            orders.add(order);
        }
    }

    private void collectImages(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) collectImages(c);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            if (entry.getKey().endsWith("ImageFileId") || entry.getKey().equals("CoverImageId"))
                images.add(entry.getValue().getAsString());
            else collectImages(entry.getValue());
        }
    }

    // region HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                String deviceId = exchange.getRequestHeaders().getFirst("Device-Id");
                if (deviceId != null) lastDeviceId = deviceId;
                Object result = route(request, query, text, exchange);
                if (result instanceof byte[]) {
                    body = (byte[]) result;
                    type = "image/png";
                } else if (result != null) {
                    body = gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            body = message(f.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
            code = 400;
            body = message("The request is invalid: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = message("An error has occurred: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // Void endpoints answer 200 with an empty body (Content-Length: 0).
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private boolean is(String request, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(request);
        if (!m.matches()) return false;
        args = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) args[i] = m.group(i);
        return true;
    }

    private Object route(String r, Map<String, String> q, String body, HttpExchange exchange) throws IOException {
        if (is(r, "POST api/account/token")) return token(form(body));
        if (is(r, "GET api/captain/version/android")) return gson.toJsonTree(serverVersion);
        if (is(r, "GET service/image/([^/]+)")) return image(args[1]);

        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.regionMatches(true, 0, "bearer ", 0, 7) ? authorization.substring(7).trim() : "";
        JsonObject user = find(users, "userId", tokens.get(token));
        if (user == null) throw new Fail(401, "Authorization has been denied for this request.");
        String language = exchange.getRequestHeaders().getFirst("Accept-Language");

        if (is(r, "POST api/account/logout")) tokens.remove(token);
        else if (is(r, "GET api/account/userInfo")) return person(user);
        else if (is(r, "GET api/monitor/organizationInfo")) return org;
        else if (is(r, "POST api/monitor/organizations/([^/]+)/(open|close)")) {
            if (!args[1].equals(str(org, "OrganizationId"))) throw new Fail(404, "Organization not found.");
            if (!user.getAsJsonArray("roles").contains(gson.toJsonTree("Manager")))
                throw new Fail(403, "Only a manager can open or close the organization.");
            org.addProperty("IsClosed", args[2].equals("close"));
        } else if (is(r, "GET api/monitor/operations")) return wrap("Operations", services);
        else if (is(r, "POST api/monitor/operations/([^/]+)/(activate|deactivate)"))
            need(find(services, "OperationId", args[1]), "Service").addProperty("IsAvailable", args[2].equals("activate"));
        else if (is(r, "GET api/monitor/items")) return wrap("Categories", categories);
        else if (is(r, "POST api/monitor/items/([^/]+)/(activate|deactivate)"))
            need(item(args[1]), "Item").addProperty("IsAvailable", args[2].equals("activate"));
        else if (is(r, "GET api/monitor/newRequests")) return orders(q);
        else if (is(r, "GET api/monitor/requests/([^/]+)")) {
            JsonObject view = orderView(need(find(orders, "id", args[1]), "Order"), q.get("kitchenId"));
            return need(view, "Order");
        } else if (is(r, "POST api/monitor/requests/([^/]+)/comment")) {
            JsonObject order = need(find(orders, "id", args[1]), "Order");
            String comment = str(json(body), "comment");
            if (comment == null || comment.trim().isEmpty()) throw new Fail(400, "The comment is empty.");
            order.getAsJsonArray("History").add(history(order.get("status").getAsInt(), comment, user));
            publishOrder(14, order);
        } else if (is(r, "POST api/monitor/requests/([^/]+)/([0-9]+)")) {
            JsonObject order = need(find(orders, "id", args[1]), "Order");
            setStatus(order, Integer.parseInt(args[2]), user);
            publishOrder(14, order);
            publishSession(12, find(sessions, "sessionId", str(order, "sessionId")));
        } else if (is(r, "GET api/captain/locations")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject place : list(places)) {
                JsonObject s = openSession(str(place, "locationId"));
                if (!"true".equals(q.get("HasOpenSession")) || s != null) list.add(s != null ? sessionView(s) : sessionView(place, null));
            }
            return page("locations", list, q);
        } else if (is(r, "GET api/captain/locations/([^/]+)")) return placeView(args[1]);
        else if (is(r, "GET api/captain/locations/([^/]+)/items")) return placeItems(need(find(places, "locationId", args[1]), "Place"));
        else if (is(r, "GET api/captain/session")) {
            if ("true".equals(q.get("isLocationId"))) return placeView(q.get("id"));
            return sessionView(need(find(sessions, "sessionId", q.get("id")), "Session"));
        } else if (is(r, "GET api/captain/sessions")) return archive(q);
        else if (is(r, "GET api/captain/sections")) return sections;
        else if (is(r, "POST api/captain/requests")) addOrder(json(body), user, language);
        else if (is(r, "POST api/captain/requests/([^/]+)")) updateOrder(args[1], json(body), user);
        else if (is(r, "POST api/captain/returnItems/([^/]+)")) returnItems(args[1], new JsonParser().parse(body).getAsJsonArray());
        else if (is(r, "POST api/captain/sessions/(close|print|printCounter|discount|delivery)")) sessionAction(args[1], q, body);
        else if (is(r, "GET api/kitchen/kitchens")) return page("items", list(kitchens), q);
        else if (is(r, "POST api/kitchen/item/([^/]+)/([01])")) {
            for (JsonObject order : list(orders))
                for (JsonObject line : list(order.getAsJsonArray("items")))
                    if (args[1].equals(str(line, "customerItemId"))) {
                        line.addProperty("status", args[2]);
                        publishOrder(14, order);
                        return null;
                    }
            throw new Fail(404, "Order item not found.");
        } else if (is(r, "GET api/settings/requestLevels")) return levels;
        else throw new Fail(404, "No HTTP resource was found that matches the request URI '" + r + "'.");
        return null;
    }

    private JsonObject token(Map<String, String> f) {
        if (!"password".equals(f.get("grant_type"))) throw new Fail(400, "The grant type is not supported.");
        JsonObject user = null;
        for (JsonObject u : list(users))
            if (u.has("password") && str(u, "username").equalsIgnoreCase(String.valueOf(f.get("username")))) user = u;
        if (user == null || !str(user, "password").equals(f.get("password")))
            throw new Fail(400, "The user name or password is incorrect.");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "userId"));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis(), expiresIn = 14 * 24 * 3600;
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", expiresIn);
        answer.addProperty("userName", str(user, "username"));
        answer.addProperty(".issued", format.format(new Date(now)));
        answer.addProperty(".expires", format.format(new Date(now + expiresIn * 1000)));
        return answer;
    }

    private byte[] image(String id) throws IOException {
        if (!images.contains(id)) throw new Fail(404, "Image not found.");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? id.hashCode() & 0xFFFFFF : Color.WHITE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // endregion

    // region Orders

    private JsonObject orders(Map<String, String> q) {
        Set<String> statuses = new HashSet<>();
        for (int i = 0; q.containsKey("Status[" + i + "]"); i++) statuses.add(String.valueOf(Integer.parseInt(q.get("Status[" + i + "]"))));
        String sessionId = q.get("SessionId");
        if (q.containsKey("LocationId")) {
            JsonObject s = openSession(q.get("LocationId"));
            if (s == null || (sessionId != null && !sessionId.equals(str(s, "sessionId")))) sessionId = "";
            else sessionId = str(s, "sessionId");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject order : list(orders)) {
            if (!statuses.isEmpty() && !statuses.contains(str(order, "status"))) continue;
            if (sessionId != null && !sessionId.equals(str(order, "sessionId"))) continue;
            JsonObject view = orderView(order, q.get("kitchenId"));
            if (view != null) all.add(view);
        }
        // Newest first. LastTimestamp pages down (older), FirstTimestamp pages up (newer).
        all.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        String last = stamp(q.get("LastTimestamp")), first = stamp(q.get("FirstTimestamp"));
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject order : all) {
            String at = str(order, "createdAt");
            if ((last == null || at.compareTo(last) < 0) && (first == null || at.compareTo(first) > 0)) candidates.add(order);
        }
        int n = (int) Math.min(q.containsKey("PageSize") ? Long.parseLong(q.get("PageSize")) : 20, candidates.size());
        List<JsonObject> page = first != null && last == null ? candidates.subList(candidates.size() - n, candidates.size()) : candidates.subList(0, n);
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", all.size());
        answer.addProperty("remaining", candidates.size() - n);
        answer.add("items", gson.toJsonTree(page));
        return answer;
    }

    /** A copy of the order; with a kitchen, only that kitchen's items, or null if it has none. */
    private JsonObject orderView(JsonObject order, String kitchenId) {
        JsonObject view = order.deepCopy();
        if (kitchenId == null || kitchenId.isEmpty()) return view;
        JsonArray items = new JsonArray();
        for (JsonObject line : list(view.getAsJsonArray("items")))
            if (kitchenId.equals(kitchenOf(str(line, "itemId")))) items.add(line);
        view.add("items", items);
        return items.size() == 0 ? null : view;
    }

    private String addOrder(JsonObject sub, JsonObject user, String language) {
        if (isOrganizationClosed()) throw new Fail(400, "The organization is closed.");
        String placeId = str(sub, "LocationId");
        need(find(places, "locationId", placeId), "Place");
        JsonObject session = openSession(placeId);
        boolean opened = session == null;
        if (opened) {
            session = new JsonObject();
            session.addProperty("sessionId", "s-" + ++nextSessionNo);
            session.addProperty("locationId", placeId);
            session.addProperty("sessionNo", nextSessionNo);
            session.addProperty("createdAt", now(System.currentTimeMillis()));
            session.addProperty("totalDiscount", 0);
            session.addProperty("deliveryCharge", 0);
            session.addProperty("printCount", 0);
        }
        lastOrderTime = Math.max(System.currentTimeMillis(), lastOrderTime + 1);
        JsonObject order = newOrder(sub, user, session, now(lastOrderTime), language);
        if (opened) sessions.add(session);
        orders.add(order);
        session.addProperty("lastActionAt", str(order, "createdAt"));
        publishOrder(13, order);
        publishSession(opened ? 11 : 12, session);
        return str(order, "id");
    }

    private JsonObject newOrder(JsonObject sub, JsonObject user, JsonObject session, String createdAt, String language) {
        JsonObject order = new JsonObject();
        order.addProperty("id", "o-" + ++nextId);
        order.addProperty("sessionId", str(session, "sessionId"));
        order.addProperty("createdAt", createdAt);
        order.addProperty("status", "0");
        if (language != null && language.length() >= 2) order.addProperty("language", language.substring(0, 2));
        order.addProperty("receiptCounter", org.get("IsReceiptCounterEnabled").getAsBoolean() ? ++nextSerial : 0);
        JsonArray history = new JsonArray();
        history.add(history(0, str(sub, "Notes"), user));
        history.get(0).getAsJsonObject().addProperty("createdAt", createdAt);
        order.add("History", history);
        order.add("items", new JsonArray());
        fill(order, sub, str(session, "locationId"));
        return order;
    }

    /** Sets the place, service and sold items of an order from a SubmittableObject. */
    private void fill(JsonObject order, JsonObject sub, String placeId) {
        JsonObject place = find(places, "locationId", placeId);
        order.addProperty("locationId", placeId);
        order.addProperty("locationName", str(place, "name"));
        order.addProperty("locationDescription", str(place, "locationCode"));
        String serviceId = str(sub, "OperationId");
        if (serviceId != null) {
            JsonObject service = find(services, "OperationId", serviceId);
            if (!available(service)) throw new Fail(400, "The service is not available.");
            order.addProperty("operationId", serviceId);
            order.addProperty("operationName", str(service, "OperationName"));
            order.addProperty("operationDescription", str(service, "OperationDescription"));
        }
        JsonArray lines = new JsonArray();
        for (JsonObject sold : list(sub.getAsJsonArray("Items"))) {
            JsonObject item = item(str(sold, "ItemId"));
            if (!available(item)) throw new Fail(400, "The item " + str(sold, "ItemId") + " is not available.");
            if (sold.get("Count").getAsInt() < 1) throw new Fail(400, "The count must be at least 1.");
            JsonObject line = new JsonObject();
            line.addProperty("customerItemId", "l-" + ++nextId);
            line.addProperty("itemId", str(item, "ItemId"));
            line.addProperty("item", str(item, "Name"));
            line.addProperty("itemDescription", str(item, "Description"));
            line.addProperty("count", sold.get("Count").getAsInt());
            line.add("price", item.get("Price"));
            JsonArray excludes = new JsonArray(), extras = new JsonArray(), options = new JsonArray();
            for (JsonObject e : list(sold.getAsJsonArray("Excludes"))) {
                JsonObject detail = need(find(item.getAsJsonArray("Details"), "ItemDetailId", str(e, "ItemExcludeId")), "Detail");
                if (!detail.get("Removable").getAsBoolean()) throw new Fail(400, str(detail, "Name") + " cannot be removed.");
                excludes.add(pair("excludeId", str(detail, "ItemDetailId"), "name", str(detail, "Name")));
            }
            for (JsonObject e : list(sold.getAsJsonArray("Extras"))) {
                JsonObject extra = need(find(item.getAsJsonArray("Extras"), "ItemExtraId", str(e, "ItemExtraId")), "Extra");
                JsonObject x = pair("extraId", str(extra, "ItemExtraId"), "name", str(extra, "Name"));
                x.add("price", extra.get("Price"));
                extras.add(x);
            }
            for (JsonObject e : list(sold.getAsJsonArray("Options"))) {
                JsonObject option = need(find(item.getAsJsonArray("Options"), "ItemOptionId", str(e, "ItemOptionId")), "Option");
                JsonObject subitem = need(find(option.getAsJsonArray("Subitems"), "SubitemId", str(e, "SubItemId")), "Sub-item");
                JsonObject x = pair("itemOptionId", str(option, "ItemOptionId"), "subItemId", str(subitem, "SubitemId"));
                x.addProperty("optionName", str(option, "Name"));
                x.addProperty("name", str(subitem, "Name"));
                x.add("price", subitem.get("Price"));
                options.add(x);
            }
            line.add("excludes", excludes);
            line.add("Extras", extras);
            line.add("options", options);
            line.addProperty("status", "0");
            line.addProperty("type", "0");
            lines.add(line);
        }
        if (lines.size() == 0) throw new Fail(400, "The order has no items.");
        // Returned lines stay; the sold lines are replaced.
        for (JsonObject line : list(order.getAsJsonArray("items"))) if ("1".equals(str(line, "type"))) lines.add(line);
        order.add("items", lines);
    }

    private void updateOrder(String orderId, JsonObject sub, JsonObject user) {
        JsonObject order = need(find(orders, "id", orderId), "Order");
        JsonObject session = find(sessions, "sessionId", str(order, "sessionId"));
        if (session.has("closedAt")) throw new Fail(400, "The session of this order is closed.");
        if (sub.has("LocationId") && !str(order, "locationId").equals(str(sub, "LocationId")))
            throw new Fail(400, "An order cannot move to another place.");
        fill(order, sub, str(order, "locationId"));
        // A note sent with an update is kept once, like the one sent with the order.
        JsonObject note = history(order.get("status").getAsInt(), str(sub, "Notes"), user);
        if (note.has("notes") && find(order.getAsJsonArray("History"), "notes", str(note, "notes")) == null)
            order.getAsJsonArray("History").add(note);
        session.addProperty("lastActionAt", now(System.currentTimeMillis()));
        publishOrder(14, order);
        publishSession(12, session);
    }

    private void setStatus(JsonObject order, int status, JsonObject user) {
        if (status < 0 || status > 4) throw new Fail(400, "Unknown status " + status + ".");
        order.addProperty("status", String.valueOf(status));
        order.getAsJsonArray("History").add(history(status, null, user));
    }

    private JsonObject history(int status, String notes, JsonObject user) {
        JsonObject record = new JsonObject();
        record.addProperty("status", String.valueOf(status));
        record.addProperty("createdAt", now(System.currentTimeMillis()));
        if (notes != null && !notes.isEmpty()) record.addProperty("notes", notes);
        record.add("user", person(user));
        return record;
    }

    private void returnItems(String sessionId, JsonArray returns) {
        JsonObject session = need(find(sessions, "sessionId", sessionId), "Session");
        if (session.has("closedAt")) throw new Fail(400, "The session is closed.");
        Map<JsonObject, Integer> counts = new HashMap<>();
        Map<JsonObject, JsonObject> orderOf = new HashMap<>();
        for (JsonObject r : list(returns)) {
            String lineId = str(r, "CustomerItemId");
            JsonObject sold = null;
            for (JsonObject order : list(orders))
                if (sessionId.equals(str(order, "sessionId")))
                    for (JsonObject line : list(order.getAsJsonArray("items")))
                        if (lineId != null && lineId.equals(str(line, "customerItemId")) && "0".equals(str(line, "type"))) {
                            sold = line;
                            orderOf.put(line, order);
                        }
            int count = r.get("ReturnCount").getAsInt() + (counts.containsKey(need(sold, "Order item")) ? counts.get(sold) : 0);
            int left = sold.get("count").getAsInt();
            for (JsonObject line : list(orderOf.get(sold).getAsJsonArray("items")))
                if (lineId.equals(str(line, "returnOf"))) left -= line.get("count").getAsInt();
            if (r.get("ReturnCount").getAsInt() < 1 || count > left)
                throw new Fail(400, "Cannot return " + count + " of " + str(sold, "item") + ".");
            counts.put(sold, count);
        }
        Set<JsonObject> changed = new LinkedHashSet<>();
        for (Map.Entry<JsonObject, Integer> entry : counts.entrySet()) {
            JsonObject line = entry.getKey().deepCopy();
            line.addProperty("returnOf", str(line, "customerItemId"));
            line.addProperty("customerItemId", "l-" + ++nextId);
            line.addProperty("count", entry.getValue());
            line.addProperty("status", "0");
            line.addProperty("type", "1");
            orderOf.get(entry.getKey()).getAsJsonArray("items").add(line);
            changed.add(orderOf.get(entry.getKey()));
        }
        for (JsonObject order : changed) publishOrder(14, order);
        session.addProperty("lastActionAt", now(System.currentTimeMillis()));
        publishSession(12, session);
    }

    // endregion

    // region Sessions

    private void sessionAction(String action, Map<String, String> q, String body) {
        String id = q.get("id");
        JsonObject session;
        if ("true".equals(q.get("isLocationId"))) session = openSession(str(need(find(places, "locationId", id), "Place"), "locationId"));
        else {
            session = find(sessions, "sessionId", id);
            // A single order printed locally raises the count with its order id (SessionPrinterTask).
            if (session == null && find(orders, "id", id) != null) session = find(sessions, "sessionId", str(find(orders, "id", id), "sessionId"));
        }
        if (session == null) throw new Fail(400, "There is no open session.");
        boolean print = action.startsWith("print");
        if (!print && session.has("closedAt")) throw new Fail(400, "The session is closed.");
        JsonObject totals = sessionView(session);
        switch (action) {
            case "print":
                printRequests.add(str(session, "sessionId"));
                // The server's print counts as a print too.
            case "printCounter":
                session.addProperty("printCount", session.get("printCount").getAsInt() + 1);
                break;
            case "discount":
                BigDecimal discount = new BigDecimal(q.get("discountValue"));
                BigDecimal subtotal = totals.get("totalPrice").getAsBigDecimal().add(session.get("totalDiscount").getAsBigDecimal())
                        .subtract(session.get("deliveryCharge").getAsBigDecimal());
                if (discount.signum() < 0 || discount.compareTo(subtotal) > 0) throw new Fail(400, "The discount must be between 0 and the subtotal.");
                session.addProperty("totalDiscount", discount);
                break;
            case "delivery":
                BigDecimal charge = new BigDecimal(q.get("deliveryCharge"));
                if (charge.signum() < 0) throw new Fail(400, "The delivery charge cannot be negative.");
                session.addProperty("deliveryCharge", charge);
                break;
            case "close":
                JsonArray payments = body.trim().isEmpty() ? new JsonArray() : new JsonParser().parse(body).getAsJsonArray();
                BigDecimal paid = BigDecimal.ZERO;
                for (JsonObject payment : list(payments)) {
                    int method = Integer.parseInt(str(payment, "PaymentMethod"));
                    if (method < 0 || method > 3) throw new Fail(400, "Unknown payment method " + method + ".");
                    paid = paid.add(payment.get("PaymentAmount").getAsBigDecimal());
                }
                if (payments.size() > 0 && paid.compareTo(totals.get("totalPrice").getAsBigDecimal()) != 0)
                    throw new Fail(400, "The payments (" + paid + ") do not match the total (" + totals.get("totalPrice") + ").");
                session.add("payments", payments);
                session.addProperty("closedAt", now(System.currentTimeMillis()));
                break;
        }
        session.addProperty("lastActionAt", now(System.currentTimeMillis()));
        publishSession(12, session);
    }

    private JsonObject openSession(String placeId) {
        for (JsonObject s : list(sessions))
            if (str(s, "locationId").equals(placeId) && !s.has("closedAt")) return s;
        return null;
    }

    private JsonObject placeView(String placeId) {
        need(find(places, "locationId", placeId), "Place");
        JsonObject s = openSession(placeId);
        return s != null ? sessionView(s) : sessionView(find(places, "locationId", placeId), null);
    }

    private JsonObject sessionView(JsonObject session) {
        return sessionView(find(places, "locationId", str(session, "locationId")), session);
    }

    /** A place with its session's fields and totals; with no session, zero totals and no sessionId. */
    private JsonObject sessionView(JsonObject place, JsonObject session) {
        JsonObject view = place.deepCopy();
        BigDecimal sold = BigDecimal.ZERO, returned = BigDecimal.ZERO, total = BigDecimal.ZERO;
        int count = 0, fresh = 0;
        view.addProperty("totalDiscount", 0);
        view.addProperty("deliveryCharge", 0);
        view.addProperty("printCount", 0);
        if (session != null) {
            for (Map.Entry<String, JsonElement> entry : session.entrySet()) view.add(entry.getKey(), entry.getValue().deepCopy());
            for (JsonObject order : list(orders)) {
                if (!str(session, "sessionId").equals(str(order, "sessionId"))) continue;
                count++;
                if ("0".equals(str(order, "status"))) fresh++;
                if ("4".equals(str(order, "status"))) continue;
                for (JsonObject line : list(order.getAsJsonArray("items"))) {
                    BigDecimal unit = line.get("price").getAsBigDecimal();
                    for (JsonObject x : list(line.getAsJsonArray("Extras"))) unit = unit.add(x.get("price").getAsBigDecimal());
                    for (JsonObject x : list(line.getAsJsonArray("options"))) unit = unit.add(x.get("price").getAsBigDecimal());
                    unit = unit.multiply(BigDecimal.valueOf(line.get("count").getAsInt()));
                    if ("1".equals(str(line, "type"))) returned = returned.add(unit);
                    else sold = sold.add(unit);
                }
            }
            total = sold.subtract(returned).subtract(session.get("totalDiscount").getAsBigDecimal())
                    .add(session.get("deliveryCharge").getAsBigDecimal());
        }
        view.addProperty("totalPrice", total);
        view.addProperty("returnedAmount", returned);
        view.addProperty("totalRequestCount", count);
        view.addProperty("requestCount", fresh);
        return view;
    }

    private JsonObject archive(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : list(sessions)) {
            if ("true".equals(q.get("OnlyClosedSessions")) && !s.has("closedAt")) continue;
            if (q.containsKey("SessionNumber") && !q.get("SessionNumber").trim().equals(str(s, "sessionNo"))) continue;
            list.add(sessionView(s));
        }
        list.sort((a, b) -> b.get("sessionNo").getAsInt() - a.get("sessionNo").getAsInt());
        return page("locations", list, q);
    }

    private JsonObject placeItems(JsonObject place) {
        JsonArray allowed = find(sections, "SectionId", str(place, "sectionId")).getAsJsonArray("Items");
        JsonArray result = new JsonArray();
        for (JsonObject category : list(categories)) {
            JsonObject copy = category.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonObject item : list(copy.getAsJsonArray("Items"))) if (allowed.contains(item.get("ItemId"))) items.add(item);
            copy.add("Items", items);
            if (items.size() > 0) result.add(copy);
        }
        return wrap("Categories", result);
    }

    // endregion

    // region MQTT

    private void publishOrder(int code, JsonObject order) {
        for (JsonObject u : list(users)) publish("smaresPartner/" + str(u, "userId") + "/requests", code + "," + str(order, "id"));
        Set<String> kitchenIds = new LinkedHashSet<>();
        for (JsonObject line : list(order.getAsJsonArray("items"))) kitchenIds.add(kitchenOf(str(line, "itemId")));
        // The kitchen topic has no user part.
        for (String kitchenId : kitchenIds) publish("smaresPartner/kitchens/" + kitchenId, code + "," + str(order, "id"));
    }

    private void publishSession(int code, JsonObject session) {
        for (JsonObject u : list(users)) {
            publish("smaresPartner/" + str(u, "userId") + "/sessions", code + "," + str(session, "locationId"));
            publish("smaresPartner/" + str(u, "userId") + "/sessions/" + str(session, "sessionId"), code + "," + str(session, "sessionId"));
        }
    }

    private void publish(final String topic, final String payload) {
        if (publisher == null) return;
        published.add(topic + " " + payload);
        publisher.execute(() -> {
            try {
                if (!mqtt.isConnected()) {
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setConnectionTimeout(5);
                    options.setMaxInflight(1000);
                    mqtt.connect(options);
                }
                mqtt.publish(topic, payload.getBytes(StandardCharsets.US_ASCII), 1, false);
            } catch (MqttException e) {
                System.err.println(TAG + ": publish to " + topic + " failed: " + e);
            }
        });
    }

    // endregion

    // region Helpers

    private JsonObject item(String itemId) {
        for (JsonObject category : list(categories)) {
            JsonObject item = find(category.getAsJsonArray("Items"), "ItemId", itemId);
            if (item != null) return item;
        }
        return null;
    }

    private String kitchenOf(String itemId) {
        for (JsonObject category : list(categories))
            if (find(category.getAsJsonArray("Items"), "ItemId", itemId) != null) return str(category, "kitchenId");
        return null;
    }

    private static boolean available(JsonObject o) {
        return o != null && (!o.has("IsAvailable") || o.get("IsAvailable").getAsBoolean());
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = user.deepCopy();
        person.remove("username");
        person.remove("password");
        return person;
    }

    private static JsonObject page(String key, List<JsonObject> all, Map<String, String> q) {
        long size = q.containsKey("PageSize") ? Long.parseLong(q.get("PageSize")) : Integer.MAX_VALUE;
        long number = q.containsKey("PageNumber") ? Math.max(1, Long.parseLong(q.get("PageNumber"))) : 1;
        int from = (int) Math.min(all.size(), (number - 1) * size), to = (int) Math.min(all.size(), from + size);
        JsonObject answer = wrap(key, gson.toJsonTree(all.subList(from, to)));
        answer.addProperty("totalCount", all.size());
        return answer;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static <T> T need(T found, String what) {
        if (found == null) throw new Fail(404, what + " not found.");
        return found;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : list(array)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject json(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static String now(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A timestamp sent back by the app, made comparable with the stored ones. */
    private static String stamp(String value) {
        return value == null ? null : value.length() == 19 ? value + ".000" : value;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // A parameter sent empty counts as not sent.
            if (!value.isEmpty()) map.put(key, value);
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    // endregion
}
