package ru.seltetia.android.pult.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import unnamed.AppConfig
import unnamed.BuildVariantChecker
import unnamed.Logger
import unnamed.LogManager
import unnamed.Preferences
import java.lang.ref.WeakReference

/**
 * The application class named in the manifest. It keeps the process-wide instance for code that
 * has no context of its own, tracks the live activities so the app can be closed or restarted as a
 * whole, and reacts to the owner settings (company phone / work city).
 */
class PultApp : Application() {

    /** Activities that are created and not yet destroyed, oldest first. */
    private val activities = ArrayList<WeakReference<Activity>>()

    override fun onCreate() {
        super.onCreate()
        current = this
        registerActivityLifecycleCallbacks(ActivityTracker())
        Preferences.init(this)
        LogManager.init(this)
        AppConfig.attach(this)
        Logger.log(TAG, "start variant=${BuildVariantChecker.variant} vendor=${BuildVariantChecker.vendor}")
    }

    private fun liveActivities(): List<Activity> = synchronized(activities) {
        activities.removeAll { it.get() == null }
        activities.mapNotNull { it.get() }
    }

    private inner class ActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(activities) { activities.add(WeakReference(activity)) }
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.removeAll { it.get() == null || it.get() === activity } }
        }

        override fun onActivityStarted(activity: Activity) { startedCount++ }
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) { if (startedCount > 0) startedCount-- }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        private const val TAG = "PultApp"

        @Volatile
        private var current: PultApp? = null

        @Volatile
        private var startedCount = 0

        /** Whether a screen of the app is started (visible to the driver). */
        fun isInForeground(): Boolean = startedCount > 0

        /** The running application; set in onCreate, before any activity or service starts. */
        val instance: PultApp
            get() = current ?: throw IllegalStateException("PultApp is not created yet")

        fun instance(): PultApp = instance

        @JvmName("getInstanceOrFail")
        fun getInstance(): PultApp = instance

        /** The application context, or null before the application is created. */
        val applicationContext: Context?
            get() = current?.applicationContext

        val context: Context?
            get() = applicationContext

        @JvmName("findContext")
        fun getContext(): Context? = applicationContext

        fun appContext(): Context? = applicationContext

        fun getAppContext(): Context? = applicationContext

        /**
         * Starts the app again from its launcher screen in a fresh task and closes every screen
         * that is open now, so settings read at start-up (SIM mode, base URL) take effect.
         */
        fun restart(context: Context) {
            Logger.log(TAG, "restart")
            val app = current
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: return closeApp(context)
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val open = app?.liveActivities().orEmpty()
            context.startActivity(launch)
            open.forEach { if (!it.isFinishing) it.finish() }
        }

        fun restartApp(context: Context) = restart(context)

        /** Closes every open screen of the app. */
        fun closeApp(context: Context) {
            Logger.log(TAG, "close")
            val open = current?.liveActivities().orEmpty()
            open.forEach { if (!it.isFinishing) it.finishAffinity() }
            if (open.isEmpty() && context is Activity) {
                context.finishAffinity()
            }
        }

        /**
         * Called after the owner settings (IS_OUR_PHONE, WORK_CITY) are saved: the cached owner
         * settings used by the login city check are re-read.
         */
        fun onSettingsChanged(context: Context?) {
            Logger.log(TAG, "settings changed from ${context?.javaClass?.simpleName}")
            BuildVariantChecker.instance.reloadOwnerSettings()
        }
    }
}
