// Stand-in for the dispatch API server (test support, not part of the app): orders, pools, offers, closing.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * The order endpoints: the pools (api/pool_orders by category; an order in
 * a pool has no driver, the driver's own orders are BOOK, CHECKLIST or EXECUTING ones of his), taking
 * an offered or pool order (api/order_confirm, api/order_confirm_tomorrow; the first driver wins),
 * letting an offer go (api/order_unlock), booking (api/pool_book, api/pool_book_cancel,
 * api/pool_checklist_add, api/book_confirm), the acceleration (api/order_acceleration), the auction
 * (api/auction_orders, api/auction_offer, api/auction_accept), and the order in progress
 * (api/order_details, api/order_cancel, api/order_payment, api/send_ticket, api/order_close), and
 * what the driver does with it: an order he creates (api/order_create), a new route (api/order_edit),
 * the documents (api/order_document), parkings (api/order_parkings_info, api/order_parkings), paid
 * waiting (api/order_waiting), extra time (api/order_extra_time), the client's phone (api/order_phones), the client's payment by QR or
 * by a payment page (api/order_qr, api/order_pay_link, GET pay) and the client's rating (api/client_rating).
 */
public final class OrdersModule implements ApiModule {

    public static final int OPEN = 0, ILS = 1, BOOK = 2, PRE = 3, CHECKLIST = 4, EXECUTING = 5;
    /** Order progress: accepted, executing, completed, canceled. */
    public static final int ACCEPTED = 0, COMPLETED = 2, CANCELED = 3;
    /** The price of an order the driver creates: the base and each km of its route. */
    public static final int CREATED_BASE_PRICE = 150, CREATED_KM_PRICE = 25;
    /** The parking types of every city (api/order_parkings_info). */
    public static final List<String> PARKING_TYPES = List.of("Street parking", "Airport", "Railway station");
    /** Minutes after closing in which the client can be rated. */
    public static final long RATING_WINDOW_MINUTES = 15;

    /** One order; [driverId] "" = in its pool. */
    public static final class Order {
        public final long id;
        public int category;
        public String driverId = "";
        public int progress = ACCEPTED;
        public int upV = 1;
        /** Unix seconds. */
        public long time;
        public int price, typeAutoId = 1, paymentType, accClient, accDriver, cityId = 1;
        /** Taximeter bits (the app's Tariff.choose): 1 = charged by the taximeter. */
        public long tWork;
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
        /** The route as the driver set it (api/order_create, api/order_edit); null = address and destination. */
        public JsonArray points;
        public int paymentTypeB = -1, priceB, extraMinutes, clientRating;
        public String clientRatingNote = "";
        /** The car options the client asks for (ids). */
        public final List<Integer> options = new ArrayList<>();
        /** The client's phone, and the phone of whoever placed the order for him ("" = the client himself). */
        public String clientPhone, ownerPhone = "";
        /** The documents the order needs, and those sent (name -> the photo). */
        public final List<String> requiredDocs = new ArrayList<>();
        public final Map<String, byte[]> documents = new LinkedHashMap<>();
        /** The parkings paid during the order: {type, cost, note}. */
        public JsonArray parkings = new JsonArray();
        /** The waiting for the client as the driver reported it (api/order_waiting): free and paid minutes, the price. */
        public int waitingFreeMinutes, waitingPaidMinutes, waitingPrice;
        /** When the order was closed, ms; 0 = not closed. */
        public long completedAt;

        /** Whether the time to rate the client of the closed order is over. */
        boolean ratingExpired(long now) {
            return now - completedAt > RATING_WINDOW_MINUTES * 60_000;
        }

        public Order(long id, int category, long time, int price, String address, double lat, double lng) {
            this.id = id;
            this.category = category;
            this.time = time;
            this.price = price;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.clientPhone = String.valueOf(79210000000L + id);
        }

        /** The route becomes these points: the first one is the pickup. */
        void setRoute(JsonArray route) {
            JsonObject a = route.optObject(0);
            points = route;
            address = a.optString("address");
            lat = a.optDouble("lat", lat);
            lng = a.optDouble("lng", lng);
        }

