/*
 * Stand-in for the Google Places web service: a small HTTP server on loopback answering the
 * nearby search. It and the AMap reverse-geocoder stand-in answer from the place list below.
 */
package places;

import com.brisaza.findmycar.util.DistanceUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

public class PlacesServer {
    /** Name, address, latitude, longitude (in China as GCJ-02, as AMap gives them). */
    private static final Object[][] PLACES = {
            {"Tian'anmen", "Dongchang'an Street, Dongcheng District, Beijing", 39.9101, 116.4037},
            {"The Bund", "Zhongshan East 1st Road, Huangpu District, Shanghai", 31.2400, 121.4905},
            {"Brandenburg Gate", "Pariser Platz, 10117 Berlin, Germany", 52.5163, 13.3777},
            {"Golden Gate Bridge", "Golden Gate Bridge, San Francisco, CA, USA", 37.8199, -122.4783},
            {"Sydney Opera House", "Bennelong Point, Sydney NSW 2000, Australia", -33.8568, 151.2153},
    };

    /** The places within radius metres of lat,lng, nearest first, each as {name, address}. */
    public static List<String[]> nearby(double lat, double lng, double radius) {
        ToDoubleFunction<Object[]> distance = place -> DistanceUtil.getDistance(lat, lng, (Double) place[2], (Double) place[3]);
        List<String[]> found = new ArrayList<>();
        Arrays.stream(PLACES).filter(place -> distance.applyAsDouble(place) <= radius)
                .sorted(Comparator.comparingDouble(distance))
                .forEach(place -> found.add(new String[] {(String) place[0], (String) place[1]}));
        return found;
    }

    /**
     * Starts the server on a free loopback port and points the app's "findmycar.places" setting
     * at its nearby search: GET ...?location=lat,lng&radius=metres.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String[] location = query.get("location").split(",");
            List<Map<String, String>> results = new ArrayList<>();
            for (String[] place : nearby(Double.parseDouble(location[0]), Double.parseDouble(location[1]),
                    Double.parseDouble(query.get("radius")))) {
                Map<String, String> result = new LinkedHashMap<>();
                result.put("name", place[0]);
                result.put("formatted_address", place[1]);
                results.add(result);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("results", results);
            answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("findmycar.places", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/maps/api/place/nearbysearch/json");
        return server;
    }
}
