// Stand-in for the ad server, on the JDK's own HTTP server. Not the real service: it serves the
// files of one folder and keeps no state beyond the list of requests it has seen.
//   java stubs/AdServer.java PORT FOLDER      (PORT 0 takes a free port)
// GET /adlist?...&kind=1  the folder's catalog.json;  kind=2  its page.html
// GET /stats?...  and  GET /callback?...  accepted with "ok"
// GET /<file>  any other file of the folder (the apks), 404 when missing
// In the text files served, the code's own host http://cdn.example/ is replaced by this server's address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final File folder;

    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the SDK's "server" setting takes, ending in "/". */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = path + (query == null ? "" : "?" + query);
        requests.add(request);
        System.out.println("ad server: " + request);
        byte[] body;
        if (path.equals("/adlist")) {
            String kind = query != null && query.contains("kind=2") ? "page.html" : "catalog.json";
            body = read(new File(folder, kind));
        } else if (path.equals("/stats") || path.equals("/callback")) {
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else {
            body = read(new File(folder, path.substring(1)));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] read(File file) throws IOException {
        if (!file.isFile())
            return null;
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace("http://cdn.example/", address()).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ad server on " + server.address() + " serving " + args[1]);
    }
}
