// Stand-in for the dispatch API server (test support, not part of the app): positions and map layers.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * api/coordinates (also the compact "*X,Y,spd,version*" frame: "version" is the sdc_version the
 * full answer gave the driver), api/distances (road = 1.3 x straight, 30 km/h), api/drivers_queue
 * (the seeded zone's queue: its seeded cars, then signed-in drivers whose last position is inside,
 * by arrival), api/drivers_map, api/minimalkas, api/coefficients (hexagons encoded the way
 * HexoDataDecoder reads them). The map-layer features are the driver's ({@link Driver#features}).
 */
public final class MapModule implements ApiModule {

    /** A car the server shows without a session (queue and drivers map). */
    public static final class Car {
        public final long id;
        public final int autoType;
        public double lat, lng;
        public boolean free = true, terminal;
        public final List<Integer> options = new ArrayList<>();
        long arrivedAt;

        public Car(long id, int autoType, double lat, double lng) {
            this.id = id;
            this.autoType = autoType;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A guaranteed-minimum zone: corners, car classes, schedule items {from, to (hhmm), price, rating}. */
    public static final class Zone {
        public final List<double[]> corners = new ArrayList<>();
        public final List<Integer> classes = new ArrayList<>();
        public final List<int[]> schedule = new ArrayList<>();
        /** Calendar.DAY_OF_WEEK values the schedule applies on (1 Sunday .. 7 Saturday). */
        public final List<Integer> days = new ArrayList<>(List.of(1, 2, 3, 4, 5, 6, 7));
    }

    /** A hexagon of the coefficients layer for one car class. */
    public static final class Hex {
        public final int classId, orders, fix, minimal;
        public final double lat, lng, coefficient;

        public Hex(int classId, double lat, double lng, double coefficient, int fix, int minimal, int orders) {
            this.classId = classId;
            this.lat = lat;
            this.lng = lng;
            this.coefficient = coefficient;
            this.fix = fix;
            this.minimal = minimal;
            this.orders = orders;
        }
    }

    /** The map data of the server; tests change it through {@code state.data(MapData.class, MapData::new)}. */
    public static final class MapData {
        /** Last position of each driver: lat, lng, speed, time (ms). */
        public final Map<String, double[]> positions = new LinkedHashMap<>();
        final Map<String, Long> queueArrival = new LinkedHashMap<>();
        public String queueName = "Pulkovo";
        public double queueLat = 59.8003, queueLng = 30.2625, queueRadius = 2000;
        public final List<Car> queue = new ArrayList<>();
        public final List<Car> cars = new ArrayList<>();
        public final List<Zone> zones = new ArrayList<>();
        public final List<Hex> hexes = new ArrayList<>();
        public int hexVersion = 1;

        public MapData() {
            Car first = new Car(2001, 3, 59.8001, 30.2620);
            Car second = new Car(2002, 1, 59.8005, 30.2630);
            second.terminal = true;
            second.options.add(5);
            queue.add(first);
            queue.add(second);
            cars.add(new Car(3001, 3, 59.9400, 30.3100));
            cars.add(new Car(3002, 1, 59.9450, 30.3300));
            Zone zone = new Zone();
            zone.corners.add(new double[]{59.930, 30.300});
            zone.corners.add(new double[]{59.930, 30.340});
            zone.corners.add(new double[]{59.950, 30.340});
            zone.classes.add(3);
            zone.schedule.add(new int[]{0, 1200, 500, 0});
            zone.schedule.add(new int[]{1200, 2400, 700, 50});
            zones.add(zone);
            hexes.add(new Hex(3, 59.940, 30.310, 1.5, 0, 0, 3));
            hexes.add(new Hex(3, 59.948, 30.320, 1.2, 100, 400, 1));
            hexes.add(new Hex(1, 59.940, 30.310, 1.8, 0, 0, 2));
        }
    }

    static final String DIGITS = "0123456789ABCDEFHIJKLMOPQRSTVWXYabcdefhijklmopqrstvwxyZzNnUuGg!@";
    /** The compact-frame version handed to a driver: this plus the position of the driver in the list. */
    static final int SDC_BASE = 100;

    @Override
    public void install(Router router, ServerState state) {
        MapData data = state.data(MapData.class, MapData::new);
        router.api("coordinates", request -> {
            Driver driver = request.compact()
                    ? sdcDriver(state, request.intParam("version", -1)) : request.driver();
            if (driver == null || !driver.signedIn) throw new ApiError(0, null, Router.NOT_SIGNED_IN);
            double lat = request.doubleParam("X", Double.NaN), lng = request.doubleParam("Y", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) return Answers.error("cannot_load_data");
            data.positions.put(driver.id, new double[]{lat, lng, request.intParam("spd", 0), state.now()});
            boolean inQueue = meters(lat, lng, data.queueLat, data.queueLng) <= data.queueRadius;
            if (!inQueue) data.queueArrival.remove(driver.id);
            else data.queueArrival.putIfAbsent(driver.id, state.now());
            return Answers.ok().put("sdc_version", SDC_BASE + state.drivers().indexOf(driver));
        }).allowCompactFrame();
        router.driverApi("distances", (request, driver) -> {
            double[] from = point(request.require("from"));
            JsonArray out = new JsonArray();
            String[] points = request.require("points").split(";");
            for (int i = 0; i < points.length; i++) {
                double[] p = point(points[i]);
                int road = (int) Math.round(meters(from[0], from[1], p[0], p[1]) * 1.3);
                out.add(new JsonObject().put("loc_id", i + 1).put("distance", road).put("time", road * 3600 / 30000));
            }
            return Answers.ok().put("obj", new JsonObject().put("distances", out));
        });
        router.driverApi("drivers_queue", (request, driver) -> {
            if (!data.queueArrival.containsKey(driver.id)) return Answers.ok();
            JsonArray drivers = new JsonArray();
            for (Car car : data.queue) drivers.add(carJson(car));
            data.queueArrival.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(e -> {
                Driver d = state.driver(e.getKey());
                if (d != null && d.signedIn) {
                    drivers.add(new JsonObject().put("id", Long.parseLong(d.id)).put("auto_type_id", d.autoType)
                            .put("class_ids", JsonArray.of(d.autoType)).put("free", 1));
                }
            });
            boolean first = drivers.size() > 0 && driver.id.equals(String.valueOf(drivers.optObject(0).get("id")));
            return Answers.ok().put("queue", new JsonObject().put("name", data.queueName)
                    .put("drivers", drivers).put("active", first ? 1 : 0).put("timer", 0));
        });
        router.driverApi("drivers_map", (request, driver) -> {
            double lat = request.doubleParam("lat", 0), lng = request.doubleParam("lon", 0);
            int radius = request.intParam("radius", 0), type = request.intParam("type_auto_id", -405);
            List<Car> around = new ArrayList<>(data.cars);
            for (Map.Entry<String, double[]> e : data.positions.entrySet()) {
                Driver d = state.driver(e.getKey());
                if (d != null && d != driver && d.signedIn) around.add(new Car(Long.parseLong(d.id), d.autoType, e.getValue()[0], e.getValue()[1]));
            }
            JsonArray out = new JsonArray();
            for (Car car : around) {
                if ((type == -405 || car.autoType == type) && meters(lat, lng, car.lat, car.lng) <= radius) {
                    out.add(new JsonObject().put("id", car.id).put("lat", car.lat).put("lng", car.lng)
                            .put("type_auto_id", car.autoType).put("brend", 0));
                }
            }
            return Answers.ok().put("drivers", out);
        });
        router.driverApi("minimalkas", (request, driver) -> {
            int type = request.intParam("type_auto_id", -1);
            if (type < 0) type = driver.autoType;
            ZonedDateTime at = moment(state, request.param("at", ""));
            int weekday = request.intParam("weekday", 0);
            int day = weekday > 0 ? weekday : at.getDayOfWeek().getValue() % 7 + 1;
            int hhmm = at.getHour() * 100 + at.getMinute();
            JsonArray out = new JsonArray();
            for (Zone zone : data.zones) {
                if (!zone.classes.contains(type) || !zone.days.contains(day)) continue;
                JsonArray corners = new JsonArray(), schedule = new JsonArray();
                boolean working = false;
                for (double[] c : zone.corners) corners.add(new JsonObject().put("lat", c[0]).put("lng", c[1]));
                for (int[] s : zone.schedule) {
                    working |= hhmm >= s[0] && hhmm < s[1];
                    schedule.add(new JsonObject().put("time_from", s[0]).put("time_to", s[1]).put("price", s[2]).put("rating", s[3]));
                }
                out.add(new JsonObject().put("is_working", working ? 1 : 0).put("points", corners).put("schedule", schedule));
            }
            boolean blocked = Boolean.TRUE.equals(driver.extra.get("minimalkas_blocked"));
            return Answers.ok().put("current_type_auto", type).put("in_black_list", blocked ? 1 : 0)
                    .put("minimalkas", blocked ? new JsonArray() : out);
        });
        router.driverApi("coefficients", (request, driver) -> Answers.ok()
                .put("run_key", "run-" + data.hexVersion + "-" + driver.autoType)
                .put("data", encodeHexes(data.hexes)).put("type_id", driver.autoType)
                .put("coefficient", 0).put("timestamp", 0).put("selected_truck_id", 0));
    }

    private static Driver sdcDriver(ServerState state, int version) {
        List<Driver> all = state.drivers();
        int index = version - SDC_BASE;
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    private static JsonObject carJson(Car car) {
        return new JsonObject().put("id", car.id).put("auto_type_id", car.autoType).put("class_ids", JsonArray.of(car.autoType))
                .put("option_ids", JsonArray.from(car.options)).put("terminal", car.terminal ? 1 : 0).put("free", car.free ? 1 : 0);
    }

    private static ZonedDateTime moment(ServerState state, String text) {
        try {
            return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(state.zone());
        } catch (RuntimeException e) {
            return state.dateTime();
        }
    }

    static double[] point(String text) throws ApiError {
        String[] p = text.split(",");
        try {
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            throw new ApiError(0, null, "cannot_load_data");
        }
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Base64 of zlib of "|"-separated hexagons: centre, six vertex deltas, one coefficient field, ".". */
    public static String encodeHexes(List<Hex> hexes) {
        StringBuilder text = new StringBuilder();
        for (Hex hex : hexes) {
            long lat = Math.round(hex.lat * 1e6), lng = Math.round(hex.lng * 1e6);
            text.append(digits(lat)).append(',').append(digits(lng));
            long prevLat = lat, prevLng = lng;
            for (int i = 0; i < 6; i++) {
                double angle = Math.toRadians(60 * i);
                long vLat = lat + Math.round(4000 * Math.sin(angle));
                long vLng = lng + Math.round(4000 * Math.cos(angle) / Math.cos(Math.toRadians(hex.lat)));
                text.append(',').append(digits(signed(vLat - prevLat, 14) << 16 | signed(vLng - prevLng, 14)));
                prevLat = vLat;
                prevLng = vLng;
            }
            long enc0 = signed(Math.round(hex.coefficient * 100), 14) << 38 | (long) hex.orders * 100 << 10 | hex.classId;
            long enc1 = (long) hex.minimal << 26 | signed(hex.fix, 15) << 10;
            text.append(',').append(digits(enc0)).append('.').append(digits(enc1)).append(",.|");
        }
        Deflater deflater = new Deflater();
        deflater.setInput(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static long signed(long value, int signBit) {
        return value < 0 ? (-value | 1L << signBit) : value;
    }

    static String digits(long value) {
        StringBuilder b = new StringBuilder();
        do {
            b.append(DIGITS.charAt((int) (value & 63)));
            value >>>= 6;
        } while (value != 0);
        return b.reverse().toString();
    }
}
