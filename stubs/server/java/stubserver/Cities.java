// Stand-in for the dispatch API server (test support, not part of the app): the config's cities and their taximeter tariffs.
package stubserver;

/**
 * The config's "cities" (AppConfig, TariffResolver), each with its taximeter tariffs: the city's
 * default one (no outline) and the zones with a tariff of their own (outline: a closed ring of
 * [lat, lng] corners).
 */
public final class Cities {

    /** Saint Petersburg's centre zone: a ride from Liteyny prospekt 5 to Nevsky prospekt 28 enters it. */
    public static final double[][] SPB_CENTRE = {{59.925, 30.30}, {59.945, 30.30}, {59.945, 30.345}, {59.925, 30.345}, {59.925, 30.30}};

    private Cities() {
    }

    static JsonArray all() {
        return JsonArray.of(
                city(1, "Saint Petersburg", tariff(1, 11, 20, 5, null), tariff(2, 12, 35, 8, SPB_CENTRE)),
                city(2, "Moscow", tariff(3, 21, 25, 6, null)));
    }

    private static JsonObject city(int id, String name, JsonObject... tariffs) {
        return new JsonObject().put("id", id).put("name", name).put("tariffs", JsonArray.of((Object[]) tariffs));
    }

    /** A tariff (supply 100, minimum 150) that applies inside the outline; null: the city's default. */
    private static JsonObject tariff(int taId, int id, int priceKm, int priceMin, double[][] outline) {
        JsonArray ring = new JsonArray();
        if (outline != null) for (double[] corner : outline) ring.add(JsonArray.of(corner[0], corner[1]));
        return new JsonObject().put("ta_id", taId).put("id", id).put("come_from", 0).put("min_price", 150).put("supply", 100)
                .put("price_km", priceKm).put("price_min", priceMin).put("free_minutes", 3).put("waiting_price", 5)
                .put("outline", outline == null ? null : ring);
    }
}
