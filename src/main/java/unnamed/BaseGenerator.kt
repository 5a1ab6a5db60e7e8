package unnamed

import java.math.BigInteger
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Turns the form parameters of a call into the body that goes on the wire (see
 * [RequestBuilder.buildRequestBody]: the nameTCP/passTCP frame, AES-encrypted when the call asks
 * for it and a key is held).
 */
interface BaseGenerator {

    fun encrypt(body: RequestBody, encryption: HttpRequestData.EncryptionType): okhttp3.RequestBody

    /**
     * The key agreement of the AES mode: a Diffie-Hellman exchange ([DiffieHellman], RFC 3526's
     * 2048-bit MODP group, g = 2) with the server's KEY_EXCHANGE endpoint. The client sends p, g and its public
     * value A; the server answers with its public value B, a key id and the key's expiry. Both
     * sides then hold s = B^a mod p = A^b mod p, and the AES key is the lower-case MD5 hex of the
     * decimal digits of s (32 characters, AES-256; the IV is its first 16 characters, see
     * [CipherUtils]).
     */
    class DiffieHellmanKeyGenerator : KeyGenerator {

        private val worker = Executors.newSingleThreadExecutor()
        private val waiting = ArrayList<GenerateCallback>()
        private var exchange: DiffieHellman? = null

        override fun encrypt(body: RequestBody, encryption: HttpRequestData.EncryptionType): okhttp3.RequestBody {
            val call = body.owner
            val text = if (call != null) RequestBuilder.buildRequestBody(call) else "*$body*"
            return text.toRequestBody(FORM_MEDIA_TYPE.toMediaType())
        }

        override fun isReady(): Boolean = NotificationStore.encryptionKey().isValid()

        override fun isActive(): Boolean = NotificationStore.hasActive() || NotificationStore.hasUnread()

        /**
         * Reads the server's answer to the key request and stores the agreed key. False when the
         * answer is not a success or no exchange is waiting for it.
         */
        @Synchronized
        override fun handleResponse(response: JSONObject): Boolean {
            val dh = exchange ?: return false
            if (response.optInt("status") != 1) return false
            val serverPublic = response.optString("dh_b").toBigIntegerOrNull() ?: return false
            val keyId = response.optString("key_id")
            if (keyId.isEmpty()) return false
            val validTo = response.optLong("valid_to", -1L)
            val shared = dh.computeSharedKey(serverPublic)
            NotificationStore.setEncryptionKey(Md5Hex.md5Hex(shared), keyId, validTo)
            exchange = null
            return true
        }

        override fun generateKey(callback: GenerateCallback?, initialRequestTag: String?) {
            synchronized(this) {
                callback?.let { waiting.add(it) }
                if (isActive()) return
                NotificationStore.setGenerating(true)
            }
            worker.execute {
                val dh = DiffieHellman()
                val prime: BigInteger
                val publicValue: BigInteger
                try {
                    prime = dh.primeBase
                    publicValue = dh.publicKey
                } catch (e: RuntimeException) {
                    NotificationStore.setGenerating(false)
                    finish(false)
                    return@execute
                }
                synchronized(this) { exchange = dh }
                NotificationStore.setAwaitingAnswer(true)
                NotificationStore.setGenerating(false)
                Logger.log(LOG_TAG, "key exchange started")
                RequestExecutor.execute(
                    ApiEndpoints.keyExchange(prime, dh.generator, publicValue),
                    { json: JSONObject ->
                        NotificationStore.setAwaitingAnswer(false)
                        val ok = handleResponse(json)
                        Logger.log(LOG_TAG, "key exchange ${if (ok) "done" else "refused"}")
                        finish(ok)
                    },
                    { _: HttpCall, _: java.io.IOException? ->
                        NotificationStore.setAwaitingAnswer(false)
                        Logger.log(LOG_TAG, "key exchange failed")
                        finish(false)
                    },
                    initialRequestTag
                )
            }
        }

        private fun finish(success: Boolean) {
            val callbacks: List<GenerateCallback>
            synchronized(this) {
                callbacks = ArrayList(waiting)
                waiting.clear()
                if (!success) exchange = null
            }
            callbacks.forEach { it.onGenerated(success) }
        }
    }

    companion object {
        const val FORM_MEDIA_TYPE = "application/x-www-form-urlencoded; charset=utf-8"
        private const val LOG_TAG = "Crypt"

        @JvmStatic
        val instance: KeyGenerator by lazy { DiffieHellmanKeyGenerator() }
    }
}
