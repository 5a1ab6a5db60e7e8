package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An order as the server sends it, in any of the pools (open pool, ILS, pre-orders, booked) or
 * among the driver's own orders. It is built from the order's JSON object ({@link #fromJson}) and
 * keeps that object, so it travels in parcels and intents ("EXTRA_ORDER") as its JSON text plus
 * the few values the app changes on it later (price, checklist marks, availability time).
 *
 * The screens were written at different times and read the same values under different names
 * (getPrice() and price(), getTime() and orderTime(), stateCode and reservedCount() ...); every
 * such name is here and reads the same field.
 *
 * JSON fields (all optional unless noted; see the note on times):
 * <pre>
 * id (required)            order id
 * (times: Unix seconds, or text as ServerDates reads it, e.g. "2024-05-01 14:30:00")
 * category                 OrderCategory id: 0 open pool, 1 ILS, 2 booked, 3 pre-order,
 *                          4 checklist pre-order, 5 executing
 * status                   OrderProgress code: 0 accepted, 1 executing, 2 completed, 3 canceled
 * up_v                     update version of the order (changes when the order is edited)
 * time                     order time (when the client must be picked up)
 * created                  when the order was created
 * deadline                 latest time the order can still be taken (default: time)
 * book_confirm_time        until when a booked order must be confirmed
 * addresses                array of Address objects, first is point A
 * type_auto_id             car class of the order
 * price, price_b           price paid with the first and the second payment method
 * type_money, type_money_b PaymentMethod ids of the two payments (-1 = none)
 * card_price, tip_price, tip_type_money, parking_price,
 * waiting_price, waiting_free_time, waiting_paid_time (minutes)
 * income                   what the driver gets for the order
 * driver_price             the driver's share of the price
 * franch_discount, franch_limit, extra_cost
 * minimalka                guaranteed minimum price
 * price_min, price_km      price per minute / per km of the tariff
 * duration                 planned duration, seconds
 * route_km                 route length, km
 * distance_to_a_in         distance from the driver to point A, km
 * time_to_a                driving time to point A, seconds
 * proc_hexo, proc_hexo_fix, proc_jam   surge coefficient, fixed surcharge, traffic coefficient
 * dynamic_percent          DynamicPercent object
 * t_work                   taximeter bits (see Tariff.choose)
 * g_note                   note from the client / dispatcher
 * options                  array of option ids
 * urgent, priority, highlighted, internal, express, payable, on_now, from_airport (booleans, 0/1 accepted)
 * min_seats, max_seats      seats the client needs (-1 = not given)
 * reserved, confirmed      how many drivers reserved / confirmed the order (ILS)
 * acc_client, acc_driver, acc_confirmed   client's and driver's acceleration, confirmation flag
 * fee_flags, extra_fee     bits 23..25 call center / insurance / service fee, and their sum
 * calc_from                price "calculated from"
 * city_id, come_from, card_id, etto, supply_price
 * additional_functions     the booked order has additional functions (boolean)
 * checklist_version        version of a checklist pre-order
 * required_docs            array of document names to upload before closing
 * </pre>
 */
public class Order extends ListItem {

    private final JSONObject json;
    private final boolean pool;

    private final long id;
    private final OrderCategory category;
    private final OrderProgress progress;
    private final int updateVersion;
    private final Calendar time;
    private final Calendar createTime;
    private final Calendar deadline;
    @Nullable
    private final Calendar bookConfirmTime;
    private final List<Address> addresses;
    private final int typeAutoId;
    private int price;
    private final int priceB;
    private final PaymentMethod payment1;
    private final PaymentMethod payment2;
    private final int cardPrice;
    private final int tipPrice;
    private final PaymentMethod tipPaymentMethod;
    private final int parkingPrice;
    private final int waitingPrice;
    private final int waitingFreeTime;
    private final int waitingPaidTime;
    private final int income;
    private final int driverPrice;
    private final int franchDiscount;
    private final int franchLimit;
    private final int extraCost;
    private final int minimalka;
    private final int pricePerMin;
    private final int pricePerKm;
    private final int durationSeconds;
    private final double routeKm;
    private final float distanceToA;
    private final int timeToA;
    private final double procHexo;
    private final int procHexoFix;
    private final double procJam;
    @Nullable
    private final DynamicPercent dynamicPercent;
    private final Tariff tariff;
    private final String note;
    private final Set<Integer> options;
    private final boolean urgent;
    private final boolean priority;
    private final boolean highlighted;
    private final boolean internal;
    private final boolean express;
    private final boolean payable;
    private final boolean onNow;
    private final boolean fromAirport;
    private final int minSeats;
    private final int maxSeats;
    private final int reserved;
    private final int confirmed;
    private final int clientAcceleration;
    private final int driverAcceleration;
    private final boolean accelerationConfirmed;
    private final int feeFlags;
    private final int extraFee;
    private final int calculatingFrom;
    private final int cityId;
    private final int comeFrom;
    @Nullable
    private final String cardId;
    private final int etto;
    @Nullable
    private final Pricing pricing;
    private final boolean additionalFunctions;
    private final int checklistVersion;
    private final List<String> requiredDocuments;

    // Changed by the app after the order was received; they travel in parcels next to the JSON.
    private boolean checklistUpdated;
    private boolean shiftedAvailability;
    private Calendar availableFrom;

    public Order(@NonNull JSONObject json) {
        this(json, true);
    }

    /**
     * @param pool true for an order offered in a pool, false for one of the driver's own orders;
     *             an order without "category" then counts as OPENED_POOL or EXECUTING.
     */
    public Order(@NonNull JSONObject json, boolean pool) {
        this.json = json;
        this.pool = pool;
        id = json.optLong("id", -1L);
        category = OrderCategory.Companion.fromId(json.optInt("category",
                pool ? OrderCategory.OPENED_POOL.toId() : OrderCategory.EXECUTING.toId()));
        progress = OrderProgress.Companion.findByCode(json.optInt("status", OrderProgress.ACCEPTED.getStatusCode()));
        updateVersion = json.optInt("up_v", 0);
        Calendar orderTime = moment(json, "time");
        time = orderTime != null ? orderTime : calendarOf(0L);
        Calendar created = moment(json, "created");
        createTime = created != null ? created : (Calendar) time.clone();
        Calendar lastTime = moment(json, "deadline");
        deadline = lastTime != null ? lastTime : (Calendar) time.clone();
        bookConfirmTime = moment(json, "book_confirm_time");
        addresses = parseAddresses(json.optJSONArray("addresses"));
        typeAutoId = json.optInt("type_auto_id", -1);
        price = json.optInt("price", 0);
        priceB = json.optInt("price_b", 0);
        payment1 = PaymentMethod.Companion.byId(json.optInt("type_money", PaymentMethod.UNKNOWN.getId()));
        payment2 = PaymentMethod.Companion.byId(json.optInt("type_money_b", PaymentMethod.UNKNOWN.getId()));
        cardPrice = json.optInt("card_price", -1);
        tipPrice = json.optInt("tip_price", 0);
        tipPaymentMethod = PaymentMethod.Companion.byId(json.optInt("tip_type_money", PaymentMethod.UNKNOWN.getId()));
        parkingPrice = json.optInt("parking_price", 0);
        waitingPrice = json.optInt("waiting_price", 0);
        waitingFreeTime = json.optInt("waiting_free_time", 0);
        waitingPaidTime = json.optInt("waiting_paid_time", 0);
        income = json.optInt("income", 0);
        driverPrice = json.optInt("driver_price", 0);
        franchDiscount = json.optInt("franch_discount", -1);
        franchLimit = json.optInt("franch_limit", 0);
        extraCost = json.optInt("extra_cost", 0);
        minimalka = json.optInt("minimalka", 0);
        pricePerMin = json.optInt("price_min", 0);
        pricePerKm = json.optInt("price_km", 0);
        durationSeconds = json.optInt("duration", 0);
        routeKm = json.optDouble("route_km", 0.0);
        distanceToA = (float) json.optDouble("distance_to_a_in", 0.0);
        timeToA = json.optInt("time_to_a", 0);
        procHexo = json.optDouble("proc_hexo", 0.0);
        procHexoFix = json.optInt("proc_hexo_fix", 0);
        procJam = json.optDouble("proc_jam", 0.0);
        JSONObject procs = json.optJSONObject("dynamic_percent");
        dynamicPercent = procs != null ? DynamicPercent.fromJson(procs) : null;
        tariff = Tariff.Companion.choose(json.optLong("t_work", 0L), addresses.size());
        note = json.optString("g_note", "");
        options = parseInts(json.optJSONArray("options"));
        urgent = flag(json, "urgent");
        priority = flag(json, "priority");
        highlighted = flag(json, "highlighted");
        internal = flag(json, "internal");
        express = flag(json, "express");
        payable = flag(json, "payable");
        onNow = flag(json, "on_now");
        fromAirport = flag(json, "from_airport");
        minSeats = json.optInt("min_seats", -1);
        maxSeats = json.optInt("max_seats", -1);
        reserved = json.optInt("reserved", 0);
        confirmed = json.optInt("confirmed", 0);
        clientAcceleration = json.optInt("acc_client", 0);
        driverAcceleration = json.optInt("acc_driver", 0);
        accelerationConfirmed = flag(json, "acc_confirmed");
        feeFlags = json.optInt("fee_flags", 0);
        extraFee = json.optInt("extra_fee", 0);
        calculatingFrom = json.optInt("calc_from", 0);
        cityId = json.optInt("city_id", -1);
        comeFrom = json.optInt("come_from", 0);
        cardId = json.has("card_id") && !json.isNull("card_id") ? json.optString("card_id") : null;
        etto = json.optInt("etto", 0);
        pricing = json.has("supply_price") ? new Pricing(json.optDouble("supply_price", 0.0)) : null;
        additionalFunctions = flag(json, "additional_functions");
        checklistVersion = json.optInt("checklist_version", 0);
        requiredDocuments = parseStrings(json.optJSONArray("required_docs"));
        availableFrom = (Calendar) time.clone();
    }

    /** A pool order read from its JSON. */
    @NonNull
    public static Order fromJson(@NonNull JSONObject json) {
        return new Order(json, true);
    }

    /**
     * An order read from its JSON; [pool] as in the constructor.
     *
     * @throws JSONException when the object has no "id"
     */
    @NonNull
    public static Order fromJson(@NonNull JSONObject json, boolean pool) throws JSONException {
        if (!json.has("id")) throw new JSONException("order without id");
        return new Order(json, pool);
    }

    /** The JSON the order was built from (with the price as last updated). */
    @NonNull
    public JSONObject toJson() {
        return json;
    }

    // ---- identity ----

    public long getId() { return id; }

    public long id() { return id; }

    public long getOrderId() { return id; }

    public long getIdOrder() { return id; }

    public long getOrderIdLong() { return id; }

    /** Key of the taximeter track kept for this order. */
    @NonNull
    public String getTrackerId() { return "order_" + id; }

    /** The update version: it changes whenever the server changes the order. */
    public int getState() { return updateVersion; }

    public int getUpdateVersion() { return updateVersion; }

    public OrderCategory getCategory() { return category; }

    public OrderCategory getOrderType() { return category; }

    public OrderProgress getProgress() { return progress; }

    /** Completed or canceled. */
    public boolean isDone() { return progress == OrderProgress.COMPLETED || progress == OrderProgress.CANCELED; }

    // ---- time ----

    /** When the client is to be picked up. */
    public Calendar getTime() { return time; }

    public Calendar getDate() { return time; }

    public Calendar getOrderTime() { return time; }

    public Calendar orderTime() { return time; }

    public Calendar getCreateTime() { return createTime; }

    /** Creation time in milliseconds. */
    public long getCreatedAt() { return createTime.getTimeInMillis(); }

    public Calendar getDeadline() { return deadline; }

    /** Time a booked order must be confirmed by; null when there is none. */
    @Nullable
    public Calendar bookConfirmTime() { return bookConfirmTime; }

    /** Time shown for a booked order: its confirmation deadline. */
    @Nullable
    public Calendar getScheduledTime() { return category == OrderCategory.BOOK ? bookConfirmTime : null; }

    public Calendar availableFrom() { return availableFrom; }

    public void setAvailableFrom(@NonNull Calendar from) { availableFrom = from; }

    // ---- route ----

    @NonNull
    public List<Address> getAddresses() { return addresses; }

    @NonNull
    public List<Address> getOrderAddresses() { return addresses; }

    /** The points of the route (the addresses, point A first). */
    @NonNull
    public List<Address> getPoints() { return addresses; }

    /** The route points (the addresses, point A first). */
    @NonNull
    public List<Address> getRoutePoints() { return addresses; }

    /** Distance from the driver to point A, km. */
    public float getDistance() { return distanceToA; }

    public float distance() { return distanceToA; }

    public float getDistanceToAIn() { return distanceToA; }

    /** Driving time from the driver to point A, seconds. */
    @Override
    public int timeToA() { return timeToA; }

    /** Length of the route, km. */
    public double distanceKm() { return routeKm; }

    /** Length of the route in whole km, -1 when unknown. */
    @Override
    public int getRouteLength() { return routeKm > 0 ? (int) Math.round(routeKm) : -1; }

    public int durationSeconds() { return durationSeconds; }

    // ---- car class ----

    public int getTypeAutoId() { return typeAutoId; }

    public int getClassId() { return typeAutoId; }

    public int classId() { return typeAutoId; }

    public int getTypeId() { return typeAutoId; }


    // ---- price ----

    public int getPrice() { return price; }

    public int price() { return price; }

    /** Price of the first payment. */
    @Override
    public int price1() { return price; }

    /** Price of the second payment (0 when there is none). */
    @Override
    public int price2() { return priceB; }

    /** Sets a new price, e.g. after the driver's price offer was accepted. */
    public void updatePrice(int newPrice) {
        price = newPrice;
        try {
            json.put("price", newPrice);
        } catch (JSONException ignored) {
            // "price" is a valid key, so put cannot fail here.
        }
    }

    public PaymentMethod getPaymentMethod() { return payment1; }

    public PaymentMethod getPaymentType() { return payment1; }

    @Override
    public PaymentMethod getStatusA() { return payment1; }

    @Override
    public PaymentMethod getStatusB() { return payment2; }

    public int getCardPrice() { return cardPrice; }

    public int getTipPrice() { return tipPrice; }

    public PaymentMethod getTipPaymentMethod() { return tipPaymentMethod; }

    public int getParkingPrice() { return parkingPrice; }

    public int getWaitingPrice() { return waitingPrice; }

    public int getWaitingFreeTime() { return waitingFreeTime; }

    public int getWaitingPaidTime() { return waitingPaidTime; }

    public int getIncome() { return income; }

    public int driverPrice() { return driverPrice; }

    /** Franchise discount; negative when the order has none. */
    public int getFranchDiscount() { return franchDiscount; }

    public int getFranchLimit() { return franchLimit; }

    public int getExtraCost() { return extraCost; }

    public int getMinimalka() { return minimalka; }

    public int pricePerMin() { return pricePerMin; }

    public int pricePerKm() { return pricePerKm; }

    public int calculatingFrom() { return calculatingFrom; }

    @Nullable
    public Pricing getPricing() { return pricing; }

    public boolean isPayable() { return payable; }

    // ---- coefficients ----

    /** The surge coefficient, only when above 1. */
    @Nullable
    @Override
    public Double getProcHexo() { return procHexo > 1.0 ? procHexo : null; }

    @Nullable
    public Double getCoefProc() { return getProcHexo(); }

    /** The fixed surcharge, only when positive. */
    @Nullable
    @Override
    public Integer getProcHexoFix() { return procHexoFix > 0 ? procHexoFix : null; }

    @Nullable
    public Integer getCoefFix() { return getProcHexoFix(); }

    public double getProcJam() { return procJam; }

    @Nullable
    public DynamicPercent dynamicPercent() { return dynamicPercent; }

    public Tariff getTariff() { return tariff; }

    @Override
    public Tariff getTaximeterType() { return tariff; }

    // ---- acceleration and fees ----

    public int clientAcceleration() { return clientAcceleration; }

    public int clientAccelerationPrice() { return clientAcceleration; }

    public int driverAcceleration() { return driverAcceleration; }

    /** Acceleration in total, the client's and the driver's. */
    public int totalAcceleration() { return clientAcceleration + driverAcceleration; }

    public boolean isAccelerationConfirmed() { return accelerationConfirmed; }

    public int feeFlags() { return feeFlags; }

    public int extraFee() { return extraFee; }

    // ---- flags ----

    public boolean isUrgent() { return urgent; }

    @Override
    public boolean isRush() { return urgent; }

    @Override
    public boolean isPriority() { return priority; }

    public boolean isHighlighted() { return highlighted; }

    /** Created by a dispatcher (logist) rather than a client. */
    @Override
    public boolean isInternal() { return internal; }

    /** The route leads outside the city. */
    public boolean isExpress() { return express; }

    /** For a ride right now rather than a pre-order. */
    public boolean getOnNow() { return onNow; }

    @Override
    public boolean isOrderForNow() { return onNow; }

    /** The pick-up point is at an airport. */
    @Override
    public boolean isFromAirport() { return fromAirport; }

    /** Seats the client needs at least / at most; -1 when not given. */
    @Override
    public int getMinSeats() { return minSeats; }

    @Override
    public int getMaxSeats() { return maxSeats; }

    /** How many drivers reserved this (ILS) order. */
    public int reservedCount() { return reserved; }

    public int getStateCode() { return reserved; }

    /** How many of the reservations are confirmed. */
    public int confirmedCount() { return confirmed; }

    public int getExtraCount() { return confirmed; }

    public boolean hasAdditionalFunctions() { return additionalFunctions; }

    // ---- note and options ----

    @NonNull
    public String getComment() { return note; }

    @NonNull
    public Set<Integer> getOptionIds() { return options; }

    @NonNull
    public Set<Integer> getExtraIds() { return options; }

    @NonNull
    public List<String> getRequiredDocuments() { return requiredDocuments; }

    // ---- tariff data of the ride ----

    public int getCityId() { return cityId; }

    public int getComeFrom() { return comeFrom; }

    @Nullable
    public String getCardId() { return cardId; }

    public int getEtto() { return etto; }

    // ---- checklist pre-orders ----

    public int checklistVersion() { return checklistVersion; }

    public boolean isChecklistUpdated() { return checklistUpdated; }

    public void setChecklistUpdated(boolean updated) { checklistUpdated = updated; }

    /** Whether [availableFrom] was moved ahead of the order time. */
    public boolean isShiftedAvailability() { return shiftedAvailability; }

    public void setShiftedAvailability(boolean shifted) { shiftedAvailability = shifted; }

    // ---- parcel ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeByte((byte) (pool ? 1 : 0));
        dest.writeByte((byte) (checklistUpdated ? 1 : 0));
        dest.writeByte((byte) (shiftedAvailability ? 1 : 0));
        dest.writeLong(availableFrom.getTimeInMillis());
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            JSONObject json;
            try {
                json = new JSONObject(in.readString());
            } catch (JSONException | NullPointerException e) {
                json = new JSONObject();
            }
            Order order = new Order(json, in.readByte() == 1);
            order.checklistUpdated = in.readByte() == 1;
            order.shiftedAvailability = in.readByte() == 1;
            order.availableFrom.setTimeInMillis(in.readLong());
            return order;
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public boolean equals(Object other) {
        return other instanceof Order && ((Order) other).id == id && ((Order) other).updateVersion == updateVersion;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + updateVersion;
    }

    @NonNull
    @Override
    public String toString() {
        return "Order(id=" + id + ", category=" + category + ", price=" + price + ")";
    }

    // ---- parsing helpers ----

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * A time sent as epoch seconds (number) or as text ServerDates understands
     * ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch seconds); null when absent, empty or 0.
     */
    @Nullable
    private static Calendar moment(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            long seconds = ((Number) value).longValue();
            return seconds > 0 ? calendarOf(seconds * 1000L) : null;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            java.util.Date date = ServerDates.parseMoment((String) value);
            return date != null && date.getTime() > 0 ? calendarOf(date.getTime()) : null;
        }
        return null;
    }

    /** true, 1 and "1" all count as set. */
    private static boolean flag(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        return "1".equals(value) || "true".equals(value);
    }

    private static List<Address> parseAddresses(@Nullable JSONArray array) {
        if (array == null) return Collections.emptyList();
        ArrayList<Address> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) result.add(Address.fromJson(item));
        }
        return Collections.unmodifiableList(result);
    }

    private static Set<Integer> parseInts(@Nullable JSONArray array) {
        if (array == null) return Collections.emptySet();
        LinkedHashSet<Integer> result = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optInt(i));
        }
        return Collections.unmodifiableSet(result);
    }

    private static List<String> parseStrings(@Nullable JSONArray array) {
        if (array == null) return Collections.emptyList();
        ArrayList<String> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Tariff data of the ride used by the taximeter.
     */
    public static final class Pricing {
        private final double supplyPrice;

        public Pricing(double supplyPrice) {
            this.supplyPrice = supplyPrice;
        }

        /** Price of the car's supply to point A. */
        public double getSupplyPrice() {
            return supplyPrice;
        }
    }

    /**
     * How the driver's commission for the order differs from the usual one: for a BASE order the
     * commission itself (percent and fixed part, for the service and for the franchise), for a
     * DELTA order the change against the driver's usual commission (negative = lower).
     *
     * JSON form: {"type": 0 (BASE) or 1 (DELTA), "base_proc": 12.5, "base_fix": 30,
     * "franch_proc": 2.0, "franch_fix": 0}; absent franchise values mean "no franchise part".
     */
    public static final class DynamicPercent implements Parcelable {

        public enum Type {
            BASE,
            DELTA
        }

        private final Type type;
        private final double baseProc;
        private final int baseFix;
        @Nullable
        private final Double franchProc;
        @Nullable
        private final Integer franchFix;

        public DynamicPercent(@NonNull Type type, double baseProc, int baseFix,
                              @Nullable Double franchProc, @Nullable Integer franchFix) {
            this.type = type;
            this.baseProc = baseProc;
            this.baseFix = baseFix;
            this.franchProc = franchProc;
            this.franchFix = franchFix;
        }

        @NonNull
        public static DynamicPercent fromJson(@NonNull JSONObject json) {
            return new DynamicPercent(
                    json.optInt("type", 0) == 1 ? Type.DELTA : Type.BASE,
                    json.optDouble("base_proc", 0.0),
                    json.optInt("base_fix", 0),
                    json.has("franch_proc") ? json.optDouble("franch_proc", 0.0) : null,
                    json.has("franch_fix") ? json.optInt("franch_fix", 0) : null);
        }

        public Type type() { return type; }

        public double baseProc() { return baseProc; }

        public int baseFix() { return baseFix; }

        public boolean hasFranchProc() { return franchProc != null; }

        public boolean hasFranchFix() { return franchFix != null; }

        /** 0 when there is no franchise percent. */
        public double franchProc() { return franchProc != null ? franchProc : 0.0; }

        /** 0 when there is no franchise fixed part. */
        public int franchFix() { return franchFix != null ? franchFix : 0; }

        // The names the price calculation dialog reads the parts under.
        public double getBaseProcRate() { return baseProc; }
        public int getBaseFixRate() { return baseFix; }
        public double getFranchProcRate() { return franchProc(); }
        public int getFranchFixRate() { return franchFix(); }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type.ordinal());
            dest.writeDouble(baseProc);
            dest.writeInt(baseFix);
            dest.writeByte((byte) (franchProc != null ? 1 : 0));
            dest.writeDouble(franchProc());
            dest.writeByte((byte) (franchFix != null ? 1 : 0));
            dest.writeInt(franchFix());
        }

        public static final Parcelable.Creator<DynamicPercent> CREATOR = new Parcelable.Creator<DynamicPercent>() {
            @Override
            public DynamicPercent createFromParcel(Parcel in) {
                Type type = Type.values()[in.readInt()];
                double baseProc = in.readDouble();
                int baseFix = in.readInt();
                boolean hasFranchProc = in.readByte() == 1;
                double franchProc = in.readDouble();
                boolean hasFranchFix = in.readByte() == 1;
                int franchFix = in.readInt();
                return new DynamicPercent(type, baseProc, baseFix,
                        hasFranchProc ? franchProc : null, hasFranchFix ? franchFix : null);
            }

            @Override
            public DynamicPercent[] newArray(int size) {
                return new DynamicPercent[size];
            }
        };
    }
}
