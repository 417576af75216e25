// Stand-in for the house registry server that RegisterActivity posts to, which can't be had here
// (see README). Plain JDK code: run it alone with `java stubs/server/registry/RegistryServer.java`
// from the project folder (port 443 needs root), or start it from the tests. It keeps the houses
// it registers in memory.
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RegistryServer {

    /** The house fields that the app sends; each must be there and not empty. */
    private static final String[] REQUIRED_FIELDS =
            {"ownerName", "country", "city", "phoneNumber", "latitude", "longitude"};
    /** A field of a flat JSON object: its name, then a string (group 3) or another value. */
    private static final Pattern FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");
    private static final char[] PASSWORD = "registry".toCharArray();

    /** House numbers by the phone number they were registered with. */
    private final Map<String, String> houseNumbers = new HashMap<>();

    public static HttpsServer start(String keyStoreFile, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/v1/houses/register_house", new RegistryServer()::registerHouse);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/server/registry.p12", args.length > 1 ? Integer.parseInt(args[1]) : 443);
    }

    private void registerHouse(HttpExchange exchange) throws IOException {
        Map<String, String> house = new HashMap<>();
        Matcher field = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (field.find()) {
            house.put(field.group(1), field.group(3) != null ? field.group(3) : field.group(2));
        }
        String missingField = null;
        for (String name : REQUIRED_FIELDS) {
            String value = house.get(name);
            if (missingField == null && (value == null || value.isEmpty() || value.equals("null"))) {
                missingField = name;
            }
        }
        int status;
        String reply;
        synchronized (houseNumbers) {
            String phoneNumber = house.get("phoneNumber");
            if (missingField != null) {
                status = 400;
                reply = "{\"message\":\"" + missingField + " is required\"}";
            } else if (houseNumbers.containsKey(phoneNumber)) {
                status = 409;
                reply = "{\"message\":\"This phone number is already registered\"}";
            } else {
                String number = String.valueOf(1001 + houseNumbers.size());
                houseNumbers.put(phoneNumber, number);
                status = 200;
                reply = "{\"number\":\"" + number + "\",\"message\":\"House registered\"}";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
