package unnamed

/**
 * Identifies a server request (and the EventBus channel its result is delivered on) or an
 * app-internal event sent through [EventBus.send]. The values marked "event" are never sent to the
 * server; everything else is built by [ApiEndpoints], [ApiProvider], [ChatApi] or [ChatEndpoints].
 */
enum class RequestType {
    // login flow
    ENTER,
    REQUEST_ACTIVATION_CODE,
    ACTIVATE_PULT,
    CONFIRM_POLICY,
    LOGOUT,
    KEY_EXCHANGE,

    // profile and driver state
    DRIVER_INFO,
    GET_PRIORITY_DATA,
    DRIVER_STATUS_DISABLE,
    DRIVER_SET_FREE,
    GET_MESSAGES,
    OPEN_SHIFT,
    SEND_COORDINATES,
    GET_CONFIG,

    // balance
    REQUEST_SHOW_BALANCE,
    GET_DRIVER_BALANCE,
    BALANCE_DETAILING,
    BALANCE_DETAILING_ORDERS,
    BALANCE_GROUP_ORDERS,
    BALANCE_WITHDRAW,
    BALANCE_TRANSFER,

    // orders
    CONFIRM_ORDER_DEFAULT,
    CONFIRM_ORDER_ON_TOMORROW,
    UNLOCK_ORDER,
    ORDER_DETAILS,
    ORDER_CANCEL,
    ORDER_CHANGE_PAYMENT,
    ORDER_CLOSE,
    ORDER_DOCUMENT,
    ORDER_PARKINGS,
    ORDER_PARKINGS_INFO,
    ORDER_WAITING,
    RATE_CLIENT,
    ORDER_CREATE,
    ORDER_EDIT,
    ORDER_QR,
    ORDER_PAY_LINK,
    ORDER_CHANGE_OWNER,
    POOL_ORDERS,
    POOL_BOOK_ORDER,
    POOL_CANCEL_BOOK,
    POOL_CHECKLIST_ADD,
    BOOK_CONFIRM,
    ORDER_ACCELERATION,
    TRY_GET_AUCTION_ORDER,
    SET_AUCTION_ORDER_PRICE,
    AUCTION_ORDERS,
    SEND_TICKET,
    DISTANCES,
    BUILD_ROUTE,

    // settings
    GET_SELECTION_SETTINGS,
    SET_SELECTION_SETTINGS,
    GET_BOOK_APPLICATION,
    SET_BOOK_APPLICATION,
    GRUZ_GET_ORDER_ON_TOMORROW,
    GRUZ_SET_ORDER_ON_TOMORROW,
    SET_GEOZONE_AREA,

    // map layers
    INC_COEFFICIENTS,
    DRIVERS_QUEUE,
    MINIMALKAS,
    DRIVERS_MAP,

    // support, chat, misc
    PULT_GET_PHONES_DEPARTMENTS,
    SEND_SUPPORT_MESSAGE,
    SEND_REVIEW,
    RATE_FRANCH,
    CHAT_CLIENT_SEND,
    CHAT_CLIENT_MESSAGES,
    CHAT_LOGIST_SEND,
    CHAT_LOGIST_MESSAGES,
    CHAT_OKK_AUTH,
    CHAT_OKK_MESSAGES,
    CHAT_OKK_SEND,

    // profile menu screens: driver's cars and partner, fuel cards, refills, withdrawals,
    // statistics, ratings, interviews, partner shops
    DRIVER_CARS,
    SELECT_DRIVER_CAR,
    PARTNER_SEARCH,
    PARTNER_CHANGE,
    PARTNER_CHANGE_REQUEST,
    FUEL_CARDS,
    FUEL_CARD_REFILL,
    REFILL_METHODS,
    REFILL_BALANCE,
    BALANCE_WITHDRAW_TO,
    STATISTICS_PLAN,
    STATISTICS,
    RATING_HISTORY,
    RATING_AP_HISTORY,
    INTERVIEWS,
    INTERVIEW_ANSWER,
    PARTNER_SHOPS,
    PARTNER_SHOP_BUY,

    // registration of a new driver or car
    REGISTRATION_CITIES,
    REGISTRATION_REQUEST_SMS,
    REGISTRATION_CHECK_SMS,
    REGISTRATION_STATUS,
    REGISTRATION_SEND_APPLICATION,

    // address search, car inspection, drivers league, paid shifts
    ADDRESS_SEARCH,
    ADDRESS_BY_POINT,
    AUTO_INSPECTION_INFO,
    AUTO_INSPECTION_SEND,
    LEAGUE_INFO,
    LEAGUE_FEATURE_BUY,
    LEAGUE_FEATURE_DELETE,
    PAID_SHIFTS,
    PAID_SHIFT_BUY,

    // events (sent with EventBus.send / post, never to the server)
    ON_NEW_CAR_SELECTED,
    SERVICE_ON_SETTINGS_UPDATED,
    SERVICE_PROCESSING,
    NEW_MESSAGES,
    NEW_CHAT_MESSAGES
}
