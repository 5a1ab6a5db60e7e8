// Stand-in for the dispatch API server (test support, not part of the app): the car inspection.
package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/auto_inspection and api/auto_inspection_send: each driver has an
 * inspection state (need, wait, passed, blocked, not_needed; a new driver needs one) and the shots
 * it asks for (front, back, both sides, and the driver at the wheel with his face). A send must
 * carry every shot as a JPEG (Base64); the photos are kept and the state becomes "wait" until
 * {@link Inspection#decide} passes or fails it.
 */
public final class AutoInspectionModule implements ApiModule {

    static final String EXTRA_INSPECTION = "auto_inspection";

    /** A shot the inspection asks for. */
    public static final class Shot {
        public final String name;
        public final String description;
        public final boolean face;

        Shot(String name, String description, boolean face) {
            this.name = name;
            this.description = description;
            this.face = face;
        }
    }

    public static final List<Shot> SHOTS = List.of(
            new Shot("front", "The car from the front, with the plate", false),
            new Shot("back", "The car from behind, with the plate", false),
            new Shot("left", "The left side", false),
            new Shot("right", "The right side", false),
            new Shot("driver", "You at the wheel", true)
    );

    /** One driver's inspection. */
    public static final class Inspection {
        public String state = "need";
        /** The photos of the last send, by shot name (the JPEG bytes). */
        public final Map<String, byte[]> photos = new LinkedHashMap<>();
        public int sends;

        /** The checker's verdict on photos waiting for it. */
        public void decide(boolean passed) {
            if ("wait".equals(state)) state = passed ? "passed" : "need";
        }
    }

    public static Inspection inspection(Driver driver) {
        return (Inspection) driver.extra.computeIfAbsent(EXTRA_INSPECTION, k -> new Inspection());
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("auto_inspection", (request, driver) -> {
            Inspection inspection = inspection(driver);
            JsonArray photos = new JsonArray();
            if ("need".equals(inspection.state)) {
                for (Shot shot : SHOTS) {
                    photos.add(new JsonObject().put("name", shot.name).put("description", shot.description).put("face", shot.face ? 1 : 0));
                }
            }
            return Answers.ok().put("state", inspection.state).put("photos", photos);
        });
        router.driverApi("auto_inspection_send", (request, driver) -> {
            Inspection inspection = inspection(driver);
            if (!"need".equals(inspection.state)) return Answers.error("photo_inspection_not_need");
            JsonArray sent;
            try {
                sent = Json.parseArray(request.require("photos"));
            } catch (IllegalArgumentException e) {
                return Answers.error("cannot_load_data");
            }
            Map<String, byte[]> photos = new LinkedHashMap<>();
            for (int i = 0; i < sent.size(); i++) {
                JsonObject photo = sent.optObject(i);
                if (photo == null) continue;
                byte[] jpeg;
                try {
                    jpeg = Base64.getDecoder().decode(photo.optString("data"));
                } catch (IllegalArgumentException e) {
                    return Answers.error("photo_maybe_disk_full");
                }
                // A JPEG starts with FF D8 and ends with FF D9.
                if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
                    return Answers.error("photo_maybe_disk_full");
                }
                photos.put(photo.optString("name"), jpeg);
            }
            List<String> missing = new ArrayList<>();
            for (Shot shot : SHOTS) if (!photos.containsKey(shot.name)) missing.add(shot.name);
            if (!missing.isEmpty()) return Answers.error("photo_need_take_all_photos");
            inspection.photos.clear();
            inspection.photos.putAll(photos);
            inspection.sends++;
            inspection.state = "wait";
            return Answers.ok().put("state", inspection.state);
        });
    }
}
