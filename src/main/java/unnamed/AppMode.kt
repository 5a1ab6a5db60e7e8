package unnamed

import android.content.pm.ApplicationInfo
import ru.seltetia.android.pult.application.PultApp

/** The mode the app runs in: ADMIN for debuggable builds and tester accounts, NORMAL otherwise. */
object AppMode {
    object Checker {
        enum class Mode {
            NORMAL,
            ADMIN
        }

        fun current(): Mode {
            val debuggable = PultApp.applicationContext?.applicationInfo?.let {
                (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } ?: false
            val tester = runCatching { HolidayManager.Roles.hasRole(HolidayManager.Roles.Role.TESTER) }.getOrDefault(false)
            return if (debuggable || tester) Mode.ADMIN else Mode.NORMAL
        }

        fun isMode(mode: Mode): Boolean = current() == mode
    }
}
