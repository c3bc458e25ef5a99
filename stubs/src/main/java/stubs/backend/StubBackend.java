// Stand-in for the app's REST backend (its server can't be had here): an HTTP server on 127.0.0.1
// that keeps users and sessions in memory and answers the five users/ calls the app makes, with the
// fields of the app's request and response models. Started in-process by the tests and the start.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class StubBackend {
    private final Gson mGson = new Gson();
    private final List<JsonObject> mUsers = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> mSessions = new ConcurrentHashMap<>();
    private HttpServer mServer;

    /** Starts on a free port of 127.0.0.1 and returns the base URL the app's paths resolve under. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/users/register/", this::register);
        route("/users/authenticate/", this::authenticate);
        route("/users/authenticateUsingPhone/", this::authenticateUsingPhone);
        route("/users/registerusingphone/", this::registerUsingPhone);
        route("/users/logout/", this::logout);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void route(String path, Function<JsonObject, JsonObject> handler) {
        mServer.createContext(path, exchange -> answer(exchange, handler));
    }

    private void answer(HttpExchange exchange, Function<JsonObject, JsonObject> handler) throws IOException {
        JsonObject request = mGson.fromJson(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        byte[] body = mGson.toJson(handler.apply(request == null ? new JsonObject() : request))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject register(JsonObject request) {
        if (find("emailId", text(request, "emailId")) != null) {
            return reply(0, "This email id is already registered.");
        }
        return session(newUser(request));
    }

    private JsonObject authenticate(JsonObject request) {
        if (request.has("loginType") && request.get("loginType").getAsInt() == 1) {
            JsonObject user = find("facebookId", text(request, "facebookId"));
            if (user == null) {
                user = find("emailId", text(request, "emailId"));
            }
            return session(user != null ? user : newUser(request));
        }
        JsonObject user = find("emailId", text(request, "emailId"));
        if (user == null || !user.get("password").getAsString().equals(text(request, "password"))) {
            return reply(0, "Invalid email id or password.");
        }
        return session(user);
    }

    private JsonObject authenticateUsingPhone(JsonObject request) {
        JsonObject user = find("contactNo", text(request, "contactNo"));
        if (user == null) {
            JsonObject response = reply(-1, "This contact number is not registered.");
            response.addProperty("contactNo", text(request, "contactNo"));
            return response;
        }
        return session(user);
    }

    private JsonObject registerUsingPhone(JsonObject request) {
        if (find("contactNo", text(request, "contactNo")) != null) {
            return reply(0, "This contact number is already registered.");
        }
        return session(newUser(request));
    }

    private JsonObject logout(JsonObject request) {
        if (mSessions.remove(text(request, "sessionToken")) == null) {
            return reply(440, "Your session has expired. Please log in again.");
        }
        return reply(1, "Logged out.");
    }

    private JsonObject newUser(JsonObject request) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", UUID.randomUUID().toString());
        for (String key : new String[]{"name", "emailId", "contactNo", "password", "facebookId"}) {
            user.addProperty(key, text(request, key));
        }
        user.addProperty("referalCode", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        user.addProperty("paymentAutorizationToken", UUID.randomUUID().toString());
        mUsers.add(user);
        return user;
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, user);
        JsonObject userData = user.deepCopy();
        userData.remove("password");
        userData.remove("facebookId");
        JsonObject response = reply(1, "Success");
        response.addProperty("sessionToken", token);
        response.addProperty("referalCode", user.get("referalCode").getAsString());
        response.addProperty("emailId", user.get("emailId").getAsString());
        response.addProperty("contactNo", user.get("contactNo").getAsString());
        response.add("userData", userData);
        return response;
    }

    private JsonObject find(String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonObject user : mUsers) {
            if (value.equals(user.get(key).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject reply(int status, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.addProperty("message", message);
        return response;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
