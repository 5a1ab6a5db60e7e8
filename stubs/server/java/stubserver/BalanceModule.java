// Stand-in for the dispatch API server (test support, not part of the app): the driver's balance and its operations.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The finance screens' endpoints: the balance (api/balance), its
 * operations by period (api/balance_detailing, api/balance_detailing_orders for cargo drivers,
 * api/balance_group_orders), withdrawals (api/withdraw, api/withdraw_to: one per rand_id),
 * transfers to another driver by phone (api/transfer), top-ups from a saved card (api/refill_methods,
 * api/refill), fuel cards (api/fuel_cards, api/fuel_card_refill) and partner shops
 * (api/partner_shops, api/partner_shop_buy). Every change of the balance is kept as an operation
 * with the balance before and after it.
 */
public final class BalanceModule implements ApiModule {

    static final String EXTRA = "balance";

    /** The most a fuel card may hold. */
    public static final int FUEL_CARD_MAX = 10000;
    /** What must stay on the balance after a partner-shop purchase. */
    public static final int SHOP_MIN_BALANCE = 100;

    /** One change of a driver's balance. */
    public static final class Operation {
        public final String type;
        /** Epoch seconds. */
        public final long date;
        public final int amount;
        public final int balance;
        public final int prevBalance;
        public final String note;
        /** The order the operation is about, 0 = none. */
        public final long orderId;
        public final String address;

        Operation(String type, long date, int amount, int balance, String note, long orderId, String address) {
            this.type = type;
            this.date = date;
            this.amount = amount;
            this.balance = balance;
            this.prevBalance = balance - amount;
            this.note = note;
            this.orderId = orderId;
            this.address = address;
        }

        JsonObject toJson(boolean cargo) {
            JsonObject json = new JsonObject()
                    .put("type", type)
                    .put("date", date)
                    .put("amount", amount)
                    .put("balance", balance)
                    .put("prev_balance", prevBalance);
            if (orderId > 0) {
                json.put("order_id", orderId).put("order_date", date).put("address", address)
                        .put("price", amount).put("type_money", 0).put("note", note);
                if (cargo) {
                    json.put("status_flags", 0).put("status_text", "Completed: " + address)
                            .put("services", new JsonObject().put("auto",
                                    new JsonObject().put("price", amount).put("percent", 100).put("total", amount)))
                            .put("total_income", amount);
                }
            } else if (!note.isEmpty()) {
                json.put("note", note);
            }
            return json;
        }
    }

    /** A promo code bought in a partner shop. */
    public static final class Code {
        public final int productId;
        public final String code;
        public final long validUntil;

        Code(int productId, String code, long validUntil) {
            this.productId = productId;
            this.code = code;
            this.validUntil = validUntil;
        }
    }

    /** What the server keeps per driver for these endpoints. */
    public static final class Account {
        public final List<Operation> operations = new ArrayList<>();
        /** The answers already given per rand_id: a repeated withdrawal is not paid twice. */
        public final Map<String, JsonObject> withdrawals = new HashMap<>();
        /** False: withdrawals to the bank fail with driver_bank_data_invalid. */
        public boolean bankDataValid = true;
        /** Saved bank cards: id to title. */
        public final Map<String, String> cards = new LinkedHashMap<>();
        /** Fuel cards: id to balance. */
        public final Map<String, Integer> fuelCards = new LinkedHashMap<>();
        public final List<Code> codes = new ArrayList<>();
    }

    /** A partner shop's product. */
    static final class Product {
        final int id;
        final String title;
        final String shop;
        final int price;
        final int maxAmount;
        final String group;

        Product(int id, String title, String shop, int price, int maxAmount, String group) {
            this.id = id;
            this.title = title;
            this.shop = shop;
            this.price = price;
            this.maxAmount = maxAmount;
            this.group = group;
        }
    }

    static final List<Product> PRODUCTS = List.of(
            new Product(1, "Car wash certificate", "Clean Car", 1, 3000, "Car care"),
            new Product(2, "Tyre service certificate", "Tyre Pro", 2, 5000, "Car care"),
            new Product(3, "Coffee card", "Road Coffee", 3, 1000, "Food"));

    /**
     * The account data of the driver. Made on first use with the day's operations that led to the
     * driver's balance: a top-up, two orders and the commission.
     */
    public static Account account(Driver driver, ServerState state) {
        Account account = (Account) driver.extra.get(EXTRA);
        if (account == null) {
            account = new Account();
            long now = state.now() / 1000;
            int b = driver.balance;
            // built from the newest back, so the last one ends at the balance the driver has
            int[] amounts = {-150, 700, 450, 500};
            String[] types = {"WRITE_OFF", "ORDER", "ORDER", "REFILL"};
            String[] notes = {"Service commission", "", "", "Top-up from a card"};
            long[] orders = {0, 501, 502, 0};
            String[] addresses = {"", "Nevsky prospekt 1", "Sadovaya 10", ""};
            List<Operation> seed = new ArrayList<>();
            for (int i = 0; i < amounts.length; i++) {
                seed.add(0, new Operation(types[i], now - 600L * (i + 1), amounts[i], b, notes[i], orders[i], addresses[i]));
                b -= amounts[i];
            }
            account.operations.addAll(seed);
            account.cards.put("c1", "**** 4242");
            account.fuelCards.put("f1", 0);
            driver.extra.put(EXTRA, account);
        }
        return account;
    }