        public int parkingPrice() {
            int sum = 0;
            for (Object p : parkings) sum += ((JsonObject) p).optInt("cost", 0);
            return sum;
        }

        /** The client pays in the end (cash, non-cash, QR): he can pay on a payment page. */
        boolean payable() {
            return paymentType == 0 || paymentType == 1 || paymentType == 4;
        }

        /** The order as pool_orders sends it, for tests that hand it to a screen. */
        public String toJsonForTest() {
            return toJson(null).toString();
        }

        JsonObject toJson(double[] from) {
            JsonArray addresses = points != null ? points : JsonArray.of(new JsonObject().put("address", address).put("lat", lat).put("lng", lng));
            if (points == null && !destination.isEmpty()) addresses.add(new JsonObject().put("address", destination).put("lat", destinationLat).put("lng", destinationLng));
            return new JsonObject().put("id", id).put("category", category).put("status", progress).put("up_v", upV)
                    .put("time", time).put("addresses", addresses).put("price", price).put("type_auto_id", typeAutoId)
                    .put("type_money", paymentType).put("acc_client", accClient).put("acc_driver", accDriver)
                    .put("g_note", note).put("city_id", cityId).put("t_work", tWork).put("book_confirm_time", bookConfirmUntil > 0 ? bookConfirmUntil : null)
                    .put("distance_to_a_in", from == null ? null : Math.round(MapModule.meters(from[0], from[1], lat, lng) / 100) / 10.0)
                    .put("type_money_b", paymentTypeB >= 0 ? paymentTypeB : null).put("price_b", priceB > 0 ? priceB : null)
                    .put("options", options.isEmpty() ? null : JsonArray.from(options))
                    .put("parking_price", parkingPrice() > 0 ? parkingPrice() : null).put("payable", payable() ? 1 : null)
                    .put("waiting_price", waitingPrice).put("waiting_free_time", waitingFreeMinutes).put("waiting_paid_time", waitingPaidMinutes)
                    .put("required_docs", requiredDocs.isEmpty() ? null : JsonArray.from(requiredDocs.stream().filter(d -> !documents.containsKey(d)).toList()));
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
            Order sadovaya = add(OPEN, s + 600, 700, "Sadovaya 12", 59.9340, 30.3300);
            sadovaya.typeAutoId = 3;
            sadovaya.ownerPhone = "78125550012";
            sadovaya.requiredDocs.add("Waybill");
            Order liteyny = add(OPEN, s + 1200, 300, "Liteyny prospekt 5", 59.9470, 30.3480);
            liteyny.tWork = 1; // by the taximeter, into the centre zone (Cities)
            liteyny.destination = "Nevsky prospekt 28";
            liteyny.destinationLat = 59.9357;
            liteyny.destinationLng = 30.3260;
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
                // His orders in progress, and a closed one while its client may still be rated.
                boolean mine = o.driverId.equals(driver.id) && (o.progress < COMPLETED || o.progress == COMPLETED
                        && o.clientRating == 0 && !o.ratingExpired(state.now()));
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
            if (!request.path().endsWith("order_confirm")) return Answers.ok();
            ProfileModule.profile(driver).status = ProfileModule.STATUS_NOT_ARRIVED;
            return Answers.ok().put("state", ProfileModule.state(state, driver));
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
            // The order in progress is gone: the driver takes orders again.
            if (o.category == EXECUTING) ProfileModule.profile(driver).status = ProfileModule.STATUS_SELECTION_ORDER;
            return Answers.ok().put("state", ProfileModule.state(state, driver));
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
            ProfileModule.profile(driver).status = ProfileModule.STATUS_SELECTION_ORDER;
            o.completedAt = state.now();
            return Answers.ok().put("state", ProfileModule.state(state, driver));
        });
        router.driverApi("order_create", (request, driver) -> {
            if (ProfileModule.profile(driver).status == ProfileModule.STATUS_SHIFT_CLOSED) return Answers.error("create_order_not_allowed_with_status");
            JsonArray route = route(request);
            Order o = data(state).add(EXECUTING, state.now() / 1000, 0, "", 0, 0);
            o.setRoute(route);
            o.driverId = driver.id;
            o.clientPhone = "";
            o.paymentType = request.intParam("payment_type", 0);
            o.paymentTypeB = request.intParam("payment_type_b", -1);
            o.priceB = o.paymentTypeB >= 0 ? request.intParam("price_b", 0) : 0;
            o.typeAutoId = request.intParam("type_auto_id", driver.autoType);
            for (String id : request.param("options", "").split(",")) if (id.trim().matches("\\d+")) o.options.add(Integer.valueOf(id.trim()));
            double meters = 0;
            JsonObject last = route.optObject(0);
            for (Object p : route) {
                JsonObject point = (JsonObject) p;
                if (!point.has("lat") || !point.has("lng")) continue;
                meters += MapModule.meters(last.optDouble("lat", 0), last.optDouble("lng", 0), point.optDouble("lat", 0), point.optDouble("lng", 0));
                last = point;
            }
            o.price = CREATED_BASE_PRICE + (int) Math.round(meters / 1000 * CREATED_KM_PRICE);
            return Answers.ok().put("order", o.toJson(null));
        });
        router.driverApi("order_edit", (request, driver) -> {
            Order o = own(state, request, driver);
            JsonArray route = route(request);
            if (route.equals(o.toJson(null).get("addresses"))) return Answers.error("edit_order_no_changes");
            o.setRoute(route);
            o.upV++;
            return Answers.ok().put("order", o.toJson(null));
        });
        router.driverApi("order_document", (request, driver) -> {
            Order o = own(state, request, driver);
            String name = request.param("name", "");
            if (!o.requiredDocs.contains(name)) return Answers.message("The order needs no document \"" + name + "\"");
            byte[] photo;
            try {
                photo = Base64.getDecoder().decode(request.param("data", ""));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0) return Answers.message("The photo of the document could not be read");
            o.documents.put(name, photo);
            return Answers.ok();
        });
        router.driverApi("order_parkings_info", (request, driver) ->
                Answers.ok().put("types", JsonArray.from(PARKING_TYPES)).put("parkings", own(state, request, driver).parkings));
        router.driverApi("order_parkings", (request, driver) -> {
            Order o = own(state, request, driver);
            JsonArray parkings;
            try {
                parkings = Json.parseArray(request.param("parkings", "[]"));
            } catch (IllegalArgumentException e) {
                return Answers.error("cannot_load_data");
            }
            for (Object p : parkings) {
                if (!(p instanceof JsonObject) || !PARKING_TYPES.contains(((JsonObject) p).optString("type"))) return Answers.message("Unknown parking type");
                if (((JsonObject) p).optInt("cost", 0) <= 0) return Answers.error("entered_amount_is_incorrect");
            }
            o.parkings = parkings;
            return Answers.ok().put("parking_price", o.parkingPrice());
        });
        router.driverApi("order_waiting", (request, driver) -> {
            Order o = own(state, request, driver);
            int free = request.intParam("free_minutes", -1), paid = request.intParam("paid_minutes", -1), price = request.intParam("price", -1);
            if (free < 0 || paid < 0 || price < 0) return Answers.error("entered_amount_is_incorrect");
            o.waitingFreeMinutes = free;
            o.waitingPaidMinutes = paid;
            o.waitingPrice = price;
            o.upV++;
            return Answers.ok().put("order", o.toJson(null));
        });
        router.driverApi("order_extra_time", (request, driver) -> {
            Order o = own(state, request, driver);
            int minutes = request.intParam("minutes", 0);
            if (minutes <= 0) return Answers.error("entered_amount_is_incorrect");
            o.extraMinutes = minutes;
            return Answers.ok();
        });
        router.driverApi("order_phones", (request, driver) -> {
            Order o = own(state, request, driver);
            boolean owner = request.intParam("owner", 0) == 1 && !o.ownerPhone.isEmpty();
            String phone = owner ? o.ownerPhone : o.clientPhone;
            if (phone.isEmpty()) return Answers.message("The client left no phone number");
            return Answers.ok().put("phones", JsonArray.of(
                    new JsonObject().put("phone", phone).put("name", owner ? "Customer" : "Client").put("is_client", 1),
                    ProfileModule.phones(driver).get(0)));
        });
        router.driverApi("order_qr", (request, driver) -> {
            Order o = own(state, request, driver);
            if (o.paymentType != 0 && o.paymentType != 4) return Answers.status(2);
            String url = payUrl(request, o);
            return Answers.ok().put("qr", picture(url)).put("url", url);
        });
        router.driverApi("order_pay_link", (request, driver) -> {
            Order o = own(state, request, driver);
            if (!o.payable()) return Answers.message("The client of this order does not pay on a payment page");
            return Answers.ok().put("url", payUrl(request, o));
        });
        router.page("pay", request -> {
            Order o = null;
            try {
                o = data(state).find(Long.parseLong(request.param("order_id", "")));
            } catch (NumberFormatException e) {
                // no such order
            }
            if (o == null) return Page.notFound("order");
            return Page.html("<html><body><h1>Order " + o.id + "</h1><p>To pay: " + o.price + "</p></body></html>");
        });
        router.driverApi("client_rating", (request, driver) -> {
            Order o = data(state).find(request.longParam("order_id", -1));
            if (o == null || !o.driverId.equals(driver.id) || o.progress != COMPLETED) throw new ApiError(0, null, "taximeter_order_not_found");
            int rating = request.intParam("rating", 0);
            String note = request.param("note", "").trim();
            if (o.clientRating > 0) return Answers.error("set_cl_rating_already_rated");
            if (o.ratingExpired(state.now())) return Answers.error("set_cl_rating_time_expired");
            if (rating < 1 || rating > 5) return Answers.error("set_cl_rating_rate_incorrect");
            if (rating <= 2 && note.isEmpty()) return Answers.error("set_cl_rating_must_enter_note");
            o.clientRating = rating;
            o.clientRatingNote = note;
            return Answers.ok();
        });
    }

    /** The points of "addresses": each has an address, the first one also its place on the map. */
    private static JsonArray route(ApiRequest request) throws ApiError {
        JsonArray points;
        try {
            points = Json.parseArray(request.param("addresses", "[]"));
        } catch (IllegalArgumentException e) {
            points = new JsonArray();
        }
        JsonObject first = points.optObject(0);
        if (first == null || first.optString("address").isEmpty() || !first.has("lat") || !first.has("lng")) {
            throw new ApiError(0, null, "create_order_set_first_address");
        }
        for (Object p : points) {
            if (!(p instanceof JsonObject) || ((JsonObject) p).optString("address").isEmpty()) throw new ApiError(0, null, "incorrect_route");
        }
        return points;
    }

    /** The page where the client pays the order (GET pay). */
    private static String payUrl(ApiRequest request, Order o) {
        return request.baseUrl() + "pay?order_id=" + o.id + "&sum=" + o.price;
    }

    /** The picture the client scans: the link's bits as black squares, 4 pixels each, on white (PNG, Base64). */
    static String picture(String text) {
        // The picture is not a QR code as the QR standard defines one: it has no finder patterns,
        // format information or error correction, so a standard QR reader cannot decode it. Bit i
        // of the UTF-8 bytes, most significant bit first, is drawn at column i % side and row i /
        // side, inside a one-square white border. For example, a 40-byte link gives 320 bits, so
        // side = ceil(sqrt(320)) = 18 and the image is (18 + 2) * 4 = 80 pixels square.
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int side = (int) Math.ceil(Math.sqrt(bytes.length * 8.0));
        BufferedImage image = new BufferedImage((side + 2) * 4, (side + 2) * 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] >> (7 - i % 8) & 1) == 1) g.fillRect((i % side + 1) * 4, (i / side + 1) * 4, 4, 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static AuctionOrder auction(ServerState state, String id) throws ApiError {
        for (AuctionOrder a : data(state).auction) if (a.id.equals(id)) return a;
        throw new ApiError(0, "The auction of this order is over");
    }
}
