/*
 * Stand-in for the app's web service (Marathone2016_AppServices.svc), which can't be had here: a
 * small working replacement written from the app's calls, on the JDK's HTTP server, on loopback.
 * Its admins, T-shirt sizes and numbers come from stubs/data.json; the registrations it is sent
 * live in memory while it runs.
 */
package marathonservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubWebService {

    private static final String ROOT = "/Marathone2016_AppServices.svc/";
    private static final Gson GSON = new Gson();
    private static final JsonParser PARSER = new JsonParser();

    private final HttpServer server;
    private final JsonObject data;
    private final List<Map<String, String>> admins;
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** While true, inserts answer that registration is closed. */
    public volatile boolean closed = Boolean.getBoolean("stub.closed");
    /** The operation that answers a server error (HTTP 500) instead of its reply, if any. */
    public volatile String failing = "";

    public StubWebService(int port, String dataFile) throws IOException {
        data = PARSER.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        admins = GSON.fromJson(data.get("admins"), new TypeToken<List<Map<String, String>>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubWebService service = new StubWebService(Integer.getInteger("stub.port", 8080), System.getProperty("stub.data", "stubs/data.json"));
        System.out.println("Stub web service on http://127.0.0.1:" + service.port() + ROOT);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String operation = exchange.getRequestURI().getPath().substring(ROOT.length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object reply;
        switch (operation.equals(failing) ? "" : operation) {
            case "GetAdminMobileAppRegistrationDataDetail":
                reply = wrap(operation, select(admins, "MobileNo", query.get("MobileNo")));
                break;
            case "InsertOTPCode":
                reply = wrap(operation, otp(PARSER.parse(body).getAsJsonObject()));
                break;
            case "InsertMarathoneAppUser":
                String appId = PARSER.parse(body).getAsJsonObject().get("AppId").getAsString();
                List<Map<String, String>> admin = otps.containsKey(appId) ? select(admins, "AppId", appId) : new ArrayList<>();
                for (Map<String, String> each : admin) {
                    each.put("Isstatus", "True");
                }
                reply = wrap(operation, admin.isEmpty() ? "0" : "1");
                break;
            case "GetRegistrationId":
                reply = wrap(operation, String.valueOf(nextFreeNumber()));
                break;
            case "GetPreferredRegistrationId":
                reply = wrap(operation, preferred(query.getOrDefault("RegNo", "")));
                break;
            case "GetSize":
                reply = data.get("sizes");
                break;
            case "InsertRegistrationData":
                reply = insert(PARSER.parse(body).getAsJsonArray().get(0).getAsJsonObject());
                break;
            case "InsertMarathonRegiDetail":
                JsonArray rows = PARSER.parse(body).getAsJsonObject().getAsJsonArray("MarathonDetails");
                reply = wrap(operation, insert(rows.get(0).getAsJsonObject()));
                break;
            case "GetRegistrationdetailAPPIdwise":
                reply = select(registrations, "EntryBy", query.get("AppId"));
                break;
            case "GetRegistrationdetailRegIdwise":
                reply = select(registrations, "RegistrationID", query.get("RegId"));
                break;
            case "GetAccountData":
                reply = accounts(select(registrations, "EntryBy", query.get("AppId")));
                break;
            case "GetMobileAppRegistrationTotalByAppId":
                reply = wrap(operation, List.of(Map.of("Total", String.valueOf(select(registrations, "EntryBy", query.get("AppId")).size()))));
                break;
            case "GetAdminMobileAppRegistrationHistory":
                List<Map<String, String>> history = new ArrayList<>();
                for (Map<String, String> each : admins) {
                    history.add(Map.of("EntryBy", each.get("AppId"), "MemberName", each.get("Name"),
                            "Total", String.valueOf(select(registrations, "EntryBy", each.get("AppId")).size())));
                }
                reply = wrap(operation, history);
                break;
            default:
                exchange.sendResponseHeaders(operation.equals(failing) ? 500 : 404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new 4-digit code for the admin, remembered for its sign-up; a phone would get it by SMS from a sender ending in ROTARY. */
    private String otp(JsonObject request) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(request.get("AppId").getAsString(), code);
        System.out.println("SMS to " + request.get("MobileNo").getAsString() + " from RVR-ROTARY: your OTP is " + code);
        return code;
    }

    private List<Map<String, String>> preferred(String number) {
        List<Map<String, String>> answer = new ArrayList<>();
        JsonObject range = data.getAsJsonObject("numbers");
        if (number.matches("\\d{1,9}") && Integer.parseInt(number) >= range.get("first").getAsInt()
                && Integer.parseInt(number) <= range.get("last").getAsInt()) {
            answer.add(Map.of("Status", select(registrations, "BIBId", number).isEmpty() ? "free" : "booked",
                    "IsCheckStatus", isSpecial(number) ? "2" : "1"));
        }
        return answer;
    }

    private String insert(JsonObject row) {
        Map<String, String> registration = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            registration.put(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
        }
        if (closed) {
            return "Registration is closed";
        }
        for (Map<String, String> stored : registrations) {
            if (stored.get("Name").equalsIgnoreCase(registration.getOrDefault("Name", ""))
                    && stored.get("MobileNo").equals(registration.getOrDefault("MobileNo", ""))) {
                return "UNIQUE";
            }
        }
        String code = registration.getOrDefault("ParticipateIn", "");
        registration.put("RegistrationID", String.valueOf(registrations.size() + 1));
        if (registration.getOrDefault("BIBId", "").isEmpty()) {
            registration.put("BIBId", String.valueOf(nextFreeNumber()));
        }
        if (registration.getOrDefault("EntryBy", "").isEmpty()) {
            registration.put("EntryBy", registration.getOrDefault("UploadBy", ""));
        }
        // A fee sent with the entry was taken at the desk; an entry without one still owes its distance's fee.
        boolean paid = !registration.getOrDefault("RegistrationFee", "").isEmpty();
        if (!paid) {
            registration.put("RegistrationFee", label("fees", code));
        }
        registration.put("PayFlag", paid ? "1" : "0");
        registration.put("EntryDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        registration.put("Gender1", label("genders", registration.getOrDefault("Gender", "")));
        registration.put("BloodGroup1", label("bloodGroups", registration.getOrDefault("BloodGroup", "")));
        registration.put("ParticipateIn1", label("distances", code));
        registration.put("Size", "");
        for (JsonElement size : data.getAsJsonArray("sizes")) {
            if (size.getAsJsonObject().get("Sizeid").getAsString().equals(registration.get("SizeId"))) {
                registration.put("Size", size.getAsJsonObject().get("Size").getAsString());
            }
        }
        registrations.add(registration);
        return "1";
    }

    /** One item per distance, with that distance's total, received and pending amounts. */
    private List<Map<String, String>> accounts(List<Map<String, String>> entered) {
        Map<String, List<Map<String, String>>> byDistance = new LinkedHashMap<>();
        for (Map<String, String> registration : entered) {
            byDistance.computeIfAbsent(registration.get("ParticipateIn1"), k -> new ArrayList<>()).add(registration);
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> distance : byDistance.entrySet()) {
            int fees = 0;
            int received = 0;
            for (Map<String, String> registration : distance.getValue()) {
                int fee = Integer.parseInt(registration.get("RegistrationFee"));
                fees += fee;
                received += "1".equals(registration.get("PayFlag")) ? fee : 0;
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("Title", distance.getKey());
            item.put("ParticipateIn", distance.getKey());
            item.put("MemberCount", String.valueOf(distance.getValue().size()));
            item.put("RegistrationFee", label("fees", distance.getValue().get(0).get("ParticipateIn")));
            item.put("TotalRegistrationFee", String.valueOf(fees));
            item.put("TotalAmount", String.valueOf(fees));
            item.put("RecivedAmount", String.valueOf(received));
            item.put("PendingAmount", String.valueOf(fees - received));
            items.add(item);
        }
        return items;
    }

    private int nextFreeNumber() {
        JsonObject range = data.getAsJsonObject("numbers");
        int number = range.get("first").getAsInt();
        while (isSpecial(String.valueOf(number)) || !select(registrations, "BIBId", String.valueOf(number)).isEmpty()) {
            number++;
        }
        return number;
    }

    private boolean isSpecial(String number) {
        for (JsonElement special : data.getAsJsonArray("special")) {
            if (special.getAsString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    private String label(String table, String code) {
        JsonElement label = data.getAsJsonObject(table).get(code);
        return label == null ? "" : label.getAsString();
    }

    private static List<Map<String, String>> select(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get(key) != null && row.get(key).equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, Object> wrap(String operation, Object value) {
        return Map.of(operation + "Result", value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
