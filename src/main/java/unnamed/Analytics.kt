package unnamed

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.fragment.app.Fragment
import ru.seltetia.android.pult.application.PultApp

/**
 * Screen views and app events, and the sound/vibration effects that go with the events (a new
 * order offer, an alert, a lost GPS signal, ...).
 *
 * Firebase Analytics is not part of this build: screen views go through AnalyticsLogger, and every
 * event is written to the app log.
 */
object Analytics {

    private const val TAG = "Analytics"

    @JvmStatic
    val instance: Analytics
        get() = this

    private val mainHandler = Handler(Looper.getMainLooper())

    /** How long a vibration lasts. */
    enum class VibroPattern(val timings: LongArray) {
        SHORT(longArrayOf(0, 150)),
        LONG(longArrayOf(0, 400, 200, 400))
    }

    /** How long an effect sound plays. */
    enum class Duration(val millis: Long) {
        SHORT(1500),
        NORMAL(4000),
        LONG(10000)
    }

    private fun record(name: String) {
        Logger.log(TAG, name)
    }

    // ------------------------------------------------------------------ screens

    fun trackScreen(context: Context?, name: String) {
        record("screen $name")
        AnalyticsLogger.sendScreenView(context, name)
    }

    fun trackActivityScreen(activity: Activity, name: String) {
        record("screen $name")
        AnalyticsLogger.trackActivityScreen(activity, name)
    }

    fun trackFragmentScreen(fragment: Fragment, name: String) {
        record("screen $name")
        AnalyticsLogger.trackFragmentScreen(fragment, name)
    }

    // ------------------------------------------------------------------ events

    /** Records an order-offer event and plays its reminder sound, with [vibro] if given. */
    fun logEvent(event: AnalyticsEvents.Event, vibro: VibroPattern? = null) {
        record("event ${event.key}")
        playSound(event.effect, Duration.SHORT)
        vibro?.let { vibrate(it) }
    }

    /** Records an app event and plays its sound. */
    fun logEvent(event: AnalyticsEvents.EventType) {
        record("event ${event.key}")
        playSound(event.effect, Duration.SHORT)
    }

    /** Records an event of the app session (see AnalyticsTracker). */
    fun logSessionEvent(name: String) {
        record("session $name")
    }

    // ------------------------------------------------------------------ effects

    fun playEffect(effect: AnalyticsEvents.EffectType, duration: Duration = Duration.NORMAL) {
        record("effect ${effect.name} ${duration.name}")
        playSound(effect, duration)
    }

    fun playEffect(effect: AnalyticsEvents.EffectType, vibro: VibroPattern) {
        record("effect ${effect.name} vibro ${vibro.name}")
        playSound(effect, Duration.SHORT)
        vibrate(vibro)
    }

    fun track(effect: AnalyticsEvents.EffectType, vibro: VibroPattern? = null) {
        if (vibro != null) playEffect(effect, vibro) else playEffect(effect, Duration.SHORT)
    }

    fun vibrate(pattern: VibroPattern) {
        val context = PultApp.applicationContext ?: return
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        runCatching {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createWaveform(pattern.timings, -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(pattern.timings, -1)
            }
        }
    }

    @Volatile
    private var playing: Ringtone? = null

    /** Plays the system sound of the effect's kind for [duration]; a newer sound replaces an older one. */
    private fun playSound(effect: AnalyticsEvents.EffectType, duration: Duration) {
        val context = PultApp.applicationContext ?: return
        val uri = RingtoneManager.getDefaultUri(effect.ringtoneType) ?: return
        val ringtone = runCatching { RingtoneManager.getRingtone(context, uri) }.getOrNull() ?: return
        runCatching {
            if (Build.VERSION.SDK_INT >= 21) {
                ringtone.audioAttributes = AudioAttributes.Builder()
                    .setUsage(if (effect.ringtoneType == RingtoneManager.TYPE_ALARM) AudioAttributes.USAGE_ALARM
                        else AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            }
            playing?.stop()
            playing = ringtone
            ringtone.play()
            mainHandler.postDelayed({
                if (playing === ringtone) {
                    ringtone.stop()
                    playing = null
                }
            }, duration.millis)
        }
    }
}
