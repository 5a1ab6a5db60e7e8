package unnamed

import android.content.Context

/**
 * The spinner adapter of the selection radius on the taxi settings screen: one formatted
 * distance per radius tab (position n is the n-th radius of DefaultRadius.tabIds).
 */
class CarClassAdapter(context: Context) : TextSpinnerAdapter(context)
