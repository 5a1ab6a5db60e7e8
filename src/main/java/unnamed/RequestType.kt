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
    ORDER_CHANGE_OWNER,
    POOL_ORDERS,
    TRY_GET_AUCTION_ORDER,
    SET_AUCTION_ORDER_PRICE,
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

    // support, chat, misc
    PULT_GET_PHONES_DEPARTMENTS,
    SEND_SUPPORT_MESSAGE,
    SEND_REVIEW,
    CHAT_CLIENT_SEND,
    CHAT_CLIENT_MESSAGES,
    CHAT_LOGIST_SEND,
    CHAT_LOGIST_MESSAGES,
    CHAT_OKK_AUTH,
    CHAT_OKK_MESSAGES,
    CHAT_OKK_SEND,

    // events (sent with EventBus.send / post, never to the server)
    ON_NEW_CAR_SELECTED,
    SERVICE_ON_SETTINGS_UPDATED,
    SERVICE_PROCESSING,
    NEW_MESSAGES,
    NEW_CHAT_MESSAGES
}
