// Stand-in for the dispatch API server (test support, not part of the app): the driver's geozone.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * api/geozone (GeozoneRequest.create, SET_GEOZONE_AREA): the driver's geozone mode (0 none, 1
 * finish inside, 2 work inside, 3 work outside, 4 finish outside, 5 go home) and its area, a
 * GeoJSON Polygon ([lon, lat] pairs, the ring closed or not). Mode 0 clears the area; every other
 * mode needs an area of at least 3 distinct corners (else "geozone_need_select_zone").
 */
public final class GeozoneModule implements ApiModule {

    static final String EXTRA_GEOZONE = "geozone";

    /** A driver's saved geozone: the mode and the corners as [lat, lng]. */
    public static final class Geozone {
        public final int mode;
        public final List<double[]> corners;

        Geozone(int mode, List<double[]> corners) {
            this.mode = mode;
            this.corners = corners;
        }
    }

    /** The geozone saved for the driver, null when none was ever saved. */
    public static Geozone geozone(Driver driver) {
        return (Geozone) driver.extra.get(EXTRA_GEOZONE);
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("geozone", (request, driver) -> {
            int mode = request.intParam("mode", -1);
            if (mode < 0 || mode > 5) return Answers.error("geozone_need_select_zone");
            List<double[]> corners = new ArrayList<>();
            if (mode != 0) {
                corners = corners(request.param("area", ""));
                if (corners.size() < 3) return Answers.error("geozone_need_select_zone");
            }
            driver.extra.put(EXTRA_GEOZONE, new Geozone(mode, corners));
            return Answers.ok();
        });
    }

    /** The distinct corners of a GeoJSON Polygon's outer ring (the closing point dropped). */
    private static List<double[]> corners(String geoJson) throws ApiError {
        List<double[]> result = new ArrayList<>();
        if (geoJson.isEmpty()) return result;
        JsonObject polygon;
        try {
            polygon = Json.parseObject(geoJson);
        } catch (IllegalArgumentException e) {
            throw new ApiError(0, "The area could not be read", "geozone_need_select_zone");
        }
        if (!"Polygon".equals(polygon.optString("type"))) return result;
        JsonArray rings = polygon.optArray("coordinates");
        JsonArray ring = rings == null || rings.size() == 0 ? null : (JsonArray) rings.get(0);
        if (ring == null) return result;
        for (Object point : ring) {
            if (!(point instanceof JsonArray) || ((JsonArray) point).size() < 2) continue;
            JsonArray p = (JsonArray) point;
            double lng = ((Number) p.get(0)).doubleValue();
            double lat = ((Number) p.get(1)).doubleValue();
            boolean known = false;
            for (double[] c : result) {
                if (Math.abs(c[0] - lat) < 1e-9 && Math.abs(c[1] - lng) < 1e-9) known = true;
            }
            if (!known) result.add(new double[]{lat, lng});
        }
        return result;
    }
}
