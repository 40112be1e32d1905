// Stand-in for Adjust's servers: an HTTPS server on this machine's loopback address, with a
// self-signed key (server.p12, made with keytool). It answers each package of the SDK with an adid and,
// when the system property adjust.attribution gives one (a JSON object in Adjust's attribution fields),
// with that attribution; it shows each package that it receives.
package adjust.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AdjustServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    public final SSLContext ssl;
    public final String url;
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final String adid = UUID.randomUUID().toString().replace("-", "");

    public AdjustServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/adjust/server/server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        ssl = SSLContext.getInstance("TLS");
        // The context trusts only the key store's own self-signed key, so a client must connect
        // through this ssl field, whereas Adjust's real servers present certificates that common
        // trust stores accept.
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::answer);
        server.start();
        // The address is loopback only and the port is whichever one the system picked, so the url
        // changes from run to run and no other machine can reach it.
        url = "https://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                params.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
        }
        String shown = exchange.getRequestURI().getPath();
        if (params.containsKey("event_token"))
            shown += " event_token=" + params.get("event_token") + " callback_params=" + params.get("callback_params");
        System.out.println("Adjust server: " + shown);
        received.add(shown);

        String attribution = System.getProperty("adjust.attribution");
        byte[] answer = ("{\"adid\":\"" + adid + "\"" + (attribution == null ? "" : ",\"attribution\":" + attribution) + "}").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
