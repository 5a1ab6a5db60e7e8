/*
 * Starts Google's SMS Retriever and, once it is running, registers a broadcast receiver for its
 * result action. When a broadcast reports success, the receiver passes the message text to
 * onMessageReceived.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Обертка для Google API SMS Retriever.
 * */
class SmsRetrieverHelper(val context: Context, val onMessageReceived: (message: String) -> Unit) {

    private val client: SmsRetrieverClient = SmsRetriever.getClient(context)
    private val receiver = SmsBroadcastReceiver()

    fun startListening() {
        // Starts SmsRetriever. The matching SMS message will be sent via a Broadcast Intent with
        // action SmsRetriever#SMS_RETRIEVED_ACTION.
        val task = client.startSmsRetriever()
        // The receiver is registered only if starting the retriever succeeds. On failure nothing
        // is registered.
        task.addOnSuccessListener {
            context.registerReceiver(
                    receiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
        }
    }

    fun stopListening() {
        // Unregistering a receiver that was never registered throws, so the exception is
        // swallowed. This allows stopListening to be called before or without a successful start.
        try { context.unregisterReceiver(receiver) } catch (e: Exception) {}
    }

    private inner class SmsBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) {
                return
            }

            val extras = intent.extras
            // A missing extras bundle or a non-Status value yields null, and the broadcast is then
            // ignored.
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
            if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                val message = extras!!.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                // found code
                onMessageReceived(message)
            }
        }

    }

}
