// Stand-in for the dispatch API server (test support, not part of the app): the seeded accounts.
package stubserver;

import java.util.Arrays;

/**
 * The drivers and programmes a fresh {@link ServerState#seeded()} holds. Each login case the app
 * handles has its own driver; the constants are the logins to type.
 */
public final class Seeds {

    /** Phone login; a new device gets an SMS activation code (status 2) before signing in. */
    public static final String PHONE_DRIVER = "79991234567";
    /** Nickname login (login_type 1); this driver's phone answers "enter_use_nickname". No activation. */
    public static final String NICK_DRIVER = "volkov";
    public static final String NICK_DRIVER_PHONE = "79997654321";
    /** Blocked: ENTER answers -1 with the reason. */
    public static final String BLOCKED_DRIVER = "79990000003";
    /** Privacy policy to confirm: ENTER answers 4 and sends an SMS code for api/confirm_policy. */
    public static final String POLICY_DRIVER = "79990000004";
    /** Offer not accepted yet: ENTER answers 5 with the offer page. */
    public static final String OFFER_DRIVER = "79990000005";
    /** Console switched off: ENTER answers 7. */
    public static final String DISABLED_DRIVER = "79990000006";
    /** No driver has this phone: ENTER answers 6. */
    public static final String UNKNOWN_PHONE = "79990000000";

    /** The map layers and the order pools on the map, which both services give. */
    private static final String[] MAP = {"MAP_LAYERS", "MAP_LAYER_COEFFICIENTS", "MAP_LAYER_ORDERS_MAP",
            "MAP_LAYER_MINIMALKAS", "MAP_LAYER_VERVEX_GAX_STATIONS", "MENU_ILS_ORDERS", "MENU_PRE_ORDERS"};
    /**
     * The taxi service: league, ratings, auction, transfers, fuel cards, top-up and Expay withdrawal,
     * breaks, editing the order in progress (its route too) and its parkings.
     */
    private static final String[] TAXI = {"DRIVERS_LEAGUE_ENABLE", "DRIVERS_RATING", "DRIVERS_RATING_AP", "AP_PRIORITY",
            "MENU_AUCTION_ORDERS", "MENU_BALANCE_TRANSFERS", "MENU_FUEL_CARDS", "BALANCE_REFILL", "BALANCE_WITHDRAW_EXPAY",
            "BREAK_ALLOWED", "EDIT_EXECUTING_ORDER", "ALLOW_CANCEL_THE_ORDER", "EDIT_PAYMENT_CASH_CARD",
            "FULL_ORDER_EDITING", "ORDER_PARKINGS_AVAILABLE"};
    /** The cargo service: the go-home geozone, the rating, withdrawal through Tinkoff. */
    private static final String[] CARGO = {"GF_GO_HOME_GEOZONE", "DRIVERS_RATING", "BALANCE_WITHDRAW_TINKOFF"};

    private Seeds() {
    }

    private static void features(Driver driver, String[] service) {
        for (String f : MAP) driver.features.put(f, true);
        for (String f : service) driver.features.put(f, true);
    }

    public static void install(ServerState state) {
        Driver ivan = new Driver("1001");
        ivan.phone = PHONE_DRIVER;
        ivan.name = "Ivan Petrov";
        ivan.city = "1";
        ivan.wcity = "spb";
        ivan.appType = "GRUZ";
        ivan.autoType = 3;
        ivan.balance = 1500;
        ivan.activationRequired = true;
        ivan.driverPermit = "78 12 345678";
        ivan.partnerName = "Cargo Park";
        ivan.rating = 4.87;
        ivan.levelName = "Gold";
        ivan.commission = 15;
        ivan.brand = "GAZ";
        ivan.model = "Gazelle Next";
        ivan.autoNumber = "A123BC78";
        ivan.ordersToday = 6;
        features(ivan, CARGO);
        state.addDriver(ivan);

        Driver sergey = new Driver("1002");
        sergey.phone = NICK_DRIVER_PHONE;
        sergey.nickname = NICK_DRIVER;
        sergey.nicknameOnly = true;
        sergey.name = "Sergey Volkov";
        sergey.city = "2";
        sergey.wcity = "msk";
        sergey.appType = "TAXI";
        sergey.autoType = 1;
        sergey.balance = 320;
        sergey.activationRequired = false;
        sergey.brand = "Kia";
        sergey.model = "Rio";
        sergey.autoNumber = "B456OP77";
        sergey.roles.add("TESTER");
        features(sergey, TAXI);
        sergey.paidShifts = true;
        state.addDriver(sergey);

        Driver blocked = new Driver("1003");
        blocked.phone = BLOCKED_DRIVER;
        blocked.name = "Oleg Blokhin";
        blocked.blocked = true;
        blocked.blockReason = "Access suspended: the insurance policy has expired";
        state.addDriver(blocked);

        Driver policy = new Driver("1004");
        policy.phone = POLICY_DRIVER;
        policy.name = "Anna Smirnova";
        policy.appType = "GRUZ";
        policy.policyPending = true;
        features(policy, CARGO);
        state.addDriver(policy);

        Driver offer = new Driver("1005");
        offer.phone = OFFER_DRIVER;
        offer.name = "Pavel Orlov";
        offer.appType = "GRUZ";
        offer.offerAccepted = false;
        features(offer, CARGO);
        state.addDriver(offer);

        Driver disabled = new Driver("1006");
        disabled.phone = DISABLED_DRIVER;
        disabled.name = "Igor Sokolov";
        disabled.appDisabled = true;
        state.addDriver(disabled);

        Motivation daily = new Motivation("Daily surcharge")
                .step(5, 300)
                .step(10, 800)
                .step(15, 1500);
        daily.planPeriod = "daily";
        daily.planType = "orders";
        state.motivations().add(daily);

        Motivation weekend = new Motivation("Weekend guarantee")
                .step(300, 2000)
                .step(600, 4500);
        weekend.payoutType = "guarantee_by_driver_income";
        weekend.planType = "time";
        weekend.planPeriod = "by_week_days";
        weekend.weekDays.addAll(Arrays.asList(6, 7));
        weekend.appTypes.add("GRUZ");
        state.motivations().add(weekend);
    }
}
