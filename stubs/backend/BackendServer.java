/*
 * Stand-in for the app's backend (weather and feedback), which can't be had here: a small HTTP server on
 * 127.0.0.1. Start: java backend.BackendServer [port] (default 18090); the app finds it through the system
 * property goldbee.api.url (default http://127.0.0.1:18090/). Every answer is JSON {code, message, data}.
 * POST /api/feedback  body: FeedbackRequest JSON. Checks content non-blank, contactInformation 11 digits,
 *   appSource present, feedbackType 1/2/3/99 (else code 400 and the reason); appends each accepted one as a
 *   JSON line to the file named by system property backend.feedback.file (default target/feedback.jsonl).
 * POST /api/weather   headers: none required; body: {"city": "<city name>"}. Answers that city's weather from
 *   weather.json (stubs/data), or code 404 "暂无该城市天气" for a city not in it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class BackendServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/feedback", ex -> answer(ex, feedback(read(ex))));
        server.createContext("/api/weather", ex -> answer(ex, weather(read(ex))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
    }

    static JsonObject feedback(JsonObject req) throws IOException {
        int type = req.has("feedbackType") ? req.get("feedbackType").getAsInt() : 0;
        String error = text(req, "content").isBlank() ? "反馈内容不能为空"
                : !text(req, "contactInformation").matches("\\d{11}") ? "请输入正确的手机号码"
                : text(req, "appSource").isEmpty() ? "缺少应用来源"
                : !List.of(1, 2, 3, 99).contains(type) ? "反馈类型不正确" : null;
        if (error != null) return reply(400, error, null);
        Path file = Paths.get(System.getProperty("backend.feedback.file", "target/feedback.jsonl"));
        synchronized (BackendServer.class) {
            if (file.toAbsolutePath().getParent() != null) Files.createDirectories(file.toAbsolutePath().getParent());
            Files.write(file, (req + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return reply(200, "提交成功", new JsonPrimitive("提交成功"));
    }

    static JsonObject weather(JsonObject req) throws IOException {
        JsonObject cities;
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("weather.json")) {
            cities = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonElement city = cities.get(text(req, "city"));
        return city == null ? reply(404, "暂无该城市天气", null) : reply(200, "成功", city);
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    static JsonObject read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static void answer(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
