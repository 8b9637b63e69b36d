// Stand-in for the app's servers, on loopback: serves files from a folder (bundle downloads) and takes the
// ad operation report, keeping every request it got.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoopbackServer {
    public final HttpServer server;
    public final File fileDir;
    /** "METHOD path body" of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LoopbackServer(File fileDir) throws IOException {
        this.fileDir = fileDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", this::serveFile);
        server.createContext("/api/v1/marketing/driver/operation/dataReturn", this::takeReport);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " ");
        File file = new File(fileDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile()) {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void takeReport(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
        int code;
        try {
            JSONObject report = new JSONObject(body);
            code = report.has("operationId") && report.has("businessType") ? 1 : 2;
        } catch (JSONException e) {
            code = 3;
        }
        answer(exchange, 200, ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
