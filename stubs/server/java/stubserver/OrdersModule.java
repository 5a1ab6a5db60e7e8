// Stand-in for the dispatch API server (test support, not part of the app): orders, pools, offers, closing.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order endpoints: the pools (api/pool_orders by category; an order in
 * a pool has no driver, the driver's own orders are BOOK, CHECKLIST or EXECUTING ones of his), taking
 * an offered or pool order (api/order_confirm, api/order_confirm_tomorrow; the first driver wins),
 * letting an offer go (api/order_unlock), booking (api/pool_book, api/pool_book_cancel,
 * api/pool_checklist_add, api/book_confirm), the acceleration (api/order_acceleration), the auction
 * (api/auction_orders, api/auction_offer, api/auction_accept), and the order in progress
 * (api/order_details, api/order_cancel, api/order_payment, api/send_ticket, api/order_close).
 */
public final class OrdersModule implements ApiModule {

    public static final int OPEN = 0, ILS = 1, BOOK = 2, PRE = 3, CHECKLIST = 4, EXECUTING = 5;
    /** Order progress: accepted, executing, completed, canceled. */
    public static final int ACCEPTED = 0, COMPLETED = 2, CANCELED = 3;

    /** One order; [driverId] "" = in its pool. */
    public static final class Order {
        public final long id;
        public int category;
        public String driverId = "";
        public int progress = ACCEPTED;
        public int upV = 1;
        /** Unix seconds. */
        public long time;
        public int price, typeAutoId = 1, paymentType, accClient, accDriver;
        public double lat, lng;
        public String address, destination = "", note = "", cancelReason = "", ticketTo = "";
        /** The destination's coordinates, when known. */
        public Double destinationLat, destinationLng;
        public long bookConfirmUntil;
        public boolean bookConfirmed;
        /** The driver the order is offered to now (ConfirmOrderActivity), "" = none. */
        public String offeredTo = "";
        /** Drivers who let the offer of this order go (api/order_unlock). */
        public final List<String> declinedBy = new ArrayList<>();

        public Order(long id, int category, long time, int price, String address, double lat, double lng) {
            this.id = id;
            this.category = category;
            this.time = time;
            this.price = price;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        /** The order as pool_orders sends it, for tests that hand it to a screen. */
        public String toJsonForTest() {
            return toJson(null).toString();
        }

        JsonObject toJson(double[] from) {
            JsonArray addresses = JsonArray.of(new JsonObject().put("address", address).put("lat", lat).put("lng", lng));
            if (!destination.isEmpty()) addresses.add(new JsonObject().put("address", destination).put("lat", destinationLat).put("lng", destinationLng));
            return new JsonObject().put("id", id).put("category", category).put("status", progress).put("up_v", upV)
                    .put("time", time).put("addresses", addresses).put("price", price).put("type_auto_id", typeAutoId)
                    .put("type_money", paymentType).put("acc_client", accClient).put("acc_driver", accDriver)
                    .put("g_note", note).put("book_confirm_time", bookConfirmUntil > 0 ? bookConfirmUntil : null)
                    .put("distance_to_a_in", from == null ? null : Math.round(MapModule.meters(from[0], from[1], lat, lng) / 100) / 10.0);
        }
    }

    /** An order of the auction: the clients' price and each driver's offer. */
    public static final class AuctionOrder {
        public final String id;
        public final int basePrice, clientPrice;
        public final long validTo;
        public final String address;
        public final Map<String, Integer> offers = new LinkedHashMap<>();
        public String takenBy = "";

        public AuctionOrder(String id, int basePrice, int clientPrice, long validTo, String address) {
            this.id = id;
            this.basePrice = basePrice;
            this.clientPrice = clientPrice;
            this.validTo = validTo;
            this.address = address;
        }
    }

    /** The orders of the server; tests add theirs through {@link #data(ServerState)}. */
    public static final class Data {
        public final List<Order> orders = new ArrayList<>();
        public final List<AuctionOrder> auction = new ArrayList<>();
        private long nextId = 5001;

        Data(long now) {
            long s = now / 1000;
            add(OPEN, s + 1800, 450, "Nevsky prospekt 28", 59.9357, 30.3260).typeAutoId = 1;
            add(OPEN, s + 600, 700, "Sadovaya 12", 59.9340, 30.3300).typeAutoId = 3;
            add(OPEN, s + 1200, 300, "Liteyny prospekt 5", 59.9470, 30.3480).typeAutoId = 1;
            add(ILS, s + 900, 2500, "Moskovsky vokzal", 59.9298, 30.3621).destination = "Tver";
            add(PRE, s + 50 * 60, 900, "Pulkovo airport", 59.8003, 30.2625).destination = "Nevsky prospekt 1";
            auction.add(new AuctionOrder("A-1", 1000, 1100, now + 120_000, "Vasilievsky ostrov, 7 liniya 2"));
        }

