/*
 * Backend stand-in for this app's servers (none can be had here): an in-process JDK HTTP/HTTPS server on 127.0.0.1,
 * written from the app's own request paths, parameters and the JSON fields it parses. It keeps what the app posts in
 * memory (Store) and answers from it. The JVM settings in the pom route the app's hosts here:
 * http.proxyHost/Port for http:// URLs, and a SOCKS relay (socksProxyHost/Port) for raw sockets (Apache HttpClient,
 * https:// URLs), which hands port 443 to the HTTPS server and every other port to the HTTP server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** The ports the JVM's proxy settings name (see the pom's surefire argLine). */
    public static final int HTTP_PORT = Integer.getInteger("http.proxyPort", 18080);
    public static final int SOCKS_PORT = Integer.getInteger("socksProxyPort", 18081);
    public static final int HTTPS_PORT = Integer.getInteger("stub.https.port", 18443);

    /** One endpoint: answers a request with JSON (JSONObject/JSONArray), a String, or Response. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply other than 200 with JSON, or raw bytes. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public final Store store = new Store();
    /** Every request seen, "METHOD path", for tests that check what the app called. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** The same, for those that came over plain http (not TLS); each enters here before requests. */
    public final List<String> plain = new CopyOnWriteArrayList<String>();
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket socks;
    private ExecutorService pool;

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        new ImageApi().register(server);
        new AccountApi().register(server);
        new EventApi().register(server);
        new OrganizationApi().register(server);
        new BodyTestApi().register(server);
        new ExamRunApi().register(server);
        new PersonApi().register(server);
        new FriendApi().register(server);
        new ServiceApi().register(server);
        new ChatApi().register(server);
        server.listen();
        return server;
    }

    /** Adds an endpoint; pathRegex must match the whole path, its groups are Request.group(n). */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    private void listen() throws Exception {
        pool = Executors.newCachedThreadPool();
        InetSocketAddress local = new InetSocketAddress("127.0.0.1", HTTP_PORT);
        http = HttpServer.create(local, 50);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::exchange);
        https.setExecutor(pool);
        https.start();
        socks = new ServerSocket();
        socks.setReuseAddress(true);
        socks.bind(new InetSocketAddress("127.0.0.1", SOCKS_PORT));
        pool.execute(this::acceptSocks);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            socks.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        try {
            Request request = new Request(ex);
            synchronized (requests) {
                if (!(ex instanceof HttpsExchange)) {
                    plain.add(request.method + " " + request.path);
                }
                requests.add(request.method + " " + request.path);
            }
            Object result = dispatch(request);
            if (result instanceof Response) {
                status = ((Response) result).status;
                type = ((Response) result).contentType;
                body = ((Response) result).body;
            } else {
                body = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain;charset=UTF-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Request request) throws Exception {
        if (request.host.startsWith("img.")) {
            return ImageApi.image(store, request.path);
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(request.path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method.equals(request.method)) {
                    request.matcher = m;
                    Object result;
                    synchronized (store) {
                        result = route.handler.handle(request);
                    }
                    return result;
                }
            }
        }
        return new Response(pathKnown ? 405 : 404, "text/plain", request.path.getBytes(StandardCharsets.UTF_8));
    }

    // ---- SOCKS5 relay (no authentication, CONNECT only) ----

    private void acceptSocks() {
        while (!socks.isClosed()) {
            try {
                final Socket client = socks.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        relay(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (final Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            DataInputStream data = new DataInputStream(in);
            if (data.read() != 5) {
                return;
            }
            // The offered method list is skipped and no-authentication is always chosen; a SOCKS5
            // server picks among the offered methods and refuses with 0xFF when none fits.
            data.skipBytes(data.read());
            out.write(new byte[]{5, 0});
            // The version, command and reserved bytes are dropped, so any command is handled as
            // CONNECT, whereas a SOCKS5 server answers unsupported commands with an error reply.
            data.readFully(new byte[3]);
            int addressType = data.read();
            data.readFully(new byte[addressType == 1 ? 4 : addressType == 4 ? 16 : data.read()]);
            int port = data.readUnsignedShort();
            try (final Socket target = new Socket("127.0.0.1", port == 443 ? HTTPS_PORT : HTTP_PORT)) {
                // Success is sent with a zero bound address and port, not the relay's real
                // outgoing address as a SOCKS5 reply carries.
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                out.flush();
                Thread back = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copy(target, c);
                    }
                });
                back.start();
                copy(c, target);
                back.join();
            }
        } catch (Exception ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- small helpers for the modules ----

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("isOK", true);
    }

    public static JSONObject fail(String reason) throws Exception {
        return new JSONObject().put("isOK", false).put("reason", reason);
    }

    public static JSONArray array(List<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }
}
