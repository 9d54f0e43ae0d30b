/*
 * Stand-in for the institute's REST backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps its data in memory, seeded from the files in stubs/backend/data/, and answers the
 * endpoints of the app's APIInterface from what it stores and what each request sends.
 * Run by hand: see README.md. Tests start it in-process with start(0).
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class BackendServer {

    public final Store store;
    private final Router router = new Router();
    private final HttpServer server;

    public BackendServer(int port, Path dataDir) throws IOException {
        store = new Store(dataDir);
        new LoginApi(store).register(router);
        new TestApi(store).register(router);
        new LiveClassApi(store).register(router);
        new VideoApi(store).register(router);
        new MaterialApi(store).register(router);
        new AttendanceApi(store).register(router);
        new ParentApi(store).register(router);
        new EbookApi(store).register(router);
        new StudentManagementApi(store).register(router);
        new TeacherManagementApi(store).register(router);
        new StudentGridApi(store).register(router);
        new GalleryApi(store).register(router);
        new AssignmentApi(store).register(router);
        new FeeApi(store).register(router);
        new TeacherHomeApi(store).register(router);
        new BatchApi(store).register(router);
        new ChatApi(store).register(router);
        new DoubtApi(store).register(router);
        new StoreApi(store).register(router);
        new StudentHomeApi(store).register(router);
        new StudentBatchApi(store).register(router);
        new StudentTestApi(store).register(router);
        new StudentStoreApi(store).register(router);
        new StudentMaterialApi(store).register(router);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> {
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            Response response;
            try {
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                        exchange.getRequestHeaders(), raw, store);
                response = router.dispatch(request);
            } catch (Exception e) {
                e.printStackTrace();
                response = Response.error(500, "Server error: " + e.getMessage());
            }
            byte[] body = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", response.contentType);
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(response.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("backend stand-in listening on http://127.0.0.1:" + backend.port() + "/");
    }

    /** Shortcut for handlers: a 200 reply carrying code 200 and a message. */
    static JsonObject ok(String status) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("status", status);
        return body;
    }
}