        public Order add(int category, long time, int price, String address, double lat, double lng) {
            Order o = new Order(nextId++, category, time, price, address, lat, lng);
            orders.add(o);
            return o;
        }

        /** Offers the order to the driver: he has the session's time to take it or let it go. */
        public JsonObject offer(Order o, Driver driver) {
            o.offeredTo = driver.id;
            return o.toJson(null).put("accept_order_hash", String.valueOf(o.upV));
        }

        public Order find(long id) {
            for (Order o : orders) if (o.id == id) return o;
            return null;
        }
    }

    public static Data data(ServerState state) {
        return state.data(Data.class, () -> new Data(state.now()));
    }

    /** The order of the request ("order_id") that is the driver's and still running. */
    private static Order own(ServerState state, ApiRequest request, Driver driver) throws ApiError {
        Order o = data(state).find(request.longParam("order_id", -1));
        if (o == null || !o.driverId.equals(driver.id) || o.progress >= COMPLETED) {
            throw new ApiError(0, null, "taximeter_order_not_found");
        }
        return o;
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("pool_orders", (request, driver) -> {
            List<Integer> categories = new ArrayList<>();
            for (String c : request.param("categories", "").split(",")) if (!c.trim().isEmpty()) categories.add(Integer.parseInt(c.trim()));
            double[] from = state.data(MapModule.MapData.class, MapModule.MapData::new).positions.get(driver.id);
            JsonArray orders = new JsonArray();
            JsonArray checklist = new JsonArray();
            for (Order o : data(state).orders) {
                boolean mine = o.driverId.equals(driver.id) && o.progress < COMPLETED;
                boolean pool = o.driverId.isEmpty() && (o.category == OPEN || o.category == ILS || o.category == PRE);
                if (!categories.contains(o.category) || !(mine || pool) || o.declinedBy.contains(driver.id)) continue;
                orders.add(o.toJson(from));
                if (o.category == CHECKLIST) checklist.add(new JsonObject().put("i", o.id).put("uv", o.upV));
            }
            return Answers.ok().put("orders", orders).put("raba", categories.contains(CHECKLIST) ? 30 : null)
                    .put("bcl", checklist).put("checklist_available", true);
        });
        Router.DriverHandler confirm = (request, driver) -> {
            Order o = data(state).find(request.longParam("order_id", -1));
            if (o == null || o.progress >= COMPLETED) return Answers.status(2);
            if (!o.driverId.isEmpty()) return Answers.status(3);
            String hash = request.param("hash", "");
            if (!hash.isEmpty() && !hash.equals(String.valueOf(o.upV))) return Answers.status(4);
            o.driverId = driver.id;
            o.category = EXECUTING;
            o.offeredTo = "";
            return Answers.ok();
        };
        router.driverApi("order_confirm", confirm);
        router.driverApi("order_confirm_tomorrow", confirm);
        router.driverApi("order_unlock", (request, driver) -> {
            for (Order o : data(state).orders) {
                if (o.offeredTo.equals(driver.id)) {
                    o.offeredTo = "";
                    o.declinedBy.add(driver.id);
                }
            }
            return Answers.ok();
        });
        router.driverApi("pool_book", (request, driver) -> {
            Order o = data(state).find(request.longParam("order_id", -1));
            boolean checklist = o != null && o.category == CHECKLIST && o.driverId.equals(driver.id);
            if (o == null || !(checklist || o.driverId.isEmpty() && o.category == PRE)) return Answers.error("book_not_found_or_already_booked");
            long wait = o.time - 30 * 60 - state.now() / 1000;
            if (checklist && wait > 0) return Answers.status(2).put("wait", wait);
            o.driverId = driver.id;
            o.category = BOOK;
            o.bookConfirmUntil = state.now() / 1000 + 600;
            return Answers.ok();
        });
        router.driverApi("pool_checklist_add", (request, driver) -> {
            Order o = data(state).find(request.longParam("order_id", -1));
            if (o == null || !o.driverId.isEmpty() || o.category != PRE) return Answers.error("book_not_found_or_already_booked");
            o.driverId = driver.id;
            o.category = CHECKLIST;
            return Answers.ok();
        });
        router.driverApi("pool_book_cancel", (request, driver) -> {
            Order o = own(state, request, driver);
            if (o.category != BOOK && o.category != CHECKLIST) return Answers.error("cancel_book_orders_not_found");
            o.driverId = "";
            o.category = PRE;
            o.bookConfirmUntil = 0;
            o.bookConfirmed = false;
            return Answers.ok();
        });
        router.driverApi("book_confirm", (request, driver) -> {
            Order o = own(state, request, driver);
            if (o.category != BOOK || state.now() / 1000 > o.bookConfirmUntil) return Answers.error("book_cant_set_active");
            o.bookConfirmed = true;
            return Answers.ok();
        });
        router.driverApi("order_acceleration", (request, driver) -> {
            Order o = data(state).find(request.longParam("order_id", -1));
            int price = request.intParam("price", -1);
            if (o == null || !o.driverId.isEmpty()) return Answers.error("book_not_found_or_already_booked");
            if (price < 0) return Answers.error("entered_amount_is_incorrect");
            o.accDriver = price;
            o.upV++;
            return Answers.ok().put("order", o.toJson(null));
        });
        router.driverApi("auction_orders", (request, driver) -> {
            JsonArray list = new JsonArray();
            boolean closed = false;
            for (AuctionOrder a : data(state).auction) {
                if (a.takenBy.equals(driver.id)) closed = true;
                if (!a.takenBy.isEmpty() || a.validTo < state.now()) continue;
                Integer offer = a.offers.get(driver.id);
                list.add(new JsonObject().put("id", a.id).put("status", offer == null ? 0 : 1)
                        .put("addresses", JsonArray.of(new JsonObject().put("address", a.address)))
                        .put("base_price", a.basePrice).put("client_price", a.clientPrice).put("end_price", a.clientPrice)
                        .put("driver_price", offer == null ? 0 : offer).put("type_auto_id", driver.autoType)
                        .put("max_ttl", 120_000).put("valid_to", a.validTo).put("drivers_count", a.offers.size())
                        .put("accept_order_hash", a.id + ":" + a.clientPrice));
            }
            return Answers.ok().put("closed", closed ? 1 : 0).put("orders", list);
        });
        router.driverApi("auction_offer", (request, driver) -> {
            AuctionOrder a = auction(state, request.param("order_id", ""));
            int price = request.intParam("price", 0);
            if (price < a.basePrice / 2) return Answers.error("entered_amount_is_incorrect");
            a.offers.put(driver.id, price);
            return Answers.ok();
        });
        router.driverApi("auction_accept", (request, driver) -> {
            AuctionOrder a = auction(state, request.param("order_id", ""));
            if (a.takenBy.equals(driver.id)) return Answers.status(8);
            if (!a.takenBy.isEmpty()) return Answers.message("The order was taken by another driver");
            if (!request.param("hash", "").equals(a.id + ":" + a.clientPrice)) return Answers.error("was_changed");
            a.takenBy = driver.id;
            return Answers.ok();
        });
        router.driverApi("order_details", (request, driver) -> {
            Order o = own(state, request, driver);
            double coeff = o.accClient + o.accDriver > 0 ? 1.5 : 0;
            return Answers.ok().put("commissions", new JsonObject().put("service", driver.commission)
                    .put("franch", driver.franchiseFix > 0 ? 1 : 0).put("coeff", coeff).put("payment", o.paymentType == 0 ? 0 : 1));
        });
        router.driverApi("order_cancel", (request, driver) -> {
            Order o = own(state, request, driver);
            String reason = request.param("reason", "").trim();
            if (reason.isEmpty()) return Answers.message("Give the reason to cancel the order");
            o.progress = CANCELED;
            o.cancelReason = reason;
            return Answers.ok();
        });
        router.driverApi("order_payment", (request, driver) -> {
            Order o = own(state, request, driver);
            o.paymentType = request.intParam("payment_type", o.paymentType);
            o.upV++;
            return Answers.ok();
        });
        router.driverApi("send_ticket", (request, driver) -> {
            Order o = own(state, request, driver);
            String to = (request.param("phone", "") + " " + request.param("email", "")).trim();
            if (to.isEmpty()) return Answers.message("Enter the client's phone or e-mail");
            o.ticketTo = to;
            return Answers.ok();
        });
        router.driverApi("order_close", (request, driver) -> {
            Order o = own(state, request, driver);
            if (o.category != EXECUTING) return Answers.error("taximeter_no_executing_order");
            o.price = request.intParam("price", o.price);
            o.progress = COMPLETED;
            return Answers.ok();
        });
    }

    private static AuctionOrder auction(ServerState state, String id) throws ApiError {
        for (AuctionOrder a : data(state).auction) if (a.id.equals(id)) return a;
        throw new ApiError(0, "The auction of this order is over");
    }
}
