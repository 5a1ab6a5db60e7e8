// Stand-in for the dispatch API server (test support, not part of the app): road routes and the country lookup.
package stubserver;

import java.nio.charset.StandardCharsets;

/**
 * api/route (the admin panel's route request): the route through the request's points ("lat,lon;..."),
 * each leg cut into steps of about 100 m, as an encoded polyline of precision 6 ("route_geometry").
 * GET geo/country: the IP country lookup CountryDetector asks ({"country": two letters}).
 */
public final class GeoLookupModule implements ApiModule {

    /** What the lookup answers for every caller. */
    public static final class Lookup {
        public String country = "RU";
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("route", (request, driver) -> {
            String[] points = request.require("points").split(";");
            if (points.length < 2) throw new ApiError(0, null, "try_later");
            StringBuilder out = new StringBuilder();
            long[] last = {0, 0};
            double[] prev = MapModule.point(points[0]);
            append(out, last, prev[0], prev[1]);
            for (int i = 1; i < points.length; i++) {
                double[] p = MapModule.point(points[i]);
                int steps = Math.max(1, (int) (MapModule.meters(prev[0], prev[1], p[0], p[1]) / 100));
                for (int s = 1; s <= steps; s++) {
                    append(out, last, prev[0] + (p[0] - prev[0]) * s / steps, prev[1] + (p[1] - prev[1]) * s / steps);
                }
                prev = p;
            }
            return Answers.ok().put("route_geometry", out.toString());
        });
        router.page("geo/country", request -> Page.bytes("application/json",
                new JsonObject().put("country", state.data(Lookup.class, Lookup::new).country).toString()
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static void append(StringBuilder out, long[] last, double lat, double lng) {
        long la = Math.round(lat * 1e6), ln = Math.round(lng * 1e6);
        encode(out, la - last[0]);
        encode(out, ln - last[1]);
        last[0] = la;
        last[1] = ln;
    }

    private static void encode(StringBuilder out, long delta) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
