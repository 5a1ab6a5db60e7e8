package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions

/**
 * Translation of a chat's incoming messages into the driver's language (ML Kit translate).
 *
 * [sourceLanguage] is the driver's language (the device's unless the driver chose another), the target
 * language is the language the other side writes in: unknown at first ([isEnabled] false), found from
 * the other side's texts ([sendText], language identification) or restored for the chat. Once both
 * are known and differ, the translator's model is fetched ([isReady] when it is there) and
 * [translateMessage] turns a text of the other side into the driver's language.
 *
 * Every listener call comes on the main thread.
 */
class ChatSession2(context: Context, private val listener: ChatSessionListener) {

    interface ChatSessionListener {
        /** The translation of the text sent under [id]. */
        fun onTextSent(id: String, text: String)

        /** The text sent under [id] could not be translated. */
        fun onTextFailed(id: String)

        /** The other side's language was found ([lang_code], a BCP-47 tag such as "de"). */
        fun onLanguageChanged(lang_code: String)

        /** The translator's model could not be had (no connection, or a language without a model). */
        fun onModelDownloadError()

        /** The translator's model is being fetched. */
        fun onModelDownloading()

        /** Nothing waits for the translator any more (the texts gave no language, or [cancel]). */
        fun onPendingCleared()

        /** The translator is ready: the screen can drop the download state and translate. */
        fun onViewShown()
    }

    private val appContext = context.applicationContext ?: context

    private var driverLanguage: String? = null
    private var otherLanguage: String? = null

    private var translator: Translator? = null
    private var ready = false

    // Answers of requests made before the last cancel() (or language change) are dropped.
    private var generation = 0

    /** The driver's language. */
    val sourceLanguage: String?
        get() = driverLanguage

    /** The other side's language is known. */
    val isEnabled: Boolean
        get() = otherLanguage != null

    /** The translator for the other side's language into the driver's is ready. */
    val isReady: Boolean
        get() = ready && translator != null

    fun getTargetLanguage(): String? = otherLanguage

    fun setSourceLanguage(lang: String) {
        val tag = lang.trim().lowercase()
        if (tag.isEmpty() || tag == driverLanguage) return
        driverLanguage = tag
        prepareTranslator()
    }

    fun setTargetLanguage(lang: String) {
        val tag = lang.trim().lowercase()
        if (tag.isEmpty() || tag == otherLanguage) return
        otherLanguage = tag
        prepareTranslator()
    }

    /**
     * Finds the language of [text] (texts of the other side). A language found becomes the target
     * language ([ChatSessionListener.onLanguageChanged]); none found clears the pending state.
     */
    fun sendText(text: String) {
        val request = generation
        val identifier: LanguageIdentifier = LanguageIdentification.getClient()
        identifier.identifyLanguage(text)
            .addOnSuccessListener { tag ->
                identifier.close()
                if (request != generation) return@addOnSuccessListener
                if (tag.isNullOrEmpty() || tag == LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG) {
                    listener.onPendingCleared()
                } else {
                    setTargetLanguage(tag)
                    listener.onLanguageChanged(tag)
                }
            }
            .addOnFailureListener {
                identifier.close()
                if (request == generation) listener.onPendingCleared()
            }
    }

    /** Translates [text] of the other side; the answer comes under [id]. */
    fun translateMessage(id: String, text: String) {
        val current = translator
        if (current == null || !ready) {
            listener.onTextFailed(id)
            return
        }
        val request = generation
        current.translate(text)
            .addOnSuccessListener { result ->
                if (request == generation && current === translator) listener.onTextSent(id, result)
            }
            .addOnFailureListener {
                if (request == generation && current === translator) listener.onTextFailed(id)
            }
    }

    /** Drops the answers still awaited (language and translations). */
    fun cancel() {
        generation++
        listener.onPendingCleared()
    }

    /**
     * A new translator for the current pair: the model is fetched unless the languages are the same
     * (nothing to translate) or one of them is still unknown.
     */
    private fun prepareTranslator() {
        translator?.close()
        translator = null
        ready = false
        val from = otherLanguage ?: return
        val to = driverLanguage ?: return
        if (from == to) return
        val source = TranslateLanguage.fromLanguageTag(from)
        val target = TranslateLanguage.fromLanguageTag(to)
        if (source == null || target == null || !isConnected()) {
            listener.onModelDownloadError()
            return
        }
        val options = TranslatorOptions.Builder()
            .setSourceLanguage(source)
            .setTargetLanguage(target)
            .build()
        val client = Translation.getClient(options)
        translator = client
        listener.onModelDownloading()
        client.downloadModelIfNeeded()
            .addOnSuccessListener {
                if (client === translator) {
                    ready = true
                    listener.onViewShown()
                }
            }
            .addOnFailureListener {
                if (client === translator) listener.onModelDownloadError()
            }
    }

    /** A model can be fetched only over a connection; without the system's answer one is assumed. */
    private fun isConnected(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        return try {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            true
        }
    }
}
