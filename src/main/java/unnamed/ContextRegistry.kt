package unnamed

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Opens the driver's shift from a screen ([ApiEndpoints.openShift]). The screen is only held
 * weakly: when it has been closed or is finishing by the time the answer arrives, its callbacks
 * are skipped. After a successful answer the driver status is refreshed.
 */
object ContextRegistry {

    @JvmStatic
    val instance: ContextRegistry
        get() = this

    /**
     * Sends the request; [onResult] gets the parsed answer (status 1 when the shift is open),
     * [onFailure] runs when the server could not be reached.
     */
    @JvmStatic
    fun launch(context: Context, onResult: (StatusResponse) -> Unit, onFailure: () -> Unit) {
        val screen = WeakReference(context)
        RequestExecutor.execute(ApiEndpoints.openShift(), object : EventBus.EventListener {
            override fun onResponse(type: RequestType, response: StatusResponse) {
                if (response.status == 1) {
                    DriverStatusHolder.refresh()
                }
                if (isAlive(screen)) onResult(response)
            }

            override fun onRequestFailed(type: RequestType) {
                if (isAlive(screen)) onFailure()
            }
        })
    }

    @JvmStatic
    fun request(context: Context, onResult: (StatusResponse) -> Unit, onFailure: () -> Unit) =
        launch(context, onResult, onFailure)

    /**
     * Opens the shift and shows a toast when it fails.
     */
    @JvmStatic
    fun openShift(context: Context) {
        launch(context, { response ->
            if (response is ErrorResponse2) {
                ToastHelper.showError(context, response.error)
            }
        }, {
            ToastHelper.showError(context, ErrorCatalog.ERROR_CODE_103)
        })
    }

    private fun isAlive(screen: WeakReference<Context>): Boolean {
        val context = screen.get() ?: return false
        return !(context is Activity && (context.isFinishing || context.isDestroyed))
    }
}
