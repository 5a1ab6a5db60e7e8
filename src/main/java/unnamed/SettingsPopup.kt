package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu

/**
 * The login screen's settings menu (SIM card mode, app update), a popup menu anchored to the
 * settings button.
 */
class SettingsPopup(context: Context, anchor: View) : PopupMenu(context, anchor)
