package unnamed

import org.json.JSONObject

/**
 * Pairs an SMS-code outcome with the raw JSON reply; status goes to OrderStatus2.
 */
class SmsCodeResult(val type: SmsCodeStatus,
                    val response: JSONObject, status: Int) : OrderStatus2(status) {
    enum class SmsCodeStatus {
        SMS_SENT,// повтор отправки кода подтверждения
        SMS_SEND_WAIT,//можно отрпвить повторно через
        CONFIRM_OK,// успешное подтверждение смс кода
        INCORRECT_CODE,
    }
}
