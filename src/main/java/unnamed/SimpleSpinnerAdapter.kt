package unnamed

import android.content.Context

/**
 * A Spinner adapter for a plain list of texts (see TextSpinnerAdapter).
 */
class SimpleSpinnerAdapter(context: Context) : TextSpinnerAdapter(context)
