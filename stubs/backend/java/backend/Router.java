// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Matches "METHOD path" to a handler; a path segment written {name} matches anything and is read with
 * request.path(name); a last segment written {name*} matches the rest of the path, slashes included.
 */
public class Router {

    public interface Handler {
        Response handle(Request request);
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    public void put(String pattern, Handler handler) {
        routes.add(new Route("PUT", pattern, handler));
    }

    public void delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, handler));
    }

    Response dispatch(Request request) {
        String[] parts = request.relativePath().split("/");
        for (Route route : routes) {
            boolean rest = route.segments[route.segments.length - 1].endsWith("*}");
            if (!route.method.equals(request.method)
                    || (rest ? parts.length < route.segments.length : route.segments.length != parts.length))
                continue;
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < route.segments.length && match; i++) {
                String segment = route.segments[i];
                if (segment.endsWith("*}"))
                    params.put(segment.substring(1, segment.length() - 2), String.join("/", Arrays.copyOfRange(parts, i, parts.length)));
                else if (segment.startsWith("{") && segment.endsWith("}"))
                    params.put(segment.substring(1, segment.length() - 1), parts[i]);
                else
                    match = segment.equals(parts[i]);
            }
            if (match) {
                request.pathParams = params;
                return route.handler.handle(request);
            }
        }
        return Response.error(404, "No such endpoint: " + request.method + " " + request.relativePath());
    }
}
