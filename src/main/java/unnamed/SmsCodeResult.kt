package unnamed

import org.json.JSONObject

/**
 * Pairs an SMS-code outcome with the raw JSON reply; status goes to StatusResponse.
 */
class SmsCodeResult(val type: SmsCodeStatus,
                    val response: JSONObject, status: Int) : StatusResponse(status) {
    enum class SmsCodeStatus {
        SMS_SENT,// повтор отправки кода подтверждения
        SMS_SEND_WAIT,//можно отрпвить повторно через
        CONFIRM_OK,// успешное подтверждение смс кода
        INCORRECT_CODE,
    }
}
