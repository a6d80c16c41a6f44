// Stand-in for the app's feed servers (data.example, feeds.example, content.example): an HTTPS
// server on 127.0.0.1:443 that answers each path with the file of that path under the folder named
// by the feeds.root property (stubs/feeds), or 404. The build's hosts file and trust store point
// those names at it; the URLs in the app stay as they are.
package feeds;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FeedServer {
    private static HttpsServer server;

    private FeedServer() {
    }

    /** Starts the server once; a server that another test sandbox started already serves. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "feeds-pass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("feeds.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Inside Robolectric, Conscrypt is the first provider and a SunJSSE server fails there.
        SSLContext ssl = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create();
        try {
            https.bind(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyServed) {
            server = https;
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            // Read on each request, so a test can point the feeds at another folder.
            Path file = Paths.get(System.getProperty("feeds.root"), exchange.getRequestURI().getPath());
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type",
                    file.toString().endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        https.start();
        server = https;
    }
}
