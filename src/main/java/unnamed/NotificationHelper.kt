/*
 * Builds and posts one persistent status panel notification with custom small and big layouts,
 * plus up to three action buttons that send broadcasts to MainNotifReceiver. The constructor
 * creates the silent channel, and builder() supplies the settings every notification shares. The
 * show* methods each build their own text and action list, then pass them to showNotification.
 * Every post uses ID_PANEL, so each call replaces the previous panel.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver
import ru.seltetia.android.pult.ui.activity.MainActivity

class NotificationHelper(private val context: Context) {
    /**
     * showNotification looks up buttons view_notif_btn_1 to view_notif_btn_3 by name, so any
     * actions after the third are dropped.
     */
    private val buttonCount = 3
    private val channelId = "CNOTIF_CH1"
    private val accentColor: Int
    private val notificationManager: NotificationManager

    /**
     * Holds a button label and the broadcast intent that the button sends when pressed.
     */
    data class ActionWrapper constructor(val text: String, val intent: Intent)

    init {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        accentColor = ContextCompat.getColor(context, R.color.notification_accent_color)
        /**
         * Notification channels exist only from Android O onward, so older devices skip channel
         * setup. The channel has its sound and vibration cleared.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId, context.getString(R.string.current_status),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.setSound(null, null)
            notificationChannel.setVibrationPattern(null)
            notificationManager.createNotificationChannel(notificationChannel)
            // runCatching swallows any exception from deleting the channel with the other id, so a
            // failure there cannot break construction.
            runCatching {
                notificationManager.deleteNotificationChannel("CNOTIF_CH0")
            }
        }
    }

    /**
     * Returns an unbuilt builder so callers can add to it. The notification is ongoing, silent and
     * of service category. Tapping it opens MainActivity with CLEAR_TOP and NEW_TASK.
     */
    fun builder(
        smallView: RemoteViews,
        bigView: RemoteViews,
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setSmallIcon(R.mipmap.ic_notification_icon)
        builder.setAutoCancel(true)
        builder.setPriority(0)
        builder.setWhen(System.currentTimeMillis())
        // Sets the light to the accent color, on for 500 ms and off for 200 ms.
        builder.setLights(accentColor, 500, 200)
        builder.setOngoing(true)
        builder.setSound(null)
        builder.setVibrate(null)
        builder.setBadgeIconType(1)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so each call updates the same content
        // PendingIntent instead of creating a new one.
        builder.setContentIntent(
            PendingIntentFactory.createActivity(
                context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        builder.setCustomContentView(smallView)
        builder.setCustomBigContentView(bigView)
        return builder
    }

    /**
     * Builds and returns a notification without posting it. No texts or buttons are set, so the
     * layouts show whatever their XML defines.
     */
    fun buildNotification(): Notification {
        val smallView = RemoteViews(context.packageName, R.layout.notification_default_small)
        val bigView = RemoteViews(context.packageName, R.layout.notification_default_big)
        return builder(smallView, bigView).build()
    }

    /**
     * Body lines: an optional paused line, then total order time and total pause time, each
     * formatted by formatClock.
     */
    fun showTimerNotification(state: TimerListener.TimerState) {
        val onPauseStr = if (state ==
            TimerListener.TimerState.ON_PAUSE
        ) context.getString(R.string.on_pause) + "\n" else ""
        val totalTimeStr =
            context.getString(R.string.total_order_time_short) + " " +
                NumberFormatter.TimeFormatter.formatClock(TimerListener.instance.totalOrderTime()) + "\n"
        val pauseTimeStr =
            context.getString(R.string.total_on_pause_short) + " " +
                NumberFormatter.TimeFormatter.formatClock(TimerListener.instance.totalPauseTime())
        val text = onPauseStr + totalTimeStr + pauseTimeStr
        val actionList = ArrayList<ActionWrapper>()
        val intent = Intent(context, MainNotifReceiver::class.java)
        intent.action = "ru.seltetia.android.pult.notifications.main.ACTION_GF_TIMER_PAUSE"
        // Both states send the same pause action. Only the button label switches between continue
        // and pause.
        if (state == TimerListener.TimerState.ON_PAUSE) {
            actionList.add(ActionWrapper(context.getString(R.string.action_continue), intent))
        } else {
            actionList.add(ActionWrapper(context.getString(R.string.action_pause), intent))
        }
        showWithActions(text, null, actionList)
    }

    fun showTransitNotification(state: TaximeterState.InTransit) {
        // A negative price shows "..." instead of a formatted amount.
        val priceStr =
            if (state.price < 0) "..." else NumberFormatter.Price(state.price).toDisplayText()
        val time = NumberFormatter.TimeFormatter.formatClock(state.duration)
        // Rounds to one decimal in the default locale, so 3.456 becomes "3.5" (or "3,5" where the
        // comma is the decimal separator).
        val dist = String.format("%.01f", state.distance_km)
        val distStr = context.getString(R.string.distance_km, dist)
        val status = AppConfig2.featureEnabled.workStatus()
        val title = context.getString(status.status_name())
        val text = context.getString(R.string.in_transit) + " " + time + ", " + distStr + "\n" +
                priceStr
        // Single-line small title, for example "price (12:05, 3.5 km)".
        val textSmall = "$priceStr ($time, $distStr)"
        val actionList = ArrayList<ActionWrapper>()
        val intent = Intent(context, MainNotifReceiver::class.java)
        intent.action = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_TAXIMETER"
        val open = context.getString(R.string.action_open_taximeter)
        actionList.add(ActionWrapper(open, intent))
        showNotification(title, text, textSmall, actionList)
    }

    /**
     * Fills both layouts, shows a button only where an action exists, then posts under ID_PANEL.
     * Newlines are replaced in the small title only; the big title keeps them.
     */
    fun showNotification(
        titleBig: String,
        subtitleBig: String?,
        titleSmall: String,
        actions: List<ActionWrapper>,
    ) {
        val smallView = RemoteViews(context.packageName, R.layout.notification_default_small)
        val bigView = RemoteViews(context.packageName, R.layout.notification_default_big)
        smallView.setTextViewText(R.id.view_notif_tv_title, titleSmall.replace('\n', ' '))
        // With no actions the text area gets no padding. Otherwise it gets the dimension as bottom
        // padding on Android 12 and later, and as top padding on older versions.
        if (actions.isEmpty()) {
            smallView.setViewPadding(R.id.view_notif_small_text_parent, 0, 0, 0, 0)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                smallView.setViewPadding(
                    R.id.view_notif_small_text_parent, 0, 0, 0,
                    context.resources.getDimension(R.dimen.main_notification_small_padding_vertical)
                        .toInt()
                )
            } else {
                smallView.setViewPadding(
                    R.id.view_notif_small_text_parent,
                    0, context.resources.getDimension(R.dimen.main_notification_small_padding_vertical)
                        .toInt(), 0, 0
                )
            }
        }
        bigView.setTextViewText(R.id.view_notif_tv_title, titleBig)
        bigView.setTextViewText(R.id.view_notif_tv_subtitle, subtitleBig ?: "")
        repeat(buttonCount) {
            // Resolves the button id by name. A result of 0 means the layout has no such view, and
            // that slot is skipped.
            val btnId = context.resources.getIdentifier(
                "view_notif_btn_" + (it + 1), "id",
                context.packageName
            )
            if (btnId == 0) return@repeat
            if (it < actions.size) {
                val wrapper = actions[it]
                // Each slot uses its own request code (1251002, 1251003, 1251004), so buttons do
                // not share a PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier intent for
                // that slot along with its extras.
                val pendingIntent = PendingIntentFactory.createBroadcast(
                    context, 1251002 + it, wrapper.intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
                smallView.setViewVisibility(btnId, View.VISIBLE)
                smallView.setTextViewText(btnId, wrapper.text)
                smallView.setOnClickPendingIntent(btnId, pendingIntent)
                bigView.setViewVisibility(btnId, View.VISIBLE)
                bigView.setTextViewText(btnId, wrapper.text)
                bigView.setOnClickPendingIntent(btnId, pendingIntent)

            } else {
                smallView.setViewVisibility(btnId, View.GONE)
                bigView.setViewVisibility(btnId, View.GONE)
            }
        }
        val builder = builder(smallView, bigView)
        notificationManager.notify(ID_PANEL, builder.build())
    }

    /**
     * Posts with no actions, so every button is hidden and the small text padding is zero.
     */
    fun showPlainNotification(title: String, subtitle: String?) {
        showWithActions(title, subtitle, listOf())
    }

    /**
     * Title and description come from the current work status. If there are no next statuses, the
     * panel offers opening a shift when the shift is closed, else photo inspection when it is
     * required, else no button. Otherwise each next status becomes a change-status button carrying
     * its enum name, and only the first three are shown.
     */
    fun showStatusNotification() {
        val status = AppConfig2.featureEnabled
        val actionList = ArrayList<ActionWrapper>()
        val title = context.getString(status.workStatus().status_name())
        val textEw = status.workStatus().status_description()
        // The description resource is nullable, and a null description leaves the subtitle empty.
        val text = if (textEw == null) null else context.getString(textEw)
        val listOfStatuses = StatusTransitions.featureEnabled.nextStatuses(true)
        if (listOfStatuses.isEmpty()) {
            if (status.workStatus() == DriverStatus.SHIFT_CLOSED) {
                val intent = Intent(context, MainNotifReceiver::class.java)
                intent.action = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_SHIFT"
                actionList.add(ActionWrapper(context.getString(R.string.action_open_shift), intent))
            } else if (AppConfig2.HashEvents.instance.isPhotoInspectionRequired()) {
                val intent = Intent(context, MainNotifReceiver::class.java)
                intent.action = "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_PHOTOVALIDATOR"
                actionList.add(ActionWrapper(context.getString(R.string.pass_the_photoinspection), intent))
            }
        } else {
            listOfStatuses.forEach {
                val intent = Intent(context, MainNotifReceiver::class.java)
                intent.action = "ru.seltetia.android.pult.notifications.main.ACTION_CHANGE_STATUS"
                intent.putExtra("EXTRA_NEXT_STATUS_STR", it.name)
                actionList.add(ActionWrapper(context.getString(it.status_name()), intent))
            }
        }
        showWithActions(title, text, actionList)
    }

    fun cancelNotification() {
        notificationManager.cancel(ID_PANEL)
    }

    /**
     * The same title is used for both the big and the small layout.
     */
    fun showWithActions(title: String, subtitle: String?, actions: List<ActionWrapper>) {
        showNotification(title, subtitle, title, actions)
    }

    companion object {
        /**
         * Notification id shared by every post and by cancelNotification. The button request codes
         * start at the next value.
         */
        const val ID_PANEL = 1251001
    }
}
