package unnamed

import android.content.Context
import android.media.RingtoneManager
import android.widget.Button
import android.widget.LinearLayout

/**
 * The tester's sound check (admin screen): a dialog with one button per system sound the app
 * plays (notification, alarm, ringtone); a tap plays that sound once.
 */
object SoundTestDialogFactory {

    private val sounds = listOf(
            "Notification" to RingtoneManager.TYPE_NOTIFICATION,
            "Alarm" to RingtoneManager.TYPE_ALARM,
            "Ringtone" to RingtoneManager.TYPE_RINGTONE
    )

    fun create(context: Context): CustomDialog? {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for ((title, type) in sounds) {
            list.addView(Button(context).apply {
                text = title
                setOnClickListener { play(context, type) }
            })
        }
        return CustomDialog.builder(context)
                .title("Sounds test")
                .customView(list)
                .negativeButton(context.getString(android.R.string.cancel))
                .create()
    }

    private fun play(context: Context, type: Int) {
        val uri = RingtoneManager.getDefaultUri(type) ?: return
        RingtoneManager.getRingtone(context, uri)?.play()
    }
}
