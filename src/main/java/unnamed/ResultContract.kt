/*
 * Base for activity result contracts: subclasses must build the launch intent and parse the
 * result. createOptions returns null unless overridden, and Result2 wraps a value.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

abstract class ResultContract<I, O> : ActivityResultContract<I, O>() {

    class Result2<T>(val value: T)

    open fun createOptions(context: Context, input: I): Result2<O>? = null

    abstract override fun createIntent(context: Context, input: I): Intent

    abstract override fun parseResult(resultCode: Int, intent: Intent?): O
}
