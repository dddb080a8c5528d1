/*
 * Stand-in for the app's update server (not part of the app): a plain static HTTP server on 127.0.0.1 that answers
 * GET and POST alike with the file of FOLDER at the request's path, e.g. FOLDER/IF/interface/version (the version JSON
 * {"result":{"ver_name":"..","ver_memo":".."}}) and FOLDER/client/classroom.apk; 404 when there is no such file.
 * The app's URLs name the host update.example; the tablet stand-in reaches this server through the JVM's proxy
 * setting: TABLET_JAVA_OPTS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT".
 * Run: java stubs/update/UpdateServer.java PORT FOLDER
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Each request's body is read and discarded before its path is resolved under the normalized
 * folder. A path that leaves the folder after normalizing, one that names no regular file, or a
 * method other than GET or POST gets a bodiless 404. Every exchange is logged with its status.
 */
public class UpdateServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/update/UpdateServer.java PORT FOLDER");
            System.exit(2);
        }
        Path folder = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> serve(folder, exchange));
        server.start();
        System.out.println("update server: serving " + folder + " on 127.0.0.1:" + args[0]);
    }

    private static void serve(Path folder, HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        Path file = folder.resolve(path.substring(1)).normalize();
        int status;
        long length;
        if (file.startsWith(folder) && Files.isRegularFile(file)
                && (exchange.getRequestMethod().equals("GET") || exchange.getRequestMethod().equals("POST"))) {
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            status = 200;
            length = Files.size(file);
            exchange.sendResponseHeaders(status, length);
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } else {
            status = 404;
            length = -1;
            exchange.sendResponseHeaders(status, length);
            exchange.close();
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status
                + (status == 200 ? " (" + length + " bytes)" : ""));
    }
}
