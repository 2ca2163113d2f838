package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's table of handlers. A pattern is {@code [host]/path[?name=value]}:
 * <ul>
 * <li>{@code /v2/api.zaldenix?protocol=11001}: that path on any host, when the query or form has protocol=11001;</li>
 * <li>{@code apps.service.example/zaldenix/textNewApi.jsp}: that path on that host alone (where two hosts give one
 * path two meanings);</li>
 * <li>{@code /video/*}: every path that begins so; {@code *.mp3}: every path that ends so, on any host.</li>
 * </ul>
 * Where several match, a host beats none, a name=value beats none, and an exact path beats a prefix or suffix.
 */
public final class Routes implements HttpHandler {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        String host;
        String path;
        boolean prefix;
        boolean suffix;
        String name;
        String value;
        Handler handler;

        int score() {
            return (host != null ? 8 : 0) + (name != null ? 4 : 0) + (prefix || suffix ? 0 : 2);
        }

        boolean matches(Request request) {
            if (host != null && !host.equals(request.host)) {
                return false;
            }
            if (name != null && !value.equals(request.param(name))) {
                return false;
            }
            if (prefix) {
                return request.path.startsWith(path);
            }
            if (suffix) {
                return request.path.endsWith(path);
            }
            return request.path.equals(path);
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();

    public Routes on(String pattern, Handler handler) {
        Route route = new Route();
        String path = pattern;
        int question = path.indexOf('?');
        if (question >= 0) {
            String[] pair = path.substring(question + 1).split("=", 2);
            route.name = pair[0];
            route.value = pair.length > 1 ? pair[1] : "";
            path = path.substring(0, question);
        }
        if (path.startsWith("*")) {
            route.suffix = true;
            path = path.substring(1);
        } else {
            int slash = path.indexOf('/');
            if (slash > 0) {
                route.host = path.substring(0, slash).toLowerCase();
                path = path.substring(slash);
            }
            if (path.endsWith("*")) {
                route.prefix = true;
                path = path.substring(0, path.length() - 1);
            }
        }
        route.path = path;
        route.handler = handler;
        mRoutes.add(route);
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = new Request(exchange);
            Route best = null;
            for (Route route : mRoutes) {
                if (route.matches(request) && (best == null || route.score() > best.score())) {
                    best = route;
                }
            }
            reply = best == null ? Reply.status(404, "no stand-in for this path") : best.handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, e.toString());
        }
        System.out.println(exchange.getRequestMethod() + " " + (request == null ? "" : request.host)
                + exchange.getRequestURI() + " -> " + reply.status);
        reply.send(exchange);
    }
}
