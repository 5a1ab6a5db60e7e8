/*
 * Receives Firebase Cloud Messaging pushes and tokens and forwards them to the PushCallback
 * methods this class implements. A data message with a non-empty "command" is decoded and
 * URL-decoded, then offered to canHandle. If canHandle does not take it, the command is
 * URL-decoded again, parsed as JSON and passed to dispatchJson. Without that field, a notification
 * payload becomes a PushMessage for dispatchMessage. Each received message is first reported
 * through onTokenReceived. New tokens go to dispatchToken, while fetchToken hands tokens to its
 * own callback.
 */
package unnamed

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.URLDecoder

import org.json.JSONObject

abstract class MessagingService : FirebaseMessagingService(), PushCallback {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(attachContext(base))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        message
                .also {
                    onTokenReceived(PushProvider.FIREBASE, "onMessageReceived ${it.data}")
                }
                .run {
                    data["command"]?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        var decoded = URLDecoder.decode(decodeCommand(it), "utf-8")

                        // This return leaves onMessageReceived itself, so an accepted command
                        // skips the second decode, the JSON path and the notification branch.
                        if (canHandle(decoded)) {
                            return
                        }

                        // the command may be encoded twice
                        try {
                            // A failure of the second decode is ignored, and the once-decoded text
                            // continues.
                            decoded = URLDecoder.decode(decoded, "utf-8")
                        } catch (e: Exception) {
                        }

                        onTokenReceived(PushProvider.FIREBASE, "handle $decoded")

                        // Text that is not valid JSON is printed as a stack trace and the message
                        // is dropped.
                        val command = try {
                            JSONObject(decoded)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return
                        }

                        dispatchJson(command)

                    } ?: notification?.run {
                        onTokenReceived(PushProvider.FIREBASE, "handle notification")

                        dispatchMessage(PushMessage(
                                title,
                                body,
                                imageUrl?.toString(),
                                message.data
                        ))
                    }
                }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        dispatchToken(token, PushProvider.FIREBASE)
    }

    companion object {
        fun fetchToken(context: Context?, callback: (String, PushProvider) -> Unit) {
            // runCatching swallows exceptions raised while registering, and the callback runs only
            // from the success listener, so a failure produces no call.
            runCatching {
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    callback(token, PushProvider.FIREBASE)
                }
            }
        }
    }
}
