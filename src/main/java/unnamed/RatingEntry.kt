/*
 * Holds one rating value with its type code and date.
 */
package unnamed

import java.util.Calendar

class RatingEntry(
    val rating: Int,
    val type: Int,
    val date: Calendar
)
