// Stand-in for the dispatch API server (test support, not part of the app): the driver's profile and work status.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * The profile tab's endpoints: api/driver_info, the work status
 * (api/driver_status: open and close the shift, start and end a break; api/shift_open; api/driver_status_disable:
 * the status button takes the driver off), api/priority_data, the phone book (api/phones_departments), support messages
 * (api/support_message), app reviews (api/review), the rating of the partner (api/franch_rating),
 * the driver's photo (GET api/driver_photo), the driver's cars (api/driver_cars, api/driver_car_select) and the move to another partner
 * (api/partner_search, api/partner_change_request, api/partner_change).
 *
 * Work-status rules: a shift opens only while it is closed, and closes only while open (not while
 * on a break); a break starts only on an open shift and ends only while on one; the steps of an order
 * in progress ({@link #ORDER_STEPS}) follow each other from the taken order (not arrived, set by
 * api/order_confirm), and closing the order is taken once the client is in ({@link #CLOSING_FROM}; api/order_close frees the driver). Each change answers the new state block ("state": status code, crane_mode,
 * wait_otlov, the menu counters).
 */
public final class ProfileModule implements ApiModule {

    // DriverStatus codes of the app
    public static final int STATUS_SELECTION_ORDER = 0;
    public static final int STATUS_SHIFT_CLOSED = -2;
    public static final int STATUS_BREAK = -8;
    public static final int STATUS_NOT_ARRIVED = 3;

    // OrderStatus codes of the changes
    public static final int START_BREAK = 20;
    public static final int CLOSE_BREAK = 21;
    public static final int OPEN_SHIFT = 22;
    public static final int CLOSE_SHIFT = 23;
    public static final int CLOSE_ORDER = 15;
    /** The statuses the order can be closed from: client in the car, by route, at unloading. */
    static final Set<Integer> CLOSING_FROM = Set.of(22, 5, 7);
    /** The order steps: OrderStatus code → {the status it leads to, the statuses it is taken from...}. */
    static final Map<Integer, int[]> ORDER_STEPS = Map.of(
            10, new int[]{4, STATUS_NOT_ARRIVED}, // arrived
            11, new int[]{21, 4},                 // client notified
            12, new int[]{22, 4, 21},             // client in the car
            13, new int[]{5, 22},                 // by route (cargo)
            14, new int[]{7, 5});                 // at unloading

    static final String EXTRA = "profile";

    /** A support message or review as the server got it. */
    public static final class Message {
        public final String title;
        public final String text;
        public final String city;
        public final String cityType;

        Message(String title, String text, String city, String cityType) {
            this.title = title;
            this.text = text;
            this.city = city;
            this.cityType = cityType;
        }
    }

    /** One of the driver's cars. */
    public static final class Car {
        public final long id;
        public final String name;
        public final String number;
        public final int typeAuto;

        Car(long id, String name, String number, int typeAuto) {
            this.id = id;
            this.name = name;
            this.number = number;
            this.typeAuto = typeAuto;
        }
    }

    /** A partner (fleet) a driver can move to. */
    public static final class Partner {
        public final int id;
        public final String name;

        Partner(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static final List<Partner> PARTNERS = List.of(
            new Partner(11, "North Fleet"),
            new Partner(12, "Northern Lights Taxi"),
            new Partner(13, "City Cargo"),
            new Partner(14, "Express Park"));

    /** What the server keeps per driver for these endpoints. */
    public static final class Profile {
        public int status = STATUS_SHIFT_CLOSED;
        /** Set by the SOS/status button (api/driver_status_disable): the driver asked to be taken off. */
        public boolean statusDisabled;
        public int remainingPoints = 120;
        public int usedPoints = 30;
        public final List<Message> supportMessages = new ArrayList<>();
        public final List<String> reviews = new ArrayList<>();
        /** The driver's last rating of his partner (api/franch_rating): 1..5, 0 = none, and its note. */
        public int franchRating;
        public String franchNote = "";
        public final List<Car> cars = new ArrayList<>();
        public long selectedCar;
        /** The partner the driver asked to move to; null = no request. */
        public Partner requestedPartner;
    }

    /** The profile data of the driver (made on first use; the first car is the driver's own). */
    public static Profile profile(Driver driver) {
        Profile p = (Profile) driver.extra.get(EXTRA);
        if (p == null) {
            p = new Profile();
            String own = (driver.brand + " " + driver.model).trim();
            p.cars.add(new Car(1, own.isEmpty() ? "Car" : own, driver.autoNumber, driver.autoType));
            p.cars.add(new Car(2, "Spare car", "X777XX", driver.autoType + 1));
            p.selectedCar = 1;
            driver.extra.put(EXTRA, p);
        }
        return p;
    }

    /** The phone book of a city. */
    static JsonArray phones(Driver driver) {
        return JsonArray.of(
                new JsonObject().put("phone", "78120000001").put("name", "Dispatch (" + driver.wcity + ")").put("is_client", 0),
                new JsonObject().put("phone", "78120000002").put("name", "Technical support").put("is_client", 0),
                new JsonObject().put("phone", "78120000003").put("name", "Accounting").put("is_client", 0));
    }

    /** The state block of each answer that changes or gives the driver's state: with the menu counters. */
    static JsonObject state(ServerState state, Driver driver) {
        Profile p = profile(driver);
        return new JsonObject().put("status", p.status).put("crane_mode", p.status == STATUS_SELECTION_ORDER)
                .put("wait_otlov", false).put("counters", counters(state, driver));
    }

    /** The menu counters of the state block: the auction orders open now (the auction is for taxi drivers). */
    static JsonObject counters(ServerState state, Driver driver) {
        int auction = 0;
        for (OrdersModule.AuctionOrder a : OrdersModule.data(state).auction) {
            if (a.takenBy.isEmpty() && a.validTo >= state.now()) auction++;
        }
        return new JsonObject().put("auction_orders", SelectionModule.isCargo(driver) ? null : auction);
    }

    static JsonObject driverJson(Driver d) {
        JsonObject json = new JsonObject()
                .put("name", d.name)
                .put("phone", d.phone)
                .put("add_phones", JsonArray.from(d.addPhones))
                .put("nick", d.nickname)
                .put("driver_permit", d.driverPermit)
                .put("partner_name", d.partnerName)
                .put("level_name", d.levelName)
                .put("commission", d.commission)
                .put("franchise_fix", d.franchiseFix)
                .put("interests", d.interests)
                .put("brand", d.brand)
                .put("model", d.model)
                .put("auto_number", d.autoNumber);
        if (d.rating != null) json.put("rating", d.rating);
        return json;
    }

    /** A status change refused: custom_msg and message both tell why. */
    private static JsonObject refused(String why) {
        return Answers.failure(0, why).put("message", why);
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("driver_info", (request, driver) ->
                Answers.ok().put("driver", driverJson(driver)).put("b", driver.balance)
                        .put("state", state(state, driver)));

        // Opening the shift from a screen (GruzOpenShiftDialog, the order pools): as driver_status OPEN_SHIFT.
        router.driverApi("shift_open", (request, driver) -> {
            Profile p = profile(driver);
            if (p.status != STATUS_SHIFT_CLOSED) return refused("The shift is already open");
            p.status = STATUS_SELECTION_ORDER;
            return Answers.ok().put("state", state(state, driver));
        });

        router.driverApi("driver_status", (request, driver) -> {
            Profile p = profile(driver);
            int change = request.intParam("status", -1);
            switch (change) {
                case OPEN_SHIFT:
                    if (p.status != STATUS_SHIFT_CLOSED) return refused("The shift is already open");
                    p.status = STATUS_SELECTION_ORDER;
                    break;
                case CLOSE_SHIFT:
                    if (p.status == STATUS_SHIFT_CLOSED) return refused("The shift is already closed");
                    if (p.status == STATUS_BREAK) return refused("Finish the break first");
                    p.status = STATUS_SHIFT_CLOSED;
                    break;
                case START_BREAK:
                    if (p.status != STATUS_SELECTION_ORDER) return refused("A break needs an open shift");
                    p.status = STATUS_BREAK;
                    break;
                case CLOSE_BREAK:
                    if (p.status != STATUS_BREAK) return refused("You are not on a break");
                    p.status = STATUS_SELECTION_ORDER;
                    break;
                case CLOSE_ORDER:
                    // The driver goes on to the close screen; api/order_close frees him with the final price.
                    if (!CLOSING_FROM.contains(p.status)) return refused("The order is not at that step");
                    break;
                default:
                    int[] step = ORDER_STEPS.get(change);
                    if (step == null) return Answers.error("error_command_not_recognized");
                    if (Arrays.stream(step, 1, step.length).noneMatch(from -> from == p.status)) return refused("The order is not at that step");
                    p.status = step[0];
            }
            return Answers.ok().put("state", state(state, driver));
        });

        router.driverApi("driver_status_disable", (request, driver) -> {
            profile(driver).statusDisabled = true;
            return Answers.ok();
        });

        router.driverApi("priority_data", (request, driver) -> {
            Profile p = profile(driver);
            return Answers.ok().put("remaining_points", p.remainingPoints).put("used_points", p.usedPoints);
        });

        router.driverApi("phones_departments", (request, driver) -> Answers.ok().put("phones", phones(driver)));

        router.driverApi("support_message", (request, driver) -> {
            String text = request.param("message", "").trim();
            if (text.isEmpty()) return Answers.message("The message is empty");
            profile(driver).supportMessages.add(new Message(request.param("title", ""), text,
                    request.param("city", ""), request.param("city_type", "")));
            return Answers.ok();
        });

        router.driverApi("review", (request, driver) -> {
            String text = request.param("text", "").trim();
            if (text.isEmpty()) return Answers.message("The review is empty");
            profile(driver).reviews.add(text);
            return Answers.ok();
        });

        router.driverApi("franch_rating", (request, driver) -> {
            int rating = request.intParam("rating", 0);
            if (rating < 1 || rating > 5) return Answers.error("set_cl_rating_rate_incorrect");
            profile(driver).franchRating = rating;
            profile(driver).franchNote = request.param("note", "").trim();
            return Answers.ok();
        });

        router.page("api/driver_photo", request -> {
            Driver driver = request.state.driver(request.param("did", ""));
            if (driver == null) return Page.notFound("driver");
            return Page.bytes("image/png", photo(driver));
        });

        router.driverApi("driver_cars", (request, driver) -> {
            Profile p = profile(driver);
            JsonArray cars = new JsonArray();
            for (Car c : p.cars) {
                cars.add(new JsonObject().put("id", c.id).put("name", c.name).put("number", c.number)
                        .put("type_auto", c.typeAuto).put("selected", c.id == p.selectedCar ? 1 : 0));
            }
            return Answers.ok().put("cars", cars);
        });

        router.driverApi("driver_car_select", (request, driver) -> {
            Profile p = profile(driver);
            long id = request.longParam("car_id", -1);
            for (Car c : p.cars) {
                if (c.id == id) {
                    p.selectedCar = id;
                    driver.autoType = c.typeAuto;
                    driver.autoNumber = c.number;
                    return Answers.ok().put("auto_type", c.typeAuto);
                }
            }
            return Answers.error("choice_car_no_cars_available");
        });

        router.driverApi("partner_search", (request, driver) -> {
            String query = request.param("query", "").trim().toLowerCase();
            JsonArray found = new JsonArray();
            if (query.length() >= 2) {
                for (Partner partner : PARTNERS) {
                    if (partner.name.toLowerCase().contains(query)) {
                        found.add(new JsonObject().put("id", partner.id).put("name", partner.name));
                    }
                }
            }
            return Answers.ok().put("partners", found);
        });

        router.driverApi("partner_change_request", (request, driver) -> {
            Partner partner = profile(driver).requestedPartner;
            JsonObject answer = Answers.ok();
            if (partner != null) answer.put("request", new JsonObject().put("partner_id", partner.id).put("partner_name", partner.name));
            return answer;
        });

        router.driverApi("partner_change", (request, driver) -> {
            if (driver.balance < 0) return Answers.error("error_unavailable_with_negative_balance");
            int id = request.intParam("partner_id", -1);
            for (Partner partner : PARTNERS) {
                if (partner.id == id) {
                    if (partner.name.equals(driver.partnerName)) return Answers.message("You already work with " + partner.name);
                    profile(driver).requestedPartner = partner;
                    return Answers.ok();
                }
            }
            return Answers.message("No such partner");
        });
    }

    /** A small square picture in a colour of the driver's id (PNG). */
    static byte[] photo(Driver driver) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Math.abs(driver.id.hashCode()) % 0xFFFFFF);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
