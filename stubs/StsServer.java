// Stand-in for the statistics server (a game's server, not rebuilt): it listens on 127.0.0.1,
// prints each record that SCStatistics posts to it and answers 200.
// Run: java stubs/StsServer.java [port]   (8099 by default)

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class StsServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("record " + exchange.getRequestURI().getPath() + ": "
                    + URLDecoder.decode(body, StandardCharsets.UTF_8).replace("&", "  "));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("statistics server on 127.0.0.1:" + port);
    }
}