    /** Changes the driver's balance by [amount] and keeps it as an operation. */
    public static Operation change(Driver driver, ServerState state, String type, int amount, String note) {
        driver.balance += amount;
        Operation op = new Operation(type, state.now() / 1000, amount, driver.balance, note, 0, "");
        account(driver, state).operations.add(op);
        return op;
    }

    private static List<Operation> inPeriod(Account account, ServerState state, ApiRequest request) {
        LocalDate from = day(request.param("from", ""), LocalDate.MIN);
        LocalDate to = day(request.param("to", ""), LocalDate.MAX);
        List<Operation> list = new ArrayList<>();
        for (Operation op : account.operations) {
            LocalDate d = Instant.ofEpochSecond(op.date).atZone(state.zone()).toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) list.add(op);
        }
        // newest first
        List<Operation> result = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) result.add(list.get(i));
        return result;
    }

    private static LocalDate day(String text, LocalDate def) {
        try {
            return LocalDate.parse(text);
        } catch (Exception e) {
            return def;
        }
    }

    /** The answer of a detailing call: every operation, and the orders' operations grouped by order. */
    private static JsonObject detailing(List<Operation> ops, boolean cargo) {
        JsonArray all = new JsonArray();
        Map<Long, List<Operation>> byOrder = new LinkedHashMap<>();
        for (Operation op : ops) {
            all.add(op.toJson(cargo));
            if (op.orderId > 0) byOrder.computeIfAbsent(op.orderId, k -> new ArrayList<>()).add(op);
        }
        JsonArray grouped = new JsonArray();
        for (List<Operation> group : byOrder.values()) {
            Operation first = group.get(0);
            JsonArray children = new JsonArray();
            int sum = 0;
            for (Operation op : group) {
                children.add(op.toJson(cargo));
                sum += op.amount;
            }
            grouped.add(new JsonObject().put("type", "ORDER").put("date", first.date).put("amount", sum)
                    .put("balance", first.balance).put("title", first.address).put("children", children));
        }
        return Answers.ok().put("all", all).put("grouped", grouped);
    }

    private static boolean cargo(Driver driver) {
        return driver.appType.startsWith("GRUZ") || driver.appType.startsWith("TOW");
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("balance", (request, driver) -> Answers.ok().put("b", driver.balance));

        router.driverApi("balance_detailing", (request, driver) ->
                detailing(inPeriod(account(driver, state), state, request), false));

        router.driverApi("balance_detailing_orders", (request, driver) ->
                detailing(inPeriod(account(driver, state), state, request), true));

        router.driverApi("balance_group_orders", (request, driver) -> {
            long group = request.longParam("group_id", 0);
            JsonArray all = new JsonArray();
            for (Operation op : inPeriod(account(driver, state), state, request)) {
                if (op.orderId == group) all.add(op.toJson(cargo(driver)));
            }
            return Answers.ok().put("all", all);
        });

        router.driverApi("withdraw", (request, driver) -> withdraw(driver, state, request, "bank", null));

        router.driverApi("withdraw_to", (request, driver) -> {
            String method = request.param("method", "");
            if (!method.equals("senim") && !method.equals("tinkoff")) return Answers.message("Unknown payout service");
            String phone = Driver.normalizePhone(request.param("phone", ""));
            if (method.equals("senim") && phone.length() < 10) return Answers.error("withdraw_senim_phone_incorrect");
            return withdraw(driver, state, request, method, method.equals("senim") ? phone : null);
        });

        router.driverApi("transfer", (request, driver) -> {
            int amount = request.intParam("amount", 0);
            String phone = Driver.normalizePhone(request.param("phone", ""));
            if (amount <= 0) return Answers.error("entered_amount_is_incorrect");
            if (amount > driver.balance) return Answers.message("Not enough money on the balance");
            Driver to = state.findByPhone(phone);
            if (to == null) return Answers.message("No driver with the number " + phone);
            if (to == driver) return Answers.message("You cannot transfer money to yourself");
            change(driver, state, "WRITE_OFF", -amount, "Transfer to " + phone);
            change(to, state, "REFILL", amount, "Transfer from " + driver.phone);
            return Answers.ok().put("b", driver.balance);
        });

        router.driverApi("refill_methods", (request, driver) -> {
            JsonArray cards = new JsonArray();
            for (Map.Entry<String, String> card : account(driver, state).cards.entrySet()) {
                cards.add(new JsonObject().put("id", card.getKey()).put("title", card.getValue()).put("subtitle", "Bank card"));
            }
            return Answers.ok().put("cards", cards);
        });

        router.driverApi("refill", (request, driver) -> {
            int amount = request.intParam("amount", 0);
            String cardId = request.param("card_id", "");
            if (amount <= 0) return Answers.error("refill_incorrect_amount");
            if (cardId.isEmpty()) {
                return Answers.ok().put("url", request.baseUrl() + "docs/card_payment?did=" + driver.id + "&amount=" + amount);
            }
            String card = account(driver, state).cards.get(cardId);
            if (card == null) return Answers.error("refill_select_source");
            change(driver, state, "REFILL", amount, "Top-up from the card " + card);
            return Answers.ok().put("b", driver.balance);
        });

        router.page("docs/card_payment", request -> Page.html("<html><body><h1>Card payment</h1><p>"
                + Page.escape(request.param("amount", "")) + "</p></body></html>"));

        router.driverApi("fuel_cards", (request, driver) -> {
            JsonArray cards = new JsonArray();
            for (Map.Entry<String, Integer> card : account(driver, state).fuelCards.entrySet()) {
                cards.add(new JsonObject().put("id", card.getKey()).put("number", "7005 **** " + card.getKey().toUpperCase())
                        .put("balance", card.getValue()));
            }
            return Answers.ok().put("cards", cards).put("b", driver.balance);
        });

        router.driverApi("fuel_card_refill", (request, driver) -> {
            Account account = account(driver, state);
            String cardId = request.param("card_id", "");
            int sum = request.intParam("sum", 0);
            Integer cardBalance = account.fuelCards.get(cardId);
            if (cardBalance == null) return Answers.error("fuel_cards_unavailable");
            if (sum <= 0) return Answers.error("fuel_cards_sum_incorrect");
            if (sum > driver.balance) return Answers.error("not_enough_money_on_balance");
            if (cardBalance + sum > FUEL_CARD_MAX) return Answers.error("fuel_cards_max_card_balance");
            account.fuelCards.put(cardId, cardBalance + sum);
            change(driver, state, "WRITE_OFF", -sum, "Fuel card " + cardId);
            return Answers.ok().put("b", driver.balance).put("card_balance", cardBalance + sum);
        });

        router.driverApi("partner_shops", (request, driver) -> {
            JsonArray products = new JsonArray();
            for (Product p : PRODUCTS) {
                products.add(new JsonObject().put("id", p.id).put("title", p.title).put("shop_name", p.shop)
                        .put("price", p.price).put("max_amount", p.maxAmount).put("group", p.group));
            }
            JsonArray codes = new JsonArray();
            for (Code c : account(driver, state).codes) codes.add(codeJson(c));
            return Answers.ok().put("products", products).put("codes", codes).put("min_balance", SHOP_MIN_BALANCE);
        });

        router.driverApi("partner_shop_buy", (request, driver) -> {
            int productId = request.intParam("product_id", -1);
            int amount = request.intParam("amount", 0);
            Product product = null;
            for (Product p : PRODUCTS) if (p.id == productId) product = p;
            if (product == null) return Answers.message("No such product");
            if (amount <= 0 || amount > product.maxAmount) return Answers.error("entered_amount_is_incorrect");
            if (amount + SHOP_MIN_BALANCE > driver.balance) return Answers.error("not_enough_money_on_balance");
            Account account = account(driver, state);
            change(driver, state, "WRITE_OFF", -amount, product.shop + ": " + product.title);
            Code code = new Code(product.id, "P" + product.id + "-" + driver.id + "-" + (account.codes.size() + 1),
                    state.now() / 1000 + 30L * 24 * 60 * 60);
            final int bought = product.id;
            account.codes.removeIf(c -> c.productId == bought);
            account.codes.add(code);
            return Answers.ok().put("b", driver.balance).put("code", codeJson(code));
        });
    }

    private static JsonObject codeJson(Code c) {
        return new JsonObject().put("product_id", c.productId).put("code", c.code).put("valid_until", c.validUntil);
    }

    /**
     * A withdrawal: one per rand_id (a repeat gets the first answer again), above zero, not over the
     * balance, and to the bank only with valid bank data.
     */
    private static JsonObject withdraw(Driver driver, ServerState state, ApiRequest request, String method, String phone) {
        Account account = account(driver, state);
        String randId = request.param("rand_id", "");
        JsonObject earlier = account.withdrawals.get(randId);
        if (!randId.isEmpty() && earlier != null) return earlier;
        int sum = request.intParam("sum", 0);
        JsonObject answer;
        if (sum <= 0) {
            answer = Answers.error("entered_amount_is_incorrect");
        } else if (sum > driver.balance) {
            answer = Answers.error("not_enough_money_on_balance");
        } else if (!method.equals("senim") && !account.bankDataValid) {
            answer = Answers.error("driver_bank_data_invalid");
        } else {
            change(driver, state, "WRITE_OFF", -sum, phone == null ? "Withdrawal (" + method + ")" : "Withdrawal to " + phone);
            answer = Answers.ok().put("b", driver.balance);
        }
        if (!randId.isEmpty()) account.withdrawals.put(randId, answer);
        return answer;
    }
}
