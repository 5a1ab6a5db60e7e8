/*
 * Base activity that applies the app locale to its context and forwards lifecycle events to its
 * own ActivityLifecycleHelper. Most helper calls come after the matching super call.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

@SuppressLint("Registered")
open class LocalizedActivity : BaseActivity3(false, true) {
    val lifecycleHelper = ActivityLifecycleHelper()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ActivityUtils.applyLocale(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityUtils.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // onCreate is the exception: the helper gets the activity before super.onCreate does the
        // base class's creation work.
        lifecycleHelper.onCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        lifecycleHelper.onPostCreate(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleHelper.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        lifecycleHelper.onStop()
    }
}
