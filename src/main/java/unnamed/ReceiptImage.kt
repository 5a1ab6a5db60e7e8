/*
 * Holds a receipt's url, optional bitmap, order price and transaction id.
 */
package unnamed

import android.graphics.Bitmap

class ReceiptImage(
        val url: String?,
        val image: Bitmap?,
        val orderPrice: Int,
        val transId: String
)
