// Stand-in for the report server (not part of this project): a small HTTP server on this machine
// that takes the POSTed stats report and prints its fields.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ReportServer {

    // the reports received, each one's fields in order
    public final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<Map<String, String>>();

    private final HttpServer server;

    // listens where the report URL points (a host on this machine)
    public ReportServer(URI reportUrl) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(reportUrl.getHost(), reportUrl.getPort()), 0);
        this.server.createContext(reportUrl.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = new LinkedHashMap<String, String>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    if (keyValue.length == 2) {
                        fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                }
                System.out.println("report server: received " + fields);
                reports.add(fields);
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }
}
