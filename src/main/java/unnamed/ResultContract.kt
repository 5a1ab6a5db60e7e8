package unnamed

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {

    class Result2<T>(val value: T)

    open fun createOptions(context: Context, input: I): Result2<O>? = null

    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
