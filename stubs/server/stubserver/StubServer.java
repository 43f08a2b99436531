// Stand-in for the app's server, which can't be had here: a small working server on 127.0.0.1
// (JDK HttpServer and Gson). Its settings and data come from stubs/server-data.json, its state
// (users, amounts, notifications, task counts) lives in memory. It answers every call ApiService makes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    public static final Path DATA_FILE = Paths.get("stubs", "server-data.json");

    private final HttpServer http;
    private final JsonObject config;
    private final JsonArray apps;
    private final Map<String, User> usersByMobile = new LinkedHashMap<>();

    static class User {
        String id, name, mobile, password, refCode, token, refreshToken;
        BigDecimal total = BigDecimal.ZERO;
        int taskCount;
        final List<Map<String, String>> notifications = new ArrayList<>();
    }

    public StubServer(int port, Path dataFile) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        config = data.getAsJsonObject("config");
        apps = data.getAsJsonArray("apps");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // The config the server answers; its settings can be changed while it runs
    public JsonObject config() {
        return config;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            reply = answer(exchange.getRequestURI().getPath().substring(1), request);
        } catch (RuntimeException e) {
            reply = refusal("Success", "Message", "Bad request");
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "config": return config.deepCopy();
            case "register": return register(request);
            case "login": return login(request);
            case "total_amount": return totalAmount(request);
            case "submit_amount": return submitAmount(request);
            case "notifications": return notifications(request);
            case "more_apps": return moreApps();
            case "team": return team(request);
            case "task": return task(request);
            default: return null;
        }
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject refusal(String statusKey, String messageKey, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty(statusKey, "False");
        reply.addProperty(messageKey, message);
        return reply;
    }

    private static JsonObject success(String statusKey) {
        JsonObject reply = new JsonObject();
        reply.addProperty(statusKey, "True");
        return reply;
    }

    private User userById(String id) {
        for (User user : usersByMobile.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private User userByToken(String token) {
        for (User user : usersByMobile.values()) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject register(JsonObject request) {
        String mobile = text(request, "mobile");
        if (usersByMobile.containsKey(mobile)) {
            return refusal("Success", "Message", "Mobile number already registered");
        }
        User user = new User();
        user.id = String.valueOf(usersByMobile.size() + 1);
        user.name = text(request, "user_name");
        user.mobile = mobile;
        user.password = text(request, "password");
        user.refCode = text(request, "ref_code");
        usersByMobile.put(mobile, user);
        JsonObject reply = success("Success");
        reply.addProperty("Message", "Registration successful");
        return reply;
    }

    private JsonObject login(JsonObject request) {
        User user = usersByMobile.get(text(request, "mobile"));
        if (user == null || !user.password.equals(text(request, "password"))) {
            return refusal("Status", "Message", "Invalid mobile number or password");
        }
        user.token = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        JsonObject reply = success("Status");
        reply.addProperty("Message", "Login successful");
        reply.addProperty("user_id", user.id);
        reply.addProperty("token", user.token);
        reply.addProperty("refresh_token", user.refreshToken);
        return reply;
    }

    private JsonObject totalAmount(JsonObject request) {
        User user = userById(text(request, "user_id"));
        if (user == null) {
            return refusal("Success", "Message", "Unknown user");
        }
        JsonObject reply = success("Success");
        reply.addProperty("total_amount", user.total.stripTrailingZeros().toPlainString());
        return reply;
    }

    private JsonObject submitAmount(JsonObject request) {
        User user = userById(text(request, "user_id"));
        if (user == null) {
            return refusal("Success", "Message", "Unknown user");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(text(request, "amount").trim());
        } catch (NumberFormatException e) {
            return refusal("Success", "Message", "Amount is not a number");
        }
        if (amount.signum() <= 0) {
            return refusal("Success", "Message", "Amount must be more than 0");
        }
        user.total = user.total.add(amount);
        Map<String, String> notification = new LinkedHashMap<>();
        notification.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        notification.put("notification", "Amount " + amount.toPlainString() + " submitted");
        user.notifications.add(0, notification);
        JsonObject reply = success("Success");
        reply.addProperty("Message", "Amount submitted");
        return reply;
    }

    private JsonObject notifications(JsonObject request) {
        User user = userById(text(request, "user_id"));
        if (user == null || user.notifications.isEmpty()) {
            return refusal("Success", "Message", "No notifications");
        }
        JsonObject reply = success("Success");
        reply.add("notification", new Gson().toJsonTree(user.notifications));
        return reply;
    }

    private JsonObject moreApps() {
        JsonObject reply = success("Success");
        reply.add("Data", apps.deepCopy());
        return reply;
    }

    private JsonObject team(JsonObject request) {
        User caller = userByToken(text(request, "token"));
        if (caller == null) {
            return refusal("Success", "Message", "Invalid token");
        }
        JsonArray members = new JsonArray();
        for (User user : usersByMobile.values()) {
            if (user.refCode.equals(caller.mobile)) {
                JsonObject member = new JsonObject();
                member.addProperty("name", user.name);
                member.addProperty("contact", user.mobile);
                members.add(member);
            }
        }
        if (members.size() == 0) {
            return refusal("Success", "Message", "No team members yet");
        }
        JsonObject reply = success("Success");
        reply.add("Data", members);
        return reply;
    }

    // Task types: "0" view, "2" click, "1" install
    private JsonObject task(JsonObject request) {
        User user = userByToken(text(request, "token"));
        if (user == null) {
            JsonObject reply = refusal("Success", "Msg", "Invalid token");
            reply.addProperty("dialog_msg", "Task not counted");
            return reply;
        }
        user.taskCount++;
        String type = text(request, "task_type");
        JsonObject reply = success("Success");
        reply.addProperty("total_cnt", String.valueOf(user.taskCount));
        if ("1".equals(type)) {
            reply.addProperty("dialog_msg", "Install task done, total " + user.taskCount);
            reply.addProperty("Msg", "Installed " + text(request, "package_name"));
        } else if ("2".equals(type)) {
            reply.addProperty("dialog_msg", "Click task done, total " + user.taskCount);
        } else {
            reply.addProperty("Msg", "View task done");
        }
        return reply;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, DATA_FILE);
        System.out.println("stub server on " + server.url());
    }
}
