// Stand-in for the shared-plan server of the app (register.php, get_subscribers.php,
// delete_subscriber_plan.php), written from its callers. Keeps plans and members in memory.
// Run: java stubs/server/server/SharedPlanServer.java [port]   (default 8080)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SharedPlanServer {

    // Keys of one member element, in the order they are written.
    private static final String[] KEYS = {"uid", "device_name", "device_id", "pin", "total_data",
            "used_data", "type", "start_date", "cycle"};

    // One plan: its fields (pin, total_data, data_format, register_date, start_date, cycle) and members
    // (uid, device_id, device_name, type, used_data), admin first.
    static class Plan {
        final Map<String, String> fields = new HashMap<>();
        final List<Map<String, String>> members = new ArrayList<>();
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Plan> plans = new HashMap<>();
    private static int nextUid = 1;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SharedPlanServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shared-plan server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = parseForm(ex.getRequestBody());
        String body;
        synchronized (LOCK) {
            switch (name) {
                case "register.php": body = register(p); break;
                case "get_subscribers.php": body = getSubscribers(p); break;
                case "delete_subscriber_plan.php": body = delete(p); break;
                default: body = null;
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String register(Map<String, String> p) {
        String pin = p.get("pin"), deviceId = p.get("device_id");
        Plan plan = plans.get(pin);
        if ("admin".equals(p.get("type"))) {
            if (plan != null) {
                // a repeated POST from the same admin is accepted, another admin's pin is not
                Map<String, String> m = find(plan, deviceId);
                return m != null && "admin".equals(m.get("type")) ? status("1") : status("0");
            }
            plan = new Plan();
            for (String k : new String[]{"pin", "total_data", "data_format", "register_date", "start_date", "cycle"}) {
                plan.fields.put(k, p.get(k));
            }
            plan.members.add(member(p, "admin"));
            plans.put(pin, plan);
            return status("1");
        }
        if (plan == null) {
            return status("2");
        }
        if (find(plan, deviceId) == null) {
            plan.members.add(member(p, "subscriber"));
        }
        return status("1");
    }

    private static String getSubscribers(Map<String, String> p) {
        Plan plan = plans.get(p.get("pin"));
        Map<String, String> me = plan == null ? null : find(plan, p.get("device_id"));
        if (me == null) {
            return "{\"status\":\"2\",\"data\":[]}";
        }
        if (p.containsKey("used_data")) {
            me.put("used_data", p.get("used_data"));
        }
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"data\":[");
        for (int i = 0; i < plan.members.size(); i++) {
            Map<String, String> m = plan.members.get(i);
            sb.append(i > 0 ? ",{" : "{");
            for (int k = 0; k < KEYS.length; k++) {
                String v = m.containsKey(KEYS[k]) ? m.get(KEYS[k]) : plan.fields.get(KEYS[k]);
                sb.append(k > 0 ? "," : "").append(quote(KEYS[k])).append(':').append(quote(v));
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    private static String delete(Map<String, String> p) {
        String pin = p.get("pin");
        if ("admin".equals(p.get("type"))) {
            plans.remove(pin);
        } else if (plans.containsKey(pin)) {
            String uid = p.get("uid");
            plans.get(pin).members.removeIf(m -> m.get("uid").equals(uid));
        }
        return status("1");
    }

    private static Map<String, String> member(Map<String, String> p, String type) {
        Map<String, String> m = new HashMap<>();
        m.put("uid", String.valueOf(nextUid++));
        m.put("device_id", p.get("device_id"));
        m.put("device_name", p.get("device_name"));
        m.put("type", type);
        m.put("used_data", "0");
        return m;
    }

    private static Map<String, String> find(Plan plan, String deviceId) {
        for (Map<String, String> m : plan.members) {
            if (m.get("device_id") != null && m.get("device_id").equals(deviceId)) {
                return m;
            }
        }
        return null;
    }

    private static String status(String s) {
        return "{\"status\":\"" + s + "\"}";
    }

    // JSON string literal; null becomes an empty string.
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }
}
